/*
 * Holds the shared call-log state and the entry points that fill or delete it. loadCallLogs checks
 * READ_CALL_LOG and starts a new thread running BackgroundTask type 0. That task queries with
 * CALL_LOG_PROJECTION and replaces callLogsByPhone and callLogItems under this class's lock.
 * deleteCallLogs removes rows from the system call log without touching these cached collections.
 */
package com.bribetec.core.util;

import app.call.CallUtils;

import android.Manifest;
import android.content.Context;
import android.provider.CallLog;

import androidx.fragment.app.FragmentActivity;

import com.bribetec.data.model.CallLogItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public abstract class CallLogHelper {

    public static final LinkedHashMap<String, ArrayList<CallLogItem>> callLogsByPhone = new LinkedHashMap<>();
    public static final ArrayList<CallLogItem> callLogItems = new ArrayList<>();
    public static final ArrayList<CallLogItem> extraItems = new ArrayList<>();

    /**
     * BackgroundTask reads columns by index into this array, so the order name, number, date,
     * duration, type must stay as it is.
     */
    public static final String[] CALL_LOG_PROJECTION = new String[]{
            CallLog.Calls.CACHED_NAME,
            CallLog.Calls.NUMBER,
            CallLog.Calls.DATE,
            CallLog.Calls.DURATION,
            CallLog.Calls.TYPE};

    public static void loadCallLogs(Context context) {

        if (context == null) return;

        final boolean hasPermission = CallUtils.hasPermission(context, Manifest.permission.READ_CALL_LOG);
        if (!hasPermission) return;

        new Thread(new BackgroundTask(context, 0)).start();
    }

    /**
     * Without WRITE_CALL_LOG nothing happens. A null number deletes every call log row, while any
     * other value deletes rows whose number equals it exactly.
     */
    public static void deleteCallLogs(FragmentActivity context, String number) {
        boolean ok = CallUtils.hasPermission(context, Manifest.permission.WRITE_CALL_LOG);
        if (!ok) return;

        if (number != null) {
            final String[] selectionArgs = new String[]{number};
            context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "number =? ", selectionArgs);
        } else
            context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);

    }
}
