/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package app.events;

/** Tells the push service manager that the settings changed. */
public final class PrefsChangeListener {
    private final PushServiceManager manager;

    public PrefsChangeListener(PushServiceManager manager) {
        this.manager = manager;
    }

    public void onChanged() {
        if (manager.handler != null) {
            manager.handler.post(new androidx.activity.DeferredJob(19, manager));
        }
    }
}
