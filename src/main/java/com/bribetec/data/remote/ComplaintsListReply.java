/*
 * Adapts the generic result callback to ComplaintsListCallback and keeps transport failures apart
 * from server refusals; with a null callback every outcome is ignored.
 */
package com.bribetec.data.remote;

import com.bribetec.data.remote.response.ComplaintsListResponse;

import okhttp3.Call;

class ComplaintsListReply extends OkHttpClientManager.ResultCallback<ComplaintsListResponse> {
    final ComplaintsListCallback callback;

    public ComplaintsListReply(ComplaintsListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(Call call, Exception exception) {
        if (this.callback != null) {
            // A failed call passes on the exception with a null message.
            this.callback.onError(exception, null);
        }
    }

    @Override
    public void onResponse(ComplaintsListResponse complaintsListResponse) {
        if (this.callback != null) {
            // Success needs the exact result "000000"; any other result, or a null body, calls
            // onError with a null exception and result_txt, which is null too when the body is.
            if (complaintsListResponse != null && "000000".equals(complaintsListResponse.getResult())) {
                this.callback.onSuccess(complaintsListResponse);
            } else {
                this.callback.onError(null, complaintsListResponse != null ? complaintsListResponse.getResult_txt() : null);
            }
        }
    }
}
