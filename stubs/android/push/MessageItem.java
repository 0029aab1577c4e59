/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package push;

import android.content.Intent;

/** A queued push intent. */
public final class MessageItem {
    public final Intent intent;

    public MessageItem(Intent intent) {
        this.intent = intent;
    }
}
