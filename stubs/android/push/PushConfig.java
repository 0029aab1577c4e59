/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package push;

/** The client report's settings. */
public final class PushConfig {
    public boolean statsUploadEnabled;
    public boolean eventUploadEnabled;
    public long statsInterval;
    public long eventInterval;
    public long maxFileSize = 1024 * 1024;

    public static PushConfigBuilder builder() {
        return new PushConfigBuilder();
    }
}
