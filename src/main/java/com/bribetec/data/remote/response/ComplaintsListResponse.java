/*
 * Carries a list of complaints on top of the inherited result fields. Each ComplaintItem holds one
 * complaint's number, creation time, status code and text, phone, issue and appeal as strings.
 * Callers that iterate should use safeComplaints, which never returns null, while getComplaints
 * gives the raw field.
 */
package com.bribetec.data.remote.response;

import java.util.ArrayList;
import java.util.List;

/** 投诉列表。 */
public class ComplaintsListResponse extends BaseResponse {

    /**
     * Stays null when no list was set, for example when a response has no complaints key.
     */
    private List<ComplaintItem> complaints;

    public List<ComplaintItem> getComplaints() {
        return complaints;
    }

    /**
     * Returns the stored list itself when present, so changes to the result alter this response;
     * when the field is null it returns a fresh empty ArrayList on each call, which is never
     * stored, so adding to it does not change the response.
     */
    public List<ComplaintItem> safeComplaints() {
        return complaints == null ? new ArrayList<>() : complaints;
    }

    public void setComplaints(List<ComplaintItem> complaints) {
        this.complaints = complaints;
    }

    /**
     * One complaint record; status holds the machine value and status_text a display string, and
     * the two are set separately, so nothing keeps them consistent.
     */
    public static class ComplaintItem {
        private String complaint_no;
        private String created_at;
        private String status;
        private String status_text;
        private String phone;
        private String issue;
        /**
         * Appeal may stay null when no value was set.
         */
        private String appeal;

        public String getAppeal() {
            return appeal;
        }

        public String getComplaint_no() {
            return complaint_no;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getStatus() {
            return status;
        }

        public String getStatus_text() {
            return status_text;
        }

        public String getPhone() {
            return phone;
        }

        public String getIssue() {
            return issue;
        }

        public void setAppeal(String appeal) {
            this.appeal = appeal;
        }

        public void setComplaint_no(String complaint_no) {
            this.complaint_no = complaint_no;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStatus_text(String status_text) {
            this.status_text = status_text;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setIssue(String issue) {
            this.issue = issue;
        }
    }
}
