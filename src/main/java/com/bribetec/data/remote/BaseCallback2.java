package com.bribetec.data.remote;

import com.bribetec.data.remote.response.BaseResponse;

/**
 * Receives a BaseResponse, so only result and result_txt are visible.
 */
public interface BaseCallback2 {
    void onSuccess(BaseResponse response);
    void onError(Exception e);
}
