/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package app.events;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the tiny-data jobs one after another. */
public final class TaskScheduler {
    private static TaskScheduler instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized TaskScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new TaskScheduler();
        }
        return instance;
    }

    public void post(int id, Runnable job) {
        executor.execute(job);
    }
}
