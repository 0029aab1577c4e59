/*
 * Shows the call log as list rows. Each row gets a direction icon, a resolved name or the number
 * itself, an area or number line, and a relative date. Names are read from NameResolver's shared
 * cache; numbers not yet cached start a background NameQueryTask and are tagged on their views.
 * The status field switches the adapter between browse mode and selection mode, which changes the
 * row's status icon and what a tap on it does. A tap in browse mode opens CallLogDetailActivity
 * for the number, and in selection mode posts the row position on the default EventBus.
 */
package com.bribetec.ui.common.adapter;

import util.StringUtils;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetec.R;
import com.bribetec.core.util.DateUtils;
import com.bribetec.core.util.NameLoadListener;
import com.bribetec.core.util.NameResolver;
import com.bribetec.core.util.PhoneAreaQuery;
import com.bribetec.data.model.CallLogItem;
import com.bribetec.ui.CallLogDetailActivity;

import tasks.NameQueryTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class CallsLogListAdapter extends BaseAdapter {
    /**
     * Holds the holder of whichever row was bound last; it is reassigned on every getView, so only
     * the current call should rely on it.
     */
    private Holder holder;
    private Context mContext;
    private ArrayList<CallLogItem> mCallLogsList;
    private LayoutInflater inflater;
    private NameLoadListener nameLoadListener;
    /**
     * 0 means browse mode; any other value means selection mode. setStatus and setSelectedStatus
     * both write this one field.
     */
    private int status = 0;

    public CallsLogListAdapter(Context context, ArrayList<CallLogItem> arrayList, NameLoadListener nameLoadListener) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.mCallLogsList = arrayList;
        this.nameLoadListener = nameLoadListener;
    }

    public class Holder {
        public TextView dateTV;
        public TextView downTV;
        public ImageView tipsIV;
        public RelativeLayout tipsLayout;
        public ImageView typeIV;
        public TextView upTV;

        public Holder() {
        }
    }

    /**
     * Maps the value from DateUtils.daysFromToday: 2457 gives yyyy/MM/dd, -6 to -2 give a weekday
     * name, -1 gives yesterday, 0 gives HH:mm, and anything else gives MM/dd. For example, -3
     * shows the weekday.
     */
    private String dateShow(long j) {
        int daysFromToday = DateUtils.daysFromToday(j);
        if (daysFromToday != 2457) {
            switch (daysFromToday) {
                case -6:
                case -5:
                case -4:
                case -3:
                case -2:
                    return getWeekOfDate(new Date(j));
                case -1:
                    return this.mContext.getResources().getString(R.string.yester_day);
                case 0:
                    return new SimpleDateFormat("HH:mm").format(new Date(j));
                default:
                    return new SimpleDateFormat("MM/dd").format(new Date(j));
            }
        }
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date(j));
    }

    @Override
    public int getCount() {
        return this.mCallLogsList.size();
    }

    @Override
    public Object getItem(int i) {
        return this.mCallLogsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            this.holder = new Holder();
            view = this.inflater.inflate(R.layout.list_calls, null);
            this.holder.typeIV = (ImageView) view.findViewById(R.id.list_calls_item_type_iv);
            this.holder.upTV = (TextView) view.findViewById(R.id.list_calls_item_up_tv);
            this.holder.downTV = (TextView) view.findViewById(R.id.list_calls_item_down_tv);
            this.holder.dateTV = (TextView) view.findViewById(R.id.list_calls_item_date_tv);
            this.holder.tipsLayout = (RelativeLayout) view.findViewById(R.id.call_log_status_layout);
            this.holder.tipsIV = (ImageView) view.findViewById(R.id.call_log_status_iv);
            view.setTag(this.holder);
        } else {
            this.holder = (Holder) view.getTag();
        }
        final CallLogItem callLogItem = (CallLogItem) getItem(i);
        // In browse mode every row shows the same tips icon; in selection mode the icon follows
        // each item's isSelected flag.
        if (this.status == 0) {
            this.holder.tipsIV.setImageResource(R.drawable.call_log_status_tips);
        } else if (callLogItem.isSelected()) {
            this.holder.tipsIV.setImageResource(R.drawable.call_log_status_yes_corrent);
        } else {
            this.holder.tipsIV.setImageResource(R.drawable.call_log_status_no_corrent);
        }
        String name = callLogItem.getName();
        String phone = callLogItem.getPhone();
        int type = callLogItem.getType();
        if (type == 1) {
            this.holder.typeIV.setVisibility(View.VISIBLE);
            this.holder.typeIV.setImageResource(R.drawable.list_calls_in);
            this.holder.upTV.setTextColor(this.mContext.getResources().getColor(R.color.title_color));
        } else if (type == 2) {
            this.holder.typeIV.setVisibility(View.VISIBLE);
            this.holder.typeIV.setImageResource(R.drawable.list_calls_out);
            this.holder.upTV.setTextColor(this.mContext.getResources().getColor(R.color.title_color));
        } else {
            this.holder.typeIV.setVisibility(View.INVISIBLE);
            this.holder.upTV.setTextColor(this.mContext.getResources().getColor(R.color.gray_0));
        }
        NameResolver instance = NameResolver.getInstance();
        HashMap<String, String> map = instance.nameCache;
        // A number missing from the cache, or cached with a null value, counts as unresolved.
        String str = map.containsKey(phone) ? map.get(phone) : null;
        if (str == null) {
            // name not cached yet: tag the views and resolve it in the background
            this.holder.upTV.setTag(phone + "up");
            this.holder.downTV.setTag(phone + "down");
            // A new thread is started on each bind of an unresolved number, with the row position
            // and the listener passed to NameQueryTask.
            new Thread(new NameQueryTask(instance, this.nameLoadListener, phone, i, 1)).start();
        } else {
            // The tags are cleared once the cached name is used, so a recycled view does not keep
            // the up/down tags of a different number.
            this.holder.upTV.setTag(null);
            this.holder.downTV.setTag(null);
            name = str;
        }
        // With no name, a number of at least 3 characters is shown as the title, and shorter or
        // null numbers show the unknown-name string. The second line then shows the area from
        // PhoneAreaQuery, or unknown_ps if none is found.
        if (name == null || name.length() <= 0) {
            if (phone != null && phone.length() >= 3) {
                this.holder.upTV.setText(phone);
            } else {
                StringUtils.setText(this.mContext, R.string.unknown_name, this.holder.upTV);
            }
            String area = PhoneAreaQuery.getInstance().getArea(this.mContext, phone);
            if (area != null && area.length() > 0) {
                this.holder.downTV.setText(area);
            } else {
                this.holder.downTV.setText(this.mContext.getString(R.string.unknown_ps));
            }
        } else {
            this.holder.upTV.setText(name);
            this.holder.downTV.setText(phone);
        }
        this.holder.dateTV.setText(dateShow(callLogItem.getDate()));
        // A new listener is set on every bind, capturing this row's item and position, so a
        // recycled view never acts on a stale item; status is read at tap time, not at bind time.
        this.holder.tipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                if (CallsLogListAdapter.this.status == 0) {
                    Intent intent = new Intent(CallsLogListAdapter.this.mContext, CallLogDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("detail_calls_phone", callLogItem.getPhone());
                    intent.putExtras(bundle);
                    CallsLogListAdapter.this.mContext.startActivity(intent);
                    return;
                }
                // In selection mode the tap posts a Message with what 39 and the row position in
                // arg1, instead of opening the detail screen.
                Message obtain = Message.obtain();
                obtain.what = 39;
                obtain.arg1 = i;
                EventBus.getDefault().post(obtain);
            }
        });
        return view;
    }

    public String getWeekOfDate(Date date) {
        String[] strArr = {this.mContext.getResources().getString(R.string.sunday), this.mContext.getResources().getString(R.string.monday), this.mContext.getResources().getString(R.string.tuesday), this.mContext.getResources().getString(R.string.wednesday), this.mContext.getResources().getString(R.string.thursday), this.mContext.getResources().getString(R.string.friday), this.mContext.getResources().getString(R.string.saturday)};
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        // Field 7 is Calendar.DAY_OF_WEEK, which runs from 1 (Sunday) to 7 (Saturday), so
        // subtracting 1 indexes the Sunday-first array; a Wednesday is 4, which gives index 3 and
        // the wednesday string.
        int i = instance.get(7) - 1;
        if (i < 0) {
            i = 0;
        }
        return strArr[i];
    }

    public void setSelectedStatus(int i) {
        this.status = i;
    }

    public void setStatus(int i) {
        this.status = i;
    }

}
