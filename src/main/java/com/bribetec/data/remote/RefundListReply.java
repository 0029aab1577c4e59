/*
 * Adapts the result callback to RefundListCallback and keeps transport failures apart from server
 * refusals; with a null callback all outcomes are ignored.
 */
package com.bribetec.data.remote;

import com.bribetec.data.remote.response.RefundListResponse;

import okhttp3.Call;

class RefundListReply extends OkHttpClientManager.ResultCallback<RefundListResponse> {
    final RefundListCallback callback;

    public RefundListReply(RefundListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(Call call, Exception exception) {
        if (this.callback != null) {
            // A failed call passes the exception on with no server message.
            this.callback.onError(exception, null);
        }
    }

    @Override
    public void onResponse(RefundListResponse refundListResponse) {
        if (this.callback != null) {
            // Success requires exactly "000000"; a different result, or a null body, calls onError
            // with a null exception and result_txt, which is null when the body is.
            if (refundListResponse != null && "000000".equals(refundListResponse.getResult())) {
                this.callback.onSuccess(refundListResponse);
            } else {
                this.callback.onError(null, refundListResponse != null ? refundListResponse.getResult_txt() : null);
            }
        }
    }
}
