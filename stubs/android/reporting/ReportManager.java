/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package reporting;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import processors.EventProcessor;
import processors.StatsProcessor;

/** The client report: its settings, processors and worker. */
public final class ReportManager {
    private static ReportManager instance;
    public Context context;
    public final Object statsProcessor = new StatsProcessor();
    public final Object eventProcessor = new EventProcessor();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    private push.PushConfig config;

    public static synchronized ReportManager getInstance(Context context) {
        if (instance == null) {
            instance = new ReportManager();
            instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return instance;
    }

    public synchronized push.PushConfig getConfig() {
        if (config == null) {
            config = app.events.SystemUtils.buildPushConfig(context);
        }
        return config;
    }
}
