/*
 * Adds an int roam value and a forwarding-number string to the inherited result fields.
 */
package com.bribetec.data.remote.response;

/** 漫游状态：roam 与 fwdnum。 */
public class RoamStatusRespone extends BaseResponse {

    /** 漫游状态 */
    private int roam;
    private String fwdnum;

    public String getFwdnum() {
        return fwdnum;
    }

    public int getRoamStatus() {
        return roam;
    }

    public void setFwdnum(String fwdnum) {
        this.fwdnum = fwdnum;
    }

    public void setRoamStatus(int roam) {
        this.roam = roam;
    }
}
