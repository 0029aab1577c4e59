/*
 * Lists fee records for the signed-in user between two dates and adds a footer with the total call
 * time and total fee. The date range is held as two "yyyy-MM-dd" strings, startTime and endTime.
 * Both requestData and the picker dialog parse these strings. The picker writes them back only
 * when the user confirms, and it does not fetch new data itself. The search button calls
 * requestData, which turns the range into whole-day epoch seconds, replaces modelList on success,
 * and recomputes the footer. Inside the picker, the pending start and end live in one-element
 * arrays, so the calendar, the labels and the confirm button all share the same values.
 */
package com.bribetec.ui;

import picker.DatePickerState;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bribetec.R;
import com.bribetec.core.util.YearMonth;
import com.bribetec.core.util.CalendarAdapter;
import com.bribetec.core.util.DateUtils;
import com.bribetec.core.util.DateRangeLabelUpdater;
import com.bribetec.core.util.DateRangeConfirmListener;
import com.bribetec.core.util.DateRangeCallback;
import com.bribetec.data.local.UserData;
import com.bribetec.data.model.FeeModel;
import com.bribetec.data.remote.FeeListCallback;
import com.bribetec.data.remote.RemoteApi;
import com.bribetec.data.remote.ResultCode;
import com.bribetec.data.remote.response.FeeListResponse;
import com.bribetec.ui.common.adapter.AccountDetailsAdapter;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Account details screen with date-range filter and a list of fee items.
 * <p>
 * Date selection uses a bottom dialog with a month calendar
 * (results only made available on confirmation).
 */
