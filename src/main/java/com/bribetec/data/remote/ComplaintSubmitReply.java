/*
 * Adapts the generic result callback to ComplaintSubmitCallback and keeps transport failures apart
 * from server refusals; with a null callback every outcome is a no-op.
 */
package com.bribetec.data.remote;

import com.bribetec.data.remote.response.ComplaintSubmitResponse;

import okhttp3.Call;

class ComplaintSubmitReply extends OkHttpClientManager.ResultCallback<ComplaintSubmitResponse> {
    final ComplaintSubmitCallback callback;

    public ComplaintSubmitReply(ComplaintSubmitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(Call call, Exception exception) {
        if (this.callback != null) {
            // A transport failure reports the exception with no server message.
            this.callback.onError(exception, null);
        }
    }

    @Override
    public void onResponse(ComplaintSubmitResponse complaintSubmitResponse) {
        if (this.callback != null) {
            // Only the exact result "000000" counts as success; "000001", a null result or a null
            // body go to onError(null, message), and the message is also null when the body is.
            if (complaintSubmitResponse != null && "000000".equals(complaintSubmitResponse.getResult())) {
                this.callback.onSuccess(complaintSubmitResponse);
            } else {
                this.callback.onError(null, complaintSubmitResponse != null ? complaintSubmitResponse.getResult_txt() : null);
            }
        }
    }
}
