/*
 * Forwards the outcome of the SMS code check to a VerifyResultCallback, with the reply parsed as
 * the response2 ResultResponse, which adds nothing to BaseResponse.
 */
package com.bribetec.data.remote;

import com.bribetec.data.remote.response2.ResultResponse;

import okhttp3.Call;

class VerifyCodeReply extends OkHttpClientManager.ResultCallback<ResultResponse> {
    final VerifyResultCallback callback;

    public VerifyCodeReply(VerifyResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(Call call, Exception exception) {
        // Both outcomes are dropped when no callback was given.
        if (this.callback != null) {
            this.callback.onError(exception);
        }
    }

    @Override
    public void onResponse(ResultResponse resultResponse) {
        if (this.callback != null) {
            this.callback.onSuccess(resultResponse);
        }
    }
}
