/*
 * Static helpers with no instance state of their own. The public static fields carry a parked call
 * and a parked dial across a permission request, so flushPendingCallLog and resumePendingDial must
 * run after the answer, and each clears what it used. Every request goes through
 * requestPermissions, which asks only for what is still missing. The READ_CALL_LOG and
 * WRITE_CALL_LOG callbacks live in static fields and each is handed out once by its notify method.
 * Endpoint names are loaded from an asset the first time a URL is built.
 */
package app.call;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bribetec.SinuToneApplication;
import com.bribetec.core.util.DialBarHelper;
import com.bribetec.core.util.DialTabHost;
import com.bribetec.core.util.PermissionCallback;
import com.bribetec.data.local.AppConfig;
import com.bribetec.data.local.UserData;
import com.bribetec.ui.MainTabActivity;
import com.bribetec.ui.PhoneOperateActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;

/**
 * App-wide static helpers: toasts and dialogs, permissions, dialing, the parked call-log entry,
 * navigation, money text and the backend's URLs.
 */
public class CallUtils {
    /** The call parked while WRITE_CALL_LOG is missing, written later by flushPendingCallLog. */
    public static String pendingName;
    /**
     * A null or empty number means nothing is parked; flushPendingCallLog tests only this field.
     */
    public static String pendingPhoneNumber;
    public static long pendingCallTime;
    /**
     * Same codes as saveCallLogEntry: 0 outgoing, anything else incoming or missed.
     */
    public static int pendingCallType;
    /**
     * Stored as CallLog.Calls.DURATION, which is in seconds.
     */
    public static long pendingDuration;

    /** The dial parked while permissions are asked, resumed by resumePendingDial. */
    public static String pendingDialName;
    /**
     * A null or empty phone means no dial is parked; resumePendingDial tests only this field.
     */
    public static String pendingDialPhone;
    public static String pendingDialArea;

    /**
     * Nothing in this class sets it to true; notifyPermissionResult clears it.
     */
    public static boolean writeCallLogRequesting;
    /**
     * Handed out once by notifyPermissionResult, which clears it first.
     */
    public static PermissionCallback writeCallLogCallback;
    /**
     * Set by requestCallLogPermission and handed out once by notifyPermissionCheckResult. A second
     * request before the answer replaces the first callback, which is then never told.
     */
    public static PermissionCallback callLogReadCallback;

