/*
 * Adds one forwarding-number string, fwdnum, to the inherited result fields, with no format
 * checks.
 */
package com.bribetec.data.remote.response;

public class FwdNumResponse extends BaseResponse {
    private String fwdnum;

    public FwdNumResponse() {
    }

    public String getFwdnum() {
        return fwdnum;
    }

    public void setFwdnum(String fwdnum) {
        this.fwdnum = fwdnum;
    }
}
