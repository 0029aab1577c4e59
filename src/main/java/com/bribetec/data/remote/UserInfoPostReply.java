/*
 * Forwards a reply parsed as ResultResponse<StateModel>, from the response package, to a
 * ResultCallback. It passes only the exception on failure and the whole wrapped reply on success.
 */
package com.bribetec.data.remote;

import com.bribetec.data.remote.response.ResultResponse;
import com.bribetec.data.remote.response.StateModel;

import okhttp3.Call;

class UserInfoPostReply extends OkHttpClientManager.ResultCallback<ResultResponse<StateModel>> {
    final ResultCallback callback;

    public UserInfoPostReply(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(Call call, Exception exception) {
        // Nothing happens when the callback is null.
        if (this.callback != null) {
            this.callback.onError(exception);
        }
    }

    @Override
    public void onResponse(ResultResponse<StateModel> resultResponse) {
        if (this.callback != null) {
            this.callback.onSuccess(resultResponse);
        }
    }
}
