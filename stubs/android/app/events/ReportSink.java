/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package app.events;

import android.content.ContextWrapper;

/** The context the device-info reports run in. */
public class ReportSink extends ContextWrapper {
    public static ReportSink instance;
    public boolean initialized;
    public int mode;

    public ReportSink() {
        super(null);
    }
}
