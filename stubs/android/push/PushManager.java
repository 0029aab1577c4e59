/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package push;

import android.content.Context;

/** The push SDK's entry: its context and start options. */
public final class PushManager {
    private static PushManager instance;
    public Context context;
    public PushSettings settings;

    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager();
            instance.context = context;
        }
        return instance;
    }
}
