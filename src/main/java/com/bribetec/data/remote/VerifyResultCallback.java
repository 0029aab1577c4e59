/*
 * Receives VerifyCodeReply's outcome: onSuccess with the parsed reply, or onError with the
 * failure's exception.
 */
package com.bribetec.data.remote;

import com.bribetec.data.remote.response2.ResultResponse;

/**
 * Uses the ResultResponse from response2, not the generic one in response.
 */
public interface VerifyResultCallback {
    void onSuccess(ResultResponse response);
    void onError(Exception e);
}
