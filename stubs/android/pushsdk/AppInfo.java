/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package pushsdk;

/** The app's push registration as the server answered it. */
public final class AppInfo {
    public String appId;
    public String appToken;
    public String regId;
    public String regSecret;
    public String regResource;
}
