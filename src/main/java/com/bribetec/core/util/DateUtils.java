/*
 * Turns timestamps into day offsets from today, into today/yesterday labels, or into fixed date
 * strings, all in the default time zone. daysFromToday and formatRelativeDate both reset and reuse
 * the single static calendar, so every caller of either method shares that instance.
 */
package com.bribetec.core.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bribetec.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** 日期格式化与相对日期转换工具类。 */
public abstract class DateUtils {
    public static final Calendar calendar = Calendar.getInstance();

    /**
     * Returns the number of days from today to the given timestamp (negative for past days).
     * For dates a week or more in the past that fall in another year, returns 0x999.
     */
    public static int daysFromToday(long notifyTime) {
        // Formatting and then re-parsing with yyyy-MM-dd drops the time of day. Both values become
        // local midnights, so their difference counts calendar days.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
        long todayTime, thenTime;
        try {
            String then = ft.format(notifyTime);
            thenTime = ft.parse(then).getTime();
            String nowTime = ft.format(new Date());
            todayTime = ft.parse(nowTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        // For example, a timestamp at 23:00 yesterday with the current time at 01:00 gives
        // midnights one day apart, so -1.
        long temp = (thenTime - todayTime) / (24 * 60 * 60 * 1000);

        // Future dates and dates down to six days ago return the offset directly. Older dates go
        // on to compare years.
        if (temp > -7) {
            return (int) temp;
        } else {
            Date actualDate = new Date(System.currentTimeMillis());
            Date givenDate = new Date(notifyTime);

            Calendar targetCal = DateUtils.calendar;
            targetCal.setTime(actualDate);
            int actualYear = targetCal.get(Calendar.YEAR);
            targetCal.setTime(givenDate);
            int targetYear = targetCal.get(Calendar.YEAR);
            // An older date in the current year still returns its negative offset. An older date
            // in another year returns the fixed value 0x999.
            if (actualYear == targetYear) {
                return (int) temp;
            } else {
                return 0x999;
            }
        }
    }

    /**
     * 将时间戳转换为可读的日期字符串。
     * <br>"今天" - 今天的时间戳返回 "今天"
     * <br>"昨天" - 昨天的时间戳返回 "昨天"
     * <br>更早的时间戳返回 "yyyy/MM/dd"，例如 "2024/12/25"
     */
    public static String formatRelativeDate(Context context, long timestamp) {
        // 计算今日 00:00 的时间
        Calendar todayCal = DateUtils.calendar;
        todayCal.setTimeInMillis(System.currentTimeMillis());
        // Moves the shared calendar to today's local midnight. The hour, minute and second must be
        // zeroed and milliseconds cleared separately, or todayStart would carry the current time.
        todayCal.set(todayCal.get(Calendar.YEAR), todayCal.get(Calendar.MONTH), todayCal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        todayCal.set(Calendar.MILLISECOND, 0);
        long todayStart = todayCal.getTimeInMillis();

        // 计算昨日 00:00 的时间
        long yesterdayStart = todayStart - (24 * 60 * 60 * 1000);


        // Any future timestamp also counts as today.
        if (timestamp >= todayStart) {
            return context.getResources().getString(R.string.date_today);
        } else if (timestamp < todayStart && timestamp >= yesterdayStart) {
            return context.getResources().getString(R.string.date_yesterday);
        } else {
            // Older dates use slashes, unlike the dashes in formatDate.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            return sdf.format(timestamp);
        }
    }

    /**
     * 将时间戳格式化为 yyyy-MM-dd 字符串。
     */
    public static String formatDate(Long timestamp) {
        // Zero and negative timestamps give an empty string. A null timestamp throws
        // NullPointerException when it is unboxed here.
        if (timestamp > 0) {
            Date now = new Date();
            now.setTime(timestamp);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf.format(now);
        }
        return "";
    }
}
