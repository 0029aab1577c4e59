/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package log;

import android.util.Log;

/** The push SDK's static log. */
public final class Logger {
    private static final String TAG = "PushSdk";

    private Logger() {
    }

    public static void d(Throwable t) {
        Log.d(TAG, "", t);
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }

    public static void error(Throwable t) {
        Log.e(TAG, "", t);
    }

    public static void log(int level, String msg) {
        Log.println(level >= 4 ? Log.ERROR : Log.INFO, TAG, String.valueOf(msg));
    }

    public static void log(Throwable t) {
        Log.e(TAG, "", t);
    }

    public static void logException(Throwable t) {
        Log.e(TAG, "", t);
    }
}
