/*
 * Delivers a chosen date range as two already formatted strings.
 */
package com.bribetec.core.util;

/** 通过日期范围对话框返回选中区间的回调接口。 */
public interface DateRangeCallback {
    void onConfirm(String start, String end);
}
