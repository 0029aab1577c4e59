/*
 * Forwards both outcomes to ProductsCallback unchanged; a null callback drops them.
 */
package com.bribetec.data.remote;

import com.bribetec.data.remote.response.ProductsResponse;

import okhttp3.Call;

class ProductsReply extends OkHttpClientManager.ResultCallback<ProductsResponse> {
    final ProductsCallback callback;

    public ProductsReply(ProductsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(Call call, Exception exception) {
        if (this.callback != null) {
            this.callback.onError(exception);
        }
    }

    @Override
    public void onResponse(ProductsResponse productsResponse) {
        if (this.callback != null) {
            // There is no result-code check: any decoded product reply, whatever its result,
            // reaches onSuccess, which must judge it.
            this.callback.onSuccess(productsResponse);
        }
    }
}
