/*
 * Forwards both outcomes to OrderCallback unchanged; a null callback drops them.
 */
package com.bribetec.data.remote;

import com.bribetec.data.remote.response.OrderResponse;

import okhttp3.Call;

class OrderReply extends OkHttpClientManager.ResultCallback<OrderResponse> {
    final OrderCallback callback;

    public OrderReply(OrderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(Call call, Exception exception) {
        if (this.callback != null) {
            this.callback.onError(exception);
        }
    }

    @Override
    public void onResponse(OrderResponse orderResponse) {
        if (this.callback != null) {
            // Nothing checks the result code, so onSuccess gets every decoded order reply, a
            // refused one included, and must judge it itself.
            this.callback.onSuccess(orderResponse);
        }
    }
}
