/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package app.events;

import android.content.Context;
import android.content.Intent;

/** Hands a push message to the app's receiver; the app has none, so it is logged. */
public final class EventDispatcher {
    private static EventDispatcher instance;

    public static synchronized EventDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public void onMessage(String packageName, Intent intent, int code, String message) {
        log.Logger.info(packageName + " " + code + " " + message);
    }
}
