/*
 * Shows billing records as list rows: each FeeModel is turned into a time, a usage label, a
 * duration and a fee. getView reuses recycled rows through a ViewHolder kept in the view's tag,
 * then fills them from the item at the requested position. Times come from a seconds timestamp
 * when one is set, and otherwise from a date string that is parsed and shown again in the device
 * time zone. Durations are split into minutes and seconds unless the item is a video fee. Fees are
 * scaled down by one million and shown with four decimals.
 */
package com.bribetec.ui.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetec.R;
import com.bribetec.data.model.FeeModel;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AccountDetailsAdapter extends BaseAdapter {
    private Context mContext;
    private List<FeeModel> modelList;
    private LayoutInflater inflater;

    /**
     * The adapter keeps the caller's list reference rather than a copy, so getCount and getItem
     * always read that same list.
     */
    public AccountDetailsAdapter(Context context, List<FeeModel> modelList) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.modelList = modelList;
    }

    @Override
    public int getCount() {
        return modelList.size();
    }

    @Override
    public Object getItem(int i) {
        return modelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id, so ids are not stable if the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            // A row is inflated only when the list has no recycled view to offer, and its holder
            // is stored in the tag so later binds skip the findViewById lookups.
            view = this.inflater.inflate(R.layout.list_account_details, null);
            viewHolder = new ViewHolder();
            view.setTag(viewHolder);
            viewHolder.account_details_time = (TextView) view.findViewById(R.id.account_details_time);
            viewHolder.account_details_phone = (TextView) view.findViewById(R.id.account_details_phone);
            viewHolder.account_details_duration = (TextView) view.findViewById(R.id.account_details_duration);
            viewHolder.account_details_fee = (TextView) view.findViewById(R.id.account_details_fee);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        FeeModel feeModel = (FeeModel) getItem(i);
        String create_time = feeModel.getCreate_time();
        Long create_time_ts = feeModel.getCreate_time_ts();
        String format = "";
        // A null or non-positive timestamp falls through to the string field; if both are missing,
        // the time cell shows an empty string.
        if (create_time_ts != null && create_time_ts > 0) {
            // timestamp is in seconds
            long seconds = create_time_ts;
            if (seconds > 0) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                simpleDateFormat.setTimeZone(TimeZone.getDefault());
                // The timestamp is in seconds, so it is multiplied by 1000 for Date; for example,
                // 1 becomes 1000 ms after the epoch, formatted in the device zone.
                format = simpleDateFormat.format(new Date(seconds * 1000));
            }
        } else if (create_time != null && !create_time.isEmpty()) {
            String text = create_time.trim();
            // Patterns with seconds are tried first because SimpleDateFormat.parse(String) need
            // not consume the whole text, so a minutes-only pattern tried first would accept a
            // text with seconds and drop them.
            String[] formats = {"yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm"};
            TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
            Date date = null;
            for (String pattern : formats) {
                try {
                    SimpleDateFormat parser = new SimpleDateFormat(pattern, Locale.getDefault());
                    // Strict parsing rejects out-of-range fields such as month 13 instead of
                    // rolling them into the next year, which lets the loop move on to the next
                    // pattern.
                    parser.setLenient(false);
                    // Parsed strings are read as Asia/Shanghai wall-clock time and then shown in
                    // the device zone, so the displayed hour can differ from the text.
                    parser.setTimeZone(timeZone);
                    date = parser.parse(text);
                    break;
                } catch (ParseException unused) {
                }
            }
            if (date != null) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                simpleDateFormat.setTimeZone(TimeZone.getDefault());
                format = simpleDateFormat.format(date);
            } else {
                // When no pattern matches, the trimmed original text is shown unchanged.
                format = text;
            }
        }
        viewHolder.account_details_time.setText(format);
        viewHolder.account_details_phone.setText(feeModel.getUsefor());
        // Any call_time other than the video_fee string must be an integer count of seconds, or
        // Integer.parseInt throws NumberFormatException.
        if (!feeModel.getCall_time().equals(this.mContext.getResources().getString(R.string.video_fee))) {
            // For "125", minutes is 2 and seconds is 5, so the first branch shows both parts;
            // "120" shows minutes only; "45" or "0" shows seconds only.
            int minutes = Integer.parseInt(feeModel.getCall_time()) / 60;
            int seconds = Integer.parseInt(feeModel.getCall_time()) % 60;
            if (minutes > 0 && seconds > 0) {
                viewHolder.account_details_duration.setText(String.format("%s" + this.mContext.getResources().getString(R.string.text_minute) + "%s" + this.mContext.getResources().getString(R.string.text_second), minutes, seconds));
            } else if (minutes > 0) {
                viewHolder.account_details_duration.setText(String.format("%s" + this.mContext.getResources().getString(R.string.text_minute), minutes));
            } else {
                viewHolder.account_details_duration.setText(String.format("%s" + this.mContext.getResources().getString(R.string.text_second), seconds));
            }
            DecimalFormat decimalFormat = new DecimalFormat("0.0000");
            // Fee is an integer in millionths: "1500000" becomes 1.5 and is shown as "1.5000".
            viewHolder.account_details_fee.setText(decimalFormat.format(Integer.parseInt(feeModel.getFee()) / 1000000.0d));
        } else {
            viewHolder.account_details_duration.setText(feeModel.getCall_time());
            DecimalFormat decimalFormat = new DecimalFormat("0.0000");
            // For video fees, leading minus signs are stripped before parsing, so "-250000" is
            // shown as "0.2500". The duration cell shows the call_time text itself.
            viewHolder.account_details_fee.setText(decimalFormat.format(Integer.parseInt(feeModel.getFee().replaceAll("^(-+)", "")) / 1000000.0d));
        }
        return view;
    }

    public static class ViewHolder {
        TextView account_details_time;
        TextView account_details_phone;
        TextView account_details_duration;
        TextView account_details_fee;

        private ViewHolder() {
        }
    }
}
