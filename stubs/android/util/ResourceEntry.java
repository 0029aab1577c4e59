/*
 * Stand-in for emoji2 and core internals merged into the app, under names no served version has.
 */
package util;

/** A font resource entry. */
public class ResourceEntry {
    public int index;
    public boolean enabled;
}
