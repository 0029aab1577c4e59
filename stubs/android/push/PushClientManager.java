/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package push;

import android.content.Context;
import android.content.Intent;

/** Turns a push intent into a message. */
public final class PushClientManager {
    public static PushClientManager instance;
    public Context context;

    /** The message the intent carries under "key_message", or null. */
    public PushMessage parseMessage(Intent intent) {
        Object message = intent.getSerializableExtra("key_message");
        return message instanceof PushMessage ? (PushMessage) message : null;
    }
}
