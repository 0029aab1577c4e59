/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package registration;

/** The app's push registration: secret, app id and flags. */
public class PushRegistration {
    public final String appSecret;
    public final String appId;
    public final int flags;

    public PushRegistration(String appSecret, String appId, int flags) {
        this.appSecret = appSecret;
        this.appId = appId;
        this.flags = flags;
    }
}
