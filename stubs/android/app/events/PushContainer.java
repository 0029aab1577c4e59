/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package app.events;

import java.nio.ByteBuffer;
import java.util.BitSet;

/** The envelope of a push message: its action, target, flags and (maybe encrypted) payload. */
public class PushContainer {
    public ActionType action;
    public Target target;
    public ByteBuffer payload;
    public boolean isRequest;
    public boolean encrypted;
    public String primaryTag;
    public String secondaryTag;
    public BitSet issetBits = new BitSet(2);
}
