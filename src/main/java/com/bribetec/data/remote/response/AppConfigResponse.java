/*
 * Holds the parsed config reply; the flag map's values are typed Object, so a reader must check
 * each value's type before using it.
 */
package com.bribetec.data.remote.response;

import java.util.Map;

/**
 * Reply to getAppConfig (569): the result code and the feature flags by name.
 */
public class AppConfigResponse {
    private String result;
    private Map<String, Object> config;

    public String getResult() {
        return result;
    }

    public Map<String, Object> getConfig() {
        return config;
    }
}
