/*
 * Builds each AMS request from a KCBase base URL plus URL-encoded query values, sends it through
 * one GET helper, and turns every failure into null. Init must run first for CPS_ADDRESS to apply;
 * before that, or when no address is configured, URLs are used as given.
 */
package com.valbelia.sdk.http;

import android.content.Context;

import com.valbelia.sdk.KCBase;
import com.valbelia.sdk.util.KCLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The SDK's HTTP calls to the VoIP platform (AMS). Each is a GET on a KCBase URL and returns the
 * body, or null on any failure. The platform's placeholder host is replaced by the CPS_ADDRESS of
 * the app's config.properties, when one is set.
 */
public final class HttpClient {
    private static final String CPS_HOST = "cps-service.example";
    private static final int TIMEOUT_MS = 10_000;
    /**
     * Stays empty until Init reads a value; while it is empty, URLs are left as they are.
     */
    private static String cpsAddress = "";

    private HttpClient() {
    }

    /** Reads CPS_ADDRESS from the app's config.properties. */
    public static void Init(Context context) {
        Properties config = new Properties();
        try (InputStream in = context.getAssets().open("config.properties")) {
            config.load(in);
        } catch (IOException e) {
            // A missing or unreadable file is only logged, and cpsAddress then ends up empty.
            KCLog.e("HttpClient config: " + e);
        }
        cpsAddress = config.getProperty("CPS_ADDRESS", "").trim();
    }

    public static String GetLocalIP() {
        String body = get(KCBase.GET_LOCAL_ADDRESS);
        // Trims the body, so surrounding whitespace or a trailing newline never becomes part of
        // the address.
        return body == null ? null : body.trim();
    }

    public static String LoginAMS(String sid, String token, String clientId, String clientPwd, String localIp) {
        // Each value is encoded, so characters such as & or = in a password can't split the query.
        return get(KCBase.AMS_URL_ADDRESS + "sid=" + encode(sid) + "&token=" + encode(token)
                + "&clientid=" + encode(clientId) + "&clientpwd=" + encode(clientPwd) + "&localip=" + encode(localIp));
    }

    public static String GetUrl(String clientId) {
        return get(KCBase.GET_URL_ADDRESS + "clientid=" + encode(clientId));
    }

    public static String GetCS(String clientId) {
        return get(KCBase.CS_URL_ADDRESS + "clientid=" + encode(clientId));
    }

    public static String GetRTPP(String clientId) {
        return get(KCBase.RTPP_URL_ADDRESS + "clientid=" + encode(clientId));
    }

    private static String encode(String value) {
        try {
            // A null value is sent as an empty parameter rather than as the text null.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /** The URL with the platform's placeholder scheme and host replaced by CPS_ADDRESS. */
    static String resolve(String url) {
        if (cpsAddress.isEmpty() || !url.contains(CPS_HOST)) {
            return url;
        }
        // Keeps what follows the first slash of KCBase.stripUrlScheme's result and puts
        // CPS_ADDRESS in front, with exactly one slash between them. With CPS_ADDRESS B, a
        // remainder host/ams/login?x=1 becomes B/ams/login?x=1, whether or not B ends in a slash.
        // If no slash follows the host, indexOf gives -1 and the host is kept as well.
        String path = KCBase.stripUrlScheme(url);
        path = path.substring(path.indexOf('/') + 1);
        return (cpsAddress.endsWith("/") ? cpsAddress : cpsAddress + "/") + path;
    }

    private static String get(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(resolve(url)).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // Any status other than 200 yields null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                // read returns -1 at end of stream; the > 0 test also stops on a 0-byte read.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException | RuntimeException e) {
            KCLog.e("HttpClient " + url + ": " + e);
            return null;
        } finally {
            if (conn != null) {
                // Disconnects on every path, including the early null return.
                conn.disconnect();
            }
        }
    }
}
