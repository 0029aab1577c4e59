/*
 * Stores the current time in milliseconds under prefKey in the holder's shared preferences,
 * writing it synchronously with commit when the task executes.
 */
package app.events;


public final class TimestampTask extends PrefsTask {
    public final Holder store;
    public final String prefKey;

    public TimestampTask(Holder commonComponent, Task pool, String key) {
        super(pool);
        this.store = commonComponent;
        this.prefKey = key;
    }

    @Override
    public final void execute() {
        store.prefs.edit().putLong(prefKey, System.currentTimeMillis()).commit();
    }
}
