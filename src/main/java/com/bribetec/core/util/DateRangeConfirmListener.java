/*
 * Confirms a date range picked in a dialog. It reads start and end from one-element Long arrays
 * shared with the code that built it, orders them, formats both with the supplied format and
 * passes them to the callback before dismissing the dialog.
 */
package com.bribetec.core.util;

import android.app.Dialog;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** 日期范围对话框确认按钮点击监听器。 */
public final class DateRangeConfirmListener implements View.OnClickListener {
    /**
     * These are single-element holders, so their contents can change after this listener is built,
     * and onClick reads the current values.
     */
    public final Long[] endMillis;
    public final Long[] startMillis;
    public final DateRangeCallback callback;
    public final Dialog dialog;
    public final SimpleDateFormat dateFormat;

    public DateRangeConfirmListener(Long[] startMillis, Long[] endMillis, DateRangeCallback callback, SimpleDateFormat dateFormat, Dialog dialog) {
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.callback = callback;
        this.dateFormat = dateFormat;
        this.dialog = dialog;
    }

    /**
     * 校验所选日期范围并触发回调关闭对话框。
     * @param view 被点击的视图
     */
    @Override
    public final void onClick(View view) {
        // Without a start the click does nothing and the dialog stays open.
        if (this.startMillis[0] == null) {
            return;
        }
        if (this.endMillis[0] == null) {
            // A missing end becomes a one-day range. This assignment also writes back into the
            // shared array.
            this.endMillis[0] = this.startMillis[0];
        }
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();

        // min and max let the user pick the two dates in either order.
        startCal.setTimeInMillis(Math.min(this.startMillis[0], this.endMillis[0]));
        endCal.setTimeInMillis(Math.max(this.startMillis[0], this.endMillis[0]));
        if (this.callback != null) {
            this.callback.onConfirm(this.dateFormat.format(startCal.getTime()), this.dateFormat.format(endCal.getTime()));
        }
        this.dialog.dismiss();
    }
}
