/*
 * Reports a ResultResponse typed to StateModel on success, or the exception that ended the
 * request.
 */
package com.bribetec.data.remote;

import com.bribetec.data.remote.response.ResultResponse;
import com.bribetec.data.remote.response.StateModel;

public interface ResultCallback {
    void onSuccess(ResultResponse<StateModel> response);

    void onError(Exception e);
}
