/*
 * Holds the outcome of a refund application: refund number, status code, status text and a
 * message, all strings, after the inherited result fields.
 */
package com.bribetec.data.remote.response;

public class RefundApplyResponse extends BaseResponse {
    private String refund_no;
    private String status;
    private String status_text;
    /**
     * Message is a separate field from the inherited result_txt, and the two are set
     * independently, so either can be present without the other.
     */
    private String message;

    public String getRefund_no() {
        return refund_no;
    }

    public String getStatus() {
        return status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public String getMessage() {
        return message;
    }

    public void setRefund_no(String refund_no) {
        this.refund_no = refund_no;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
