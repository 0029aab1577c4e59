package com.bribetec.data.remote;

import callbacks.VerifyCodeCallback;

import com.bribetec.core.util.PushUtils;
import com.bribetec.data.local.UserData;
import com.bribetec.data.remote.response2.UserInfoResponse;

import okhttp3.Call;

/**
 * The reply to 514 (user info): on success the balance, currency and the rest of the account are
 * copied into UserData and saved; then the optional callback is told.
 */
public final class RequestVerifyCodeReply extends OkHttpClientManager.ResultCallback<UserInfoResponse> {
    private final VerifyCodeCallback callback;
    private final String clientNum;

    public RequestVerifyCodeReply(VerifyCodeCallback callback, String clientNum) {
        this.callback = callback;
        this.clientNum = clientNum;
    }

    @Override
    public void onError(Call call, Exception e) {
        if (callback != null) {
            callback.onComplete(null);
        }
    }

    @Override
    public void onResponse(UserInfoResponse response) {
        if (response != null && ResultCode.C000000.code.equals(response.getResult())) {
            UserData user = UserData.getInstance();
            if (response.getBalance() != null) {
                user.balance = response.getBalance();
            }
            if (!PushUtils.isBlank(response.getCurrency())) {
                user.currency = response.getCurrency();
            }
            if (!PushUtils.isBlank(response.getClientpwd())) {
                user.sipPassword = response.getClientpwd();
            }
            if (response.getNickname() != null) {
                user.nickname = response.getNickname();
            }
            if (!PushUtils.isBlank(response.getCountry_code())) {
                user.countryCode = response.getCountry_code();
            }
            user.saveToPreferences();
        } else {
            response = null;
        }
        if (callback != null) {
            callback.onComplete(response);
        }
    }
}
