/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package app.events;

import java.io.File;
import java.io.FileFilter;

/** Picks the sub-directories of a directory being zipped. */
public final class FileFilterImpl implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file.isDirectory();
    }
}
