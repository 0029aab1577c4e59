/*
 * Forwards both outcomes to BaseCallback unchanged; a null callback drops them.
 */
package com.bribetec.data.remote;

import com.bribetec.data.remote.response.BaseResponse;

import okhttp3.Call;

class LogOffReply extends OkHttpClientManager.ResultCallback<BaseResponse> {
    final BaseCallback callback;

    public LogOffReply(BaseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(Call call, Exception exception) {
        if (this.callback != null) {
            this.callback.onError(exception);
        }
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        if (this.callback != null) {
            // Without a result-code check, a refused request also arrives through onSuccess, so
            // the callback must read the result itself.
            this.callback.onSuccess(baseResponse);
        }
    }
}
