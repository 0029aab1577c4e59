/*
 * Stand-in for the push SDK's manifest-check exception, merged under an obfuscated androidx name.
 */
package androidx.fragment.app;

/** A manifest check that failed. */
public class C_2 extends RuntimeException {
    public C_2(String message) {
        super(message);
    }
}
