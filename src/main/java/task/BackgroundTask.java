/*
 * The background step runs under a class-wide lock, then the UI step is posted to the main
 * handler, so each UI step always follows its own background step.
 */
package task;

import com.bribetec.core.util.AppExecutors;

/**
 * Work for AppExecutors.executor: runs the background part on the worker thread, then posts the
 * UI part to the main thread. Kind 5 is the only kind.
 */
public class BackgroundTask implements Runnable {
    private final Runnable background;
    private final Runnable ui;

    public BackgroundTask(Runnable background, Runnable ui, int kind) {
        this.background = background;
        this.ui = ui;
    }

    @Override
    public void run() {
        // Holding the class lock keeps two background parts from interleaving while they clear
        // and refill the shared static lists (the contacts cache and the T9 search results).
        synchronized (BackgroundTask.class) {
            background.run();
        }
        // If the background step throws, the UI step is never posted.
        AppExecutors.mainHandler.post(ui);
    }
}
