/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package pushsdk;

import android.content.Context;

/** Listens to one online-config key for the awake module. */
public final class ConfigListener {
    public final int key;

    public ConfigListener(int key, int kind, Context context) {
        this.key = key;
    }
}
