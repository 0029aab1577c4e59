/*
 * Holds a parsed token reply; SetPasswordActivity passes token and expires_at together to
 * PushUtils.saveAuthToken once the result code reports success.
 */
package com.bribetec.data.remote.response2;

import com.bribetec.data.remote.response.BaseResponse;

/**
 * Reply to login (564), token refresh (565), password change (566) and 570: a JWT and its expiry in epoch seconds.
 */
public class TokenResponse extends BaseResponse {
    private String token;
    private long expires_at;

    public String getToken() {
        return token;
    }

    public long getExpires_at() {
        return expires_at;
    }
}
