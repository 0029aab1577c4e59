/*
 * Delivers the user-info request's outcome: the parsed response, or the exception that ended it.
 */
package com.bribetec.data.remote;

import com.bribetec.data.remote.response2.UserInfoResponse;

public interface UserInfoCallback {
    void onSuccess(UserInfoResponse response);
    void onError(Exception e);
}
