/*
 * Reports a refund application's response, or an exception together with a message string.
 */
package com.bribetec.data.remote;

import com.bribetec.data.remote.response.RefundApplyResponse;

public interface RefundApplyCallback {
    void onSuccess(RefundApplyResponse response);

    void onError(Exception e, String message);
}
