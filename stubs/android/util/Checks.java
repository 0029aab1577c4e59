/*
 * Stand-in for emoji2 and core internals merged into the app, under names no served version has.
 */
package util;

/** Argument checks. */
public final class Checks {
    private Checks() {
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
