/*
 * Application subclass that stores itself as a process-wide singleton in onCreate and keeps
 * onCreate light, leaving heavier setup to initDeferredComponents. That method runs at most once,
 * only after the "privacy_agreed" preference is true, and then starts the image loader, crash
 * reporting, the remote config fetch, the network listener and push registration in that order.
 * The network listener owns a list of NetworkCallBack objects that addNetworkCallBack and
 * removeNetworkCallBack change, so both need initNetListener to have run first. It also holds the
 * current network type and a cached ClientModel for other code to read and set.
 */
package com.bribetec;

import servicecompat.ServiceStarter;

import callbacks.AppLifecycleObserver;
import callbacks.NetworkCallbackImpl;

import connectivity.ConnectivityReceiver;

import log.Logger;

import net.NetChangeReceiver;
import net.NetworkCallBack;

import push.PushEnv;
import push.PushManager;
import push.PushSettings;

import pushconfig.PushConfig;

import registration.PushRegistration;

import app.events.Holder;

import app.ui.AppBroadcastReceiver;

import app.call.CallUtils;

import upload.Uploader;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Log;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.valbelia.sdk.KCBase;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.bribetec.core.config.AppConfig;
import com.bribetec.core.util.AppLog;
import com.bribetec.core.util.PushUtils;
import com.bribetec.data.remote.response.ClientModel;
import com.bribetec.service.CoreService;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SinuToneApplication extends Application {
    /**
     * Used as the logcat tag and as the tag for the log file written when initService fails.
     */
    public static final String TAG = "com.bribetec";

    public int voiceMode = AudioManager.MODE_NORMAL;
    /**
     * Assigned in onCreate, so it is null until the platform has created the application.
     */
    private static SinuToneApplication mInstance;

    private int netType;
    private NetChangeReceiver mNetChangeReceiver;
    /**
     * Created with the application object itself but only added to the receiver's list at the end
     * of initNetListener.
     */
    private NetworkCallBack mNetworkCallBack = new NetworkCallbackImpl(this);
    private ClientModel cacheClientModel;

    /**
     * Read and written inside the synchronized initDeferredComponents; volatile keeps the latest
     * value visible to other threads.
     */
    private volatile boolean deferredComponentsInited = false;

    public static SinuToneApplication getSharedInstance() {
        return mInstance;
    }

    /**
     * Falls back to a newly constructed object when onCreate has not yet stored the instance, so
     * callers never get null.
     */
    public static SinuToneApplication getApplication() {
        return mInstance == null ? new SinuToneApplication() : mInstance;
    }

    /**
     * Returns true only when a running process has this process's pid and a name equal to the
     * package name, i.e. the default main process; any other process of the app gets false.
     */
    private boolean shouldInit() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public void addNetworkCallBack(NetworkCallBack networkCallBack) {
        // mNetChangeReceiver is set only by initNetListener, so this needs initNetListener to have
        // run first.
        ArrayList<NetworkCallBack> callBacks = mNetChangeReceiver.callbacks;
        callBacks.add(networkCallBack);
    }

    public ClientModel getCacheClientModel() {
        return cacheClientModel;
    }

    public int getNetType() {
        return netType;
    }

    public synchronized void initDeferredComponents() {
        // The consent check comes before the flag is set, so a call made before consent leaves the
        // flag false and a later call after consent still runs. Once set, the flag stays true even
        // if a later step throws, so the steps are not retried.
        if (deferredComponentsInited) return;
        if (!PushUtils.getBooleanPref(this, "privacy_agreed")) return;
        deferredComponentsInited = true;
        initImageLoader();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        AppConfig.fetchFromServer();
        initNetListener();
        initMiPush();
    }

    public void initImageLoader() {
        // Repeats the consent check and adds an already-initialised check, so it can also be
        // called directly without running twice.
        if (!PushUtils.getBooleanPref(this, "privacy_agreed")) return;
        if (ImageLoader.getInstance().isInited()) return;
        final File cacheDir = new File(getCacheDir(), "picture");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // Memory cache of 2*1024*1024 = 2 MiB. The disk cache keeps at most 50*1024*1024 = 50 MiB
        // and 100 files under cache/picture.
        DiskCache diskCache;
        try {
            // LruDiscCache may throw IOException when it opens the directory; the fallback uses
            // the same directory with no size or file-count limit.
            diskCache = new LruDiscCache(cacheDir, null, new HashCodeFileNameGenerator(), 50 * 1024 * 1024, 100);
        } catch (IOException e) {
            diskCache = new UnlimitedDiscCache(cacheDir);
        }
        // Three loader threads at priority Thread.NORM_PRIORITY - 2 = 5 - 2 = 3, served first in,
        // first out. Decoded images kept in memory are limited to 480x800, and only one size per
        // image is cached in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCache(diskCache)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(this))
                .imageDecoder(new BaseImageDecoder(true))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }

    public void initMiPush() {
        // Push setup only runs in the main process, as decided by shouldInit.
        if (!shouldInit()) return;
        PushSettings option = new PushSettings();
        PushEnv.context = getApplicationContext();
        if (PushEnv.context == null) {
            PushEnv.context = this;
        }
        Context context = PushEnv.context;

        // The static flag is set before registerReceiver, so it blocks a second registration on
        // later calls; if registration throws, the flag stays true and the error is only logged.
        if (!ConnectivityReceiver.registered) {
            Context self = PushEnv.context;
            try {
                IntentFilter action = new IntentFilter();
                action.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                action.addCategory(Intent.CATEGORY_DEFAULT);
                Context appContext = self.getApplicationContext();
                ConnectivityReceiver cr = new ConnectivityReceiver();
                ConnectivityReceiver.registered = true;
                appContext.registerReceiver(cr, action);
            } catch (Throwable t) {
                Logger.d(t);
            }
        }

        PushManager push = PushManager.getInstance(PushEnv.context);
        push.settings = option;
        PushConfig config = PushConfig.getInstance(push.context);
        config.setFlag(67, true);
        try {
            // Stores the current thread's stack in PushUtils.stackTrace; any failure while
            // capturing it is ignored.
            PushUtils.stackTrace  = Thread.getAllStackTraces().get(Thread.currentThread());
        } catch (Throwable e) {
        }

        PushRegistration reg = new PushRegistration(
                "YOUR_PUSH_APP_SECRET",
                "YOUR_PUSH_APP_ID",
                0xF
        );
        // The registration is stored under key 0 in the Holder for this context.
        Holder.getInstance(context).register(0, reg);
    }

    public void initNetListener() {
        if (!PushUtils.getBooleanPref(this, "privacy_agreed")) return;
        // A non-null receiver means the listener is already set up, so this check keeps it to a
        // single setup.
        if (mNetChangeReceiver != null) {
            return;
        }
        // Records the current network type first, so getNetType has a value before the first
        // connectivity broadcast arrives.
        setNetType(PushUtils.getNetworkType(this));
        final NetChangeReceiver mReceiver = new NetChangeReceiver();
        // The callback list exists before the receiver is stored in mNetChangeReceiver, so add and
        // remove calls made after this point find a list.
        mReceiver.callbacks = new ArrayList<NetworkCallBack>();
        mReceiver.active = true;
        // The wrapper is what gets registered with the system; it forwards to mReceiver.
        BroadcastReceiver receiver = new AppBroadcastReceiver(mReceiver);
        this.mNetChangeReceiver = mReceiver;
        // Locking on the receiver and checking its registered flag keeps connectivity registration
        // to a single time even with concurrent callers.
        synchronized(mReceiver) {
            if (!mReceiver.registered) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                CallUtils.registerReceiverCompat(this, receiver, filter);
                mReceiver.registered = true;
            }
        }
        // The application's own callback is added last, after the receiver and its list are in
        // place.
        addNetworkCallBack(mNetworkCallBack);
    }

    public void initService() {
        try {
            // From Android 8.0 (API 26) apps in the background may not call startService, so the
            // service goes through ServiceStarter.startForeground; older versions use
            // startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ServiceStarter.startForeground(this, new Intent(this, CoreService.class));
            } else {
                Intent intent = new Intent(this, CoreService.class);
                startService(intent);
            }
        } catch (Exception e) {
            String message = "initService failed: " + e.getMessage();
            if (message != null) {
                Log.e(TAG, message);
                AppLog.writeLogFile(TAG, message);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Stored before the other onCreate steps so code they run can already reach
        // getSharedInstance.
        mInstance = SinuToneApplication.this;

        KCBase.setUpgradeCpsHttpToHttps(true);

        Uploader.getInstance(this).uploadAtLastAppTime();

        // Registers an observer for foreground and background changes of the whole process.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver());
    }

    public void removeNetworkCallBack(NetworkCallBack networkCallBack) {
        // Needs initNetListener to have run. An absent callback is ignored.
        ArrayList<NetworkCallBack> callBacks = mNetChangeReceiver.callbacks;
        if (callBacks.contains(networkCallBack)) {
            callBacks.remove(networkCallBack);
        }
    }


    public void setCacheClientModel(ClientModel cacheClientModel) {
        this.cacheClientModel = cacheClientModel;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }
}
