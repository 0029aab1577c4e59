/*
 * Handles the asynchronous version-check reply and routes it to an optional UpdateCheckCallback.
 * Errors and unsuccessful codes go to onError. An available update goes to onUpdateAvailable, or
 * to PushUtils.showUpdateDialog when there is no callback. An up-to-date result goes to onLatest,
 * optionally after a toast shown at the top.
 */
package com.bribetec.core.util;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

import app.call.CallUtils;
import com.bribetec.data.remote.OkHttpClientManager;
import com.bribetec.data.remote.ResultCode;
import com.bribetec.data.remote.response.VersionResponse;

import okhttp3.Call;

class AppUpdateCallback extends OkHttpClientManager.ResultCallback<VersionResponse> {
    final UpdateCheckCallback callback;
    final boolean showLatestToast;
    final Activity activity;

    public AppUpdateCallback(UpdateCheckCallback callback, boolean showLatestToast, Activity activity) {
        this.callback = callback;
        this.showLatestToast = showLatestToast;
        this.activity = activity;
    }

    @Override
    public void onError(Call call, Exception e) {
        if (callback != null) callback.onError(e.toString());
    }

    @Override
    public void onResponse(VersionResponse response) {
        if (response == null) {
            if (callback != null) callback.onError("empty response");
            return;
        }
        // ResultCode.messageForCode turns an unsuccessful code into a message before it reaches
        // the callback. Without a callback, the error is dropped silently.
        if (!"000000".equals(response.getResult())) {
            if (callback != null) {
                callback.onError(ResultCode.messageForCode(response.getResult()));
            }
            return;
        }
        if (response.hasUpdate()) {
            if (callback != null) {
                callback.onUpdateAvailable(response);
            } else {
                PushUtils.showUpdateDialog(activity, response);
            }
        } else {
            // The toast calls activity.getString, so it needs a non-null activity. It is shown
            // even when a callback is present, just before onLatest runs.
            if (showLatestToast) {
                CallUtils.showToast(Gravity.TOP, Toast.LENGTH_SHORT, activity, activity.getString(2131821575));
            }
            if (callback != null) callback.onLatest();
        }
    }

}
