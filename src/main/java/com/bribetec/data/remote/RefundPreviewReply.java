/*
 * Adapts the result callback to RefundPreviewCallback and keeps transport failures apart from
 * server refusals; with a null callback all outcomes are ignored.
 */
package com.bribetec.data.remote;

import com.bribetec.data.remote.response.RefundPreviewResponse;

import okhttp3.Call;

class RefundPreviewReply extends OkHttpClientManager.ResultCallback<RefundPreviewResponse> {
    final RefundPreviewCallback callback;

    public RefundPreviewReply(RefundPreviewCallback callback) {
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
    public void onResponse(RefundPreviewResponse refundPreviewResponse) {
        if (this.callback != null) {
            // Only the exact result "000000" reaches onSuccess; otherwise onError gets a null
            // exception and result_txt, and both are null when the body itself is null.
            if (refundPreviewResponse != null && "000000".equals(refundPreviewResponse.getResult())) {
                this.callback.onSuccess(refundPreviewResponse);
            } else {
                this.callback.onError(null, refundPreviewResponse != null ? refundPreviewResponse.getResult_txt() : null);
            }
        }
    }
}
