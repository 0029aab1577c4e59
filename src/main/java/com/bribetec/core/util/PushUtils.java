/*
 * Static helpers for a push-messaging client and the app around it. They verify the manifest's
 * permissions, receivers and services; pack, encrypt, decrypt and unpack push containers; apply
 * server-sent alias, topic and account lists; and handle wake-up intents. They also classify the
 * network, hash, mask and encode strings, read and write small key/value files, manage the auth
 * token and its expiry, and drive the in-app update flow. That flow checks for a version, shows a
 * dialog, downloads with DownloadManager and installs the APK. Most state lives in
 * SharedPreferences and in SDK singletons reached through `getInstance(context)`.
 */
package com.bribetec.core.util;

import app.call.CallUtils;

import app.events.ActionType;
import app.events.AwakeHelper;
import app.events.AwakeSource;
import app.events.CommandMessage;
import app.events.ConfirmPayload;
import app.events.DeviceUtils;
import app.events.Holder;
import app.events.ListenerException;
import app.events.MiscConfigPayload;
import app.events.NotificationPayload;
import app.events.PendingFileFilter;
import app.events.PingPayload;
import app.events.PushAckNotification;
import app.events.PushContainer;
import app.events.RegisterPayload;
import app.events.Registrable;
import app.events.ReportStatus;
import app.events.StatsUploadRequest;
import app.events.SecretDecoder;
import app.events.StatsPayload;
import app.events.SubscribePayload;
import app.events.SystemUtils;
import app.events.Target;
import app.events.UnregisterPayload;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import awake.AwakeConfig;

import com.bribetec.R;
import com.bribetec.SinuToneApplication;
import com.bribetec.data.local.UserData;
import com.bribetec.data.remote.ApiClient;
import com.bribetec.data.remote.response.VersionResponse;
import com.bribetec.service.CoreService;

import pushconfig.PushConfig;

import handlers.DialogClickHandler;
import handlers.UpdateClickHandler;

import log.Logger;

import pushsdk.AppInfo;
import pushsdk.AppInfoHolder;
import pushsdk.AssemblePushManager;
import pushsdk.AssemblePushType;
import pushsdk.ConfigListener;
import pushsdk.MessageHandlerService;
import pushsdk.PayloadException;
import pushsdk.PushClient;
import pushsdk.PushMessageReceiver;
import pushsdk.PushMessageService;
import pushsdk.PushSender;
import pushsdk.ServiceSpec;
import pushsdk.SyncInfoJob;
import pushsdk.TinyDataClient;

import receivers.PingReceiver;

import reports.StatsEvent;

import reporting.ReportManager;

import util.StringUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileLock;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;

