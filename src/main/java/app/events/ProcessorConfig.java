/*
 * Shared settings and state for a PackageProcessor: the handler bound to the main looper, the idle
 * timeout, the current worker and the volatile stop flag the worker checks. A timeout of 0 means
 * the worker never stops itself for idleness.
 */
package app.events;

import android.os.Looper;

public final class ProcessorConfig {
    public MessageHandler handler = null;
    public int timeoutSeconds = 0;
    public PackageProcessor worker;
    public final boolean enabled;
    public volatile boolean stopped = false;

    public ProcessorConfig() {
        this.handler = new MessageHandler(this, Looper.getMainLooper(), 1);
        this.enabled = true;
        this.timeoutSeconds = 0;
    }
}
