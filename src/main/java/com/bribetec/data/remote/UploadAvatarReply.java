/*
 * Forwards the outcome of an avatar upload to an UploadAvatarCallback: the exception alone on
 * failure, or on success the parsed UploadAvatarResponse, which carries the image address.
 */
package com.bribetec.data.remote;

import com.bribetec.data.remote.response2.UploadAvatarResponse;

import okhttp3.Call;

class UploadAvatarReply extends OkHttpClientManager.ResultCallback<UploadAvatarResponse> {
    final UploadAvatarCallback callback;

    public UploadAvatarReply(UploadAvatarCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(Call call, Exception exception) {
        // Both outcomes are ignored when no callback was given.
        if (this.callback != null) {
            this.callback.onError(exception);
        }
    }

    @Override
    public void onResponse(UploadAvatarResponse uploadAvatarResponse) {
        if (this.callback != null) {
            this.callback.onSuccess(uploadAvatarResponse);
        }
    }
}