public class AccountDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvAccountDetailDateRange; // date range label
    private Button btnAccountDetailSearch; // search btn
    private AccountDetailsAdapter mAdapter; // adapter
    private ListView listView; // listview

    private View summaryFooter; // footer that aggregates totals
    private TextView tvSummaryMinutes, tvSummaryFee; // trailing labels

    // start & end timing string
    private String startTime, endTime;

    /**
     * This list is owned by the activity and passed to the adapter. It is cleared and refilled in
     * place, so the adapter keeps seeing the same instance.
     */
    private List<FeeModel> modelList = new ArrayList<>();

    // Date picker dialog
    private Dialog datePickerDialog;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_account_details);
    }

    @Override
    public void getIntentData() {
    }

    @Override
    public void initViews() {
        // back btn
        findViewById(R.id.btn_topbar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountDetailsActivity.this.finish();
            }
        });

        // page title
        ((TextView)findViewById(R.id.tv_topbar_center)).setText(mContext.getResources().getString(R.string.string_txt_call_detail));
        ((TextView)findViewById(R.id.tv_cost_structure)).setText(mContext.getResources().getString(R.string.string_btn_cost_structure_text));

        // listview
        listView = (ListView)findViewById(R.id.fast_callmemo_list);

        // The footer is inflated against the list for its layout params but not attached. It is
        // then added as a non-selectable footer before setAdapter is called.
        summaryFooter = LayoutInflater.from(this).inflate(R.layout.item_account_details_footer, listView, false);
        tvSummaryMinutes = (TextView)summaryFooter.findViewById(R.id.tv_summary_minutes);
        tvSummaryFee = (TextView)summaryFooter.findViewById(R.id.tv_summary_fee);
        listView.addFooterView(summaryFooter, null, false);

        // adapter
        mAdapter = new AccountDetailsAdapter(this, modelList);
        listView.setAdapter(mAdapter);

        // view init
        tvAccountDetailDateRange = (TextView)findViewById(R.id.tv_account_details_date);
        btnAccountDetailSearch = (Button)findViewById(R.id.btn_account_details_search);

        // times & first load
        initDateTime();
        // The first load uses the default seven-day range set by initDateTime, so the list is
        // filled without any user input.
        requestData();
    }

    @Override
    public void initEvent() {
        tvAccountDetailDateRange.setOnClickListener(this);
        btnAccountDetailSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both the date label and the search button route through this one listener, which
        // initEvent registers.
        switch (v.getId()) {
            case R.id.tv_account_details_date:
                // show the date chooser dialog
                showDateRangePicker();
                break;

            case R.id.btn_account_details_search:
                // get account details data
                requestData();
                break;
        }
    }

    /**
     * 初始化默认日期范围
     */
    private void initDateTime() {
        long currentTime = System.currentTimeMillis();
        // 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which fits in an int. The start is therefore
        // the calendar date exactly seven days before now, and the end is today.
        startTime = DateUtils.formatDate(currentTime - 7 * 24 * 60 * 60 * 1000); // 默认显示最近7天
        endTime = DateUtils.formatDate(currentTime);
        updateDateRangeDisplay();
    }

    /**
     * 请求账单明细列表
     */
    private void requestData() {
        // Every path through the callback below hides this dialog again, whether it succeeds,
        // returns another result code, or fails.
        showTipsDialog("", false);

        String phoneNumber = UserData.getInstance().userPhone;
        String clientNum = UserData.getInstance().userId;

        // 获取开始时间戳
        long beginMillis;
        try {
            Calendar startCal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // The start string is parsed in the default locale and then moved to 00:00:00.000 that
            // day, so the request covers the whole first day.
            startCal.setTime(sdf.parse(startTime));
            startCal.set(Calendar.HOUR_OF_DAY, 0);
            startCal.set(Calendar.MINUTE, 0);
            startCal.set(Calendar.SECOND, 0);
            startCal.set(Calendar.MILLISECOND, 0);
            beginMillis = startCal.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
            // If parsing fails, the begin time falls back to the epoch, which widens the start of
            // the request rather than aborting it.
            beginMillis = 0L;
        }
        final long beginSeconds = beginMillis / 1000;

        // 获取结束时间戳
        long endMillis;
        try {
            Calendar endCal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            endCal.setTime(sdf.parse(endTime));
            // The end day is moved to 23:59:59.999, so records from anywhere on the last day are
            // included.
            endCal.set(Calendar.HOUR_OF_DAY, 23);
            endCal.set(Calendar.MINUTE, 59);
            endCal.set(Calendar.SECOND, 59);
            endCal.set(Calendar.MILLISECOND, 999);
            endMillis = endCal.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
            endMillis = 0L;
        }
        // Integer division drops the milliseconds. For example, 23:59:59.999 becomes the second
        // ending at :59, so the range is inclusive at whole-second precision.
        final long endSeconds = endMillis / 1000;

        // 调用 API
        RemoteApi.fetchFeeList(phoneNumber, clientNum, beginSeconds, endSeconds, new FeeListCallback() {
            @Override
            public void onSuccess(FeeListResponse resp) {
                hideTipsDialog();

                // On "000000", the list is replaced only when the response carries a non-null fee
                // list. A null list leaves the previous rows and footer in place.
                if("000000".equals(resp.getResult())) {
                    if(null != resp.getFeelist()) {
                        // 首先清空之前的数据列表
                        modelList.clear();
                        // 加入新的数据
                        modelList.addAll(resp.getFeelist());
                        // 通知更新UI操作
                        mAdapter.notifyDataSetChanged();
                        // 同步更新Footer统计信息
                        updateSummaryFooter();
                    }
                } else {
                    // Any other result code is turned into a user message by ResultCode. The
                    // current list is kept.
                    displayToast(ResultCode.messageForCode(resp.getResult()));
                }
            }

            @Override
            public void onError(Exception exp) {
                hideTipsDialog();
                displayToast(exp.toString());
            }
        });
    }

    /**
     * 显示日期范围选择对话框
     */
    private void showDateRangePicker() {
        // Closes any picker already showing, so only one is ever on screen.
        if (datePickerDialog != null && datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
        }

        String s = startTime;
        String e = endTime;
        DateRangeCallback cb = new DateRangeCallback() {
            @Override
            public void onConfirm(String st, String et) {
                // Confirming only updates the range strings and the label. The user must still
                // press search for the list to reload.
                AccountDetailsActivity.this.startTime = st;
                AccountDetailsActivity.this.endTime = et;
                AccountDetailsActivity.this.updateDateRangeDisplay();
            }
        };

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar minC = Calendar.getInstance();
        Calendar maxC = Calendar.getInstance();
        // The calendar spans from 1 January 2020 at midnight to the end of today. No date past
        // today can be shown.
        minC.set(2020, Calendar.JANUARY, 1, 0, 0, 0);
        minC.set(Calendar.MILLISECOND, 0);
        maxC.set(Calendar.HOUR_OF_DAY, 23);
        maxC.set(Calendar.MINUTE, 59);
        maxC.set(Calendar.SECOND, 59);
        maxC.set(Calendar.MILLISECOND, 999);

        // Selection defaults
        Calendar preStart = Calendar.getInstance();
        Calendar preEnd = Calendar.getInstance();

        // If either string fails to parse, that calendar keeps the current time. Because both
        // parses share one try, a failure on the start also leaves the end at now.
        try {
            preStart.setTime(sdf.parse(s));
            preEnd.setTime(sdf.parse(e));
        } catch (ParseException ignored) {}

        // Both pending values are moved to midnight so they compare equal to the adapter's day
        // cells.
        preStart.set(Calendar.HOUR_OF_DAY, 0);
        preStart.set(Calendar.MINUTE, 0);
        preStart.set(Calendar.SECOND, 0);
        preStart.set(Calendar.MILLISECOND, 0);
        preEnd.set(Calendar.HOUR_OF_DAY, 0);
        preEnd.set(Calendar.MINUTE, 0);
        preEnd.set(Calendar.SECOND, 0);
        preEnd.set(Calendar.MILLISECOND, 0);

        // One-element arrays let the label updater, the picker state and the confirm listener all
        // read and write the same pending start and end without extra fields.
        final Long[] pendingStart = {CalendarAdapter.startOfDayMillis(preStart)};
        final Long[] pendingEnd = {CalendarAdapter.startOfDayMillis(preEnd)};

        Dialog dialog = new Dialog(this, 2131887205);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        View content = LayoutInflater.from(this).inflate(R.layout.dialog_date_range_two_month, null);
        TextView labelStart = (TextView) content.findViewById(R.id.tv_picker_start);
        TextView labelEnd = (TextView) content.findViewById(R.id.tv_picker_end);
        TextView labelDays = (TextView) content.findViewById(R.id.tv_picker_days);
        Button btnConfirm = (Button) content.findViewById(R.id.btn_picker_confirm);
        RecyclerView calendarList = (RecyclerView) content.findViewById(R.id.rv_calendar);

        CalendarAdapter adapter = new CalendarAdapter(this, minC, maxC);
        adapter.selectedStart = pendingStart[0];
        adapter.selectedEnd = pendingEnd[0];
        adapter.notifyDataSetChanged();
        calendarList.setLayoutManager(new LinearLayoutManager(this));
        calendarList.setAdapter(adapter);

        // Run once now so the labels show the pre-selected range before the user touches the
        // calendar.
        DateRangeLabelUpdater updateLabels = new DateRangeLabelUpdater(pendingStart, labelStart, this, labelEnd, labelDays, pendingEnd);
        updateLabels.run();

        // Links the calendar selection back to the pending range and labels
        DatePickerState pickerState = new DatePickerState();
        pickerState.selectionStart = pendingStart;
        pickerState.selectionEnd = pendingEnd;
        pickerState.adapter = adapter;
        pickerState.onChanged = updateLabels;
        // Linking the state back into the adapter means a tap in the calendar updates the shared
        // pending arrays and then reruns the label updater.
        adapter.selection = pickerState;

        content.findViewById(R.id.btn_picker_cancel).setOnClickListener(new com.bribetec.core.util.DialogDismissListener(dialog, 2));

        // The confirm listener gets the same arrays and formatter. It hands the pending range to
        // cb, which writes startTime and endTime.
        btnConfirm.setOnClickListener(new DateRangeConfirmListener(pendingStart, pendingEnd, cb, sdf, dialog));

        // The bottom-sheet gravity, animation, transparent background and full-width layout are
        // applied only when the dialog has a window. Otherwise the content is set directly.
        Window w = dialog.getWindow();
        if (w != null) {
            w.setGravity(Gravity.BOTTOM);
            w.setWindowAnimations(R.style.BottomSheetAnimation);
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            w.getDecorView().setPadding(0, 0, 0, 0);
            w.setContentView(content);
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            dialog.setContentView(content);
        }

        dialog.show();

        // Scroll to the month of the start date
        Calendar cur = (Calendar) preStart.clone();
        int curY = cur.get(Calendar.YEAR);
        int curM = cur.get(Calendar.MONTH);
        int scrollPosition = 0;
        // Looks for the month of the pre-selected start among the adapter's months. If none
        // matches, the list stays at position 0, the earliest month.
        for (int i = 0; i < adapter.months.size(); i++) {
            YearMonth ym = adapter.months.get(i);
            if (ym.year == curY && ym.month == curM) {
                scrollPosition = i;
                break;
            }
        }
        calendarList.scrollToPosition(scrollPosition);

        // Kept so that a second open or onDestroy can dismiss it.
        datePickerDialog = dialog;
    }

    /**
     * 刷新日期范围标签
     */
    private void updateDateRangeDisplay() {
        if (null != tvAccountDetailDateRange) {
            tvAccountDetailDateRange.setText(startTime + " ~ " + endTime);
        }
    }

    /**
     * 根据 modelList 计算总通话时长和总费用，并更新 Footer TextView
     */
    private void updateSummaryFooter() {
        if (null == summaryFooter) return;

        // 如果列表为空，隐藏 Footer
        if (modelList.isEmpty()) {
            // An empty result hides the footer, so no zero totals appear under an empty list.
            summaryFooter.setVisibility(View.GONE);
            return;
        }

        summaryFooter.setVisibility(View.VISIBLE);

        // Call times equal to this resource string are left out of the total, as are values that
        // do not parse as whole seconds.
        String excludedCallTime = mContext.getResources().getString(2131821353);
        long totalSeconds = 0;
        double totalFee = 0.0;

        for (FeeModel model : modelList) {
            // 累加通话时长
            if (null != model.getCall_time() && !model.getCall_time().equals(excludedCallTime)) {
                try {
                    totalSeconds += Long.parseLong(model.getCall_time());
                } catch (NumberFormatException ignored) {
                }
            }
            // 累加费用
            if (null != model.getFee()) {
                try {
                    // Leading minus signs are stripped, so negative fees add as positive. Values
                    // are in millionths: "-2500000" becomes 2500000, which adds 2.5. Values beyond
                    // the int range throw and are skipped.
                    int fee = Integer.parseInt(model.getFee().replaceAll("^(-+)", ""));
                    totalFee += fee / 1000000.0; // 费用以百万分之一为单位
                } catch (NumberFormatException ignored) {
                }
            }
        }

        // 格式化时长
        String totalTimeText = formatTotalDuration(totalSeconds);

        // 格式化费用
        NumberFormat numFormat = new DecimalFormat("0.0000");
        // Always four decimal places. For example, 2.5 formats as "2.5000".
        String totalFeeText = numFormat.format(totalFee);

        tvSummaryMinutes.setText(getString(R.string.string_format_total_duration, totalTimeText));
        tvSummaryFee.setText(getString(R.string.string_format_total_fee, totalFeeText));
    }

    /**
     * Splits the seconds into minutes and leftover seconds. 125 gives 2 minutes 5 seconds, 120
     * gives the minutes unit only, 45 gives the seconds unit only, and 0 gives "0" with the
     * seconds unit.
     */
    private String formatTotalDuration(long totalSeconds) {
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        if (minutes > 0 && seconds > 0) {
            return String.format("%s" + mContext.getResources().getString(R.string.string_unit_minutes) + "%s"
                    + mContext.getResources().getString(R.string.string_unit_seconds), minutes, seconds);
        }
        if (minutes > 0) {
            return String.format("%s" + mContext.getResources().getString(R.string.string_unit_minutes), minutes);
        }
        return String.format("%s" + mContext.getResources().getString(R.string.string_unit_seconds), seconds);
    }

    @Override
    public void onDestroy() {
        // The picker is dismissed before the activity is torn down, so no dialog is left attached
        // to a finished window.
        if (datePickerDialog != null && datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
        }
        super.onDestroy();
    }
}
