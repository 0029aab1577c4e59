/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package app.events;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/** The device-info module's settings and who to tell when they change. */
public final class PrefsHolder {
    public static PrefsHolder instance;
    public SharedPreferences prefs;
    public final ArrayList<PrefsChangeListener> listeners = new ArrayList<>();

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new PrefsHolder();
            instance.prefs = context.getSharedPreferences("metok_prefs", 0);
        }
    }

    public void notifyChanged() {
        synchronized (listeners) {
            for (PrefsChangeListener listener : listeners) {
                listener.onChanged();
            }
        }
    }
}
