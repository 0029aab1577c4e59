/*
 * Loads app-wide settings from the bundled config.properties asset into a lazily created singleton
 * whose public string fields the rest of the app reads. getInstance first gives every field a
 * default, then overwrites the fields from the file, using readProperty where a fallback key is
 * allowed. On an IOException the defaults stay in place, and the instance is still cached, so the
 * file is not read again in that process. The application object must already exist, because the
 * asset is opened through it.
 */
package com.bribetec.data.local;

import android.text.TextUtils;

import com.bribetec.SinuToneApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class AppConfig {
    public static AppConfig instance;
    public String sutSid;
    public String sutToken;
    public String sutAppId;
    public String httpKey;
    public String asvAddress;
    public String businessUrl;
    public String wechatKfCorpId;
    public String wechatKfUrl;

    /**
     * Looks up key, falls back to legacyKey when that value is empty, and trims the result; a key
     * missing under both names yields "".
     */
    public static String readProperty(Properties properties, String key, String legacyKey) {
        String value = properties.getProperty(key, "");
        if (TextUtils.isEmpty(value)) {
            value = properties.getProperty(legacyKey, "");
        }
        return value != null ? value.trim() : "";
    }

    public static AppConfig getInstance() {
        if (instance == null) {
            AppConfig c = new AppConfig();
            c.sutSid = "";
            c.sutToken = "";
            c.sutAppId = "";
            c.httpKey = "HTTP_KEY_PLACEHOLDER";
            c.asvAddress = "";
            c.businessUrl = "";
            c.wechatKfCorpId = "";
            c.wechatKfUrl = "";
            Properties config = new Properties();
            try {
                InputStream is = SinuToneApplication.getApplication().getAssets().open("config.properties");
                config.load(is);
                if (is != null) {
                    is.close();
                }
                config.getProperty("CHANNEL_ID", "");
                c.asvAddress = config.getProperty("ASV_ADDRESS", "");
                c.businessUrl = config.getProperty("BUSINESS_URL", "");
                c.sutSid = readProperty(config, "SUT_SID", "SUT_SID");
                c.sutToken = readProperty(config, "SUT_TOKEN", "SUT_TOKEN");
                c.sutAppId = readProperty(config, "SUT_APPID", "SUT_APPID");
                c.httpKey = config.getProperty("HTTP_KEY", "");
                c.wechatKfCorpId = config.getProperty("WECHAT_KF_CORP_ID", "");
                c.wechatKfUrl = config.getProperty("WECHAT_KF_URL", "");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The Properties object is cleared whether or not loading failed; values already
                // copied into c are kept.
                config.clear();
            }
            instance = c;
        }
        return instance;
    }
}
