/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package app.events;

import android.content.SharedPreferences;

/** The device's current usage session: start, length, last report and network. */
public final class UsageStats {
    public long startTime;
    public long duration;
    public long lastReportTime;
    public String networkId;
    public SharedPreferences prefs;

    public void save() {
        if (prefs != null) {
            prefs.edit().putLong("s_t", startTime).putLong("d", duration).putLong("l_r_t", lastReportTime)
                    .putString("n_id", networkId).apply();
        }
    }

    public void reset() {
        startTime = 0L;
        duration = 0L;
        networkId = null;
    }
}
