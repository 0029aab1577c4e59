/*
 * Shows the call history for one contact as list rows, with a time of day, a call direction and a
 * spoken duration for each call. Rows are grouped by day: a row shows a date header only when its
 * relative date differs from the row before it. The header text comes from dateShow, and the
 * grouping test uses DateUtils.formatRelativeDate. Views are reused through a Holder stored in
 * each row's tag.
 */
package com.bribetec.ui.common.adapter;

import util.StringUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetec.R;
import com.bribetec.core.util.DateUtils;
import com.bribetec.data.model.CallLogItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CallsLogDetailListAdapter extends BaseAdapter {
    private List<CallLogItem> datas;
    private LayoutInflater inflater;
    private Context mContext;

    public CallsLogDetailListAdapter(Context context, List<CallLogItem> list) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.datas = list;
    }

    /**
     * Maps the value returned by DateUtils.daysFromToday: 0 gives the today string, -1 gives
     * yesterday, 2457 gives a full yyyy-MM-dd date, and any other value gives MM-dd.
     */
    private String dateShow(long j) {
        int daysFromToday = DateUtils.daysFromToday(j);
        if (daysFromToday != -1) {
            if (daysFromToday != 0) {
                return daysFromToday != 2457 ? new SimpleDateFormat("MM-dd").format(new Date(j)) : new SimpleDateFormat("yyyy-MM-dd").format(new Date(j));
            }
            return this.mContext.getResources().getString(R.string.today);
        }
        return this.mContext.getResources().getString(R.string.yester_day);
    }

    @Override
    public int getCount() {
        return this.datas.size();
    }

    @Override
    public Object getItem(int i) {
        return this.datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            holder = new Holder();
            view = this.inflater.inflate(R.layout.line, null);
            holder.dateTV = (TextView) view.findViewById(R.id.calls_time);
            holder.typeTV = (TextView) view.findViewById(R.id.calls_type);
            holder.durationTV = (TextView) view.findViewById(R.id.calls_time_lenth);
            holder.titleTV = (TextView) view.findViewById(R.id.calls_title);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        CallLogItem callLogItem = this.datas.get(i);
        String formatRelativeDate = DateUtils.formatRelativeDate(this.mContext, callLogItem.getDate());
        holder.titleTV.setVisibility(View.VISIBLE);
        holder.titleTV.setText(dateShow(callLogItem.getDate()));
        // The header is hidden when this row's relative date equals the previous row's, so only
        // the first row of each run shows it; this relies on the list staying in date order.
        if (i > 0 && formatRelativeDate.equals(DateUtils.formatRelativeDate(this.mContext, this.datas.get(i - 1).getDate()))) {
            holder.titleTV.setVisibility(View.GONE);
        }
        long date = callLogItem.getDate();
        // DateUtils.calendar is a shared Calendar instance, so its time is overwritten here before
        // the hour and minute are read, rather than a new Calendar being created for each row.
        Calendar calendar = DateUtils.calendar;
        calendar.setTimeInMillis(date);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Hours and minutes of 9 or less are passed to padLeft with a "0" prefix and larger values
        // with an empty one; 7:05 goes through the "0" path for both parts.
        holder.dateTV.setText((hour > 9 ? StringUtils.padLeft("", hour) : StringUtils.padLeft("0", hour)) + ":" + (minute > 9 ? StringUtils.padLeft("", minute) : StringUtils.padLeft("0", minute)));
        int type = callLogItem.getType();
        // Type 1 shows as incoming and type 2 as outgoing; every other value is shown as a missed
        // call in gray.
        if (type == 1) {
            StringUtils.setText(this.mContext, R.string.call_in, holder.typeTV);
            holder.typeTV.setTextColor(this.mContext.getResources().getColor(R.color.title_color));
        } else if (type == 2) {
            StringUtils.setText(this.mContext, R.string.call_out, holder.typeTV);
            holder.typeTV.setTextColor(this.mContext.getResources().getColor(R.color.title_color));
        } else {
            holder.typeTV.setTextColor(this.mContext.getResources().getColor(R.color.text_gray));
            StringUtils.setText(this.mContext, R.string.missed_call, holder.typeTV);
        }
        // duration is in seconds
        long duration = callLogItem.getDuration();
        // Duration is split with integer division; for 125 s, hours is 0 and minutes is 2, giving
        // "2 minute 5 second", while 45 s gives only seconds.
        long hours = duration / 3600;
        String durationText;
        if (hours == 0) {
            long minutes = duration / 60;
            if (minutes == 0) {
                durationText = duration + this.mContext.getResources().getString(R.string.second);
            } else {
                durationText = minutes + this.mContext.getResources().getString(R.string.minute) + (duration - (minutes * 60)) + this.mContext.getResources().getString(R.string.second);
            }
        } else {
            long rest = duration - (hours * 3600);
            long minutes = rest / 60;
            if (minutes == 0) {
                // With hours set but no whole minutes, the minute part is left out: 3605 s becomes
                // 1 hour and 5 seconds. By contrast, 3725 s takes the next branch and becomes 1
                // hour, 2 minutes and 5 seconds.
                durationText = hours + this.mContext.getResources().getString(R.string.hour) + rest + this.mContext.getResources().getString(R.string.second);
            } else {
                durationText = hours + this.mContext.getResources().getString(R.string.hour) + minutes + this.mContext.getResources().getString(R.string.minute) + (rest - (minutes * 60)) + this.mContext.getResources().getString(R.string.second);
            }
        }
        holder.durationTV.setText(durationText);
        return view;
    }

    /**
     * The Holder caches the four row TextViews so getView finds them only once for each inflated
     * row.
     */
    public class Holder {
        TextView dateTV;
        TextView durationTV;
        TextView titleTV;
        TextView typeTV;

        public Holder() {
        }
    }
}
