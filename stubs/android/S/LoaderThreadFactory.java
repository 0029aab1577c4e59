/*
 * Stand-in for the emoji library's metadata-loader internals under their obfuscated names, which
 * no served version keeps.
 */
package S;

import java.util.concurrent.ThreadFactory;

/** Names the loader's worker thread. */
public final class LoaderThreadFactory implements ThreadFactory {
    private final String name;

    public LoaderThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, name);
        t.setPriority(Thread.MIN_PRIORITY);
        return t;
    }
}
