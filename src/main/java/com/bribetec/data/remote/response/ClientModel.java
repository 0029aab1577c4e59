/*
 * Carries one client's account record as RespModel's client field: number, password, type,
 * creation date, display name, mobile, balance and roam value. Every field is a plain string with
 * getters and setters and no checks, so callers parse balance or dates themselves.
 */
package com.bribetec.data.remote.response;

public class ClientModel {

    /**
     * Balance is text, not a number; nothing here converts it or rejects a malformed value.
     */
    private  String balance;
    private  String clientNumber;
    /**
     * Stored and returned as given; this class neither masks nor transforms it.
     */
    private  String clientPwd;
    private  String clientType;
    /**
     * Kept as raw text in whatever date format the source used; no parsing happens here.
     */
    private  String createDate;
    private  String friendlyName;
    private  String mobile;
    /**
     * Roam is a String here, while RoamStatusRespone keeps its roam value as an int, so moving
     * values between them needs an explicit conversion.
     */
    private  String roam;

    public String getBalance() {
        return balance;
    }

    public String getClientNumber() {
        return clientNumber;
    }

    public String getClientPwd() {
        return clientPwd;
    }

    public String getClientType() {
        return clientType;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRoam() {
        return roam;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setClientNumber(String clientNumber) {
        this.clientNumber = clientNumber;
    }

    public void setClientPwd(String clientPwd) {
        this.clientPwd = clientPwd;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRoam(String roam) {
        this.roam = roam;
    }
}
