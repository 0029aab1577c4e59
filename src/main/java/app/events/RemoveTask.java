/*
 * Removes the wrapped task's entry, keyed by its id, from the holder's SparseArray while holding
 * holder.lock, so the removal does not interleave with other code that locks it.
 */
package app.events;

import android.util.SparseArray;

public final class RemoveTask extends PrefsTask {
    public final Holder holder;

    public RemoveTask(Holder holder, Task task) {
        super(task);
        this.holder = holder;
    }

    @Override
    public final void execute() {
        synchronized (holder.lock) {
            ((SparseArray) holder.map).remove(task.getId());
        }
    }
}
