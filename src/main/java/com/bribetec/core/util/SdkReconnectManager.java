/*
 * Coordinates getting the calling SDK back online, using static state shared across threads.
 * loginCps logs in directly when the service reports offline, subject to a five-second cooldown.
 * reconnectIfOffline and connectAfterRefresh instead send a request through ApiClient with a
 * RefreshCallback. Concurrent calls for the same user are merged under lock, and their contexts
 * are collected in pendingContexts. scheduleConnect posts a delayed ConnectRetryTask on the main
 * thread, and reset clears all of this state along with the online flag.
 */
package com.bribetec.core.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import com.valbelia.sdk.KCSdk;
import com.bribetec.data.remote.ApiClient;

import java.util.ArrayList;

import support.RefreshCallback;
import tasks.ConnectRetryTask;

public abstract class SdkReconnectManager {

    private static final String TAG = "SdkReconnect";
    /**
     * Minimum gap between direct login attempts. It is measured on the elapsed-realtime clock, so
     * changes to the wall clock do not affect it.
     */
    private static final long COOLDOWN_MS = 5_000L;

    public static volatile long lastLoginAttempt = 0L;

    public static volatile long lastConnectAttempt = 0L;

    /**
     * The connecting fields and pendingContexts are changed together inside synchronized blocks on
     * lock, so a check and its update happen as one step.
     */
    public static volatile boolean connecting = false;
    public static volatile String connectingClientNum = "";
    public static volatile long connectingSince = 0L;
    public static volatile String pendingUserId = "";
    public static final Object lock = new Object();
    public static final ArrayList<Context> pendingContexts = new ArrayList<>();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds the last posted retry task. scheduleConnect and reset remove it from mainHandler
     * before replacing or clearing it.
     */
    public static Runnable reconnectTask = null;

    public static void loginCps() {
        if (com.bribetec.service.CoreService.sdkOnline) {
            return;
        }

        if (!com.bribetec.data.local.UserData.getInstance().isLoggedIn()) {
            return;
        }

        // With a last attempt at 12,000 ms, a call at 15,000 ms is skipped because 3,000 is less
        // than 5,000, while a call at 17,000 ms goes ahead.
        long now = android.os.SystemClock.elapsedRealtime();
        if (now - lastLoginAttempt < COOLDOWN_MS) {
            com.bribetec.core.util.AppLog.infoWithTag(TAG, "skip CPS login: cooldown");
            return;
        }

        String clientNum = com.bribetec.data.local.UserData.getInstance().userId;
        String pwd = com.bribetec.data.local.UserData.getInstance().sipPassword;
        if (com.bribetec.core.util.PushUtils.isBlank(clientNum)
                || com.bribetec.core.util.PushUtils.isBlank(pwd)) {
            com.bribetec.core.util.AppLog.infoWithTag(TAG, "skip CPS login: clientnum or SIP password empty");
            return;
        }

        com.bribetec.data.local.AppConfig cfg = com.bribetec.data.local.AppConfig.getInstance();
        if (com.bribetec.core.util.PushUtils.isBlank(cfg.sutSid)
                || com.bribetec.core.util.PushUtils.isBlank(cfg.sutToken)) {
            com.bribetec.core.util.AppLog.infoWithTag(TAG, "skip CPS login: SUT_SID or SUT_TOKEN empty");
            return;
        }

        com.bribetec.core.util.AppLog.infoWithTag(TAG,
                "CPS Login start clientnum=" + clientNum);
        // The timestamp is recorded only after every check passes, so skipped calls do not extend
        // the cooldown.
        lastLoginAttempt = now;
        KCSdk.getInstance().Login(cfg.sutSid, cfg.sutToken, clientNum, pwd);
    }

