/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package app.events;

import android.content.Context;
import android.content.Intent;

import awake.AwakeConfig;

/** Records how the app was woken up for the push SDK. */
public final class AwakeHelper {
    private static AwakeHelper instance;
    public String appId;
    public String packageName;
    public int awakeMode;
    public AwakeConfig config;

    public static synchronized AwakeHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AwakeHelper();
        }
        return instance;
    }

    public void handleAwake(AwakeSource source, Context context, Intent intent, String info) {
        log.Logger.info("awake by " + source + " in " + packageName);
    }
}
