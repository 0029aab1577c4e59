/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package upload;

import android.content.Context;

/** Keeps when the app last started, for the push SDK's usage report. */
public class Uploader {
    private static Uploader instance;
    private final Context context;

    private Uploader(Context context) {
        this.context = context;
    }

    public static synchronized Uploader getInstance(Context context) {
        if (instance == null) {
            instance = new Uploader(context);
        }
        return instance;
    }

    public void uploadAtLastAppTime() {
        context.getSharedPreferences("mipush_extra", 0).edit().putLong("last_app_time", System.currentTimeMillis()).apply();
    }
}
