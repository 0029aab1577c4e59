/*
 * Stand-in for emoji2 and core internals merged into the app, under names no served version has.
 */
package entry;

/** Reads a font entry's index and whether it is on. */
public interface EntryReader {
    int getIndex(Object entry);

    boolean isEnabled(Object entry);
}
