/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package stats;

import android.text.TextUtils;

import app.events.StatsUploadRequest;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/** Checks tiny-data items and numbers them by day. */
public final class StatHelper {
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
    public static String lastDate;
    public static final AtomicLong counter = new AtomicLong();

    private StatHelper() {
    }

    /** True when the item lacks what an upload needs. */
    public static boolean isInvalid(StatsUploadRequest item, boolean strict) {
        return item == null || TextUtils.isEmpty(item.category) || TextUtils.isEmpty(item.data)
                || strict && TextUtils.isEmpty(item.packageName);
    }

    public static boolean isPackageAllowed(String packageName) {
        return !TextUtils.isEmpty(packageName);
    }
}
