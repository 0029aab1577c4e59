/*
 * Forwards both outcomes of the state request to StateCallback unchanged; a null callback drops
 * them.
 */
package com.bribetec.data.remote;

import com.bribetec.data.remote.response2.StateResponse;

import okhttp3.Call;

class PersonalStateReply extends OkHttpClientManager.ResultCallback<StateResponse> {
    final StateCallback callback;

    public PersonalStateReply(StateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(Call call, Exception exception) {
        if (this.callback != null) {
            this.callback.onError(exception);
        }
    }

    @Override
    public void onResponse(StateResponse stateResponse) {
        if (this.callback != null) {
            // Because there is no result-code check, a refused request still arrives through
            // onSuccess, which must read the result itself.
            this.callback.onSuccess(stateResponse);
        }
    }
}
