/*
 * Receives a complaints list request outcome: an exception with message, or the parsed response.
 */
package com.bribetec.data.remote;

import com.bribetec.data.remote.response.ComplaintsListResponse;

public interface ComplaintsListCallback {
    void onError(Exception exception, String message);

    void onSuccess(ComplaintsListResponse complaintsListResponse);
}
