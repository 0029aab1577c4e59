/*
 * Stand-in for the emoji library's metadata-loader internals under their obfuscated names, which
 * no served version keeps.
 */
package S;

import java.util.concurrent.ThreadPoolExecutor;

/** The loader's job: there is no metadata to load, so the callback hears it failed, and the worker stops. */
public final class MetadataLoadJob implements Runnable {
    private final j1.MetadataLoaderCallback callback;
    private final ThreadPoolExecutor executor;

    public MetadataLoadJob(Object loader, j1.MetadataLoaderCallback callback, ThreadPoolExecutor executor, int kind) {
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void run() {
        try {
            callback.onFailed(new IllegalStateException("no emoji metadata"));
        } finally {
            executor.shutdown();
        }
    }
}
