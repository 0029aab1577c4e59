/*
 * Holds the SDK's shared constants: service endpoint prefixes, integer codes for call, socket and
 * keypad events, ICE modes and the version string, plus small enums and a parameter holder for
 * incoming calls. Most constants are public static fields that are not final, so any caller can
 * reassign them for every user of the class. Two URL helpers work on plain strings, and
 * ensureHttpsCpsUrl reads a static switch that setUpgradeCpsHttpToHttps changes for all later
 * calls.
 */
package com.valbelia.sdk;

public class KCBase {

    /**
     * Only this endpoint is final; the ones below can be reassigned at run time.
     */
    public static final String GET_LOCAL_ADDRESS = "https://ams.cps-service.example/v3/getnatip?";
    public static String AMS_URL_ADDRESS = "https://ams.cps-service.example/ams2/login.act?";
    public static String GET_URL_ADDRESS = "https://ams.cps-service.example/v3/geturl?";
    public static String CS_URL_ADDRESS = "https://ams.cps-service.example/v3/getcslist?";
    public static String RTPP_URL_ADDRESS = "https://ams.cps-service.example/v4/getrtpplist?";

    /**
     * Call event codes run from 100 to 109 in this block, while the socket and keycode groups
     * below reuse small numbers, so a code is unique only within its own group.
     */
    public static int CALL_OUTFAIL = 100;
    public static int CALL_INCOME = 101;
    public static int CALL_ANSWER = 102;
    public static int CALL_HANDUP = 103;
    public static int CALL_ALERT = 104;
    public static int CALL_ANETWORK = 105;
    public static int CALL_VNETWORK = 106;
    public static int CALL_AUDIO_MODE = 107;
    public static int DTMF_RECV = 108;
    public static int CONF_EVENT = 109;
    
    
    public static int TCP_CONNECT = 1000;
    public static int TCP_DISCONNECT = 1001;
    
    public static int SOCKET_REEIVER_OP = 121;
    public static int SOCKET_LOGIN_STATUS_OP = 1;
    public static int SOCKET_PING_OP = 2;
    public static int SOCKET_INPUT_OP = 3;
    public static int SOCKET_LOGINCOT_OFF_LINE_OP = 4;
    public static int SOCKET_CONNET_OP = 5;
    public static int SOCKET_COMPULSORY_OP = 6;
    public static int SOCKET_SERVICE_STOP_OP = 7;
    
    public static int SOCKET_INTERNAL_TYPE = 0;
	public static int SOCKET_USERSTATUS_TYPE = 5;
	public static int SOCKET_SEVERPUSH_TYPE = 14;
	public static int SOCKET_REALTIME_TYPE = 11;
	public static int SOCKET_STORAGE_TYPE = 12;
    public static int SOCKET_VERSION = 120;
    public static int SOCKET_BOROADCAST = 13;
    public static int SOCKET_CALL = 10;
    
    /**
     * Each digit key's code equals its digit; pound and star take 10 and 11.
     */
    public static int KEYCODE_0 = 0;
    public static int KEYCODE_1 = 1;
    public static int KEYCODE_2 = 2;
    public static int KEYCODE_3 = 3;
    public static int KEYCODE_4 = 4;
    public static int KEYCODE_5 = 5;
    public static int KEYCODE_6 = 6;
    public static int KEYCODE_7 = 7;
    public static int KEYCODE_8 = 8;
    public static int KEYCODE_9 = 9;
    public static int KEYCODE_POUND = 10;
    public static int KEYCODE_STAR = 11;
    
    public static int ICE_P2P = 0;
    public static int ICE_RTPP = 1;
	/**
	 * Package-private; outside callers read it through KCSdk.getSDKVersion.
	 */
	static final String SDK_VERSION = "2.0";

	private static final String CPS_BASE_URL = "https://ams.cps-service.example";
	private static final String SCHEME_SUFFIX = "://";
	/**
	 * Starts true and is shared by every caller, so turning it off affects all later
	 * ensureHttpsCpsUrl calls.
	 */
	private static boolean upgradeCpsHttpToHttps = true;

	public static enum CameraType
    {
        LOCAL,REMOTE,ALL
    }
    
    public static enum RotateType
    {
        DEFAULT,RETATE_0,RETATE_90,RETATE_180,RETATE_270
    }

    public static class IncomingParam
    {
        private String nickName;
        private String userData;

        public String getNickName()
        {
            return nickName;
        }

        public String getUserData()
        {
            return userData;
        }

        public void setNickName(String nickName)
        {
            this.nickName = nickName;
        }

        public void setUserData(String userData)
        {
            this.userData = userData;
        }
        
        @Override
        public String toString(){
            return "IncomingParam{"
                    + "userData='" + userData + '\''
                    +"nickName='" + nickName
                    +'\''
                    +'}';
        }
    }

	/**
	 * Controls whether {@link #ensureHttpsCpsUrl(String)} upgrades CPS URLs to {@code https}.
	 */
	public static void setUpgradeCpsHttpToHttps(boolean enabled) {
		upgradeCpsHttpToHttps = enabled;
	}

	/**
	 * Returns the input unchanged when the switch is off, when the url is null or empty, or when
	 * it lacks the service host name; otherwise it swaps whatever scheme comes before "://" for
	 * https.
	 */
	public static String ensureHttpsCpsUrl(String cpsUrl) {
		if (!upgradeCpsHttpToHttps || cpsUrl == null || cpsUrl.isEmpty()) {
			return cpsUrl;
		}
		if (!cpsUrl.contains("cps-service.example")) {
			return cpsUrl;
		}
		int idx = cpsUrl.indexOf(SCHEME_SUFFIX);
		// -1 means there is no "://" and 0 means an empty scheme; both leave the url as it is.
		if (idx <= 0) {
			return cpsUrl;
		}
		String scheme = cpsUrl.substring(0, idx);
		if ("https".equalsIgnoreCase(scheme)) {
			return cpsUrl;
		}
		return "https" + cpsUrl.substring(idx);
	}

	/**
	 * Host and path without scheme; empty for a null or empty url.
	 */
	public static String stripUrlScheme(String url) {
		if (url == null || url.isEmpty()) {
			return "";
		}
		int i = url.indexOf(SCHEME_SUFFIX);
		if (i >= 0) {
			return url.substring(i + SCHEME_SUFFIX.length());
		}
		return url;
	}

}
