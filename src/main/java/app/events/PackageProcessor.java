/*
 * Worker thread that takes PackageJob items from its queue and runs them one at a time until the
 * owning ProcessorConfig is marked stopped. Around each job it posts message 0 before processing
 * and message 1 after it to the owner's handler, with the job as the message object.
 */
package app.events;

import android.os.Handler;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import log.Logger;

public final class PackageProcessor extends Thread {
    public final LinkedBlockingQueue queue = new LinkedBlockingQueue();
    public final ProcessorConfig owner;

    public PackageProcessor(ProcessorConfig config) {
        super("PackageProcessor");
        this.owner = config;
    }

    @Override
    public final void run() {
        int timeout = this.owner.timeoutSeconds;
        // A timeout of zero or less makes poll wait with no practical limit, e.g. 0 gives
        // Long.MAX_VALUE seconds; a positive value such as 30 waits 30 seconds.
        long waitSeconds = timeout > 0 ? timeout : Long.MAX_VALUE;
        while (!this.owner.stopped) {
            try {
                PackageJob job = (PackageJob) queue.poll(waitSeconds, TimeUnit.SECONDS);
                if (job != null) {
                    Handler handler = this.owner.handler;
                    handler.sendMessage(handler.obtainMessage(0, job));
                    job.process();
                    Handler doneHandler = this.owner.handler;
                    doneHandler.sendMessage(doneHandler.obtainMessage(1, job));
                    continue;
                }
                // With a timeout set, an idle worker stops itself.
                ProcessorConfig config = this.owner;
                if (config.timeoutSeconds > 0) {
                    // Locking the config keeps clearing worker and setting stopped together for
                    // other code that synchronizes on it; the loop then exits at its next check.
                    synchronized (config) {
                        config.worker = null;
                        config.stopped = true;
                    }
                }
            } catch (InterruptedException ex) {
                // An interrupt is only logged, and the loop keeps going while stopped is false.
                Logger.log(ex);
            }
        }
    }
}
