/*
 * Stand-in for emoji2 and core internals merged into the app, under names no served version has.
 */
package widget;

/** An emoji helper's callback. */
public interface HelperCallback {
}
