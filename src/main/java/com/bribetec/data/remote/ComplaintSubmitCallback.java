/*
 * Receives a complaint submission outcome: an exception with message, or the parsed response.
 */
package com.bribetec.data.remote;

import com.bribetec.data.remote.response.ComplaintSubmitResponse;

public interface ComplaintSubmitCallback {
    void onError(Exception exception, String message);

    void onSuccess(ComplaintSubmitResponse complaintSubmitResponse);
}
