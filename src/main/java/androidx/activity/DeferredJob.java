/*
 * Runs one job chosen by the kind given at construction, on whatever thread executes it. The
 * target is cast to the type that kind expects, so a kind paired with the wrong target fails with
 * a ClassCastException only when run. Kind 14 builds an ongoing notification, promotes the service
 * to the foreground and then re-registers its two content observers.
 */
package androidx.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.bribetec.R;
import com.bribetec.core.util.DownloadClickListener;
import com.bribetec.data.remote.ApiClient;
import com.bribetec.service.CoreService;

/**
 * The app's small deferred jobs, chosen by kind: 10 starts the update download, 13 refreshes
 * the auth token off the main thread, 14 puts the calling service in the foreground and starts
 * its contacts and call-log observers, 19 makes the push SDK's device-info reporter report.
 */
public final class DeferredJob implements Runnable {
    private static final String CHANNEL_ID = "sinutone_service";
    /**
     * Picks the branch in run; any value other than 10, 13, 14 or 19 makes run do nothing.
     */
    private final int kind;
    /**
     * Cast in run to the type its kind needs; kind 19 ignores it and reports through a singleton
     * instead.
     */
    private final Object target;

    public DeferredJob(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            // The listener's onClick gets a null view and position 0, so it must cope with both.
            case 10:
                ((DownloadClickListener) target).onClick(null, 0);
                break;
            case 13:
                ((ApiClient) target).refreshTokenSafely();
                break;
            case 14:
                startService((CoreService) target);
                break;
            case 19:
                app.events.DeviceInfoReporter.getInstance().report();
                break;
            default:
                break;
        }
    }

    private static void startService(CoreService service) {
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Notification channels exist from Android 8 (O); there the channel is created before a
        // builder is bound to it, and creating a channel that already exists does not add a second
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    service.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(service, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(service);
        }
        Notification notification = builder.setContentTitle(service.getString(R.string.app_name))
                .setSmallIcon(android.R.drawable.sym_action_call)
                .setOngoing(true)
                .build();
        // Notification id 1; a later call with the same id replaces this notification instead of
        // adding another.
        service.startForeground(1, notification);
        // Registered once: a repeated start first drops the earlier registration.
        service.getContentResolver().unregisterContentObserver(service.contactObserver);
        service.getContentResolver().unregisterContentObserver(service.callLogObserver);
        // The true flag also reports changes under descendant URIs, such as a single contact's
        // row.
        service.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, service.contactObserver);
        service.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, service.callLogObserver);
    }
}
