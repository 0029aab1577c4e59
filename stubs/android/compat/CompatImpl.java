/*
 * Stand-in for emoji2 and core internals merged into the app, under names no served version has.
 */
package compat;

/** A compat implementation. */
public interface CompatImpl {
}
