/*
 * Receives the number confirmed in a numeric input dialog.
 */
package com.bribetec.core.util;

/** 数字输入对话框回调接口。 */
public interface NumberInputCallback {
    void onConfirm(double value);
}
