package com.bribetec.data.remote;

import com.bribetec.data.remote.response.FeeListResponse;

import okhttp3.Call;

class AccountRepository$1 extends OkHttpClientManager.ResultCallback<FeeListResponse> {
    final FeeListCallback callback;

    public AccountRepository$1(FeeListCallback callback) {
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
            this.callback.onSuccess(feeListResponse);
        }
    }
}
