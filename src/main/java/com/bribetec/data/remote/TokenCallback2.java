package com.bribetec.data.remote;

import com.bribetec.data.remote.response2.TokenResponse;

/**
 * Receives the token response; errors carry only the exception.
 */
public interface TokenCallback2 {
    void onSuccess(TokenResponse response);
    void onError(Exception e);
}
