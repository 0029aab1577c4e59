package com.bribetec.data.remote;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.bribetec.core.util.AppExecutors;
import com.bribetec.core.util.PushUtils;
import com.bribetec.core.util.SecureStorage;
import com.bribetec.core.util.AppLog;
import com.bribetec.data.local.AppConfig;
import com.bribetec.data.remote.response2.TokenResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import app.call.CallUtils;
import callbacks.VerifyCodeCallback;
import config.PushConfig;
import tasks.NameQueryTask;
import util.StringUtils;

/**
 * Shared HTTP client for numbered APIs. Requests run asynchronously, and results and errors are
 * delivered on the main thread through mainHandler.
 */
public final class ApiClient extends CallUtils {
    public static final MediaType JPEG_MEDIA_TYPE;
    public static final MediaType JSON_MEDIA_TYPE;
    public static final Object LOCK;
    public static ApiClient instance;
    public final Gson gson;
    public final OkHttpClient httpClient;
    public final Handler mainHandler;

    public ApiClient() {
        OkHttpClient.Builder newBuilder = new OkHttpClient.Builder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // Connecting may take up to 15 s; reads and writes may each take up to 30 s.
        this.httpClient = newBuilder.connectTimeout(15L, timeUnit).readTimeout(30L, timeUnit).writeTimeout(30L, timeUnit).build();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.gson = new Gson();
    }

    /**
     * Posted rather than called directly, because this runs on OkHttp worker threads and callbacks
     * expect the main thread.
     */
    public static void postError(ApiClient okHttpClientManager, Call call, Exception exc, OkHttpClientManager.ResultCallback okHttpClientManager$ResultCallback) {
        okHttpClientManager.mainHandler.post(new NameQueryTask(okHttpClientManager, okHttpClientManager$ResultCallback, call, exc, 2));
    }

    /**
     * Adds timestamp and auth only for APIs 512, 515, 526, 561, 566 and 570. The map passed in is
     * modified and returned. For any other API, or when phonenum is missing or empty, it comes
     * back unchanged.
     */
    public static Map<String, String> addAuth(Map<String, String> hashMap, int api) {
        String key = "HTTP_KEY_PLACEHOLDER";
        if (api == 512 || api == 515 || api == 526 || api == 561 || api == 566 || api == 570) {
            String js2 = hashMap.get("phonenum");
            if (TextUtils.isEmpty(js2)) {
                return hashMap;
            }

            // 515 and 526 sign appname + phonenum + timestamp + key, with appname defaulting to
            // "exampleapp". Example: phonenum "123" at 1234567890123 ms gives timestamp
            // "1234567890" and auth = lowercase hex MD5 of "exampleapp1231234567890" followed by
            // the key.
            if (api == 515 || api == 526) {
                String strip = hashMap.get("appname");
                String str2 = TextUtils.isEmpty(strip) ? "exampleapp" : strip;
                String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
                hashMap.put("timestamp", timestamp);
                StringBuilder sb = new StringBuilder().append(str2).append(js2).append(timestamp);
                // The configured httpKey replaces the built-in key only when it is non-empty.
                String strip2 = AppConfig.getInstance().httpKey;
                if (!TextUtils.isEmpty(strip2)) {
                    key = strip2;
                }
                hashMap.put("auth", PushUtils.md5LowerHex(sb.append(key).toString()));
            } else {
                // The other signed APIs use no appname: they sign the prefix from
                // StringUtils.join followed by the key.
                String timestamp2 = String.valueOf(System.currentTimeMillis() / 1000L);
                hashMap.put("timestamp", timestamp2);
                StringBuilder sb2 = StringUtils.join(js2, timestamp2);
                String strip3 = AppConfig.getInstance().httpKey;
                if (!TextUtils.isEmpty(strip3)) {
                    key = strip3;
                }
                hashMap.put("auth", PushUtils.md5LowerHex(sb2.append(key).toString()));
            }
        }
        return hashMap;
    }

    public static void addAuthHeader(Request.Builder builder, int api) {
        boolean isJwtApi = (api == 515 || api == 526) || (api == 565 || api == 568 || api == 569 || api == 570) || (api == 512 || api == 561 || api == 566 || api == 564);
        // Of the listed APIs only the token refresh call gets the bearer header
        if (isJwtApi && api != 565) {
            return;
        }
        // APIs outside the list above also reach here and get the header whenever a token is
        // stored. An empty stored token sends no header.
        PushUtils.migrateAuthToken();
        String token = SecureStorage.getEncryptedString("auth_token", "");
        if (!TextUtils.isEmpty(token)) {
            builder.addHeader("Authorization", "Bearer " + token);
        }
    }

