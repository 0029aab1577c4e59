/*
 * Receives the configuration reply to the request started by AppConfig.fetchFromServer. On a
 * successful result it copies three feature values into AppConfig's static fields, logs them and
 * posts a Message with what set to 38 on the default EventBus. Errors and unsuccessful results are
 * only logged, so the earlier values stay in place.
 */
package com.bribetec.core.config;

import android.os.Message;

import com.bribetec.data.remote.OkHttpClientManager;
import com.bribetec.data.remote.response.AppConfigResponse;

import okhttp3.Call;

import de.greenrobot.event.EventBus;

class AppConfigCallback extends OkHttpClientManager.ResultCallback<AppConfigResponse> {

    public AppConfigCallback() {}

    @Override
    public void onError(Call call, Exception e) {
        com.bribetec.core.util.AppLog.infoWithTag("AppConfig", "fetch failed: " + e);
    }

    @Override
    public void onResponse(AppConfigResponse response) {
        // Only the result code "000000" counts as success. A null reply or any other code leaves
        // the fields untouched.
        if (response == null || !"000000".equals(response.getResult())) {
            com.bribetec.core.util.AppLog.infoWithTag("AppConfig", "fetch bad result");
            return;
        }

        java.util.Map<String, Object> cfg = response.getConfig();
        // A null config map skips both the field writes and the event, so no subscriber is told of
        // a change.
        if (cfg != null) {
            com.bribetec.core.config.AppConfig.conferenceEnabled =
                    com.bribetec.core.config.AppConfig.parseBoolean(cfg.get("feature_conference_call_enabled"));
            com.bribetec.core.config.AppConfig.domesticEnabled =
                    com.bribetec.core.config.AppConfig.parseBoolean(cfg.get("feature_domestic_call_enabled"));
            Object callLogGrid = cfg.get("feature_call_log_read_on_dial_tab");
            // Falls back to 0 for a missing, empty or unparseable value. A Number is truncated by
            // intValue, so 2.9 becomes 2.
            int gridMode = 0;
            if (callLogGrid != null) {
                if (callLogGrid instanceof Number) {
                    gridMode = ((Number) callLogGrid).intValue();
                } else {
                    String s = String.valueOf(callLogGrid).trim();
                    if (!s.isEmpty()) {
                        try {
                            gridMode = Integer.parseInt(s);
                        } catch (NumberFormatException ignored) {
                            if ("true".equalsIgnoreCase(s)) {
                                gridMode = 1;
                            } else if ("false".equalsIgnoreCase(s)) {
                                gridMode = 0;
                            }
                        }
                    }
                }
            }
            com.bribetec.core.config.AppConfig.callLogReadOnDialTab = gridMode;
            com.bribetec.core.util.AppLog.infoWithTag("AppConfig",
                    "applied conference=" + com.bribetec.core.config.AppConfig.conferenceEnabled
                            + " domestic=" + com.bribetec.core.config.AppConfig.domesticEnabled
                            + " callLogReadOnDialTab=" + com.bribetec.core.config.AppConfig.callLogReadOnDialTab);
            // Posted only after all three fields are written, so a subscriber reacting to it reads
            // the new values.
            Message m = Message.obtain();
            m.what = 38;
            EventBus.getDefault().post(m);
        }
    }

}
