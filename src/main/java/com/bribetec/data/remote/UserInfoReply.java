/*
 * Forwards the outcome of an account request to a UserInfoCallback: the exception on failure, with
 * the Call dropped, or the parsed UserInfoResponse on success.
 */
package com.bribetec.data.remote;

import com.bribetec.data.remote.response2.UserInfoResponse;

import okhttp3.Call;

class UserInfoReply extends OkHttpClientManager.ResultCallback<UserInfoResponse> {
    final UserInfoCallback callback;

    public UserInfoReply(UserInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(Call call, Exception exception) {
        // A null callback leaves both outcomes unhandled.
        if (this.callback != null) {
            this.callback.onError(exception);
        }
    }

    @Override
    public void onResponse(UserInfoResponse userInfoResponse) {
        if (this.callback != null) {
            this.callback.onSuccess(userInfoResponse);
        }
    }
}
