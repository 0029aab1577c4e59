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
        background.run();
        AppExecutors.mainHandler.post(ui);
    }
}