public abstract class PushUtils {
    public static StackTraceElement[] stackTrace;
    public static boolean enabled;
    /**
     * Lower-case hex alphabet indexed by nibble value; only md5LowerHex reads it.
     */
    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    // Upper-case MD5 hex of the UTF-8 bytes; returns the input unchanged if MD5 is unavailable.
    public static String md5Hex(String str) {
        // Empty or null input gives "" without hashing. `%1$032X` left-pads the unsigned
        // BigInteger with zeros, so a digest with leading zero bytes still yields exactly 32
        // characters.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(toUtf8Bytes(str));
            str = String.format("%1$032X", new BigInteger(1, instance.digest()));
        } catch (NoSuchAlgorithmException e) {
        }
        return str;
    }

    /**
     * The stored timestamp is in seconds and is compared against `now` in seconds. The interval
     * comes from PushConfig key 28, with a default of 1209600 seconds (fourteen days). On the very
     * first call no job is posted; the method only records `now`. From then on it posts a
     * SyncInfoJob and rewrites the timestamp only when more than the interval has passed. Math.abs
     * makes a clock set backwards count as elapsed too.
     */
    public static void syncInfoIfExpired(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("mipush_extra", 0);
        long lastSync = sharedPreferences.getLong("last_sync_info", -1L);
        long now = System.currentTimeMillis() / 1000;
        long interval = PushConfig.getInstance(context).getInt(28, 1209600);
        if (lastSync != -1) {
            if (Math.abs(now - lastSync) <= interval) {
                return;
            }
            // Reached only when a previous timestamp exists and it is stale. The fall-through to
            // the commit below then restarts the interval.
            Holder.getInstance(context).post(0, new SyncInfoJob(0, context, true));
        }
        sharedPreferences.edit().putLong("last_sync_info", now).commit();
    }

    // Moves the files of one external dir into another, guarding each file with a ".lock" file.
    public static void moveFilesWithLock(Context context, String sourceType, String targetType) {
        // Both directories come from app-specific external storage and are null when that storage
        // is unavailable, in which case nothing is moved. A freshly created source directory is
        // empty by definition, so the method returns right after creating it.
        File targetDir = context.getExternalFilesDir(targetType);
        if (targetDir == null) {
            return;
        }
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        File sourceDir = context.getExternalFilesDir(sourceType);
        if (sourceDir == null) {
            return;
        }
        if (!sourceDir.exists()) {
            sourceDir.mkdirs();
            return;
        }
        // Only files accepted by PendingFileFilter are moved; a null or empty listing ends the
        // call.
        File[] files = sourceDir.listFiles(new PendingFileFilter(0));
        if (files == null || files.length <= 0) {
            return;
        }
        // One timestamp is taken for the whole batch and appended to every target name. For
        // example, "a.log" moved at 1700000000000 becomes "a.log1700000000000", which keeps
        // repeated moves from overwriting earlier copies.
        long currentTimeMillis = System.currentTimeMillis();
        FileLock lock = null;
        RandomAccessFile lockAccess = null;
        File lockFile = null;
        for (File file : files) {
            try {
                if (file == null || TextUtils.isEmpty(file.getAbsolutePath())) {
                    continue;
                }
                // Each file gets a sibling "<name>.lock" whose exclusive channel lock is held
                // while copying. Any other code that takes the same lock file waits instead of
                // touching a half-moved file.
                lockFile = new File(file.getAbsolutePath() + ".lock");
                SystemUtils.ensureFileExists(lockFile);
                lockAccess = new RandomAccessFile(lockFile, "rw");
                lock = lockAccess.getChannel().lock();
                File target = new File(targetDir.getAbsolutePath() + File.separator + file.getName()
                        + currentTimeMillis);
                try {
                    SystemUtils.copyFile(file, target);
                } catch (IOException e) {
                    e.printStackTrace();
                    file.delete();
                    target.delete();
                }
                file.delete();
            } catch (Exception e) {
                Logger.error(e);
            } finally {
                if (lock != null && lock.isValid()) {
                    try {
                        lock.release();
                    } catch (IOException e) {
                        Logger.error(e);
                    }
                }
                SystemUtils.closeQuietly(lockAccess);
                if (lockFile != null) {
                    lockFile.delete();
                }
            }
        }
    }

    /**
     * `info` must carry both its declared `permissions` and its `requestedPermissions`. The
     * package-scoped "<package>.permission.MIPUSH_RECEIVE" must be declared as a permission, and
     * all seven names must be requested. A missing declaration, including a null `permissions`
     * array, throws the "undefined" error. Otherwise the first still-missing request in HashSet
     * order is reported.
     */
    public static void checkPermissions(Context context, PackageInfo info) {
        HashSet<String> required = new HashSet<>();
        String receivePermission = context.getPackageName() + ".permission.MIPUSH_RECEIVE";
        String[] permissions = new String[]{
                "android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE",
                receivePermission,
                "android.permission.ACCESS_WIFI_STATE",
                "android.permission.READ_PHONE_STATE",
                "android.permission.GET_TASKS",
                "android.permission.VIBRATE"};
        required.addAll(Arrays.asList(permissions));
        PermissionInfo[] declared = info.permissions;
        if (declared != null) {
            for (PermissionInfo permissionInfo : declared) {
                // Every requested permission found is removed from the set; an empty set means all
                // requirements are met. The early break just stops scanning once nothing is left.
                if (receivePermission.equals(permissionInfo.name)) {
                    String[] requestedPermissions = info.requestedPermissions;
                    if (requestedPermissions != null) {
                        for (String requested : requestedPermissions) {
                            if (!TextUtils.isEmpty(requested) && required.contains(requested)) {
                                required.remove(requested);
                                if (required.isEmpty()) {
                                    break;
                                }
                            }
                        }
                    }
                    if (!required.isEmpty()) {
                        String message = String.format("<uses-permission android:name=\"%1$s\"/> is missing in AndroidManifest.",
                                required.iterator().next());
                        throw new androidx.fragment.app.ManifestCheckException(message);
                    }
                    return;
                }
            }
        }
        String message = String.format("<permission android:name=\"%1$s\" .../> is undefined in AndroidManifest.",
                receivePermission);
        throw new androidx.fragment.app.ManifestCheckException(message);
    }

    /**
     * Unlike md5Hex, null input returns null, while an empty string is still hashed. `%1$040X`
     * pads to 40 upper-case hex digits. If SHA1 is unavailable the input comes back unchanged.
     */
    public static String sha1Hex(String str) {
        if (str == null) {
            return null;
        }
        try {
            MessageDigest instance = MessageDigest.getInstance("SHA1");
            instance.update(toUtf8Bytes(str));
            str = String.format("%1$040X", new BigInteger(1, instance.digest()));
        } catch (NoSuchAlgorithmException e) {
        }
        return str;
    }

    /**
     * Runs two manifest checks and throws ManifestCheckException on the first failure. The
     * PingReceiver must be present unless PushSender is in service mode. Whenever it is present it
     * must be enabled and not exported. At least one enabled PushMessageReceiver subclass must
     * answer the receive-message action.
     */
    public static void checkReceivers(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        Intent intent = new Intent("com.xiaomi.push.PING_TIMER");
        intent.setPackage(packageName);
        Iterator<ResolveInfo> iterator = packageManager.queryBroadcastReceivers(intent, 16384).iterator();
        ActivityInfo pingInfo = null;
        while (iterator.hasNext()) {
            ActivityInfo candidate = iterator.next().activityInfo;
            if (candidate != null && PingReceiver.class.getCanonicalName().equals(candidate.name)) {
                pingInfo = candidate;
                break;
            }
        }
        // In service mode a missing PingReceiver is tolerated, but a declared one is still held to
        // the same enabled/exported rule.
        if (!PushSender.getInstance(context).isServiceMode()) {
            if (pingInfo == null) {
                throw new androidx.fragment.app.ManifestCheckException(String.format("<receiver android:name=\"%1$s\" .../> is missing or disabled in AndroidManifest.",
                        "com.xiaomi.push.service.receivers.PingReceiver"));
            }
            checkReceiverAttributes(pingInfo, new Boolean[]{Boolean.TRUE, Boolean.FALSE});
        } else if (pingInfo != null) {
            checkReceiverAttributes(pingInfo, new Boolean[]{Boolean.TRUE, Boolean.FALSE});
        }
        Intent intent2 = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE");
        intent2.setPackage(packageName);
        boolean found = false;
        for (ResolveInfo resolveInfo : packageManager.queryBroadcastReceivers(intent2, 16384)) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo != null) {
                try {
                    // The class is loaded by name to test the subclass relation. A receiver class
                    // that cannot be loaded is logged and skipped rather than failing the whole
                    // check.
                    found = !TextUtils.isEmpty(activityInfo.name)
                            && PushMessageReceiver.class.isAssignableFrom(Class.forName(activityInfo.name))
                            && activityInfo.enabled;
                } catch (ClassNotFoundException e) {
                    Logger.error(e);
                    continue;
                }
            } else {
                found = false;
            }
            if (found) {
                break;
            }
        }
        if (!found) {
            throw new androidx.fragment.app.ManifestCheckException("Receiver: none of the subclasses of PushMessageReceiver is enabled or defined.");
        }
        // The two assemble-push registrations run only after all receiver checks pass, because any
        // failure above throws first.
        AssemblePushManager.getInstance(context).register(AssemblePushType.ASSEMBLE_PUSH_HUAWEI);
        AssemblePushManager.getInstance(context).register(AssemblePushType.ASSEMBLE_PUSH_FTOS);
    }

    /**
     * Any exception while querying connectivity is swallowed, so failure reads as "not connected".
     */
    public static boolean isNetworkConnected(Context context) {
        boolean connected = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected() &&
                        (activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED)) {
                    connected = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connected;
    }

    /**
     * A null or finishing activity returns silently without calling the callback. A logged-out
     * user gets `onError`. Otherwise the phone number, client id, version code and version name go
     * to ApiClient. The version code falls back to 0 and the name to "" if the package lookup
     * fails. The result is handled by AppUpdateCallback, not here.
     */
    public static void checkUpdate(UpdateCheckCallback callback, boolean userInitiated, Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!UserData.getInstance().isLoggedIn()) {
            callback.onError("not logged in");
            return;
        }
        HashMap map = new HashMap<>();
        map.put("phonenum", UserData.getInstance().userPhone);
        map.put("clientnum", UserData.getInstance().userId);
        int versionCode = 0;
        try {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        map.put("curVersion", String.valueOf(versionCode));
        String versionName = "";
        try {
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        map.put("curVersionName", versionName);
        ApiClient.getWithParams(522, new AppUpdateCallback(callback, userInitiated, activity), map);
    }

    /**
     * Sorts a copy, so the caller's list keeps its order, using a Collator for Locale.CHINA rather
     * than plain code-point order. The items are joined with commas; ["b", "a"] becomes "a,b".
     * Every element must be a String, or the cast throws ClassCastException.
     */
    public static String joinSorted(ArrayList arrayList) {
        String joined = "";
        if (isNullOrEmpty(arrayList)) {
            return joined;
        }
        ArrayList sorted = new ArrayList(arrayList);
        Collections.sort(sorted, Collator.getInstance(Locale.CHINA));
        Iterator it = sorted.iterator();
        while (it.hasNext()) {
            String item = (String) it.next();
            if (!TextUtils.isEmpty(joined)) {
                joined = StringUtils.concat(joined, ",");
            }
            joined = StringUtils.concat(joined, item);
        }
        return joined;
    }

    /**
     * Reads from the package-named prefs file with the class-name prefix. Renaming or moving this
     * class changes the prefix and orphans values already stored.
     */
    public static boolean getBooleanPref(Context context, String key) {
        return getPrefs(context).getBoolean(getPrefKeyPrefix() + key, false);
    }

    /**
     * Fully qualified class name plus "_", shared by the boolean prefs and the download id/path
     * keys so they cannot clash with other keys in the same file.
     */
    public static String getPrefKeyPrefix() {
        return PushUtils.class.getName().concat("_");
    }

    // 0 = no network, 1 = Wi-Fi, 2..4 = mobile networks by generation.
    public static final int getNetworkType(Context context) {
        if (context == null) {
            return 0;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return 0;
        }
        // On API 23+ the modern API is tried first. Capability 12 (internet) must hold together
        // with 16 (validated) or 21 (not suspended). Transport 1 (Wi-Fi) returns 1 and transport 0
        // (cellular) returns 4 whatever the generation. Any other case falls through to the legacy
        // NetworkInfo path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork != null) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                if (capabilities != null && capabilities.hasCapability(12)
                        && (capabilities.hasCapability(16) || capabilities.hasCapability(21))) {
                    if (capabilities.hasTransport(1)) {
                        return 1;
                    }
                    if (capabilities.hasTransport(0)) {
                        return 4;
                    }
                }
            }
        }
        // With no active network, the legacy path probes type 0 (mobile). A null result there
        // means no network. A type name "Cellular" short-circuits to 3; otherwise that probed info
        // is classified below.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            activeNetworkInfo = connectivityManager.getNetworkInfo(0);
            if (activeNetworkInfo == null) {
                return 0;
            }
            if ("Cellular".equalsIgnoreCase(activeNetworkInfo.getTypeName())) {
                return 3;
            }
        }
        int subtype;
        if (activeNetworkInfo != null) {
            subtype = activeNetworkInfo.getSubtype();
        } else {
            subtype = -1;
        }
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            if ("WIFI".equalsIgnoreCase(activeNetworkInfo.getTypeName())) {
                return 1;
            }
            if (activeNetworkInfo.getTypeName() != null) {
                if (activeNetworkInfo.getTypeName().toLowerCase().contains("mobile")) {
                    // The subtypes are TelephonyManager network types. 13 (LTE) and 20 (NR) map to
                    // 4. The listed set (3, 5, 6, 8, 9, 10, 12, 15, 17, 18) maps to 3. Every other
                    // mobile subtype, including unknown, maps to 2. For example, subtype 10
                    // returns 3 and subtype 2 returns 2.
                    if (subtype != 3 && subtype != 5 && subtype != 6 && subtype != 12 && subtype != 8 && subtype != 9
                            && subtype != 10 && subtype != 17 && subtype != 18 && subtype != 15) {
                        if (subtype != 13 && subtype != 20) {
                            return 2;
                        }
                        return 4;
                    }
                    return 3;
                }
                if ("Cellular".equalsIgnoreCase(activeNetworkInfo.getTypeName())) {
                    return 3;
                }
            }
        }
        // Last resort: any connection the legacy checks could not classify is reported as 4, and
        // no connection as 0.
        if (isNetworkConnected(context)) {
            return 4;
        }
        return 0;
    }

    /**
     * The prefs file is named after the package, the same file downloadApk writes its id and path
     * into.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(context.getPackageName(), 0);
    }

    /**
     * Migrates any legacy token first, so a token still in the old preferences file is counted. A
     * null or empty stored value means no token.
     */
    public static boolean hasAuthToken() {
        migrateAuthToken();
        String token = SecureStorage.getEncryptedString("auth_token", "");
        return token != null && !token.isEmpty();
    }

    /**
     * Expects an absolute path to a downloaded APK; a blank or missing path is logged or ignored.
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service context. On
     * API 24+ the file is shared through a FileProvider with authority "<package>.fileprovider",
     * which must cover this path. Any failure, including getUriForFile rejecting the path, is
     * logged and not rethrown.
     */
    public static void installApk(CoreService coreService, String path) {
        if (isBlank(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            AppLog.infoWithTag("AppUpdate", "installApk: file missing " + path);
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(coreService, coreService.getPackageName() + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            coreService.startActivity(intent);
        } catch (Exception e) {
            AppLog.infoWithTag("AppUpdate", "installApk failed: " + e.getMessage());
        }
    }

    /**
     * Only null or zero length counts; whitespace-only text is not blank.
     */
    public static boolean isBlank(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Also treats the literal text "null" as blank, which covers values that were produced by
     * concatenating a null. The result is a boxed Boolean.
     */
    public static Boolean isNullOrBlankText(String str) {
        if (str != null && !str.isEmpty() && !str.equals("") && !str.equals("null")) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * Simple prefix tests; null or empty input is always false.
     */
    public static boolean hasPrefix01To02(String str) {
        return !TextUtils.isEmpty(str) && (str.startsWith("01") || str.startsWith("02"));
    }

    public static boolean hasPrefix03To09(String str) {
        return !TextUtils.isEmpty(str) && (str.startsWith("03") || str.startsWith("04") || str.startsWith("05") || str.startsWith("06") || str.startsWith("07") || str.startsWith("08") || str.startsWith("09"));
    }

    /**
     * Hashes the platform default charset bytes, whereas md5Hex uses UTF-8. For non-ASCII input
     * the two can differ beyond case. Each byte becomes two lower-case hex digits, high nibble
     * first, so 0xA7 becomes "a7". Returns "" on empty input or when MD5 is unavailable.
     */
    public static String md5LowerHex(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            byte[] mdBytes = md.digest();

            StringBuilder sb = new StringBuilder(mdBytes.length * 2);
            for (int i = 0; i < mdBytes.length; i++) {
                sb.append(HEX_DIGITS[(mdBytes[i] & 0xf0) >>> 4]);
                sb.append(HEX_DIGITS[(mdBytes[i] & 0x0f)]);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    // Moves a token stored in the legacy "other_preferences" file into SecureStorage.
    public static void migrateAuthToken() {
        // Runs only when the legacy file still holds a non-empty token. The token and its expiry
        // are copied into SecureStorage, with the expiry defaulting to "0" when it is absent. Both
        // legacy keys are then removed, so later calls do nothing.
        String token = SinuToneApplication.getApplication().getSharedPreferences("other_preferences", 0)
                .getString("auth_token", "");
        if (token != null && !token.isEmpty()) {
            SecureStorage.putEncryptedString("auth_token", token);
            SecureStorage.putEncryptedString("auth_token_expires_at",
                    String.valueOf(SinuToneApplication.getApplication().getSharedPreferences("other_preferences", 0)
                            .getLong("auth_token_expires_at", 0L)));
            removeOtherPref(SinuToneApplication.getApplication(), "auth_token");
            removeOtherPref(SinuToneApplication.getApplication(), "auth_token_expires_at");
        }
    }

    // True when a token exists and has no expiry or expires within two hours.
    public static boolean isTokenExpiringSoon() {
        // Expiry is in epoch seconds. A missing, unparsable or non-positive expiry is treated as
        // expiring now and returns true. For example, an expiry of now+3600 gives 3600 ≤ 7200, so
        // true; now+10000 gives false; a past expiry gives a negative difference, so true.
        if (!hasAuthToken()) {
            return false;
        }
        // hasAuthToken has already migrated; this second call finds the legacy keys gone and does
        // nothing.
        migrateAuthToken();
        String expiresAt = SecureStorage.getEncryptedString("auth_token_expires_at", null);
        long expiry;
        if (expiresAt != null) {
            try {
                expiry = Long.parseLong(expiresAt);
            } catch (NumberFormatException e) {
                expiry = 0L;
            }
        } else {
            expiry = 0L;
        }
        if (expiry <= 0L) {
            return true;
        }
        return expiry - System.currentTimeMillis() / 1000L <= 7200L;
    }

    /**
     * Opens the registration agreement screen with "read_only" set to true.
     */
    public static void showAgreement(Activity activity) {
        Intent intent = new Intent(activity,
                com.bribetec.ui.register.RegisterAgreementActivity.class);
        intent.putExtra("read_only", true);
        activity.startActivity(intent);
    }

    /**
     * commit() writes synchronously, so the value is on disk before the call returns.
     */
    public static void putBooleanPref(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(getPrefKeyPrefix() + key, value).commit();
    }

    /**
     * Always targets the legacy "other_preferences" file and commits synchronously.
     */
    public static void removeOtherPref(SinuToneApplication application, String key) {
        SharedPreferences.Editor editor = application.getSharedPreferences("other_preferences", 0).edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * expiresAt must be epoch seconds, because isTokenExpiringSoon compares it against the current
     * time in seconds. If the legacy file still holds a token, the next hasAuthToken call replaces
     * these values with the legacy ones.
     */
    public static void saveAuthToken(String token, long expiresAt) {
        SecureStorage.putEncryptedString("auth_token", token);
        SecureStorage.putEncryptedString("auth_token_expires_at", String.valueOf(expiresAt));
    }

    /**
     * Big-endian, the inverse of intToBytes; {0x00, 0x00, 0x01, 0x02} gives 258. Each byte is
     * masked with 255 so that negative bytes do not sign-extend into the higher bits.
     */
    public static int bytesToInt(byte[] bArr) {
        if (bArr.length != 4) {
            throw new IllegalArgumentException("the length of bytes must be 4");
        }
        return ((((bArr[3] & 255) | ((bArr[0] & 255) << 24)) | ((bArr[1] & 255) << 16)) | ((bArr[2] & 255) << 8));
    }

    /**
     * The dialog cannot be cancelled by back or outside touch, so only the enter and feedback
     * buttons close it. Both labels are formatted into the privacy text and then found again with
     * indexOf to attach link spans. If a translation omits a label, no span is added for it; if a
     * label occurs twice, only its first occurrence is linked.
     */
    public static void showPrivacyDialog(Activity activity, final AgreementCallback agreementCallback) {
        Dialog dialog = new Dialog(activity, R.style.TransparentActivityTheme);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(activity, R.layout.privacy_layout, null);
        TextView contentView = (TextView) view.findViewById(R.id.tv_privacy_content);
        String privacyLabel = activity.getString(R.string.setting_label_user_privacy_agreement);
        String termLabel = activity.getString(R.string.setting_label_user_term);
        String content = activity.getString(R.string.privacy_main, privacyLabel, termLabel);
        SpannableString spannableString = new SpannableString(content);
        int privacyStart = content.indexOf(privacyLabel);
        if (privacyStart >= 0) {
            spannableString.setSpan(new AgreementLinkSpan(activity), privacyStart,
                    privacyStart + privacyLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int termStart = content.indexOf(termLabel);
        if (termStart >= 0) {
            spannableString.setSpan(new AgreementLinkSpan(activity), termStart,
                    termStart + termLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        contentView.setText(spannableString);
        // LinkMovementMethod is what makes the spans respond to taps. A highlight colour of 0
        // stops the tapped range from being tinted.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setHighlightColor(0);
        view.findViewById(R.id.btn_enter).setOnClickListener(new ConfirmClickListener(activity, dialog, agreementCallback));
        view.findViewById(R.id.btn_feedback).setOnClickListener(new DialogClickHandler(dialog, 3, agreementCallback));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The horizontal margin is a fraction of the screen width, so the full-width window
            // keeps 8% side margins.
            attributes.horizontalMargin = 0.08f;
            window.setAttributes(attributes);
        }
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Parses the "type#key#level#count" form written by keyToString; "1#abc#2#5" yields type 1,
     * key "abc", level 2 and count 5. Fewer than four parts, any empty part or a non-integer
     * number returns null. Parts beyond the fourth are ignored. A key that contains "#" shifts the
     * fields and breaks the round trip.
     */
    public static StatsEvent parseStatsEvent(String str) {
        StatsEvent statsEvent = null;
        try {
            String[] split = (TextUtils.isEmpty(str) ? null : str.split("#"));
            if (split == null || split.length < 4) {
                return null;
            }
            if (TextUtils.isEmpty(split[0]) || TextUtils.isEmpty(split[1]) || TextUtils.isEmpty(split[2]) || TextUtils.isEmpty(split[3])) {
                return null;
            }
            statsEvent = new StatsEvent();
            statsEvent.eventType = Integer.parseInt(split[0]);
            statsEvent.eventKey = split[1];
            statsEvent.level = Integer.parseInt(split[2]);
            statsEvent.count = Integer.parseInt(split[3]);
        } catch (Exception e) {
            Logger.info("parse per key error");
            statsEvent = null;
        }
        return statsEvent;
    }

    public static void showUpdateDialog(Activity activity, final VersionResponse versionResponse) {
        if (activity == null || activity.isFinishing() || versionResponse == null) {
            return;
        }
        String latest_version = versionResponse.getLatest_version();
        // The message shows the version name, or the numeric version code when the name is empty.
        final String message = activity.getString(R.string.update_dialog_message,
                TextUtils.isEmpty(latest_version) ? String.valueOf(versionResponse.getLatest_version_code()) : latest_version);
        // A forced update gets a dialog with only a download action. Otherwise the dialog is
        // cancellable and shown at the top of the screen, offering download or later.
        if (versionResponse.isForce_update()) {
            CallUtils.showThreeButtonDialog(activity, activity.getString(R.string.update_dialog_title_need_update), message,
                    activity.getString(R.string.update_dialog_btn_download), new UpdateClickHandler(activity, versionResponse, 6));
        } else {
            final String title = activity.getString(R.string.update_dialog_title_need_update);
            final String download = activity.getString(R.string.update_dialog_btn_download);
            final String later = activity.getString(R.string.update_dialog_btn_later);
            DownloadClickListener downloadClickListener = new DownloadClickListener(activity, versionResponse);
            // The download listener is wrapped in a DeferredJob, which the positive button runs
            // after dismissing the dialog; the negative button only dismisses.
            final androidx.activity.DeferredJob downloadAction = new androidx.activity.DeferredJob(10, downloadClickListener);
            if (!activity.isFinishing()) {
                final Dialog dialog = new Dialog(activity, R.style.CommonDialogStyle);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                View view = LayoutInflater.from(activity).inflate(R.layout.two_button_dialog_layout, null);
                TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
                TextView messageView = (TextView) view.findViewById(R.id.dialog_message);
                TextView positiveButton = (TextView) view.findViewById(R.id.btn_positive);
                TextView negativeButton = (TextView) view.findViewById(R.id.btn_negative);
                titleView.setText(title);
                messageView.setText(message);
                positiveButton.setText(download);
                negativeButton.setText(later);
                positiveButton.setOnClickListener(new DismissAndRunListener(dialog, downloadAction, 1));
                negativeButton.setOnClickListener(new DialogDismissListener(dialog, 0));
                dialog.setContentView(view);
                CallUtils.setDialogGravity(activity, dialog, Gravity.TOP);
                dialog.show();
            }
        }
    }

    /**
     * Returns null when serialization fails, or when encryption is requested but the stored
     * regSecret is empty. With `encrypted`, the serialized bytes are AES/CBC/PKCS5 encrypted in
     * ENCRYPT_MODE (1). The key is decoded from regSecret and the IV is the fixed
     * DeviceUtils.AES_IV. decodeContainer reverses this with the same key and IV.
     */
    public static PushContainer buildContainer(Context context, Registrable payload, ActionType actionType,
                                               boolean encrypted, String primaryTag, String secondaryTag) {
        byte[] bytes = DeviceUtils.toThriftBytes(payload);
        if (bytes == null) {
            Logger.warn("invoke convertThriftObjectToBytes method, return null.");
            return null;
        }
        PushContainer container = new PushContainer();
        if (encrypted) {
            String regSecret = ((AppInfo) AppInfoHolder.getInstance(context).info).regSecret;
            if (TextUtils.isEmpty(regSecret)) {
                Logger.warn("regSecret is empty, return null");
                return null;
            }
            byte[] key = SecretDecoder.decode(regSecret);
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(1, new SecretKeySpec(key, "AES"), new IvParameterSpec(DeviceUtils.AES_IV));
                bytes = cipher.doFinal(bytes);
            } catch (Exception exception) {
                Logger.log(4, "encryption error. ");
            }
        }
        Target target = new Target();
        target.channelId = 5L;
        target.userId = "fakeid";
        container.target = target;
        // The container is always marked as a request. The issetBits entries flag the primitive
        // fields as explicitly set, so they are kept through serialization.
        container.payload = ByteBuffer.wrap(bytes);
        container.action = actionType;
        container.isRequest = true;
        container.issetBits.set(1, true);
        container.primaryTag = primaryTag;
        container.encrypted = encrypted;
        container.issetBits.set(0, true);
        container.secondaryTag = secondaryTag;
        return container;
    }

    /**
     * Does nothing for a null activity or blank URL. The APK goes to the app's external "Download"
     * dir, or the internal files dir if external storage is unavailable. The file name is
     * timestamped so repeated downloads do not overwrite each other. Both Wi-Fi and mobile data
     * are allowed, and the system notification stays visible after completion.
     */
    public static void downloadApk(Activity activity, String url) {
        if (activity == null || isBlank(url)) {
            return;
        }
        File externalFilesDir = activity.getExternalFilesDir("Download");
        if (externalFilesDir == null) {
            externalFilesDir = activity.getFilesDir();
        }
        if (externalFilesDir != null && !externalFilesDir.exists()) {
            externalFilesDir.mkdirs();
        }
        String fileName = "melodia_" + System.currentTimeMillis() + ".apk";
        File file = new File(externalFilesDir, fileName);
        long enqueue = ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE))
                .enqueue(new DownloadManager.Request(Uri.parse(url))
                        .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                        .setTitle("Melodia")
                        .setDescription(activity.getString(R.string.update_dialog_title_need_update))
                        .setDestinationUri(Uri.fromFile(file)));

        // The DownloadManager id and target path are saved under the class prefix in the
        // package-named prefs. Code that watches for completion reads them back through getPrefs
        // with getPrefKeyPrefix() + "down_id" or "down_path".
        activity.getSharedPreferences(activity.getPackageName(), 0).edit()
                .putLong(getPrefKeyPrefix() + "down_id", enqueue).commit();
        String absolutePath = file.getAbsolutePath();
        activity.getSharedPreferences(activity.getPackageName(), 0).edit().putString(
                getPrefKeyPrefix() + "down_path", absolutePath).commit();
        CallUtils.showToast(Gravity.TOP, Toast.LENGTH_SHORT, activity,
                activity.getString(R.string.update_toast_downloading));
    }

    /**
     * Reverses buildContainer. If `encrypted` is set, the payload is decrypted with the key from
     * regSecret and the fixed IV in DECRYPT_MODE (2), and any failure becomes a PayloadException.
     * `container.payload` is replaced with an array-backed buffer as a side effect. The action
     * picks the payload class that the bytes are deserialized into.
     */
    public static Registrable decodeContainer(Context context, PushContainer container)
            throws PayloadException, ListenerException {
        byte[] bytes;
        if (container.encrypted) {
            byte[] key = SecretDecoder.decode(((AppInfo) AppInfoHolder.getInstance(context).info).regSecret);
            try {
                byte[] encryptedBytes = (container.payload = SystemUtils.ensureArrayBuffer(container.payload)).array();
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(2, new SecretKeySpec(key, "AES"), new IvParameterSpec(DeviceUtils.AES_IV));
                bytes = cipher.doFinal(encryptedBytes);
            } catch (Exception exception) {
                throw new PayloadException("the aes decrypt failed.", exception);
            }
        } else {
            bytes = (container.payload = SystemUtils.ensureArrayBuffer(container.payload)).array();
        }
        ActionType actionType = container.action;
        boolean isRequest = container.isRequest;
        Registrable payloadObject;
        // A null action throws NullPointerException from the switch. Unlisted actions return null
        // without parsing the bytes.
        switch (actionType) {
            case MISC_CONFIG:
                payloadObject = new MiscConfigPayload();
                break;
            case PING:
                payloadObject = new PingPayload();
                break;
            case UNREGISTER: {
                UnregisterPayload unregisterPayload = new UnregisterPayload();
                payloadObject = unregisterPayload;
                unregisterPayload.issetBits = new BitSet(1);
                break;
            }
            case REGISTER: {
                RegisterPayload registerPayload = new RegisterPayload();
                payloadObject = registerPayload;
                registerPayload.issetBits = new BitSet(1);
                break;
            }
            case STATS:
                payloadObject = new StatsPayload();
                break;
            case CONFIRM:
                payloadObject = new ConfirmPayload();
                break;
            case NOTIFICATION:
                payloadObject = new NotificationPayload();
                break;
            case SUBSCRIBE: {
                SubscribePayload subscribePayload = new SubscribePayload();
                payloadObject = subscribePayload;
                subscribePayload.issetBits = new BitSet(1);
                break;
            }
            case SEND_MESSAGE: {
                // SEND_MESSAGE carries a CommandMessage when it is a request, and a
                // PushAckNotification when it is a reply.
                if (isRequest) {
                    payloadObject = new CommandMessage();
                    break;
                }
                PushAckNotification ackNotification = new PushAckNotification();
                payloadObject = ackNotification;
                BitSet issetBits = ackNotification.setFields = new BitSet(1);
                // The ack starts with errorCode 0 marked as set, so a reply whose bytes omit the
                // field still reads as success (0).
                ackNotification.errorCode = 0L;
                issetBits.set(0, true);
                break;
            }
            case MESSAGE:
                payloadObject = new NotificationPayload();
                break;
            default:
                payloadObject = null;
                break;
        }
        if (payloadObject != null) {
            DeviceUtils.fromThriftBytes(payloadObject, bytes);
        }
        return payloadObject;
    }

    /**
     * On first use the TinyDataClient singleton is initialized with this context, its loaded
     * config, and a pass over pending items. A null context only logs, leaving the client
     * uninitialized, and the upload is still attempted. The result is whatever the client's upload
     * returns.
     */
    public static boolean uploadTinyData(Context context, StatsUploadRequest item) {
        Logger.info("MiTinyDataClient.upload " + item.category);
        if (TinyDataClient.getInstance().context == null) {
            TinyDataClient client = TinyDataClient.getInstance();
            if (context == null) {
                Logger.warn("context is null, MiTinyDataClientImp.init() failed.");
            } else {
                client.context = context;
                client.config = TinyDataClient.loadConfig(context);
                client.processPending("com.xiaomi.xmpushsdk.tinydataPending.init");
            }
        }
        return TinyDataClient.getInstance().upload(item);
    }

    /**
     * Writes the four fields joined by "#", the format parseStatsEvent reads back.
     */
    public static String keyToString(StatsEvent event) {
        return event.eventType + "#"
                + event.eventKey + "#"
                + event.level + "#"
                + event.count;
    }

    // Returns the stored client report key, generating and saving a new one if none exists.
    public static String getReportKey(Context context) {
        ReportStatus status = ReportStatus.getInstance(context);
        String key = "";
        // Reads under the ReportStatus monitor from a multi-process prefs file. Any read error is
        // swallowed and treated as no key, which leads to generating and saving a fresh
        // 20-character key.
        synchronized (status) {
            try {
                key = ((Context) status.context).getSharedPreferences("sp_client_report_status", Context.MODE_MULTI_PROCESS)
                        .getString("sp_client_report_key", "");
            } catch (Throwable th) {
            }
        }
        if (TextUtils.isEmpty(key)) {
            key = randomString(20);
            ReportStatus.getInstance(context).saveReportKey(key);
        }
        return key;
    }

    // Replaces every third character with '*' (every character for strings shorter than 3).
    public static String maskString(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        char[] toCharArray = str.toCharArray();
        StringBuilder stringBuilder = new StringBuilder();
        int length = toCharArray.length;
        // The step is 3 for lengths of 3 or more and 1 otherwise, so every step-th character is
        // replaced. For example, "abcdef" becomes "ab*de*" and "ab" becomes "**".
        int step = length >= 3 ? 3 : length / 3 > 1 ? length / 3 : 1;
        int index = 0;
        while (true) {
            if (index >= toCharArray.length) {
                break;
            } else if ((index + 1) % step == 0) {
                stringBuilder.append("*");
            } else {
                stringBuilder.append(toCharArray[index]);
            }
            index += 1;
        }
        return stringBuilder.toString();
    }

    /**
     * Calls the hidden android.os.SystemProperties.get(key, default) through reflection. Any
     * failure returns "", not `defaultValue`.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Class[] parameterTypes = {String.class, String.class};
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", parameterTypes)
                    .invoke(null, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns "" for an empty or malformed URL, a non-200 response, or any exception, so callers
     * cannot tell these cases apart. Connect and read timeouts are 30 seconds each. Lines are
     * concatenated without separators, so a body of "a\nb" comes back as "ab". Header keys and
     * values must be Strings, or the resulting ClassCastException yields "".
     */
    public static String httpGet(String urlString, HashMap headers) {
        if (TextUtils.isEmpty(urlString)) {
            return "";
        }
        String result = "";
        URL url;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            return result;
        }
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            if (url.getProtocol().toLowerCase().equals("https")) {
                connection = (HttpsURLConnection) url.openConnection();
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            if (headers != null && headers.size() > 0) {
                for (Object name : headers.keySet()) {
                    connection.addRequestProperty((String) name, (String) headers.get(name));
                }
            }
            connection.connect();
            if (connection.getResponseCode() == 200) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuffer buffer = new StringBuffer();
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    buffer.append(line);
                }
                result = buffer.toString();
                reader.close();
            }
        } catch (Exception e) {
        } finally {
            // Closing the reader a second time after the success path is harmless. The connection
            // is disconnected on every path.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Four lower-case hex characters from the MD5 of the sorted, comma-joined list, so ["b", "a"]
     * and ["a", "b"] give the same result. An empty or null list returns "".
     */
    public static String shortHash(ArrayList list) {
        String hash = md5Hex(joinSorted(list));
        return !TextUtils.isEmpty(hash) && hash.length() > 4 ? hash.substring(0, 4).toLowerCase() : "";
    }

    /**
     * Null or empty input gives null rather than "". The fallback to the default charset only runs
     * if UTF-8 is reported unsupported.
     */
    public static String bytesToString(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            try {
                return new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return new String(bytes);
            }
        }
        return null;
    }

    /**
     * Builds the registration and device parameters from the AppInfoHolder state and the device.
     * Any Throwable is swallowed, so the map may be partly filled with only the entries added
     * before the failure. regId is put as null unless the holder is valid. The IMEI is included
     * only as its MD5 and only when SystemUtils does not hide it.
     */
    public static HashMap buildDeviceParams(Context context, String clientInterfaceId) {
        HashMap map = new HashMap<>();
        try {
            map.put("appToken", ((AppInfo) AppInfoHolder.getInstance(context).info).appToken);
            map.put("regId", AppInfoHolder.getInstance(context).isValid()
                    ? ((AppInfo) AppInfoHolder.getInstance(context).info).regId : null);
            map.put("appId", AppInfoHolder.getInstance(context).getAppId());
            map.put("regResource", ((AppInfo) AppInfoHolder.getInstance(context).info).regResource);
            if (!SystemUtils.shouldHideImei()) {
                String imei = DeviceUtils.getImei(context);
                if (!TextUtils.isEmpty(imei)) {
                    map.put("imeiMd5", md5Hex(imei));
                }
            }
            map.put("isMIUI", String.valueOf(SystemUtils.isMiui()));
            map.put("miuiVersion", SystemUtils.getMiuiVersion());
            map.put("devId", DeviceUtils.getDeviceId(context));
            map.put("model", Build.MODEL);
            map.put("pkgName", context.getPackageName());
            map.put("sdkVersion", "3_6_18");
            map.put("androidVersion", String.valueOf(Build.VERSION.SDK_INT));
            map.put("os", Build.VERSION.RELEASE + "-" + Build.VERSION.INCREMENTAL);
            map.put("andId", DeviceUtils.getAndroidId(context));
            if (!TextUtils.isEmpty(clientInterfaceId)) {
                map.put("clientInterfaceId", clientInterfaceId);
            }
        } catch (Throwable th) {
        }
        return map;
    }

    // Reads "key%%%value" lines from a file into a map.
    public static HashMap readMapFile(String path) {
        // Missing or empty paths return an empty map. Only the first two "%%%"-separated parts of
        // each line are kept, lines with an empty key or value are skipped, and a later duplicate
        // key overwrites an earlier one. Read errors are logged and whatever was read so far is
        // returned.
        HashMap map = new HashMap<>();
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(path));
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    String[] parts = line.split("%%%");
                    if (parts.length >= 2 && !TextUtils.isEmpty(parts[0]) && !TextUtils.isEmpty(parts[1])) {
                        map.put(parts[0], parts[1]);
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            } finally {
                SystemUtils.closeQuietly(reader);
            }
        }
        return map;
    }

    /**
     * Wraps a command number and info string as extras of a CommandMessage with a fresh id and
     * serializes it. Fill-in flags 24 (component and package) copy the push service's target onto
     * the intent before sending. If serialization fails, the call logs and sends nothing.
     */
    public static void sendAwakeLogic(int command, Context context, String targetPackage, String info) {
        CommandMessage message = new CommandMessage();
        message.targetPackage = targetPackage;
        HashMap map = new HashMap<>();
        message.extras = map;
        map.put("extra_aw_app_online_cmd", String.valueOf(command));
        message.extras.put("extra_help_aw_info", info);
        message.id = CallUtils.newMessageId();
        byte[] bytes = DeviceUtils.toThriftBytes(message);
        if (bytes == null) {
            Logger.warn("send message fail, because msgBytes is null.");
            return;
        }
        Intent intent = new Intent();
        intent.setAction("action_aw_app_logic");
        intent.putExtra("mipush_payload", bytes);
        PushSender pushSender = PushSender.getInstance(context);
        intent.fillIn(pushSender.createServiceIntent(), 24);
        pushSender.sendIntent(intent);
    }

    // Applies accept time, aliases, topics and user accounts pushed by the server.
    public static void updateLocalInfo(Context context, CommandMessage message) {
        // Each extra that is present replaces its whole local set, an empty string clears the set,
        // and an absent extra leaves it untouched. Accept time has the form "HH:MM-HH:MM".
        // "00:00-00:00" also pauses pushes, and any other valid pair such as "08:00-22:00"
        // unpauses them. A value without exactly one "-" clears the accept time without setting a
        // new one.
        Logger.warn("need to update local info with: " + message.extras);
        String acceptTime = message.extras.get("accept_time");
        if (acceptTime != null) {
            PushClient.clearAcceptTime(context);
            String[] parts = acceptTime.split("-");
            if (parts.length == 2) {
                PushClient.setAcceptTime(context, parts[0], parts[1]);
                if ("00:00".equals(parts[0]) && "00:00".equals(parts[1])) {
                    AppInfoHolder.getInstance(context).setPaused(true);
                } else {
                    AppInfoHolder.getInstance(context).setPaused(false);
                }
            }
        }
        String aliases = message.extras.get("aliases");
        if (aliases != null) {
            // Removal of the existing aliases is synchronized on PushClient.class; the re-adding
            // below is not.
            synchronized (PushClient.class) {
                for (String alias : PushClient.getAliases(context)) {
                    PushClient.removeAlias(context, alias);
                }
            }
            if (!"".equals(aliases)) {
                for (String alias : aliases.split(",")) {
                    PushClient.addAlias(context, alias);
                }
            }
        }
        String topics = message.extras.get("topics");
        if (topics != null) {
            PushClient.clearTopics(context);
            if (!"".equals(topics)) {
                for (String topic : topics.split(",")) {
                    PushClient.addTopic(context, topic);
                }
            }
        }
        String accounts = message.extras.get("user_accounts");
        if (accounts != null) {
            PushClient.clearAccounts(context);
            if (!"".equals(accounts)) {
                for (String account : accounts.split(",")) {
                    PushClient.addAccount(context, account);
                }
            }
        }
    }

    /**
     * The push service is started first, for every context type. The AwakeHelper singleton is
     * configured once, while its config is still null, with the app id, package and awake mode
     * from PushConfig key 84, and a config listener is registered. The awake source is chosen by
     * context type: Activity, Service with the wake-up action, or any other Service. Other context
     * types return after only starting the service.
     */
    public static void handleAwakeIntent(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        PushSender pushSender = PushSender.getInstance(context);
        pushSender.startServiceIntent(pushSender.createServiceIntent());
        if (AwakeHelper.getInstance(context.getApplicationContext()).config == null) {
            AwakeHelper helper = AwakeHelper.getInstance(context.getApplicationContext());
            String appId = AppInfoHolder.getInstance(context.getApplicationContext()).getAppId();
            String packageName = context.getPackageName();
            int awakeMode = PushConfig.getInstance(context.getApplicationContext()).getInt(84, 0);
            AwakeConfig awakeConfig = new AwakeConfig();
            helper.appId = appId;
            helper.packageName = packageName;
            helper.awakeMode = awakeMode;
            helper.config = awakeConfig;
            PushConfig.getInstance(context).register(new ConfigListener(102, 1, context));
        }
        AwakeHelper helper;
        AwakeSource source;
        if (context instanceof Activity) {
            helper = AwakeHelper.getInstance(context.getApplicationContext());
            source = AwakeSource.ACTIVITY;
        } else {
            if (!(context instanceof Service)) {
                return;
            }
            if ("com.xiaomi.mipush.sdk.WAKEUP".equals(intent.getAction())) {
                helper = AwakeHelper.getInstance(context.getApplicationContext());
                source = AwakeSource.SERVICE_COMPONENT;
            } else {
                helper = AwakeHelper.getInstance(context.getApplicationContext());
                source = AwakeSource.SERVICE_ACTION;
            }
        }
        helper.handleAwake(source, context, intent, null);
    }

    /**
     * `info` must include its `services`. Each required service that is found is removed from the
     * map and checked for enabled, exported and permission, and its process is recorded. Any
     * mismatch, or any required service left over, throws ManifestCheckException.
     * PushMessageService and MessageHandlerService must share a process. The job and push services
     * must share one only when both were found.
     */
    public static void checkServices(Context context, PackageInfo info) {
        HashMap<String, String> processes = new HashMap<>();
        HashMap<String, ServiceSpec> required = new HashMap<>();
        required.put(PushMessageService.class.getCanonicalName(), new ServiceSpec(true, ""));
        required.put(MessageHandlerService.class.getCanonicalName(), new ServiceSpec(false, ""));
        // The push services are required unless service mode is on and neither of them is declared.
        boolean requirePushServices = true;
        if (PushSender.getInstance(context).isServiceMode()) {
            requirePushServices = false;
            String[] pushServices = {"com.xiaomi.push.service.XMJobService", "com.xiaomi.push.service.XMPushService"};
            outer:
            for (ServiceInfo serviceInfo : info.services == null ? new ServiceInfo[0] : info.services) {
                String name = serviceInfo.name;
                if (name != null) {
                    for (String pushService : pushServices) {
                        if (TextUtils.equals(pushService, name)) {
                            requirePushServices = true;
                            break outer;
                        }
                    }
                }
            }
        }
        if (requirePushServices) {
            required.put("com.xiaomi.push.service.XMJobService", new ServiceSpec(false, "android.permission.BIND_JOB_SERVICE"));
            required.put("com.xiaomi.push.service.XMPushService", new ServiceSpec(false, ""));
        }
        // Both assemble-push registrations happen before the manifest checks below, so they run
        // even when a check then throws.
        PushClient.checkNotNull(context, "context");
        AssemblePushManager.getInstance(context).register(AssemblePushType.ASSEMBLE_PUSH_FCM);
        AssemblePushManager.getInstance(context).register(AssemblePushType.ASSEMBLE_PUSH_COS);
        ServiceInfo[] services = info.services;
        if (services != null) {
            for (ServiceInfo serviceInfo : services) {
                if (!TextUtils.isEmpty(serviceInfo.name) && required.containsKey(serviceInfo.name)) {
                    ServiceSpec spec = required.remove(serviceInfo.name);
                    if (!serviceInfo.enabled) {
                        String message = String.format("<service android:name=\"%1$s\" .../> in AndroidManifest had the wrong enabled attribute, which should be android:enabled=%2$b.",
                                serviceInfo.name, Boolean.TRUE);
                        throw new androidx.fragment.app.ManifestCheckException(message);
                    }
                    boolean exported = spec.exported;
                    // The spec's `exported` flag must match exactly. For example,
                    // PushMessageService must be exported and MessageHandlerService must not.
                    if (exported != serviceInfo.exported) {
                        String message = String.format("<service android:name=\"%1$s\" .../> in AndroidManifest had the wrong exported attribute, which should be android:exported=%2$b.",
                                serviceInfo.name, Boolean.valueOf(exported));
                        throw new androidx.fragment.app.ManifestCheckException(message);
                    }
                    String permission = spec.permission;
                    // A spec with an empty permission does not check the attribute, so only the
                    // job service's BIND_JOB_SERVICE requirement is enforced.
                    if (!TextUtils.isEmpty(permission) && !TextUtils.equals(permission, serviceInfo.permission)) {
                        String message = String.format("<service android:name=\"%1$s\" .../> in AndroidManifest had the wrong permission attribute, which should be android:permission=\"%2$s\".",
                                serviceInfo.name, permission);
                        throw new androidx.fragment.app.ManifestCheckException(message);
                    }
                    processes.put(serviceInfo.name, serviceInfo.processName);
                    // The loop stops once every required service has been matched; remaining
                    // services are not inspected.
                    if (required.isEmpty()) {
                        break;
                    }
                }
            }
        }
        if (!required.isEmpty()) {
            String message = String.format("<service android:name=\"%1$s\" .../> is missing or disabled in AndroidManifest.",
                    required.keySet().iterator().next());
            throw new androidx.fragment.app.ManifestCheckException(message);
        }
        if (!TextUtils.equals(processes.get(PushMessageService.class.getCanonicalName()),
                processes.get(MessageHandlerService.class.getCanonicalName()))) {
            String message = String.format("\"%1$s\" and \"%2$s\" must be running in the same process.",
                    PushMessageService.class.getCanonicalName(), MessageHandlerService.class.getCanonicalName());
            throw new androidx.fragment.app.ManifestCheckException(message);
        }
        if (processes.containsKey("com.xiaomi.push.service.XMJobService")
                && processes.containsKey("com.xiaomi.push.service.XMPushService")
                && !TextUtils.equals(processes.get("com.xiaomi.push.service.XMJobService"),
                processes.get("com.xiaomi.push.service.XMPushService"))) {
            String message = String.format("\"%1$s\" and \"%2$s\" must be running in the same process.",
                    "com.xiaomi.push.service.XMJobService", "com.xiaomi.push.service.XMPushService");
            throw new androidx.fragment.app.ManifestCheckException(message);
        }
    }

    // expected[0] is the required enabled value, expected[1] the required exported value.
    public static void checkReceiverAttributes(ActivityInfo info, Boolean[] expected) {
        // Enabled is checked before exported, so only the first mismatch is reported.
        if (expected[0].booleanValue() != info.enabled) {
            String message = String.format("<receiver android:name=\"%1$s\" .../> in AndroidManifest had the wrong enabled attribute, which should be android:enabled=%2$b.",
                    info.name, expected[0]);
            throw new androidx.fragment.app.ManifestCheckException(message);
        }
        if (expected[1].booleanValue() != info.exported) {
            String message = String.format("<receiver android:name=\"%1$s\" .../> in AndroidManifest had the wrong exported attribute, which should be android:exported=%2$b.",
                    info.name, expected[1]);
            throw new androidx.fragment.app.ManifestCheckException(message);
        }
    }

    // Writes the map as "key%%%value" lines, replacing any existing file.
    public static void writeMapFile(HashMap map, String path) {
        // An empty path or empty map returns early and leaves any existing file in place.
        // Otherwise the old file is deleted and rewritten in the "key%%%value" format that
        // readMapFile reads. A null value is written as the text "null". Keys must be Strings;
        // write errors are logged and leave a partial file.
        if (TextUtils.isEmpty(path) || map.size() == 0) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file));
            Iterator iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                writer.write(key + "%%%" + (String) map.get(key));
                writer.newLine();
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            SystemUtils.closeQuietly(writer);
        }
    }

    // Adds the given pair to the "first#second" counts stored under the key.
    public static void accumulateCounts(HashMap map, String key, long first, long second) {
        // Stored text is "first#second". For example, "3#10" plus (2, 5) becomes "5#15". A
        // missing, unparsable or invalid stored pair is replaced with the new pair. A pair counts
        // as invalid when first ≤ 0 or second < 0, which includes the {0, 0} that parseLongPair
        // returns for text without "#".
        String stored = (String) map.get(key);
        StringBuilder stringBuilder;
        if (TextUtils.isEmpty(stored)) {
            stringBuilder = new StringBuilder();
            stringBuilder.append(first);
        } else {
            long[] counts = parseLongPair(stored);
            if (counts == null || counts[0] <= 0 || counts[1] < 0) {
                stringBuilder = new StringBuilder();
                stringBuilder.append(first);
            } else {
                first = counts[0] + first;
                second += counts[1];
                stringBuilder = new StringBuilder();
                stringBuilder.append(first);
            }
        }
        stringBuilder.append("#");
        stringBuilder.append(second);
        map.put(key, stringBuilder.toString());
    }

    // Creates the file if missing; false when it exceeds the configured size limit.
    public static boolean isFileUnderLimit(Context context, String filePath) {
        // A missing file is created and reported as under the limit. An existing file passes when
        // its length is at most ReportManager's maxFileSize; an error while checking reports it as
        // over.
        File file = new File(filePath);
        long limit = ReportManager.getInstance(context).getConfig().maxFileSize;
        if (file.exists()) {
            try {
                if (file.length() <= limit) {
                    return true;
                }
            } catch (Exception e) {
                Logger.error(e);
            }
            return false;
        }
        SystemUtils.ensureFileExists(file);
        return true;
    }

    public static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public static byte[] intToBytes(int value) {
        // Big-endian, the inverse of bytesToInt; 258 gives {0, 0, 1, 2}.
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /**
     * Falls back to the platform default charset only if UTF-8 is reported unsupported.
     */
    public static byte[] toUtf8Bytes(String str) {
        try {
            return str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str.getBytes();
        }
    }

    /**
     * Text with fewer than two "#" parts yields {0, 0}. Non-numeric parts, or a null input through
     * the resulting NullPointerException, return null after logging. Surrounding spaces are
     * trimmed, so " 3 # 10 " gives {3, 10}.
     */
    public static long[] parseLongPair(String str) {
        long[] jArr = new long[2];
        try {
            String[] split = str.split("#");
            if (split.length >= 2) {
                jArr[0] = Long.parseLong(split[0].trim());
                jArr[1] = Long.parseLong(split[1].trim());
            }
            return jArr;
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    /**
     * Draws each character uniformly from the 62 letters and digits using java.util.Random; a
     * length of 0 gives "".
     */
    public static String randomString(int length) {
        Random random = new Random();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < length; i++) {
            buffer.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".charAt(random.nextInt(62)));
        }
        return buffer.toString();
    }
}
