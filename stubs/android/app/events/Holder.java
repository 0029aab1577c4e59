/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package app.events;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** The push SDK's scheduled-job manager: one job per id, run after a delay on one thread. */
public final class Holder {
    private static Holder instance;
    public final Object lock = new Object();
    public final SparseArray<ScheduledFuture<?>> map = new SparseArray<>();
    public final SharedPreferences prefs;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final SparseArray<Object> registrations = new SparseArray<>();

    private Holder(Context context) {
        prefs = context.getSharedPreferences("mipush_extra", 0);
    }

    public static synchronized Holder getInstance(Context context) {
        if (instance == null) {
            instance = new Holder(context);
        }
        return instance;
    }

    /** Runs the job after delaySeconds, unless a job with its id is already waiting. */
    public void schedule(int delaySeconds, Task job) {
        synchronized (lock) {
            if (map.get(job.getId()) != null) {
                return;
            }
            map.put(job.getId(), executor.schedule(new RemoveTask(this, job), delaySeconds, TimeUnit.SECONDS));
        }
    }

    /** Runs the job now. */
    public void post(int delaySeconds, Runnable job) {
        executor.schedule(job, delaySeconds, TimeUnit.SECONDS);
    }

    public void register(int id, Object registration) {
        synchronized (lock) {
            registrations.put(id, registration);
        }
    }
}
