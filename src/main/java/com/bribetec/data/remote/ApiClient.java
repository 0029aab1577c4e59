/*
 * Sends the app's HTTP API calls through one shared OkHttp client and hands the results to
 * runnables posted on the main thread. A request method refreshes the bearer token when it is
 * close to expiry, signs phone-number requests with addAuth, and resolves the address from an API
 * number with CallUtils.buildApiUrl. It then attaches the bearer header and enqueues the call.
 * postJson skips the refresh and signing steps. ResponseCallback turns each reply into a success
 * or a postError delivery. The token refresh is a blocking POST, and LOCK makes waiting threads
 * re-check expiry before repeating it.
 */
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

public final class ApiClient extends CallUtils {
    public static final MediaType JPEG_MEDIA_TYPE;
    public static final MediaType JSON_MEDIA_TYPE;
    public static final Object LOCK;
    /**
     * Created lazily by getInstance, and every static request method goes through it.
     */
    public static ApiClient instance;
    public final Gson gson;
    public final OkHttpClient httpClient;
    public final Handler mainHandler;

    public ApiClient() {
        // Connect waits up to 15 s, and reads and writes up to 30 s each. This one client, and so
        // its connection pool, serves both the queued requests and the blocking token refresh.
        this.httpClient = new OkHttpClient.Builder().connectTimeout(15L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).writeTimeout(30L, TimeUnit.SECONDS).build();
        // Bound to the main looper, so work posted by postError and ResponseCallback runs on the
        // UI thread whichever OkHttp thread finished the call.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.gson = new Gson();
    }

    /**
     * Moves the failure onto the main thread by posting a NameQueryTask that carries the client,
     * callback, call and exception.
     */
    public static void postError(ApiClient client, Call call, Exception exc, OkHttpClientManager.ResultCallback callback) {
        client.mainHandler.post(new NameQueryTask(client, callback, call, exc, 2));
    }

    /**
     * Signs requests for APIs 512, 515, 526, 561, 566 and 570 in place. The map passed in is
     * changed and returned, so it must be mutable. A request without a non-empty phonenum, or with
     * any other API number, comes back unchanged. The timestamp is whole seconds, and the
     * configured httpKey replaces the built-in default key whenever it is non-empty.
     */
    public static Map<String, String> addAuth(Map<String, String> hashMap, int api) {
        String key = "HTTP_KEY_PLACEHOLDER";
        if (api == 512 || api == 515 || api == 526 || api == 561 || api == 566 || api == 570) {
            String phoneNum = hashMap.get("phonenum");
            if (TextUtils.isEmpty(phoneNum)) {
                return hashMap;
            }

            if (api == 515 || api == 526) {
                String appNameParam = hashMap.get("appname");
                String appName = TextUtils.isEmpty(appNameParam) ? "exampleapp" : appNameParam;
                String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
                hashMap.put("timestamp", timestamp);
                // Example: for API 515 with appname "demo", phonenum "123" and a clock of
                // 1,000,500 ms, the timestamp is "1000". The auth value is the lowercase MD5 hex
                // of "demo1231000" followed by the key.
                StringBuilder sb = new StringBuilder().append(appName).append(phoneNum).append(timestamp);
                String httpKey = AppConfig.getInstance().httpKey;
                if (!TextUtils.isEmpty(httpKey)) {
                    key = httpKey;
                }
                hashMap.put("auth", PushUtils.md5LowerHex(sb.append(key).toString()));
            } else {
                // The other signed APIs use no appname: they sign the prefix from
                // StringUtils.join followed by the key.
                String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
                hashMap.put("timestamp", timestamp);
                StringBuilder sb = StringUtils.join(phoneNum, timestamp);
                String httpKey = AppConfig.getInstance().httpKey;
                if (!TextUtils.isEmpty(httpKey)) {
                    key = httpKey;
                }
                hashMap.put("auth", PushUtils.md5LowerHex(sb.append(key).toString()));
            }
        }
        return hashMap;
    }