    public static void connectAfterRefresh(Context context) {
        if (context == null) return;

        String clientNum = com.bribetec.data.local.UserData.getInstance().userId;
        String userphone = com.bribetec.data.local.UserData.getInstance().userPhone;
        if (com.bribetec.core.util.PushUtils.isBlank(clientNum)) {
            com.bribetec.core.util.AppLog.infoWithTag(TAG, "connectAfterRefresh: clientnum empty");
            return;
        }

        synchronized (lock) {
            long now = android.os.SystemClock.elapsedRealtime();
            // A request for the same user is already running, so this context joins the waiting
            // list and no second request is sent.
            if (connecting && connectingClientNum.equals(clientNum)) {
                pendingContexts.add(context);
                com.bribetec.core.util.AppLog.infoWithTag(TAG,
                        "connectAfterRefresh: coalesced userInfo in flight clientnum=" + clientNum);
                return;
            }
            // Within three seconds of connectingSince, for the same pending user, no new request
            // is sent. A delayed connect is scheduled instead.
            if (now - connectingSince < 3_000L && pendingUserId.equals(clientNum)) {
                com.bribetec.core.util.AppLog.infoWithTag(TAG,
                        "connectAfterRefresh: skip duplicate userInfo cooldown clientnum=" + clientNum);
                scheduleConnect(context);
                return;
            }
            connecting = true;
            connectingClientNum = clientNum;
            // Starting a new request drops the contexts gathered earlier and keeps only this one.
            pendingContexts.clear();
            pendingContexts.add(context);
        }

        // Issued after leaving the lock, so other callers are not blocked while the request is
        // sent.
        ApiClient.requestVerifyCode(clientNum, userphone, new RefreshCallback(context, 6, clientNum));
    }

    public static void scheduleConnect(Context context) {
        // When the service is not running, nothing is posted and the call is only logged.
        if (com.bribetec.service.CoreService.serviceRunning) {
            if (reconnectTask != null) {
                mainHandler.removeCallbacks(reconnectTask);
            }
            // Each scheduled task starts with its own retry counter at zero, shared with the task
            // through a one-element array.
            final int[] retryCount = {0};
            reconnectTask = new ConnectRetryTask(retryCount, context, 7);
            mainHandler.postDelayed(reconnectTask, 300);
        } else {
            com.bribetec.core.util.AppLog.infoWithTag(TAG,
                    "ensureServiceAndScheduleConnect: CoreService not alive, wait MainTab initService");
        }
    }

    public static boolean hasCredentials() {
        return !com.bribetec.core.util.PushUtils.isBlank(com.bribetec.data.local.UserData.getInstance().userId)
                && !com.bribetec.core.util.PushUtils.isBlank(com.bribetec.data.local.UserData.getInstance().sipPassword);
    }

    /**
     * Clears the cooldowns, the in-flight request and the pending retry, so the next loginCps or
     * connectAfterRefresh call proceeds without waiting. It also sets PushUtils.enabled to false.
     */
    public static void reset() {
        com.bribetec.service.CoreService.sdkOnline = false;
        lastLoginAttempt = 0L;
        lastConnectAttempt = 0L;
        synchronized (lock) {
            connecting = false;
            connectingClientNum = "";
            pendingContexts.clear();
            connectingSince = 0L;
            pendingUserId = "";
        }
        if (reconnectTask != null) {
            mainHandler.removeCallbacks(reconnectTask);
            reconnectTask = null;
        }
        com.bribetec.core.util.PushUtils.enabled = false;
    }

    /**
     * Checks run in order: the online flag, a null context, the login state and then the stored
     * SIP credentials. Only then does it start the request.
     */
    public static void reconnectIfOffline(ContextWrapper self) {
        if (com.bribetec.service.CoreService.sdkOnline) {
            return;
        }
        if (self == null) {
            return;
        }
        if (!com.bribetec.data.local.UserData.getInstance().isLoggedIn()) {
            return;
        }
        if (!hasCredentials()) {
            com.bribetec.core.util.AppLog.infoWithTag(TAG, "reconnectIfOffline: SIP credentials incomplete, skip");
            return;
        }
        connectAfterRefresh(self);
    }


}
