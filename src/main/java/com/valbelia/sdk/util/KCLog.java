/*
 * Thin wrappers over android.util.Log that write under the fixed tag "flyRTC" at debug, error,
 * info and verbose level. Null messages are silently dropped.
 */
package com.valbelia.sdk.util;

import android.util.Log;

public class KCLog {

    public static final String TAG = "flyRTC";
    private static final boolean bOpen = false;

    public static void d(String msg) {
        if (msg != null) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (msg != null) {
            Log.e(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (msg != null) {
            Log.i(TAG, msg);
        }
    }

    public static synchronized void v(String msg) {
        if (msg != null) {
            Log.v(TAG, msg);
        }
    }
}
