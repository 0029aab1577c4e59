/*
 * Reports a state request's StateResponse, or the exception that ended it.
 */
package com.bribetec.data.remote;

import com.bribetec.data.remote.response2.StateResponse;

public interface StateCallback {
    void onSuccess(StateResponse response);

    void onError(Exception e);
}
