package com.bribetec.data.remote;

import com.bribetec.data.remote.response.BaseResponse;

/**
 * Outcome of a request returning a base response, or the exception that ended it.
 * Receives a BaseResponse, so only result and result_txt are visible.
 */
public interface BaseCallback {
    void onSuccess(BaseResponse response);

    void onError(Exception e);
}
