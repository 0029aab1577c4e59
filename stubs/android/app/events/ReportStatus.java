/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package app.events;

import android.content.Context;

/** The client report's saved key. */
public final class ReportStatus {
    private static ReportStatus instance;
    public Object context;

    public static synchronized ReportStatus getInstance(Context context) {
        if (instance == null) {
            instance = new ReportStatus();
            instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return instance;
    }

    public synchronized void saveReportKey(String key) {
        ((Context) context).getSharedPreferences("sp_client_report_status", 0).edit()
                .putString("sp_client_report_key", key).apply();
    }
}
