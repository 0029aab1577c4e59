/*
 * Stand-in for the emoji library's metadata-loader internals under their obfuscated names, which
 * no served version keeps.
 */
package j1;

/** The metadata loader's callback. */
public interface MetadataLoaderCallback {
    void onFailed(Throwable failure);
}
