/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package app.events;

/** The report event kinds, each with the label used to look it up by name. */
public enum EventType {
    Invalid("invalid"), Upload("upload"), Connect("connect"), Disconnect("disconnect");

    public final String label;

    EventType(String label) {
        this.label = label;
    }
}
