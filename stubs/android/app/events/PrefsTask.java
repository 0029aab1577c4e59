/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package app.events;

/** A job that does its work around another job: runs its own step, then the job. */
public abstract class PrefsTask extends Task {
    public final Task task;

    public PrefsTask(Task task) {
        this.task = task;
    }

    public abstract void execute();

    @Override
    public int getId() {
        return task.getId();
    }

    @Override
    public void run() {
        execute();
        task.run();
    }
}
