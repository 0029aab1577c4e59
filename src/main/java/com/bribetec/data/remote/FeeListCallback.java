/*
 * Receives a fee list request outcome: a bare exception, or the parsed response.
 */
package com.bribetec.data.remote;

import com.bribetec.data.remote.response.FeeListResponse;

public interface FeeListCallback {
    void onError(Exception exception);

    void onSuccess(FeeListResponse feeListResponse);
}
