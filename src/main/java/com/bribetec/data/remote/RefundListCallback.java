/*
 * Delivers the refund-list request's outcome: the parsed list, or the exception plus an error
 * message.
 */
package com.bribetec.data.remote;

import com.bribetec.data.remote.response.RefundListResponse;

public interface RefundListCallback {
    void onSuccess(RefundListResponse response);
    void onError(Exception e, String errorMsg);
}
