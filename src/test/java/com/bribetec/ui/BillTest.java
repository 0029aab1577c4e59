/*
 * Tests AccountDetailsActivity against fees stored on a StandInServer account. By default it lists
 * the last week, and a range picked in its calendar dialog lists that range with a fee total and a
 * duration total. fee() adds one backend record, tapDay() finds the calendar month that holds a
 * time and clicks its day, and tap() searches a view tree for the clickable day cell.
 */
package com.bribetec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bribetec.AppTest;
import com.bribetec.R;
import com.bribetec.core.util.CalendarAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import sinutone.StandInServer;

public class BillTest extends AppTest {

    /** A call's fee, made at the time in seconds, as the backend records it. */
    private static void fee(StandInServer.Account account, long when, String seconds, String microFee) {
        // LinkedHashMap keeps the fields in insertion order. The record's time goes in
        // create_time_ts as epoch seconds, and create_time is left empty.
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("fee", microFee);
        entry.put("usefor", "13912345678");
        entry.put("call_time", seconds);
        entry.put("create_time", "");
        entry.put("create_time_ts", when);
        account.fees.add(entry);
    }

    /** Taps the day of the calendar that holds the time, as a user does in the picker. */
    private static void tapDay(RecyclerView calendar, long when) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(when);
        CalendarAdapter adapter = (CalendarAdapter) calendar.getAdapter();
        int position = 0;
        // Walks the adapter's months in order until both year and month equal those of the time.
        while (adapter.months.get(position).year != day.get(Calendar.YEAR) || adapter.months.get(position).month != day.get(Calendar.MONTH)) {
            position++;
        }
        // A new holder is created and bound for that month instead of finding a RecyclerView
        // child, so the month need not be on screen.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(calendar, 0);
        adapter.onBindViewHolder(holder, position);
        // The day is matched as unpadded text, for example 7 rather than 07, and the click must
        // succeed.
        assertTrue(tap((ViewGroup) holder.itemView, String.valueOf(day.get(Calendar.DAY_OF_MONTH))));
    }

    /**
     * Depth first: a nested group is searched before the child itself is tested. The first
     * clickable TextView with that exact text is clicked, and its performClick result is returned.
     */
    private static boolean tap(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup && tap((ViewGroup) child, text)) {
                return true;
            }
            if (child instanceof TextView && child.hasOnClickListeners() && text.equals(((TextView) child).getText().toString())) {
                return child.performClick();
            }
        }
        return false;
    }

    @Test
    public void billShowsTheLastWeekAndAPickedRangeWithItsTotals() {
        StandInServer.Account account = server.addAccount("8613800138601", "pw", "CNY", 100);
        signedIn(account);
        long now = System.currentTimeMillis();
        // Thirty days in milliseconds, 30 × 24 × 3600 × 1000 = 2,592,000,000, which is past the
        // int limit, hence 30L.
        long monthAgo = now - 30L * 24 * 3600 * 1000;
        // One call now, lasting 65 s with fee -200000, and one thirty days back, lasting 120 s
        // with fee -1500000.
        fee(account, now / 1000, "65", "-200000");
        fee(account, monthAgo / 1000, "120", "-1500000");

        AccountDetailsActivity bill = Robolectric.buildActivity(AccountDetailsActivity.class).setup().get();
        // The loading dialog's image must already have a drawable when setup returns.
        assertTrue(((android.widget.ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_loading)).getDrawable() != null);
        ListView list = bill.findViewById(R.id.fast_callmemo_list);
        TextView minutes = bill.findViewById(R.id.tv_summary_minutes);
        TextView total = bill.findViewById(R.id.tv_summary_fee);
        waitFor("last week's bill", () -> list.getAdapter().getCount() == 2);
        // Only the recent fee falls in the last week, and -200000 is shown as 0.2000.
        assertTrue(total.getText().toString().contains("0.2000"));
        View row = list.getAdapter().getView(0, null, list);
        // %tF %<tR prints the date and the hour and minute, with < reusing the same argument. The
        // first row is the recent call.
        assertEquals(String.format("%tF %<tR", now), ((TextView) row.findViewById(R.id.account_details_time)).getText().toString());

        click(bill, R.id.tv_account_details_date);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView calendar = picker.findViewById(R.id.rv_calendar);
        // The start day is tapped first and the end day second, and the date text then shows the
        // range.
        tapDay(calendar, monthAgo);
        tapDay(calendar, now);
        picker.findViewById(R.id.btn_picker_confirm).performClick();
        assertEquals(String.format("%tF ~ %tF", monthAgo, now), ((TextView) bill.findViewById(R.id.tv_account_details_date)).getText().toString());
        click(bill, R.id.btn_account_details_search);
        // Both fees now count. 200000 + 1500000 = 1700000 shows as 1.7000, and 65 + 120 = 185
        // seconds shows as 3 minutes 5 seconds.
        waitFor("the picked range's bill", () -> list.getAdapter().getCount() == 3);
        assertTrue(total.getText().toString().contains("1.7000"));
        assertEquals(bill.getString(R.string.string_format_total_duration, "3" + bill.getString(R.string.string_unit_minutes)
                + "5" + bill.getString(R.string.string_unit_seconds)), minutes.getText().toString());
    }
}
