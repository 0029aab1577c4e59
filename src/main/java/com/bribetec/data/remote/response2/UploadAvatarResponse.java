/*
 * Holds the parsed upload reply; avatar is the only field it adds to BaseResponse's result.
 */
package com.bribetec.data.remote.response2;

import com.bribetec.data.remote.response.BaseResponse;

/**
 * Reply to the avatar upload (567): the image's absolute URL.
 */
public class UploadAvatarResponse extends BaseResponse {
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
}
