/*
 * Reports the preview request's outcome to the caller; a failure carries both the exception and a
 * message string.
 */
package com.bribetec.data.remote;

import com.bribetec.data.remote.response.RefundPreviewResponse;

/**
 * 申请退款预览（可退余额、限制原因）。
 */
public interface RefundPreviewCallback {
    void onSuccess(RefundPreviewResponse response);
    void onError(Exception e, String errorMsg);
}
