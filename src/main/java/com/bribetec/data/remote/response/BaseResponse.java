/*
 * Holds the result and result_txt strings that the refund, complaint, fee, product, order and
 * version responses inherit; both stay null until set.
 */
package com.bribetec.data.remote.response;

public class BaseResponse {
    private String result;
    private String result_txt;

    public String getResult() {
        return result;
    }

    public String getResult_txt() {
        return result_txt;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setResult_txt(String result_txt) {
        this.result_txt = result_txt;
    }
}
