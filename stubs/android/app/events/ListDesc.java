/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package app.events;

/** A list's element type and size. */
public final class ListDesc {
    public final byte elementType;
    public final int size;

    public ListDesc(byte elementType, int size) {
        this.elementType = elementType;
        this.size = size;
    }
}
