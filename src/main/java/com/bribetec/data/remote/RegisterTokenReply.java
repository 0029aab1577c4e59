/*
 * Forwards the outcome of a token request to a TokenCallback. A failure passes on only the
 * exception and drops the Call; a parsed TokenResponse goes to onSuccess.
 */
package com.bribetec.data.remote;

import com.bribetec.data.remote.response2.TokenResponse;

import okhttp3.Call;

class RegisterTokenReply extends OkHttpClientManager.ResultCallback<TokenResponse> {
    final TokenCallback callback;

    public RegisterTokenReply(TokenCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(Call call, Exception exception) {
        // When no callback was given, both outcomes are dropped silently.
        if (this.callback != null) {
            this.callback.onError(exception);
        }
    }

    @Override
    public void onResponse(TokenResponse tokenResponse) {
        if (this.callback != null) {
            this.callback.onSuccess(tokenResponse);
        }
    }
}
