/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package app.events;

import android.util.Log;

import logging.Logger;

/** The push SDK's log sink that writes to the device log. */
public class EventLogger implements Logger {
    @Override
    public void error(String msg, Throwable t) {
        Log.e("PushSdk", String.valueOf(msg), t);
    }

    @Override
    public void info(String msg) {
        Log.i("PushSdk", String.valueOf(msg));
    }
}
