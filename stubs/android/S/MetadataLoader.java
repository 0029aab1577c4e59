/*
 * Stand-in for the emoji library's metadata-loader internals under their obfuscated names, which
 * no served version keeps.
 */
package S;

/** The metadata loader role of the emoji library. */
public interface MetadataLoader {
    void load(j1.MetadataLoaderCallback callback);
}
