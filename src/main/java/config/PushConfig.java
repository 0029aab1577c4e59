/*
 * An immutable pair; key and value are typed Object, so each reader casts them to what it expects.
 */
package config;

/**
 * A key and its value, such as one field of a form. Kind 6 is the only kind.
 */
public final class PushConfig {
    public final Object key;
    public final Object value;

    public PushConfig(Object key, int kind, Object value) {
        this.key = key;
        this.value = value;
    }
}
