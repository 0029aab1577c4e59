/*
 * A single-method callback, so a lambda can implement it.
 */
package callbacks;

import com.bribetec.data.remote.response2.UserInfoResponse;

/**
 * Told when the user-info refresh (514) ends: the reply on success, null on any failure.
 */
public interface VerifyCodeCallback {
    void onComplete(UserInfoResponse response);
}
