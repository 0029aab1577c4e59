/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package pushsdk;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/** Sends intents to the push service; the app runs none, so a sent intent goes nowhere. */
public final class PushSender {
    private static PushSender instance;
    public Context context;

    public static synchronized PushSender getInstance(Context context) {
        if (instance == null) {
            instance = new PushSender();
            instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return instance;
    }

    public boolean isServiceMode() {
        return false;
    }

    public Intent createServiceIntent() {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        return intent;
    }

    public void sendIntent(Intent intent) {
        log.Logger.debug("push intent " + intent.getAction());
    }

    public void startServiceIntent(Intent intent) {
        sendIntent(intent);
    }

    /** Marks the provider's token sync as done for the push id. */
    public void sync(String pushId, int provider, boolean retry, HashMap header) {
        context.getSharedPreferences("mipush_extra", 0).edit().putString("status_" + provider, "synced").apply();
    }
}
