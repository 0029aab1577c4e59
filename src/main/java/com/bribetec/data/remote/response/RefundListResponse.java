/*
 * Carries the refund records on top of the inherited result fields. Each RefundItem holds a
 * refund's number, requested and refunded amounts as ints, status code and text, reject reason,
 * and creation and finish times as strings. safeRefunds gives a list that is never null, while
 * getRefunds returns the raw field.
 */
package com.bribetec.data.remote.response;

import java.util.ArrayList;
import java.util.List;

/** 退款记录列表。 */
public class RefundListResponse extends BaseResponse {

    /**
     * Stays null when no list was set, for example when the reply has no refunds key.
     */
    private List<RefundItem> refunds;

    public List<RefundItem> getRefunds() {
        return refunds;
    }

    /**
     * Returns the stored list itself when present, so changes to the result change this response;
     * when the field is null it returns a fresh empty ArrayList that is not stored, so each call
     * yields a new list and additions to it are lost.
     */
    public List<RefundItem> safeRefunds() {
        return refunds == null ? new ArrayList<>() : refunds;
    }

    public void setRefunds(List<RefundItem> refunds) {
        this.refunds = refunds;
    }

    /**
     * One refund record; status and status_text are set separately, so nothing keeps the code and
     * the text in agreement.
     */
    public static class RefundItem {
        private String refund_no;
        /**
         * Both amounts are ints with no unit in their names, unlike the _fen fields of
         * RefundPreviewResponse, and they default to 0 when not set, so a 0 cannot be told apart
         * from a missing value.
         */
        private int request_amount;
        private int refunded_amount;
        private String status;
        private String status_text;
        /**
         * Holds a value only when set; it stays null otherwise.
         */
        private String reject_reason;
        private String created_at;
        /**
         * Stays null until set, so callers should handle a refund that has no finish time.
         */
        private String finished_at;

        public String getCreated_at() {
            return created_at;
        }

        public String getFinished_at() {
            return finished_at;
        }

        public String getRefund_no() {
            return refund_no;
        }

        public int getRefunded_amount() {
            return refunded_amount;
        }

        public String getReject_reason() {
            return reject_reason;
        }

        public int getRequest_amount() {
            return request_amount;
        }

        public String getStatus() {
            return status;
        }

        public String getStatus_text() {
            return status_text;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setFinished_at(String finished_at) {
            this.finished_at = finished_at;
        }

        public void setRefund_no(String refund_no) {
            this.refund_no = refund_no;
        }

        public void setRefunded_amount(int refunded_amount) {
            this.refunded_amount = refunded_amount;
        }

        public void setReject_reason(String reject_reason) {
            this.reject_reason = reject_reason;
        }

        public void setRequest_amount(int request_amount) {
            this.request_amount = request_amount;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStatus_text(String status_text) {
            this.status_text = status_text;
        }
    }
}
