/*
 * Base class for app tests. A server shared by the whole run starts lazily; before each test the
 * app's static singletons and caches are wiped; after each test HTTP calls are drained, the
 * service is destroyed and background failures are rethrown. Subclasses set up state with signedIn
 * and device, start the service, then drive screens with open, nextStarted, click and type.
 */
package com.bribetec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bribetec.core.util.PushUtils;
import com.bribetec.core.util.SdkReconnectManager;
import com.bribetec.core.util.SecureStorage;
import com.bribetec.data.local.UserData;
import com.bribetec.service.CoreService;
import com.tencent.bugly.crashreport.CrashReport;
import com.valbelia.sdk.KCSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import sinutone.StandInServer;

/**
 * The app against the stand-in server: one server for the whole run, the app's process-wide state
 * cleared before each test, and helpers to follow the screens the app opens.
 */
@RunWith(AppRunner.class)
public abstract class AppTest {
    /**
     * Static, so it outlives each test instance; it is started once and never stopped here.
     */
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The null check makes this a one-time start, even though JUnit runs this @BeforeClass
        // once for each subclass.
        if (server == null) {
            server = StandInServer.start(Paths.get("."));
        }
    }

    /**
     * Written by worker threads and read on the test thread, hence volatile; only the most recent
     * uncaught throwable is kept.
     */
    private static volatile Throwable uncaught;

    @Before
    public void clearApp() throws Exception {
        // Installed before every test so a crash on any thread is recorded; stopService then
        // reports it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught = e);
        if (System.getProperty("applog") != null) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        // The crash reporter talks to this machine only.
        CrashReport.setServerUrl("http://127.0.0.1:18080/crash");
        // Logs the SDK out and nulls the cached singletons and flags, so each test rebuilds them
        // from scratch.
        KCSdk.getInstance().LoginOut();
        UserData.instance = null;
        SecureStorage.prefs = null;
        SdkReconnectManager.reset();
        CoreService.sdkOnline = false;
        CoreService.serviceRunning = false;
        PushUtils.enabled = false;
        com.bribetec.core.util.ProximityScreenManager.instance = null;
        // A device has been up a while: the clock is past the SDK's login cooldown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Each test has its own data folders: the file provider forgets the roots it cached.
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // EventBus's default instance is nulled so the next getDefault builds a fresh bus with no
        // subscribers from earlier tests.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** The user agreed to the privacy terms on an earlier start. */
    protected static void agreedBefore() {
        PushUtils.putBooleanPref(RuntimeEnvironment.getApplication(), "privacy_agreed", true);
    }

    /** A logged-in user of the account, with the token the backend issued. */
    protected static void signedIn(StandInServer.Account account) {
        agreedBefore();
        UserData user = UserData.getInstance();
        user.userId = account.clientnum;
        user.userPhone = account.phone;
        user.sipPassword = account.clientpwd;
        // Persisted so that code reading UserData back from preferences sees this user.
        user.saveToPreferences();
        // The token expires one day from now, in epoch seconds: currentTimeMillis / 1000 + 86400.
        PushUtils.saveAuthToken(server.tokenFor(account.phone), System.currentTimeMillis() / 1000 + 86400);
    }

    private static org.robolectric.android.controller.ServiceController<CoreService> service;

    /** Starts the calling service and waits until the SDK is online. */
    protected static CoreService onlineService() {
        startedService();
        waitFor("the SDK online", () -> CoreService.sdkOnline);
        return service.get();
    }

    /** Starts the calling service, which logs the SDK in when a user is signed in. */
    protected static CoreService startedService() {
        // startCommand(0, 1) passes flags 0 and start id 1, as for a first start.
        service = Robolectric.buildService(CoreService.class).create().startCommand(0, 1);
        return service.get();
    }

    /**
     * The service stops with its test, so its SDK listener hears no later test's events, and the
     * test's requests finish before the next test starts. What a background thread threw and
     * nothing caught fails the test.
     */
    @After
    public void stopService() {
        // Waiting for the shared OkHttp dispatcher to go idle keeps a late response from arriving
        // during the next test.
        okhttp3.Dispatcher requests = com.bribetec.data.remote.ApiClient.getInstance().httpClient.dispatcher();
        waitFor("the test's requests answered", () -> requests.runningCallsCount() == 0 && requests.queuedCallsCount() == 0);
        if (service != null) {
            service.destroy();
            service = null;
        }
        // The field is read and cleared before throwing, so the failure is reported once and the
        // next test starts clean.
        Throwable e = uncaught;
        uncaught = null;
        if (e != null) {
            throw new AssertionError("uncaught on a background thread", e);
        }
    }

    protected static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Registers the device's data for an authority (call_log, com.android.contacts). */
    protected static DeviceProvider device(String authority) {
        DeviceProvider provider = new DeviceProvider();
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(authority, provider);
        return provider;
    }

    /** The device's contacts: one per letter, "Aane" to "Zane". */
    protected static DeviceProvider contactsAtoZ() {
        DeviceProvider contacts = device(android.provider.ContactsContract.AUTHORITY);
        // Each row carries a contact id, name, number and sort key. The number is "1390000"
        // followed by the letter's character code, so A gives 139000065 and Z gives 139000090.
        for (char c = 'A'; c <= 'Z'; c++) {
            contacts.add(android.provider.ContactsContract.CommonDataKinds.Phone.CONTACT_ID, String.valueOf(c),
                    android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, c + "ane",
                    android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER, "1390000" + (int) c,
                    android.provider.ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY, c + "ane");
        }
        return contacts;
    }

    /** A finger put down on one letter of a letter bar. */
    protected static void touchLetter(android.view.ViewGroup bar, android.view.View letter) {
        // A down event at the centre of the letter's bounds, measured in its parent's coordinates,
        // with event time and meta state 0. No up event follows.
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN,
                letter.getLeft() + letter.getWidth() / 2f, letter.getTop() + letter.getHeight() / 2f, 0));
    }

    /** Runs the main looper until the condition holds, for up to 10 seconds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time, while each round advances the looper's virtual clock by
        // 20 ms; the real sleep lets background threads make progress.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Checked after idling, so messages already due are handled before each check.
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent nextStarted(Object from) {
        // A one-element array lets the lambda hand the intent out. getNextStartedActivity removes
        // the intent from Robolectric's queue, so successive calls return successive starts.
        Intent[] next = new Intent[1];
        waitFor("an activity started from " + from.getClass().getSimpleName(), () -> {
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    /** Opens the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            // The class comes from the intent's component, so an intent without an explicit
            // component throws NullPointerException here.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
            // setup drives the activity through create, start, post-create, resume and visible, so
            // it is laid out when returned.
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A user sees the control: it is shown, laid out with a size, and drawn with a picture. */
    protected static void assertShows(android.view.View view) {
        // All three must hold: shown through all its ancestors, a nonzero size, and either a
        // background or an ImageView drawable. A plain TextView with no background fails even when
        // its text is visible.
        org.junit.Assert.assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && (view.getBackground() != null || view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() != null));
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        // performClick runs the click listener synchronously; an id that matches no view throws
        // NullPointerException.
        a.findViewById(id).performClick();
    }
}
