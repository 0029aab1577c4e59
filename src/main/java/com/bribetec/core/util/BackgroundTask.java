/*
 * Runs one of four jobs on whichever thread executes it, chosen by the task type given to the
 * constructor. Type 0 reads the device call log newest first and groups the entries by cleaned
 * number. It keeps the newest entry of up to 50 numbers with contact names attached, publishes
 * both results into CallLogHelper's shared static collections and posts a Message whose what is 0
 * on the default EventBus. Type 1 runs PushUtils checks against the app's own package info, and
 * type 2 takes one queued push intent and dispatches it. Any other type uploads a short call-stack
 * sample at most once per configured interval.
 */
package com.bribetec.core.util;

import app.events.EventDispatcher;
import app.events.StatsUploadRequest;
import pushconfig.PushConfig;
import log.Logger;
import de.greenrobot.event.EventBus;
import push.CommandMessage;
import push.MessageItem;
import push.MessageQueue;
import push.NotificationMessage;
import push.PushClientManager;
import push.PushMessage;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Log;

import com.bribetec.data.model.CallLogItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class BackgroundTask implements Runnable {

    /**
     * Used for the content resolver, preferences and package lookups; the push job prefers its
     * application context.
     */
    public final Context context;
    /**
     * Selects the job in run: 0, 1 and 2 have their own cases, and every other value falls to the
     * default call-stack upload.
     */
    public final int taskType;

    public BackgroundTask(Context context, int taskType) {
        this.taskType = taskType;
        this.context = context;

    }

    @Override
    public final void run() {

        switch (taskType) {
            case 0: {
                Context context = this.context;
                // Everything from the query to publishing the results runs under this lock, so a
                // second run of this job waits instead of clearing the shared collections midway.
                synchronized (CallLogHelper.class) {

                    LinkedHashMap<String, ArrayList<CallLogItem>> logMap = new LinkedHashMap<>();
                    ArrayList<CallLogItem> logList = new ArrayList<>();
                    Cursor cs = null;


                    Uri callsUri = CallLog.Calls.CONTENT_URI;
                    final ContentResolver contentResolver = context.getContentResolver();
                    try {
                        // Rows come newest first through "date desc", which makes the first item
                        // of each number's list its latest call. A SecurityException leaves cs
                        // null, and the job then ends without posting any event.
                        cs = contentResolver.query(callsUri, CallLogHelper.CALL_LOG_PROJECTION, null, null, "date desc");
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                    if (cs != null) {

                        // An exception while reading rows ends the scan; the catch prints it, and
                        // the entries grouped before that row are still published below.
                        try {
                            int count = cs.getCount();
                            // Stores the raw row count before any filtering, so it includes rows
                            // dropped below for short numbers; commit writes synchronously on this
                            // background thread.
                            context.getSharedPreferences("other_preferences", Context.MODE_PRIVATE).edit().putInt("cool_calllogs_length", count).commit();

                            cs.moveToFirst();
                            for (int i = 0; i < count; i++) {
                                cs.moveToPosition(i);
                                String name = cs.getString(cs.getColumnIndex(CallLogHelper.CALL_LOG_PROJECTION[0]));
                                String number = cs.getString(cs.getColumnIndex(CallLogHelper.CALL_LOG_PROJECTION[1]));
                                long date = cs.getLong(cs.getColumnIndex(CallLogHelper.CALL_LOG_PROJECTION[2]));
                                long duration = cs.getLong(cs.getColumnIndex(CallLogHelper.CALL_LOG_PROJECTION[3]));
                                int callType = cs.getInt(cs.getColumnIndex(CallLogHelper.CALL_LOG_PROJECTION[4]));

                                // Numbers that are null or shorter than three characters are
                                // dropped. The length check runs before stripping, so "1-2" passes
                                // and is stored as "12", and "555-12 34" becomes "5551234".
                                if (number != null && number.length() >= 3) {
                                    if (number.contains("-")) {
                                        number = number.replaceAll("-", "");
                                    }
                                    if (number.contains(" ")) {
                                        number = number.replaceAll(" ", "");
                                    }

                                    CallLogItem item = new CallLogItem();
                                    item.setPhone(number);
                                    item.setType(callType);
                                    item.setDate(date);
                                    item.setDuration(duration);

                                    // The LinkedHashMap keeps numbers in the order of their newest
                                    // call, and each list holds that number's calls newest first.
                                    if (logMap.containsKey(number)) {
                                        logMap.get(number).add(item);
                                    } else {
                                        ArrayList<CallLogItem> list = new ArrayList<CallLogItem>();
                                        list.add(item);
                                        logMap.put(number, list);
                                    }

                                }

                            }

                            cs.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Takes the first (newest) item of each number in map order and stops once
                        // 50 are collected, so callLogItems holds at most 50 entries, one per
                        // number.
                        Iterator<String> iterator = logMap.keySet().iterator();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            ArrayList<CallLogItem> list = logMap.get(key);
                            if (list != null && list.size() > 0) {
                                logList.add(list.get(0));
                            }

                            if (logList.size() >= 50) {
                                break;
                            }
                        }

                        for (int i = 0; i < logList.size(); i++) {
                            CallLogItem callLogItem = logList.get(i);
                            // Names are looked up only for the kept items; items that exist only
                            // in the map get no name set.
                            final String name = ContactsCache.getName(context, callLogItem.getPhone());
                            callLogItem.setName(name);
                        }

                        // Replaces the contents in place because the shared fields are final; the
                        // map keeps every number's full list, not just the first 50 numbers.
                        CallLogHelper.callLogsByPhone.clear();
                        CallLogHelper.callLogsByPhone.putAll(logMap);

                        CallLogHelper.callLogItems.clear();
                        CallLogHelper.callLogItems.addAll(logList);

                        Message msg = new Message();
                        msg.what = 0;
                        // Subscribers learn of a refresh through this Message with what 0; nothing
                        // is posted when the query returned no cursor.
                        EventBus.getDefault().post(msg);
                    }
                }
                break;
            }
            case 1: {

                Context context = this.context;
                try {
                    // Services, disabled components and permissions are fetched in one lookup and
                    // passed to the service and permission checks. Any Throwable, including
                    // NameNotFoundException, is logged under the ManifestChecker tag and the task
                    // ends.
                    final PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES | PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_PERMISSIONS);
                    PushUtils.checkReceivers(context);
                    PushUtils.checkServices(context, pkgInfo);
                    PushUtils.checkPermissions(context, pkgInfo);
                } catch (Throwable th) {
                    Log.e("ManifestChecker", "", th);
                }

                break;
            }
            case 2: {

                Context context = this.context;

                // Each "throw null" raises a NullPointerException, which the catch below logs.
                try {

                    // Handles at most one item per run; an empty queue makes poll return null, and
                    // the task ends quietly.
                    final MessageItem pair = MessageQueue.queue.poll();
                    if (pair != null) {
                        final Intent intent = pair.intent;
                        // A missing message_type extra counts as 1. Types 3 and 5 are handled
                        // below, and any other value is ignored.
                        int messageType = intent.getIntExtra("message_type", 1);
                        if (messageType == 1) {
                            // Creates the shared PushClientManager lazily, preferring the
                            // application context and falling back to the given context when that
                            // is null.
                            if (PushClientManager.instance == null) {

                                PushClientManager instance = new PushClientManager();
                                instance.context = context.getApplicationContext();
                                if (instance.context == null) {
                                    instance.context = context;
                                }

                                PushClientManager.instance = instance;
                            }
                            final PushMessage message = PushClientManager.instance.parseMessage(intent);

                            // Becomes -1 when the extra is absent, so only an explicit 1000
                            // selects the notification callback below.
                            int eventMessageType = intent.getIntExtra("eventMessageType", -1);

                            if (message != null) {
                                if (message instanceof NotificationMessage) {

                                    NotificationMessage notMsg = (NotificationMessage) message;

                                    // Invalid notifications stop here. Type 1 notifications are
                                    // reported with code 2004 and then stop, and non-clickable
                                    // ones stop before any click callback is sent.
                                    if (!notMsg.valid) {
                                        throw null;
                                    }

                                    if (notMsg.type == 1) {
                                        EventDispatcher.getInstance(context.getApplicationContext())
                                                .onMessage(
                                                        context.getPackageName(),
                                                        pair.intent,
                                                        2004,
                                                        "call passThrough callBack"
                                                );
                                        throw null;
                                    }

                                    if (!notMsg.clickable) {
                                        throw null;
                                    }

                                    // Code 1007 is used for eventMessageType 1000, and 3007 is
                                    // used for every other value, including a missing extra.
                                    if (eventMessageType == 1000) {
                                        EventDispatcher.getInstance(context.getApplicationContext())
                                                .onMessage(
                                                        context.getPackageName(),
                                                        pair.intent,
                                                        1007,
                                                        "call notification callBack");
                                    } else {
                                        EventDispatcher.getInstance(context.getApplicationContext())
                                                .onMessage(
                                                        context.getPackageName(),
                                                        pair.intent,
                                                        3007,
                                                        "call business callBack");
                                    }

                                    Logger.info("begin execute onNotificationMessageClicked from　" + notMsg.messageId);
                                    throw null;
                                } else if (message instanceof CommandMessage) {

                                    final CommandMessage cmdMsg = (CommandMessage) message;
                                    throw null;

                                }
                            }
                        } else if (messageType == 3) {
                            final CommandMessage cmdMsg = (CommandMessage) intent.getSerializableExtra("key_command");
                            throw null;
                        } else if (messageType == 5) {
                            final String errorStr = intent.getStringExtra("error_type");
                            // Only a permission-shortage error that carries an error_message array
                            // reaches the throw; other error types end the task without logging.
                            if ("error_lack_of_permission".equals(errorStr) && intent.getStringArrayExtra("error_message") != null) {
                                throw null;
                            }
                        }
                    }


                } catch (RuntimeException runtimeException) {
                    // Catches only RuntimeException, which covers these NullPointerExceptions and
                    // a ClassCastException from the key_command cast; the error is logged and run
                    // returns normally.
                    Logger.error(runtimeException);
                }
                break;
            }
            default: {
                final Context context = this.context;
                PushConfig config = PushConfig.getInstance(context);
                // The upload runs only when config flag 52 is set; otherwise the task returns at
                // once.
                if (config.getBoolean(52, false)) {
                    SharedPreferences sp = context.getSharedPreferences("mipush_extra", 0);
                    long currentTimeMillis = System.currentTimeMillis();
                    // The stored value is 0 when nothing was saved yet, so the first enabled run
                    // passes the interval check.
                    long lastCallStackSuccessUploadTimestamp = sp.getLong("last_upload_call_stack_timestamp", 0);
                    // The interval, in seconds, is at least 60 and defaults to 86400. Math.abs also
                    // lets an upload through when the stored timestamp lies ahead of the clock by
                    // that much.
                    int minUploadTimeInterval = Math.max(60, config.getInt(53, 86400));
                    // The 1000L makes the product a long. With the default of 86400 s the
                    // threshold is 86,400,000 ms, so a last upload 23 hours ago is skipped and one
                    // 25 hours ago allows a new upload.
                    if (Math.abs(currentTimeMillis - lastCallStackSuccessUploadTimestamp) >= minUploadTimeInterval * 1000L) {
                        // Number of frames to send, 4 by default. A zero or negative width leaves
                        // the list empty, but its string "[]" is not empty, so an upload still
                        // happens.
                        int width = PushConfig.getInstance(context).getInt(54, 4);
                        String handlerString = "";
                        StackTraceElement[] stackTraceElements = PushUtils.stackTrace;
                        // The first four frames are skipped, and indexes 4 to width+3 are sent,
                        // capped at the array length. For example, 10 frames with width 4 sends
                        // frames 4 to 7, while 6 frames sends only 4 and 5.
                        if (stackTraceElements != null && stackTraceElements.length > 4) {
                            ArrayList list = new ArrayList();
                            int i = 4;
                            try {
                                while (i < PushUtils.stackTrace.length && i < width + 4) {
                                    list.add(PushUtils.stackTrace[i].toString());
                                    i++;
                                }
                                handlerString = list.toString();
                            } catch (Exception e) { /* Ignore */ }
                        }
                        // The string is empty only when there were four or fewer frames or
                        // building the list threw. In that case nothing is sent and the timestamp
                        // is left alone, so a later run tries again.
                        if (!TextUtils.isEmpty(handlerString)) {
                            final StatsUploadRequest request = new StatsUploadRequest();
                            request.category = "monitor_upload";
                            request.name = "call_stack";
                            request.counter = 1L;
                            request.issetBits.set(0, true);
                            request.data = handlerString;
                            request.fromSdk = true;
                            request.issetBits.set(2, true);
                            request.channel = "push_sdk_channel";
                            PushUtils.uploadTinyData(context, request);
                            sp = context.getSharedPreferences("mipush_extra", 0);
                            // The timestamp is written once uploadTinyData returns, so the
                            // interval restarts from this attempt.
                            sp.edit().putLong("last_upload_call_stack_timestamp", System.currentTimeMillis()).commit();
                        }
                    }
                }
                break;
            }
        }
    }
}
