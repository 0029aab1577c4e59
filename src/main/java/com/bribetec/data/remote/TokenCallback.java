package com.bribetec.data.remote;

import com.bribetec.data.remote.response2.TokenResponse;

/**
 * Outcome of a token request: the parsed response or the exception that ended it.
 * Receives the token response; errors carry only the exception.
 */
public interface TokenCallback {
    void onSuccess(TokenResponse response);

    void onError(Exception e);
}
