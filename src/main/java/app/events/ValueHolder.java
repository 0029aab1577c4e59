/*
 * Wraps one Payload in a final field set at construction.
 */
package app.events;

public final class ValueHolder {
    public final Payload value;

    public ValueHolder(Payload value) {
        this.value = value;
    }
}
