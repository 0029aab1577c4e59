/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package push;

import java.util.concurrent.ConcurrentLinkedQueue;

/** The push intents waiting to be handled. */
public final class MessageQueue {
    public static final ConcurrentLinkedQueue<MessageItem> queue = new ConcurrentLinkedQueue<>();

    private MessageQueue() {
    }
}
