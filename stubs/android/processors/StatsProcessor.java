/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package processors;

import reports.Report;

/** Keeps the reports handed to it until they are uploaded. */
public class StatsProcessor {
    public final java.util.ArrayList<Report> pending = new java.util.ArrayList<>();

    public synchronized void process(Report report) {
        pending.add(report);
    }
}
