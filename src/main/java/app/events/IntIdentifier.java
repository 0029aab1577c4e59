/*
 * Wraps a single int id, fixed at construction, as an Identifiable value.
 */
package app.events;

public final class IntIdentifier implements Identifiable {
    public final int id;

    public IntIdentifier(int id) {
        this.id = id;
    }
}
