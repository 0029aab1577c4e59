/*
 * Collects the action strings for the calling service's broadcasts. Sender and receivers must use
 * these same constants, because an intent filter matches the action text exactly. Each value
 * starts with the app's package name.
 */
package com.bribetec.ui.call;

/**
 * The broadcast actions through which the calling service tells the call screens what happens.
 */
public final class UIAction {
    public static final String ACTION_NETWORK_STATE = "com.bribetec.action.network_state";
    public static final String ACTION_AUDIO_MODE = "com.bribetec.action.audio_mode";
    public static final String ACTION_CONFERENCE = "com.bribetec.action.conference";
    public static final String ACTION_CONFERENCE_VIDEO = "com.bribetec.action.conference_video";
    public static final String ACTION_CONF_NO_EXIST = "com.bribetec.action.conf_no_exist";
    public static final String ACTION_CONF_STATE_ERR = "com.bribetec.action.conf_state_err";
    public static final String ACTION_CONF_FULL = "com.bribetec.action.conf_full";
    public static final String ACTION_CALL_TIME = "com.bribetec.action.call_time";
    public static final String ACTION_DIAL_HEAD = "com.bribetec.action.dial_head";
    public static final String ACTION_DIAL_STATE = "com.bribetec.action.dial_state";

    /**
     * The private constructor means the class is never instantiated; it only holds constants.
     */
    private UIAction() {
    }
}
