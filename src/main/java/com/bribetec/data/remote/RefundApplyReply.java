/*
 * Adapts the result callback to RefundApplyCallback and keeps transport failures apart from server
 * refusals; with a null callback all outcomes are ignored.
 */
package com.bribetec.data.remote;

import com.bribetec.data.remote.response.RefundApplyResponse;

import okhttp3.Call;

class RefundApplyReply extends OkHttpClientManager.ResultCallback<RefundApplyResponse> {
    final RefundApplyCallback callback;

    public RefundApplyReply(RefundApplyCallback callback) {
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
    public void onResponse(RefundApplyResponse refundApplyResponse) {
        if (this.callback != null) {
            // Only the exact result "000000" reaches onSuccess; any other result, or a null body,
            // goes to onError(null, result_txt), and the message is null when the body is.
            if (refundApplyResponse != null && "000000".equals(refundApplyResponse.getResult())) {
                this.callback.onSuccess(refundApplyResponse);
            } else {
                this.callback.onError(null, refundApplyResponse != null ? refundApplyResponse.getResult_txt() : null);
            }
        }
    }
}
