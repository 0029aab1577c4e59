/*
 * Stand-in for emoji2 and core internals merged into the app, under names no served version has.
 */
package info;

/** A font entry. */
public class InfoEntry {
    public int index;
    public boolean enabled;
}
