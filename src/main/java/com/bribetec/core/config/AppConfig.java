/*
 * Holds three server-driven feature switches in volatile static fields and starts the asynchronous
 * fetch that fills them. AppConfigCallback parses the reply, using parseBoolean for the two flags,
 * and writes these fields. Until a fetch succeeds, readers see the defaults false, false and 0.
 */
package com.bribetec.core.config;

import android.text.TextUtils;

import com.bribetec.data.remote.ApiClient;

public abstract class AppConfig {

    public static volatile boolean conferenceEnabled;
    public static volatile boolean domesticEnabled;
    public static volatile int callLogReadOnDialTab = 0;

    /**
     * Starts an asynchronous fetch and returns at once. When either the address or the business
     * path is empty, it logs the skip and sends no request.
     */
    public static void fetchFromServer() {
        com.bribetec.data.local.AppConfig dto = com.bribetec.data.local.AppConfig.getInstance();
        String url = util.StringUtils.appendPath(new StringBuilder().append(dto.asvAddress), dto.businessUrl, "getAppConfig");
        if (TextUtils.isEmpty(dto.asvAddress) || TextUtils.isEmpty(dto.businessUrl)) {
            com.bribetec.core.util.AppLog.infoWithTag("AppConfig", "fetch skipped: ASV_ADDRESS or BUSINESS_URL empty");
            return;
        }
        com.bribetec.core.util.AppLog.infoWithTag("AppConfig", "fetch start url=" + url);
        ApiClient.getAsync(569, new com.bribetec.core.config.AppConfigCallback());
    }

    /**
     * Parses flags leniently. Null is false, and a Number is true when its int value is nonzero,
     * so 0.5 gives false. Text is true only for "true" in any case or exactly "1" after trimming:
     * " TRUE " gives true, but "yes" gives false.
     */
    public static boolean parseBoolean(Object value) {
        if (value == null) return false;
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof Number) return ((Number) value).intValue() != 0;
        String s = String.valueOf(value).trim();
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

}
