/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package app.events;

import java.io.File;
import java.io.FileFilter;

/** Picks the files waiting to move: every file that is not a ".lock" guard. Kind 0 only. */
public final class PendingFileFilter implements FileFilter {
    public PendingFileFilter(int kind) {
    }

    @Override
    public boolean accept(File file) {
        return file.isFile() && !file.getName().endsWith(".lock");
    }
}
