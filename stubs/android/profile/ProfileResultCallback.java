/*
 * Stand-in for profileinstaller's diagnostics callback, merged under a renamed interface.
 */
package profile;

/** Told of the profile installer's results. */
public interface ProfileResultCallback {
    void onResult(int code, Object data);

    void logCompressedProfile();
}
