/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package push;

import android.content.Context;

/** Builds the client report's settings from the online flags. */
public final class PushConfigBuilder {
    public int enabled78;
    public int enabled79;
    public int interval80;
    public int interval81;

    public PushConfig build(Context context) {
        PushConfig config = new PushConfig();
        config.eventUploadEnabled = enabled78 == 1;
        config.statsUploadEnabled = enabled79 == 1;
        config.eventInterval = interval80;
        config.statsInterval = interval81;
        return config;
    }
}
