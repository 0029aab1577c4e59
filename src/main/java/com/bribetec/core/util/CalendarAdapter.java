/*
 * Recycler adapter that draws one month per item as a grid of day cells built in code. It covers
 * every month from the start calendar's month to the end calendar's month. Days outside the
 * inclusive range between the midnight values of start and end are grey and disabled. Each enabled
 * day gets a DayClickListener, which updates the shared DatePickerState and writes the new range
 * back through selectedStart and selectedEnd before rebinding. Bounds and selections are stored as
 * start-of-day milliseconds, so every comparison is an exact match on the day.
 */
package com.bribetec.core.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import picker.DatePickerState;

public final class CalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds one entry per month, filled once in the constructor. Its size is the item count.
     */
    public final ArrayList<YearMonth> months = new ArrayList<>();
    public final Context context;
    public final long minMillis;
    public final long maxMillis;

    public CalendarAdapter(Context context, Calendar start, Calendar end) {
        this.context = context;
        // Bounds are normalised to midnight so that a day cell, which is also at midnight,
        // compares equal to the first and last day.
        this.minMillis = startOfDayMillis(start);
        this.maxMillis = startOfDayMillis(end);

        Calendar c = (Calendar) start.clone();
        // Both ends are moved to day 1 so the loop includes the end month. For a start of 20
        // January and an end of 10 March, stepping from the 20th would reach 20 March, which is
        // after the end, and March would be dropped. From the 1st, 1 March is not after 1 March,
        // so March is included.
        c.set(Calendar.DAY_OF_MONTH, 1);
        Calendar endM = (Calendar) end.clone();
        endM.set(Calendar.DAY_OF_MONTH, 1);
        while (!c.after(endM)) {
            months.add(new YearMonth(c.get(Calendar.YEAR), c.get(Calendar.MONTH)));
            c.add(Calendar.MONTH, 1);
        }
    }

    /**
     * Works on a clone so the caller's calendar is not changed. The result is midnight in that
     * calendar's time zone.
     */
    public static long startOfDayMillis(Calendar calendar) {
        Calendar clone = (Calendar) calendar.clone();
        clone.set(Calendar.HOUR_OF_DAY, 0);
        clone.set(Calendar.MINUTE, 0);
        clone.set(Calendar.SECOND, 0);
        clone.set(Calendar.MILLISECOND, 0);
        return clone.getTimeInMillis();
    }

    /**
     * Ends of the selected range as start-of-day millis, written by DayClickListener. selectedEnd
     * is null while only a start is picked. onBindViewHolder orders the two ends with min and max.
     */
    public Long selectedStart;
    public Long selectedEnd;
    /**
     * Shared picker state that DayClickListener updates. While it is null, taps on days change
     * nothing.
     */
    public DatePickerState selection;

    /**
     * Rounds to the nearest pixel. For example, 2dp at density 1.75 is 3.5, and adding 0.5 gives
     * 4.
     */
    public final int dpToPx(int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(2131492975, parent, false);
        return new MonthViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MonthViewHolder h = (MonthViewHolder) holder;
        final YearMonth ym = months.get(position);

        h.title.setText(String.format(Locale.getDefault(), "%d年%d月", ym.year, ym.month + 1));
        LinearLayout grid = h.weekContainer;
        // Rebuilds the rows on every bind, so a recycled holder keeps nothing from the month it
        // showed before.
        grid.removeAllViews();

        Calendar cal = Calendar.getInstance();
        // Sets the time to midnight so each dayMillis below equals that day's startOfDayMillis,
        // matching the range and selection values.
        cal.set(ym.year, ym.month, 1, 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);

        int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Number of blank cells before day 1, with Sunday first. A month that starts on a
        // Wednesday gives 4 - 1 = 3.
        int firstDow = cal.get(Calendar.DAY_OF_WEEK) - 1;

        LinearLayout week = new LinearLayout(context);
        week.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        week.setOrientation(LinearLayout.HORIZONTAL);
        grid.addView(week);

        for (int i = 0; i < firstDow; i = i + 1) {
            TextView empty = new TextView(context);
            empty.setLayoutParams(new LinearLayout.LayoutParams(0, dpToPx(52), 1f));
            week.addView(empty);
        }

        for (int d = 1; d <= maxDay; d++) {
            // Starts a new row once the current one holds seven cells.
            if (week.getChildCount() == 7) {
                week = new LinearLayout(context);
                week.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                week.setOrientation(LinearLayout.HORIZONTAL);
                grid.addView(week);
            }

            cal.set(Calendar.DAY_OF_MONTH, d);
            long dayMillis = startOfDayMillis(cal);
            // The range is inclusive at both ends, since both bounds are midnight values too.
            boolean enabled = dayMillis >= minMillis && dayMillis <= maxMillis;

            TextView dayView = new TextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dpToPx(52), 1f);
            params.leftMargin = dpToPx(2);
            params.rightMargin = dpToPx(2);
            params.topMargin = dpToPx(2);
            params.bottomMargin = dpToPx(2);
            dayView.setLayoutParams(params);
            dayView.setGravity(Gravity.CENTER);
            dayView.setTextSize(13);

            if (!enabled) {
                dayView.setTextColor(0xFFCCCCCC);
                dayView.setEnabled(false);
                week.addView(dayView);
                continue;
            }

            int selectionState = 0;
            // With only a start picked, the range collapses to that single day. For example, a
            // start of the 10th and no end marks only the 10th, as an endpoint.
            if (selectedStart != null) {
                long startMax = Math.min(selectedStart, selectedEnd != null ? selectedEnd : selectedStart);
                long endMax = Math.max(selectedStart, selectedEnd != null ? selectedEnd : selectedStart);
                if (dayMillis == startMax && dayMillis == endMax) {
                    selectionState = 1;
                } else if (dayMillis == startMax || dayMillis == endMax) {
                    selectionState = 1;
                } else if (dayMillis > startMax && dayMillis < endMax) {
                    selectionState = 2;
                }
            }

            if (selectionState == 1) {
                dayView.setBackgroundResource(2131230858);
                dayView.setTextColor(context.getResources().getColor(2131099708));
                // Recomputes the ends to choose the label. A single or first day gets one string
                // resource above the number, or a today string in place of the number. The last
                // day gets another string resource above the number. With no end, endMax equals
                // selectedStart.
                long startMax = selectedStart != null ? Math.min(selectedStart, selectedEnd != null ? selectedEnd : selectedStart) : dayMillis;
                long endMax = selectedEnd != null ? Math.max(selectedStart, selectedEnd) : selectedStart;
                boolean isToday = startOfDayMillis(Calendar.getInstance()) == dayMillis;
                String show;
                if (dayMillis == startMax && dayMillis == endMax) {
                    String todayText = isToday ? context.getString(2131820630) : String.valueOf(d);
                    show = context.getString(2131820629) + "\n" + todayText;
                } else if (dayMillis == startMax) {
                    String todayText = isToday ? context.getString(2131820630) : String.valueOf(d);
                    show = context.getString(2131820629) + "\n" + todayText;
                } else if (dayMillis == endMax) {
                    show = context.getString(2131820628) + "\n" + d;
                } else {
                    show = String.valueOf(d);
                }
                dayView.setText(show);
                dayView.setTextSize(11);
            } else if (selectionState == 2) {
                dayView.setBackgroundResource(2131230857);
                dayView.setTextColor(context.getResources().getColor(2131099705));
                dayView.setText(String.valueOf(d));
                dayView.setTextSize(14);
            } else {
                dayView.setBackgroundResource(android.R.color.transparent);
                dayView.setText(String.valueOf(d));
                dayView.setTextSize(14);
                if (startOfDayMillis(Calendar.getInstance()) == dayMillis) {
                    dayView.setTextColor(context.getResources().getColor(2131100522));
                } else {
                    Calendar dow = Calendar.getInstance();
                    dow.setTimeInMillis(dayMillis);
                    int dowInt = dow.get(Calendar.DAY_OF_WEEK);
                    if (dowInt == Calendar.SUNDAY || dowInt == Calendar.SATURDAY) {
                        dayView.setTextColor(0xFFFF8C42);
                    } else {
                        dayView.setTextColor(context.getResources().getColor(2131099705));
                    }
                }
            }

            // Only enabled days get a listener, since disabled ones were added above without one.
            dayView.setOnClickListener(new DayClickListener(this, dayMillis));

            week.addView(dayView);
        }

        // Pads the last row to seven equal-weight cells so its days line up with the columns
        // above. A row that is already full is left alone.
        while (week.getChildCount() > 0 && week.getChildCount() < 7) {
            TextView empty = new TextView(context);
            empty.setLayoutParams(new LinearLayout.LayoutParams(0, dpToPx(52), 1f));
            week.addView(empty);
        }
    }

    @Override
    public final int getItemCount() {
        return months.size();
    }
}