    public static void addAuthHeader(Request.Builder builder, int api) {
        // APIs 564, 568 and 569 are neither signed by addAuth nor given a bearer header. Any API
        // number outside this list gets the header whenever a token is stored.
        boolean isJwtApi = (api == 515 || api == 526) || (api == 565 || api == 568 || api == 569 || api == 570) || (api == 512 || api == 561 || api == 566 || api == 564);
        // Of the listed APIs only the token refresh call gets the bearer header
        if (isJwtApi && api != 565) {
            return;
        }
        PushUtils.migrateAuthToken();
        // The token is read from SecureStorage on every request, so a token saved by
        // refreshTokenSync is used by the next request built. An empty stored value means no
        // header is added.
        String token = SecureStorage.getEncryptedString("auth_token", "");
        if (!TextUtils.isEmpty(token)) {
            builder.addHeader("Authorization", "Bearer " + token);
        }
    }

    /**
     * Sends a GET with no query string. When buildApiUrl gives an empty address, nothing is sent
     * and the callback is never called. Only API 569 leaves a log line in that case.
     */
    public static void getAsync(int api, OkHttpClientManager.ResultCallback callback) {
        ApiClient client = getInstance();
        client.refreshTokenIfNeeded(api);
        String url = CallUtils.buildApiUrl(api);
        if (!TextUtils.isEmpty(url)) {
            Request.Builder builder = new Request.Builder().url(url);
            addAuthHeader(builder, api);
            client.enqueue(callback, builder.build());
            return;
        }

        if (api == 569) {
            AppLog.infoWithTag("AppConfig", "OkHttp get skipped: empty url for getAppConfig");
        }
    }

