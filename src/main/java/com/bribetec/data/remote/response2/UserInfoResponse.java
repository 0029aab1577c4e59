/*
 * Holds one parsed account reply, read through getters only with no setters; balance is kept as
 * text, so any arithmetic on it needs parsing first.
 */
package com.bribetec.data.remote.response2;

import com.bribetec.data.remote.response.BaseResponse;

/**
 * Reply to the account APIs (514, 515, 526, 560): the account, its balance and currency, and the session.
 */
public class UserInfoResponse extends BaseResponse {
    private String balance;
    private String currency;
    private String clientnum;
    private String clientpwd;
    private String nickname;
    private String phonenum;
    private String sid;
    private String token;
    /**
     * country_code comes as text, in the same form as CountryItem's country_code.
     */
    private String country_code;
    /**
     * access_token and access_expires_at form their own pair, separate from sid and token.
     */
    private String access_token;
    private long access_expires_at;

    public String getBalance() {
        return balance;
    }

    public String getCurrency() {
        return currency;
    }

    public String getClientnum() {
        return clientnum;
    }

    public String getClientpwd() {
        return clientpwd;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public String getSid() {
        return sid;
    }

    public String getToken() {
        return token;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getAccess_token() {
        return access_token;
    }

    public long getAccess_expires_at() {
        return access_expires_at;
    }
}
