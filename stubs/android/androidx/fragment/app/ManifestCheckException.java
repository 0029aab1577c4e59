/*
 * Stand-in for the push SDK's manifest-check exception, merged under an obfuscated androidx name.
 */
package androidx.fragment.app;

/** A manifest check that failed. */
public class ManifestCheckException extends RuntimeException {
    public ManifestCheckException(String message) {
        super(message);
    }
}
