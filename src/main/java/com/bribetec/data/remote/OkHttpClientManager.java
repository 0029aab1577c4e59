/*
 * Defines the base callback that every reply class extends, and one reply that stores account
 * fields. ResultCallback works out its subclass's response type at construction; subclasses then
 * receive onError for a failed call and onResponse with the decoded value. RequestVerifyCodeReply
 * copies a successful reply's fields into the UserData singleton and saves them before it tells
 * its callback.
 */
package com.bribetec.data.remote;

import callbacks.VerifyCodeCallback;

import com.bribetec.core.util.PushUtils;
import com.bribetec.data.local.UserData;
import com.bribetec.data.remote.response2.UserInfoResponse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;

/**
 * Holds the result callback of the REST client and the reply to 514; the client itself is
 * ApiClient.
 */
public final class OkHttpClientManager {

    private OkHttpClientManager() {
    }

    /**
     * A request's outcome, delivered on the main thread. mType is the subclass's type argument:
     * the reply's JSON is decoded to it, and String gets the raw body.
     */
    public abstract static class ResultCallback<T> {
        public Type mType;

        public ResultCallback() {
            // The nearest superclass whose type argument is a real type, not a type variable.
            for (Class<?> c = getClass(); c != ResultCallback.class; c = c.getSuperclass()) {
                Type superclass = c.getGenericSuperclass();
                if (superclass instanceof ParameterizedType
                        && !(((ParameterizedType) superclass).getActualTypeArguments()[0] instanceof java.lang.reflect.TypeVariable)) {
                    this.mType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
                    return;
                }
            }
            throw new IllegalStateException("ResultCallback needs a type argument");
        }

        public abstract void onError(Call call, Exception e);

        public abstract void onResponse(T response);
    }

    /**
     * The reply to 514 (user info): on success the balance, currency and the rest of the account
     * are copied into UserData and saved; then the optional callback is told.
     */
    public static final class RequestVerifyCodeReply extends ResultCallback<UserInfoResponse> {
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
            // Only a reply whose result equals ResultCode.C000000's code updates UserData;
            // anything else, a null reply included, is replaced by null, so the callback sees null
            // both for a refused request and for a failed call.
            if (response != null && ResultCode.C000000.code.equals(response.getResult())) {
                UserData user = UserData.getInstance();
                // Each field is copied only when present: balance and nickname need only be
                // non-null, so an empty nickname still overwrites, while currency, SIP password
                // and country code must not be blank by PushUtils.isBlank.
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
                // Saved once, after all the copies, so the stored preferences hold the whole
                // update.
                user.saveToPreferences();
            } else {
                response = null;
            }
            if (callback != null) {
                callback.onComplete(response);
            }
        }
    }
}
