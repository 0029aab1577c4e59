/*
 * Receives broadcasts in one of two roles fixed by the constructor. With a NetChangeReceiver it
 * forwards connectivity changes to that receiver's callbacks and ignores every other action.
 * Without one it dispatches the service's actions, using the service for reconnects, permission
 * follow-ups and the APK install. The calling SDK is reached through its singleton, so those cases
 * never touch the service.
 */
package app.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.bribetec.core.util.PushUtils;
import com.bribetec.core.util.SdkReconnectManager;
import com.bribetec.service.CoreService;
import com.valbelia.sdk.KCSdk;

import net.NetChangeReceiver;
import net.NetworkCallBack;

import java.util.ArrayList;

/**
 * The app's broadcast receiver. With a NetChangeReceiver it follows network changes; with the
 * calling service (kind 2) it carries out the call screens' requests and installs a finished
 * update download.
 */
public class AppBroadcastReceiver extends BroadcastReceiver {
    /**
     * Non-null only in the network role; whether it is set selects the branch in onReceive.
     */
    private NetChangeReceiver netReceiver;
    private CoreService service;

    public AppBroadcastReceiver(NetChangeReceiver netReceiver) {
        this.netReceiver = netReceiver;
    }

    /**
     * kind is not stored; the role comes only from netReceiver being null.
     */
    public AppBroadcastReceiver(int kind, CoreService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if (netReceiver != null) {
            // When the receiver is inactive, the change is dropped rather than queued.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && netReceiver.active) {
                int netType = PushUtils.getNetworkType(context);
                // Iterates over a copy, so a callback that adds or removes callbacks does not
                // break the loop.
                for (NetworkCallBack callBack : new ArrayList<>(netReceiver.callbacks)) {
                    callBack.onNetworkChanged(netType);
                }
            }
            return;
        }
        switch (action) {
            case "com.bribetec.action.connect_sut":
                SdkReconnectManager.reconnectIfOffline(service);
                break;
            case "com.bribetec.action.dial_phone":
                KCSdk.getInstance().Dialing(intent.getStringExtra("phoneNum"), false, true, "");
                break;
            case "com.bribetec.action.hangup_phone":
                KCSdk.getInstance().Hangup();
                break;
            case "com.bribetec.action.incoming_answer":
                KCSdk.getInstance().StopRinging();
                break;
            case "com.bribetec.action.get_permission_read_contacts":
                // Permission grants reach the service's handler as message 1 for contacts and 0
                // for the call log.
                service.reconnectHandler.sendEmptyMessage(1);
                break;
            case "com.bribetec.action.get_permission_read_call_logs":
                service.reconnectHandler.sendEmptyMessage(0);
                break;
            case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
                // -1 means the extra was missing. The stored id defaults to -2, so a missing
                // stored id never matches.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
                String prefix = PushUtils.getPrefKeyPrefix();
                if (id != -1L && id == PushUtils.getPrefs(context).getLong(prefix + "down_id", -2L)) {
                    PushUtils.installApk(service, PushUtils.getPrefs(context).getString(prefix + "down_path", null));
                }
                break;
            default:
                break;
        }
    }
}
