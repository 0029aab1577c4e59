/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package reporting;

import app.events.Task;

/** Uploads the kept reports of one kind (0 events, 1 stats); no upload server exists, so they are dropped. */
public final class ReportUploadTask extends Task {
    private final ReportManager manager;
    private final int kind;

    public ReportUploadTask(ReportManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public int getId() {
        return 100 + kind;
    }

    @Override
    public void run() {
        processors.StatsProcessor processor = (processors.StatsProcessor) (kind == 0 ? manager.eventProcessor : manager.statsProcessor);
        synchronized (processor) {
            processor.pending.clear();
        }
    }
}
