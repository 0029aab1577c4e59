/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package app.events;

import android.content.BroadcastReceiver;
import android.os.Handler;
import android.os.HandlerThread;

/** The device-info listener: its context, worker thread and current session. */
public final class DeviceInfoListener {
    public static final Object LOCK = new Object();
    public ReportSink context;
    public UsageStats usageStats = new UsageStats();
    public StatsRecord statsRecord;
    public Handler workerHandler;
    public HandlerThread workerThread;
    public BroadcastReceiver receiver;
    public Object lastResult;

    /** Asks the worker to check whether a session report is due. */
    public void refresh(boolean forced) {
        if (workerHandler != null) {
            workerHandler.obtainMessage(2, forced).sendToTarget();
        }
    }
}
