/*
 * Holds the online-state reply and normalizes its loosely typed state to text.
 */
package com.bribetec.data.remote.response2;

import com.bribetec.data.remote.response.BaseResponse;

/**
 * Reply to the online-state query (530). The state comes as a number or a string: 1 online,
 * 2 offline.
 */
public class StateResponse extends BaseResponse {
    private Object state;

    public Object getState() {
        return state;
    }

    /** The state as text without a decimal part ("1", "2"), or "" when absent. */
    public String getStateText() {
        if (state == null) {
            return "";
        }
        if (state instanceof Number) {
            // longValue drops any fraction, so 1.0 gives "1" and 2.7 gives "2".
            return String.valueOf(((Number) state).longValue());
        }
        // A string is only trimmed, so " 1 " gives "1" but "1.0" stays "1.0".
        return state.toString().trim();
    }
}
