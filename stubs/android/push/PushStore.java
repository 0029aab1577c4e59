/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package push;

import android.content.Context;
import android.content.SharedPreferences;

/** The assemble-token sync state: per push id its retry count, per provider its status. */
public final class PushStore {
    private static PushStore instance;
    private final SharedPreferences prefs;

    private PushStore(Context context) {
        prefs = context.getSharedPreferences("mipush_extra", 0);
    }

    public static synchronized PushStore getInstance(Context context) {
        if (instance == null) {
            instance = new PushStore(context);
        }
        return instance;
    }

    public boolean contains(String pushId) {
        return prefs.contains("retry_" + pushId);
    }

    public int getRetryCount(String pushId) {
        return prefs.getInt("retry_" + pushId, 0);
    }

    public String getStatus(int provider) {
        return prefs.getString("status_" + provider, "");
    }

    public void increaseRetry(String pushId) {
        prefs.edit().putInt("retry_" + pushId, getRetryCount(pushId) + 1).apply();
    }

    public void remove(String pushId) {
        prefs.edit().remove("retry_" + pushId).apply();
    }
}
