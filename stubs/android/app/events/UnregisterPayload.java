/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package app.events;

import java.util.BitSet;

/** An unregister payload, a struct with no fields the app reads: written as an empty struct, read by skipping. */
public class UnregisterPayload extends EmptyStructPayload {
    public BitSet issetBits = new BitSet(1);
}
