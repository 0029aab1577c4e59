/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The base of an app's push receiver. */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        push.MessageQueue.queue.add(new push.MessageItem(intent));
    }
}
