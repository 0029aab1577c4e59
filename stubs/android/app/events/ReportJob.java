/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package app.events;

import android.content.Context;

import reports.Report;

/** Hands one report to its processor. */
public final class ReportJob implements Runnable {
    private final Report report;
    private final Object processor;

    public ReportJob(Context context, Report report, Object processor) {
        this.report = report;
        this.processor = processor;
    }

    @Override
    public void run() {
        ((processors.StatsProcessor) processor).process(report);
    }
}