    public static void getAsync(int i, OkHttpClientManager.ResultCallback okHttpClientManager$ResultCallback) {
        ApiClient okHttpClientManager = getInstance();
        // On the main thread this only queues the refresh, so the request below may still go out
        // with the previous token.
        okHttpClientManager.refreshTokenIfNeeded(i);
        String buildApiUrl = CallUtils.buildApiUrl(i);
        // With an empty URL nothing is sent and the callback is never called; only API 569 logs
        // this.
        if (!TextUtils.isEmpty(buildApiUrl)) {
            Request.Builder builder = new Request.Builder().url(buildApiUrl);
            addAuthHeader(builder, i);
            okHttpClientManager.enqueue2(okHttpClientManager$ResultCallback, builder.build());
            return;
        }

        if (i == 569) {
            AppLog.infoWithTag("AppConfig", "OkHttp get skipped: empty url for getAppConfig");
        }
    }

    public static void getWithParams(int i, OkHttpClientManager.ResultCallback okHttpClientManager$ResultCallback, Map<String, String> map) {
        ApiClient okHttpClientManager = getInstance();
        okHttpClientManager.refreshTokenIfNeeded(i);
        // addAuth writes timestamp and auth into the caller's map, so they are sent as query
        // parameters.
        Map<String, String> addAuth = addAuth(map, i);
        String buildApiUrl = CallUtils.buildApiUrl(i);
        if (!TextUtils.isEmpty(buildApiUrl)) {
            StringBuffer stringBuffer = new StringBuffer();
            // Parameter order follows HashMap iteration, not insertion order. Keys and values are
            // form-encoded as UTF-8, so a space becomes "+": {"a": "x y"} gives "?a=x+y". A null
            // key or value becomes an empty string.
            for (String next : addAuth.keySet()) {
                if (stringBuffer.length() != 0) {
                    stringBuffer.append("&");
                }
                String encodedKey;
                if (next == null) {
                    encodedKey = "";
                } else {
                    try {
                        encodedKey = URLEncoder.encode(next, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        encodedKey = next;
                    }
                }
                stringBuffer.append(encodedKey);
                stringBuffer.append("=");
                String str = addAuth.get(next);
                String encodedValue = "";
                if (str != null) {
                    try {
                        encodedValue = URLEncoder.encode(str, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        encodedValue = str;
                    }
                }
                stringBuffer.append(encodedValue);
            }
            // An empty map adds no "?". Both inserts go at position 0, giving url + "?" + query.
            if (stringBuffer.length() > 0) {
                buildApiUrl = stringBuffer.insert(0, "?").insert(0, buildApiUrl).toString();
            }
            Request.Builder builder = new Request.Builder().url(buildApiUrl);
            addAuthHeader(builder, i);
            okHttpClientManager.enqueue2(okHttpClientManager$ResultCallback, builder.build());
        }
    }

    /**
     * Created on first use; later calls return the same instance.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public static void postForm(int i, OkHttpClientManager.ResultCallback okHttpClientManager$ResultCallback, Map<String, String> map) {
        ApiClient okHttpClientManager = getInstance();
        okHttpClientManager.refreshTokenIfNeeded(i);
        // Signing runs before the URL check, so the caller's map gains timestamp and auth even
        // when nothing is sent.
        Map<String, String> addAuth = addAuth(map, i);
        PushConfig[] pushConfigArr = new PushConfig[addAuth.size()];
        int i2 = 0;
        for (Map.Entry<String, String> entry : addAuth.entrySet()) {
            pushConfigArr[i2] = new PushConfig(entry.getKey(), 6, entry.getValue());
            i2++;
        }
        String buildApiUrl = CallUtils.buildApiUrl(i);
        if (TextUtils.isEmpty(buildApiUrl)) {
            return;
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (PushConfig pushConfig : pushConfigArr) {
            builder.add((String) pushConfig.key, (String) pushConfig.value);
        }
        FormBody build = builder.build();
        Request.Builder post = new Request.Builder().url(buildApiUrl).post(build);
        addAuthHeader(post, i);
        okHttpClientManager.enqueue2(okHttpClientManager$ResultCallback, post.build());
    }

    /**
     * Always targets API 564, which is on both skip lists, so there is no token refresh and no
     * bearer header. The JSON is sent as UTF-8.
     */
    public static void postJson(OkHttpClientManager.ResultCallback okHttpClientManager$ResultCallback, JSONObject jSONObject) {
        ApiClient okHttpClientManager = getInstance();
        String buildApiUrl = CallUtils.buildApiUrl(564);
        if (TextUtils.isEmpty(buildApiUrl)) {
            return;
        }
        RequestBody create = RequestBody.create(jSONObject.toString(), JSON_MEDIA_TYPE);
        Request.Builder post = new Request.Builder().url(buildApiUrl).post(create);
        addAuthHeader(post, 564);
        okHttpClientManager.enqueue2(okHttpClientManager$ResultCallback, post.build());
    }

    public static void requestVerifyCode(String str, String str2, VerifyCodeCallback verifyCodeCallback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("clientnum", str);
        map.put("phonenum", str2);
        // API 514 is on none of the lists above. It gets no auth fields, a token refresh may run
        // first, and a stored token is sent as a bearer header.
        getWithParams(514, new OkHttpClientManager$5(verifyCodeCallback, str), map);
    }

    public final void enqueue2(OkHttpClientManager.ResultCallback okHttpClientManager$ResultCallback, Request request) {
        // Returns at once; the outcome reaches the callback through ResponseCallback on the main
        // thread.
        this.httpClient.newCall(request).enqueue(new ResponseCallback(this, okHttpClientManager$ResultCallback));
    }

    /**
     * These APIs never trigger a refresh, including 565, the refresh call itself.
     */
    public final void refreshTokenIfNeeded(int i) {
        if (i == 512 || i == 515 || i == 526 || i == 561 || i == 564 || i == 565 || i == 566 || i == 568 || i == 569 || i == 570) {
            return;
        }

        if (PushUtils.hasAuthToken() && PushUtils.isTokenExpiringSoon()) {
            // refreshTokenSync blocks on the network, which Android forbids on the main thread, so
            // from there it runs on the executor instead.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                AppExecutors.executor.execute(new androidx.activity.m_2(13, this));
            } else {
                refreshTokenSafely();
            }
        }
    }

    public final void refreshTokenSafely() {
        // LOCK serialises refreshes across threads. The token check is repeated inside it because
        // another thread may have replaced the token while this one waited.
        synchronized (LOCK) {
            if (PushUtils.hasAuthToken() && PushUtils.isTokenExpiringSoon()) {
                refreshTokenSync();
            }
        }
    }

    /**
     * Blocking call; it must run off the main thread. The stored token changes only when the
     * result is "000000" and a non-empty token comes back; any other reply leaves it as it was.
     */
    public final void refreshTokenSync() {
        if (!PushUtils.hasAuthToken()) {
            return;
        }
        try {
            String buildApiUrl = CallUtils.buildApiUrl(565);
            Request.Builder post = new Request.Builder().url(buildApiUrl).post(RequestBody.create("{}", JSON_MEDIA_TYPE));
            addAuthHeader(post, 565);
            try (Response execute = this.httpClient.newCall(post.build()).execute()) {
                if (execute.isSuccessful() && execute.body() != null) {
                    TokenResponse tokenResponse = (TokenResponse) this.gson.fromJson(execute.body().string(), TokenResponse.class);
                    if (tokenResponse != null && "000000".equals(tokenResponse.getResult()) && !TextUtils.isEmpty(tokenResponse.getToken())) {
                        PushUtils.saveAuthToken(tokenResponse.getToken(), tokenResponse.getExpires_at());
                    }
                }
            }
        } catch (IOException | IllegalArgumentException | JsonParseException e) {
            // Network failures, an unset refresh address and an unparsable reply are logged and
            // dropped, and later requests keep using the token already stored.
            AppLog.error("refreshTokenSync failed: " + e.getMessage());
        }
    }

    static {
        // One lock shared by every ApiClient instance.
        LOCK = new Object();
        JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
        JPEG_MEDIA_TYPE = MediaType.parse("image/jpeg");
    }
}
