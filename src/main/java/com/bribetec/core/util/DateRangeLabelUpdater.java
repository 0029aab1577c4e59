/*
 * Refreshes three labels from the start and end times held in shared one-element Long arrays.
 * Start and end are shown as MM-dd, and the span as an inclusive day count. A missing value shows
 * as -- with an empty duration, and the method returns at the first missing one.
 */
package com.bribetec.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.bribetec.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** 根据开始/结束时间更新标签的 Runnable。 */
public final class DateRangeLabelUpdater implements Runnable {
    public final TextView endLabel;
    public final TextView durationLabel;
    public final Long[] endMillis;
    public final TextView startLabel;
    public final Long[] startMillis;
    public final Context context;

    public DateRangeLabelUpdater(Long[] startMillis, TextView startLabel, Context context, TextView endLabel, TextView durationLabel, Long[] endMillis) {
        this.startMillis = startMillis;
        this.startLabel = startLabel;
        this.context = context;
        this.endLabel = endLabel;
        this.durationLabel = durationLabel;
        this.endMillis = endMillis;
    }

    /** 格式化开始/结束时间并计算持续天数。 */
    @Override
    public final void run() {
        @SuppressLint("SimpleDateFormat") DateFormat fmt = new SimpleDateFormat("MM-dd", Locale.getDefault());
        // With no start, both labels show placeholders even if an end is set.
        if (this.startMillis[0] == null) {
            this.startLabel.setText(this.context.getString(R.string.date_range_start_label, "--"));
            this.endLabel.setText(this.context.getString(R.string.date_range_end_label, "--"));
            this.durationLabel.setText("");
            return;
        }
        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(this.startMillis[0]);
        this.startLabel.setText(this.context.getString(R.string.date_range_start_label, fmt.format(startCal.getTime())));

        if (this.endMillis[0] == null) {
            this.endLabel.setText(this.context.getString(R.string.date_range_end_label, "--"));
            this.durationLabel.setText("");
            return;
        }
        Calendar endCal = Calendar.getInstance();
        endCal.setTimeInMillis(this.endMillis[0]);
        this.endLabel.setText(this.context.getString(R.string.date_range_end_label, fmt.format(endCal.getTime())));

        // Ordering with min and max keeps the count positive when the end was picked before the
        // start.
        long s = Math.min(this.startMillis[0], this.endMillis[0]);
        long e = Math.max(this.startMillis[0], this.endMillis[0]);
        // Integer division by 86,400,000 ms, plus one, counts both ends. The same instant gives 1.
        // Midnight on the 1st to midnight on the 3rd gives 2 + 1 = 3. A 47-hour span truncates to
        // 1, giving 2.
        int days = (int) ((e - s) / (24 * 60 * 60 * 1000)) + 1;
        this.durationLabel.setText(this.context.getString(R.string.date_range_duration, days));
    }
}