    /** RECORD_AUDIO first (request 1101), then the rest (request 1107). */
    private static final String[] CALL_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};

    /** The backend's endpoint names by API id, from the asset api_endpoints.properties. */
    private static Properties endpoints;

    /**
     * A null context or empty text shows nothing. Only Gravity.TOP gets an 80 dp downward offset;
     * every other gravity uses offset 0.
     */
    public static void showToast(int gravity, int duration, Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(gravity, 0, gravity == Gravity.TOP ? dipToPx(context, 80) : 0);
        toast.show();
    }

    /**
     * Does nothing for a null or finishing activity; the OK button only dismisses.
     */
    public static void showErrorDialog(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** A dialog with a title, a message and one button; the listener may be null. */
    public static void showThreeButtonDialog(Activity activity, String title, String message, String button,
                                             DialogInterface.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Cancelable only when there is no listener, so a dialog whose button does work can be
        // closed only by that button.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, listener)
                .setCancelable(listener == null)
                .show();
    }

    /** Full width at the given gravity, to be called before show(). */
    public static void setDialogGravity(Context context, Dialog dialog, int gravity) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // Only width and gravity change; the height keeps whatever the dialog's attributes held.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = gravity;
        window.setAttributes(lp);
    }

    /** Centred, as wide as the screen less marginDp on each side, to be called before show(). */
    public static void applyDialogLayout(Context context, Dialog dialog, int marginDp) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Example: a 1080 px wide screen at density 3 with marginDp 16 gives 1080 − 2 × 48 = 984
        // px.
        lp.width = metrics.widthPixels - 2 * dipToPx(context, marginDp);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before truncation rounds positive values to the nearest pixel: 10 dp at
        // density 2.625 is 26.25 + 0.5, giving 26.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 hides the keyboard however it was opened, not only when it was shown
            // implicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Letters further from the touched one fade: level 2 is the strongest, 6 the faintest. */
    public static int getHintColor(int level) {
        // Each level above 1 takes 0x28 off full opacity, with a floor of 0x30: level 1 is 0xFF,
        // level 2 is 0xD7, level 6 is 0xFF − 5 × 0x28 = 0x37, and from level 7 on the floor of
        // 0x30 applies.
        int alpha = Math.max(0x30, 0xFF - (level - 1) * 0x28);
        return Color.argb(alpha, 0x66, 0x66, 0x66);
    }

    /** Shows a permission hint bar with the given text. */
    public static void showPermHint(TextView hint, int textRes) {
        if (hint == null) {
            return;
        }
        hint.setText(textRes);
        hint.setVisibility(View.VISIBLE);
    }

    public static void hidePermHint(View hint) {
        if (hint != null) {
            hint.setVisibility(View.GONE);
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        // A null context counts as not granted rather than throwing.
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasAllPermissions(Context context, List<String> permissions) {
        // An empty list counts as fully granted.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasCallPermissions(Context context) {
        for (String permission : CALL_PERMISSIONS) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasContactsPermission(Context context) {
        return hasPermission(context, Manifest.permission.READ_CONTACTS);
    }

    /** Asks for those of the permissions not yet held; false when there was nothing to ask. */
    public static boolean requestPermissions(Activity activity, List<String> permissions, int requestCode) {
        // Missing permissions are gathered first; a null activity makes every hasPermission false,
        // but the null check below still returns false before any request.
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (activity == null || missing.isEmpty()) {
            return false;
        }
        // The answer arrives later in the activity's onRequestPermissionsResult under requestCode;
        // nothing here waits for it.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return true;
    }

    public static void requestCallPermissions(Activity activity) {
        // Audio is asked alone first. Once it is held, the full list goes to requestPermissions,
        // which drops the granted RECORD_AUDIO and asks only for the rest under 1107.
        if (!hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            requestRecordAudioPermission(activity);
            return;
        }
        ArrayList<String> list = new ArrayList<>();
        for (String permission : CALL_PERMISSIONS) {
            list.add(permission);
        }
        requestPermissions(activity, list, 1107);
    }

    public static void requestRecordAudioPermission(Activity activity) {
        ArrayList<String> list = new ArrayList<>();
        list.add(Manifest.permission.RECORD_AUDIO);
        requestPermissions(activity, list, 1101);
    }

    /** Asks for READ_CALL_LOG (1103); the result reaches the callback through notifyPermissionCheckResult. */
    public static void requestCallLogPermission(Activity activity, PermissionCallback callback) {
        callLogReadCallback = callback;
        ArrayList<String> list = new ArrayList<>();
        list.add(Manifest.permission.READ_CALL_LOG);
        // When nothing had to be asked (already granted, or a null activity), no system answer
        // will follow, so the callback is told at once from the current grant state.
        if (!requestPermissions(activity, list, 1103)) {
            notifyPermissionCheckResult(hasPermission(activity, Manifest.permission.READ_CALL_LOG));
        }
    }

    public static void notifyPermissionCheckResult(boolean granted) {
        // Read and cleared before telling, so a callback that starts a new request keeps its own
        // callback instead of having it wiped.
        PermissionCallback callback = callLogReadCallback;
        callLogReadCallback = null;
        tell(callback, granted);
    }

    /** Ends a WRITE_CALL_LOG request and tells its callback. */
    public static void notifyPermissionResult(boolean granted) {
        // Cleared before the callback runs, so the callback may start a new WRITE_CALL_LOG
        // request.
        writeCallLogRequesting = false;
        PermissionCallback callback = writeCallLogCallback;
        writeCallLogCallback = null;
        tell(callback, granted);
    }

    private static void tell(PermissionCallback callback, boolean granted) {
        if (callback == null) {
            return;
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    /**
     * Opens the call screen for an outgoing call. From the main screen the call-log permission is
     * asked first; without the call permissions the dial is parked while they are asked.
     */
    public static void dial(Context context, String phone, String name, String area) {
        // The main screen may stop the dial to ask for the call log first; a false return ends
        // this call here.
        if (context instanceof MainTabActivity
                && !((MainTabActivity) context).ensureCallLogReadBeforeDial(name, phone, area)) {
            return;
        }
        // Only an activity can ask for permissions, so from a service or application context a
        // missing permission does not stop the call screen from opening.
        if (context instanceof Activity && !hasCallPermissions(context)) {
            pendingDialName = name;
            pendingDialPhone = phone;
            pendingDialArea = area;
            requestCallPermissions((Activity) context);
            return;
        }
        Intent intent = new Intent(context, PhoneOperateActivity.class);
        intent.putExtra("phone", phone);
        // call_type 0 marks the call as outgoing.
        intent.putExtra("call_type", 0);
        intent.putExtra("name", name);
        intent.putExtra("area", area);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or the
        // platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void resumePendingDial(Activity activity) {
        // The parked values are cleared before dialing again, so if permissions are still missing,
        // dial parks them afresh instead of leaving stale ones behind.
        String phone = pendingDialPhone;
        String name = pendingDialName;
        String area = pendingDialArea;
        pendingDialName = null;
        pendingDialPhone = null;
        pendingDialArea = null;
        if (!TextUtils.isEmpty(phone)) {
            dial(activity, phone, name, area);
        }
    }

    /** Asks CoreService to end the current call. */
    public static void hangupCall(Context context) {
        Intent intent = new Intent("com.bribetec.action.hangup_phone");
        // Bound to this package, so the broadcast reaches only this app's receivers.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /** A number is callable when, spaces and dashes aside, it is at least three digits with an optional leading +. */
    public static boolean isInvalidNumber(String phone) {
        if (phone == null) {
            return true;
        }
        // True means not callable. "+86 138-0000" becomes "+861380000" and passes; "12", "*21#"
        // and "" fail.
        return !phone.replace(" ", "").replace("-", "").matches("\\+?[0-9]{3,}");
    }

    /** Dials a carrier code such as **21*number# through the phone app. */
    public static void dialNumber(Context context, String code) {
        // Uri.encode escapes the #, so it is not read as a URI fragment. ACTION_CALL places the
        // call directly and needs the CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(code)));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Writes a finished call: callType 0 outgoing, 1 incoming (missed when it lasted 0 s). */
    public static void saveCallLogEntry(Context context, String name, String phone, long time, int callType, long duration) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, phone);
        values.put(CallLog.Calls.DATE, time);
        values.put(CallLog.Calls.DURATION, duration);
        int type;
        // Any callType other than 0 counts as incoming: 0 s logs it as missed, 12 s as incoming.
        if (callType == 0) {
            type = CallLog.Calls.OUTGOING_TYPE;
        } else {
            type = duration > 0 ? CallLog.Calls.INCOMING_TYPE : CallLog.Calls.MISSED_TYPE;
        }
        values.put(CallLog.Calls.TYPE, type);
        // NEW 1 marks the entry as not yet acknowledged.
        values.put(CallLog.Calls.NEW, 1);
        if (!TextUtils.isEmpty(name)) {
            values.put(CallLog.Calls.CACHED_NAME, name);
        }
        // A failed insert, such as a SecurityException without WRITE_CALL_LOG, is printed and
        // dropped; the caller is not told.
        try {
            context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public static void flushPendingCallLog(Context context) {
        // With no parked number nothing is written, but the fields are still reset.
        if (!TextUtils.isEmpty(pendingPhoneNumber)) {
            saveCallLogEntry(context, pendingName, pendingPhoneNumber, pendingCallTime, pendingCallType, pendingDuration);
        }
        clearPendingCall();
    }

    public static void clearPendingCall() {
        pendingName = null;
        pendingPhoneNumber = null;
        pendingCallTime = 0L;
        pendingCallType = 0;
        pendingDuration = 0;
    }

    /** Opens the main tabs; bus message 4 closes the login and registration screens. */
    public static void jumpToMainTab(Activity activity) {
        activity.startActivity(new Intent(activity, MainTabActivity.class));
        // Posted on the default bus to every subscriber of Message; this activity itself is not
        // finished here.
        Message message = Message.obtain();
        message.what = 4;
        EventBus.getDefault().post(message);
    }

    public static void saveSettingValue(Context context, String language) {
        // apply writes to disk in the background, but readers in the same process see the new
        // value at once.
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("international_language", language).apply();
    }

    /** Opens the crop screen on the picked image; the square result comes back to request 303. */
    public static void startAvatarCrop(Activity activity, Uri source) {
        // The same cache file every time, so each crop overwrites the last one.
        Uri output = Uri.fromFile(new File(activity.getCacheDir(), "avatar_crop.jpg"));
        Intent intent = new Intent();
        // Started by class name within this app's package, so the crop activity must be declared
        // in the app. The extras are that library's input and output keys.
        intent.setClassName(activity, "com.yalantis.ucrop.UCropActivity");
        intent.putExtra("com.yalantis.ucrop.InputUri", source);
        intent.putExtra("com.yalantis.ucrop.OutputUri", output);
        activity.startActivityForResult(intent, 303);
    }

    /** Copies the image into a cache file for the upload. */
    public static File saveAvatarToCache(Context context, Uri uri) throws IOException {
        // A fixed name, so each call overwrites the previous upload copy.
        File file = new File(context.getCacheDir(), "avatar_upload.jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream can return null for some providers; that becomes an IOException
            // instead of a NullPointerException later.
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    public static String getCurrencyCode() {
        // An empty currency falls back to CNY; any other is upper-cased, so "usd" gives "USD".
        String currency = UserData.getInstance().currency;
        return TextUtils.isEmpty(currency) ? "CNY" : currency.toUpperCase(Locale.ROOT);
    }

    public static String formatPrice(Context context, double amount, String currency) {
        String symbol;
        // Examples: (9.5, "usd") gives "$9.50", (3, null) gives "¥3.00", (12.3, "eur") gives "EUR
        // 12.30". Locale.US keeps the decimal point whatever the device locale.
        if ("USD".equalsIgnoreCase(currency)) {
            symbol = "$";
        } else if (TextUtils.isEmpty(currency) || "CNY".equalsIgnoreCase(currency)) {
            symbol = "¥";
        } else {
            symbol = currency.toUpperCase(Locale.ROOT) + " ";
        }
        return symbol + String.format(Locale.US, "%.2f", amount);
    }

    public static String buildQueryParam(String key, String value) {
        try {
            // A null value becomes empty: ("q", null) gives "q=". Spaces encode as "+".
            return key + "=" + URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not reached in practice.
            throw new IllegalStateException(e);
        }
    }

    /** The backend URL of an API id; empty when the base address is not set or the id unknown. */
    public static String buildApiUrl(int apiId) {
        AppConfig config = AppConfig.getInstance();
        String endpoint = endpointName(apiId);
        // Either part missing yields "" instead of a partial URL, so callers must test for empty.
        if (TextUtils.isEmpty(config.asvAddress) || TextUtils.isEmpty(endpoint)) {
            return "";
        }
        // Plain concatenation, so any separators must already be part of the three strings.
        return config.asvAddress + config.businessUrl + endpoint;
    }

    /**
     * Synchronized, so concurrent first callers load the asset only once. A failed load is kept as
     * an empty table, and every id then maps to "" for the rest of the process.
     */
    private static synchronized String endpointName(int apiId) {
        if (endpoints == null) {
            Properties table = new Properties();
            try (InputStream in = SinuToneApplication.getApplication().getAssets().open("api_endpoints.properties")) {
                table.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
            endpoints = table;
        }
        // Keys are the decimal id: 514 looks up "514".
        return endpoints.getProperty(String.valueOf(apiId), "");
    }

    public static void registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // Android 13 (TIRAMISU) added the export flag, which later versions require for receivers
        // of non-system broadcasts; this receiver is registered as exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static String newMessageId() {
        // A random UUID without its dashes: 32 lowercase hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 1 and 2: delete mode on and off hide and show the tab bar; 16: the list scrolled, so the
     * keypad closes; 22: the Me tab's "new" tag (arg1 1 shows it); 23 and 24: the dial input
     * emptied or filled swaps the call bar and the tab bar.
     */
    public static void handleMessage(Message msg, DialTabHost host) {
        // A null message or host is ignored.
        if (msg == null || host == null) {
            return;
        }
        DialBarHelper bar = host.getDialBarHelper();
        switch (msg.what) {
            case 1:
                host.getBottomLayout().setVisibility(View.GONE);
                break;
            case 2:
                host.getBottomLayout().setVisibility(View.VISIBLE);
                break;
            case 16:
                host.handleKeyboard(false);
                break;
            case 22:
                host.getMeNewIV().setVisibility(msg.arg1 == 1 ? View.VISIBLE : View.GONE);
                break;
            case 23:
                bar.tabLayout.setVisibility(View.VISIBLE);
                bar.callLayout.setVisibility(View.GONE);
                // Only the emptied case tells the host; filling the input changes visibility
                // alone.
                host.onDialInputCleared();
                break;
            case 24:
                bar.tabLayout.setVisibility(View.GONE);
                bar.callLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
