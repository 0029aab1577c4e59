/*
 * Serializable bean holding a uid, a phone string and two integer codes, state and reason, each
 * with a getter and setter that store and return the value without any check.
 */
package com.valbelia.sdk.listen;

import java.io.Serializable;

public class ConferenceEntity implements Serializable {

        private String uid;

        private String phone;

        private int state;

        private int reason;

        public String getPhone() {
            return phone;
        }

        public int getReason() {
            return reason;
        }

        public int getState() {
            return state;
        }

        public String getUid() {
            return uid;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setReason(int reason) {
            this.reason = reason;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        /**
         * Prints all four fields for logging; an unset string field shows as 'null' inside its
         * quotes, and unset ints show as 0.
         */
        @Override
        public String toString() {
            return "ConferenceEntity{" +
                    "uid='" + uid + '\'' +
                    ", phone='" + phone + '\'' +
                    ", state=" + state +
                    ", reason=" + reason +
                    '}';
        }
    }