    public static void getWithParams(int api, OkHttpClientManager.ResultCallback callback, Map<String, String> map) {
        ApiClient client = getInstance();
        client.refreshTokenIfNeeded(api);
        // addAuth runs before the address check, so the caller's map gains timestamp and auth even
        // when no request is sent.
        Map<String, String> params = addAuth(map, api);
        String url = CallUtils.buildApiUrl(api);
        if (!TextUtils.isEmpty(url)) {
            StringBuffer query = new StringBuffer();
            // The map's iteration order decides the order of the query pairs. For a HashMap that
            // order is unspecified; the auth value does not depend on it, because addAuth signs
            // fixed fields.
            for (String name : params.keySet()) {
                if (query.length() != 0) {
                    query.append("&");
                }
                String encodedKey;
                // A null key becomes an empty name and a null value an empty value, so the pair
                // still appears as "=value" or "name=". URLEncoder uses form encoding: {"q":"a
                // b&c"} gives "q=a+b%26c". The catch branches fall back to raw text, although
                // every Java platform supports UTF-8.
                if (name == null) {
                    encodedKey = "";
                } else {
                    try {
                        encodedKey = URLEncoder.encode(name, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        encodedKey = name;
                    }
                }
                query.append(encodedKey);
                query.append("=");
                String value = params.get(name);
                String encodedValue = "";
                if (value != null) {
                    try {
                        encodedValue = URLEncoder.encode(value, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        encodedValue = value;
                    }
                }
                query.append(encodedValue);
            }
            // An empty map leaves the address as it is. Otherwise the address is prefixed to "?"
            // plus the pairs, giving for example url + "?a=1&b=2".
            if (query.length() > 0) {
                url = query.insert(0, "?").insert(0, url).toString();
            }
            Request.Builder builder = new Request.Builder().url(url);
            addAuthHeader(builder, api);
            client.enqueue(callback, builder.build());
        }
    }

    /**
     * Builds the shared client on first use. The second null check inside the class lock lets a
     * thread that waited for the lock see the instance created by the thread before it, instead of
     * building another.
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

    public static void postForm(int api, OkHttpClientManager.ResultCallback callback, Map<String, String> map) {
        ApiClient client = getInstance();
        client.refreshTokenIfNeeded(api);
        Map<String, String> params = addAuth(map, api);
        // The pairs are copied into PushConfig entries tagged 6 before the address check. They are
        // then read back as String key and value for the form body.
        PushConfig[] fields = new PushConfig[params.size()];
        int index = 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            fields[index] = new PushConfig(entry.getKey(), 6, entry.getValue());
            index++;
        }
        String url = CallUtils.buildApiUrl(api);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (PushConfig field : fields) {
            builder.add((String) field.key, (String) field.value);
        }
        // FormBody sends the fields as application/x-www-form-urlencoded, in the map's iteration
        // order.
        Request.Builder post = new Request.Builder().url(url).post(builder.build());
        addAuthHeader(post, api);
        client.enqueue(callback, post.build());
    }

    /**
     * Always posts to API 564, with no token refresh and no addAuth. Because 564 is in
     * addAuthHeader's list but is not 565, the request also carries no bearer header.
     */
    public static void postJson(OkHttpClientManager.ResultCallback callback, JSONObject jSONObject) {
        ApiClient client = getInstance();
        String url = CallUtils.buildApiUrl(564);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Request.Builder post = new Request.Builder().url(url).post(RequestBody.create(jSONObject.toString(), JSON_MEDIA_TYPE));
        addAuthHeader(post, 564);
        client.enqueue(callback, post.build());
    }

    /**
     * API 514 is outside addAuth's list, so the code request is sent unsigned. It is also outside
     * both skip lists, so it may trigger a token refresh and carries the bearer header when a
     * token is stored.
     */
    public static void requestVerifyCode(String clientNum, String phoneNum, VerifyCodeCallback verifyCodeCallback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("clientnum", clientNum);
        map.put("phonenum", phoneNum);
        getWithParams(514, new OkHttpClientManager.RequestVerifyCodeReply(verifyCodeCallback, clientNum), map);
    }

    public final void enqueue(OkHttpClientManager.ResultCallback callback, Request request) {
        // Returns at once; OkHttp calls ResponseCallback later on one of its own threads.
        this.httpClient.newCall(request).enqueue(new ResponseCallback(this, callback));
    }

    public final void refreshTokenIfNeeded(int api) {
        // These APIs, including the refresh call 565 itself, never start a refresh.
        if (api == 512 || api == 515 || api == 526 || api == 561 || api == 564 || api == 565 || api == 566 || api == 568 || api == 569 || api == 570) {
            return;
        }

        if (PushUtils.hasAuthToken() && PushUtils.isTokenExpiringSoon()) {
            // On the main thread the refresh is handed to AppExecutors.executor, because
            // refreshTokenSync blocks in execute() and Android does not allow network I/O there.
            // The current request then goes out at once, possibly with the old token. Off the main
            // thread the refresh runs inline, so the bearer header added afterwards reads the new
            // token.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                AppExecutors.executor.execute(new androidx.activity.DeferredJob(13, this));
            } else {
                refreshTokenSafely();
            }
        }
    }

    public final void refreshTokenSafely() {
        // Re-checks under LOCK. When several threads find the token expiring, those that waited
        // see a fresh token once the first one has saved it, and skip the call.
        synchronized (LOCK) {
            if (PushUtils.hasAuthToken() && PushUtils.isTokenExpiringSoon()) {
                refreshTokenSync();
            }
        }
    }

    public final void refreshTokenSync() {
        if (!PushUtils.hasAuthToken()) {
            return;
        }
        try {
            String url = CallUtils.buildApiUrl(565);
            Request.Builder post = new Request.Builder().url(url).post(RequestBody.create("{}", JSON_MEDIA_TYPE));
            addAuthHeader(post, 565);
            try (Response response = this.httpClient.newCall(post.build()).execute()) {
                // The new token and expiry are stored only when the reply is 2xx with a body,
                // result is "000000" and the token is non-empty. Any other reply leaves the stored
                // token as it was. try-with-resources closes the response either way.
                if (response.isSuccessful() && response.body() != null) {
                    TokenResponse tokenResponse = this.gson.fromJson(response.body().string(), TokenResponse.class);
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
        // Static, so one lock serves refreshTokenSafely across the whole process.
        LOCK = new Object();
        JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
        JPEG_MEDIA_TYPE = MediaType.parse("image/jpeg");
    }
}
