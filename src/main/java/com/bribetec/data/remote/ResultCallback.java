package com.bribetec.data.remote;

import com.bribetec.data.remote.response.ResultResponse;

/**
 * Outcome of a result request: the parsed response or the exception that ended it.
 */
public interface ResultCallback {
    void onSuccess(ResultResponse response);

    void onError(Exception e);
}
