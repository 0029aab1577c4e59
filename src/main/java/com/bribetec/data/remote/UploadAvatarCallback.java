/*
 * Reports an avatar upload's UploadAvatarResponse, or the exception that ended it.
 */
package com.bribetec.data.remote;

import com.bribetec.data.remote.response2.UploadAvatarResponse;

public interface UploadAvatarCallback {
    void onSuccess(UploadAvatarResponse response);

    void onError(Exception e);
}
