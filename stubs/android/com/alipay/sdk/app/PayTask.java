/*
 * Stand-in for Alipay's PayTask: payment cannot be had here, so every payment answers "6001"
 * (cancelled, unpaid). Only a test's own call may set the answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus the next payments answer. */
    public static void setResultStatusForTest(String status) {
        resultStatus = status;
    }

    /**
     * Ignores both arguments and returns at once; Alipay's payV2 blocks while running checkout.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "9000".equals(resultStatus) ? "" : "unpaid");
        return result;
    }
}
