/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package pushsdk;

import android.content.Context;

import java.util.EnumSet;

/** The other push providers the app registered with. */
public final class AssemblePushManager {
    private static AssemblePushManager instance;
    public final EnumSet<AssemblePushType> registered = EnumSet.noneOf(AssemblePushType.class);

    public static synchronized AssemblePushManager getInstance(Context context) {
        if (instance == null) {
            instance = new AssemblePushManager();
        }
        return instance;
    }

    public synchronized void register(AssemblePushType type) {
        registered.add(type);
    }
}
