/*
 * Click handler for one enabled calendar day, holding that day's start-of-day millis. Each tap
 * moves the shared DatePickerState through a two-tap range pick. It then copies the result into
 * the state's adapter, rebinds every month and runs the state's onChanged callback.
 */
package com.bribetec.core.util;

import android.view.View;

import picker.DatePickerState;

public final class DayClickListener implements View.OnClickListener {

    public DayClickListener(com.bribetec.core.util.CalendarAdapter adapter, long dayMillis) {
        this.dayMillis = dayMillis;
        this.adapter = adapter;
    }

    public final void onClick(View v) {
        DatePickerState state = adapter.selection;
        if (state != null) {
            // A first tap, or any tap after a complete range, starts a new range with no end. A
            // second tap earlier than the start swaps the two, so the start is never after the
            // end. For example, taps on the 12th and then the 5th give the range 5 to 12.
            if (((Long[]) state.selectionStart)[0] == null || ((Long[]) state.selectionEnd)[0] != null) {
                ((Long[]) state.selectionStart)[0] = dayMillis;
                ((Long[]) state.selectionEnd)[0] = null;
            } else if (dayMillis < ((Long[]) state.selectionStart)[0]) {
                ((Long[]) state.selectionEnd)[0] = ((Long[]) state.selectionStart)[0];
                ((Long[]) state.selectionStart)[0] = dayMillis;
            } else {
                ((Long[]) state.selectionEnd)[0] = dayMillis;
            }
            ((com.bribetec.core.util.CalendarAdapter) state.adapter).selectedStart = ((Long[]) state.selectionStart)[0];
            ((com.bribetec.core.util.CalendarAdapter) state.adapter).selectedEnd = ((Long[]) state.selectionEnd)[0];
            ((com.bribetec.core.util.CalendarAdapter) state.adapter).notifyDataSetChanged();
            ((Runnable) state.onChanged).run();
        }
    }


    public final com.bribetec.core.util.CalendarAdapter adapter;
    public final long dayMillis;

}
