package com.bribetec.data.remote;

import com.bribetec.data.remote.response2.ResultResponse;

import okhttp3.Call;

class RegisterRepository$3 extends OkHttpClientManager.ResultCallback<ResultResponse> {
    final ResultCallback2 callback;

    public RegisterRepository$3(ResultCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public void onError(Call call, Exception exception) {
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
