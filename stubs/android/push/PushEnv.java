/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package push;

import android.content.Context;

/** The push SDK's application context. */
public final class PushEnv {
    public static Context context;

    private PushEnv() {
    }
}
