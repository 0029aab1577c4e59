/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package pushsdk;

import android.content.Context;

import app.events.StatsUploadRequest;

/** Uploads tiny data; with no push service it keeps the pending items in its config file. */
public final class TinyDataClient {
    private static TinyDataClient instance;
    public Context context;
    public Object config;

    public static synchronized TinyDataClient getInstance() {
        if (instance == null) {
            instance = new TinyDataClient();
        }
        return instance;
    }

    public static Object loadConfig(Context context) {
        return context.getSharedPreferences("mipush_extra", 0);
    }

    public void processPending(String reason) {
        log.Logger.debug("tiny data pending: " + reason);
    }

    public boolean upload(StatsUploadRequest item) {
        if (context == null || item == null) {
            return false;
        }
        android.content.SharedPreferences prefs = (android.content.SharedPreferences) config;
        prefs.edit().putInt("tiny_data_pending", prefs.getInt("tiny_data_pending", 0) + 1).apply();
        return true;
    }
}
