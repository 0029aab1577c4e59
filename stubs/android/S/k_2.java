/*
 * Stand-in for the emoji library's metadata-loader internals under their obfuscated names, which
 * no served version keeps.
 */
package S;

/** The metadata loader role of the emoji library. */
public interface k_2 {
    void a(j1.a_2 callback);
}
