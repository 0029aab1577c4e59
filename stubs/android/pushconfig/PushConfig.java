/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package pushconfig;

import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;

/** The push SDK's online configuration: numbered flags and values, with change listeners. */
public final class PushConfig {
    private static PushConfig instance;
    private final SparseArray<Object> values = new SparseArray<>();
    private final ArrayList<Object> listeners = new ArrayList<>();

    public static synchronized PushConfig getInstance(Context context) {
        if (instance == null) {
            instance = new PushConfig();
        }
        return instance;
    }

    public synchronized void setFlag(int key, boolean value) {
        values.put(key, value);
    }

    public synchronized boolean getBoolean(int key, boolean defaultValue) {
        Object v = values.get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    public synchronized int getInt(int key, int defaultValue) {
        Object v = values.get(key);
        return v instanceof Integer ? (Integer) v : defaultValue;
    }

    public synchronized void register(Object listener) {
        listeners.add(listener);
    }
}
