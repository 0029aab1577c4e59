/*
 * Forwards both outcomes to TokenCallback unchanged; a null callback drops them.
 */
package com.bribetec.data.remote;

import com.bribetec.data.remote.response2.TokenResponse;

import okhttp3.Call;

class LoginReply extends OkHttpClientManager.ResultCallback<TokenResponse> {
    final TokenCallback callback;

    public LoginReply(TokenCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(Call call, Exception exception) {
        if (this.callback != null) {
            this.callback.onError(exception);
        }
    }

    @Override
    public void onResponse(TokenResponse tokenResponse) {
        if (this.callback != null) {
            // Nothing checks the result code: any decoded token reply, refused or not, reaches
            // onSuccess for the callback to judge.
            this.callback.onSuccess(tokenResponse);
        }
    }
}
