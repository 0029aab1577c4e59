/*
 * Forwards both outcomes to FeeListCallback unchanged; a null callback drops them.
 */
package com.bribetec.data.remote;

import com.bribetec.data.remote.response.FeeListResponse;

import okhttp3.Call;

class FeeListReply extends OkHttpClientManager.ResultCallback<FeeListResponse> {
    final FeeListCallback callback;

    public FeeListReply(FeeListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(Call call, Exception exception) {
        if (this.callback != null) {
            this.callback.onError(exception);
        }
    }

    @Override
    public void onResponse(FeeListResponse feeListResponse) {
        if (this.callback != null) {
            // There is no result-code check here: every decoded body, including a refusal, reaches
            // onSuccess, which must judge the result itself.
            this.callback.onSuccess(feeListResponse);
        }
    }
}
