/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package pushsdk;

import android.content.Context;

/** Sends the app's push information to the push service. */
public final class SyncInfoJob implements Runnable {
    private final Context context;

    public SyncInfoJob(int kind, Context context, boolean force) {
        this.context = context;
    }

    @Override
    public void run() {
        PushSender.getInstance(context).sendIntent(PushSender.getInstance(context).createServiceIntent());
    }
}
