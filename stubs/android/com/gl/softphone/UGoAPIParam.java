/*
 * Stand-in for the native UGo calling engine (a device, not rebuilt): it keeps the settings the
 * SDK gives it and relays call signalling as frames over the SDK's TCP link to the VoIP server
 * (stubs/server), turning the server's event frames into engine events. No media flows.
 */
package com.gl.softphone;

/** The engine's settings, one struct per config id, shared by the SDK and the engine. */
public final class UGoAPIParam {
    private static final UGoAPIParam instance = new UGoAPIParam();

    /** The engine's event kinds, by ordinal. */
    public enum EventTypeEnum {
        eUGo_CALLDIALING_EV, eUGo_CALLINCOMING_EV, eUGo_CALLANSWER_EV, eUGo_CALLHUNGUP_EV,
        eUGo_CALL_TRANS_STATE_EV, eUGo_NETWORK_EV, eUGo_VIDEO_NETWORK_EV, eUGo_UPSINGLEPASS_EV,
        eUGo_DNSINGLEPASS_EV, eUGo_TCPTRANSPORT_EV, eUGo_CONFERENCE_EV, eUGo_GETDTMF_EV,
        eUGo_VIDEO_EV, eUGo_REMOTE_VIDEO_STATE_NOTIFY_EV
    }

    public static class IceCfg {
        public boolean ice_enabled;
        public boolean ipv6_enabled;
        public String stun_server;
    }

    public static class TcpCfg {
        public boolean tcp_enabled;
        public String tcp_srvaddr;
    }

    public static class MediaCfg {
        public int ucRealTimeType;
        public int ucVideoEnable;
        public int ucEmodelEnable;
        public int ucFecEnable;
        public int ucRtpEncEnable;
        public int ucExtMediaProcEn;
        public int ucExtAudioTransEnable;
        public int ucIPv6Enabled;
        public boolean vieFecEnabled;
        public boolean vieNackEnabled;
    }

    public static class UGoCfg {
        public boolean rc4_enabled;
        public boolean compress_enabled;
        public boolean tlv_enabled;
        public boolean ipv6_enabled;
        public boolean csrv_enabled;
        public int video_enabled = 1;
        public int platform = 4;
        public int atype = 2;
        public String uid;
        public String phone;
        public String brand = "sinuRTC";
        public String nickname;
        public String localipaddr;
    }

    public static class RTPCfg {
        public int uiRTPTimeout = 45;
        public boolean uiFixLowPayload;
    }

    public static class VideoEncCfg {
        public int ucFirstSelectedPt;
        public int usMinBitrate;
        public int usMaxBitrate;
        public int usWidth;
        public int usHeight;
        public int usStartBitrate;
        public int ucUseHwEnc;
        public int ucUseHwDec;
        public int ucmaxFramerate;
        public int[][] bitrates = new int[3][3];
        public int[][] presets = new int[3][3];
        public int[][] fps = new int[3][3];
    }

    public static class VideoDecCfg {
        public int uiMaxDefinition = 1228800;
        public int ucmaxFramerate;
        public int ucScreenType;
    }

    public static class VideoRenderCfg {
        public Object pWindowRemote;
        public int renderMode;
        public int remoteWidth;
        public int remoteHeight;
    }

    public static class VideoDevicePara {
        public int usCameraIdx;
        public int iRotateAngle;
        public int usWidth;
        public int usHeight;
        public int ucMaxFps;
    }

    public static class RTPSrvCfg {
        public int rtp_list_length;
        public String rtppcfg;
    }

    public static class DecodeConfig {
        public int codec_nums;
        public String codec_types;
    }

    public static class MediaFilePlayPara {
        public byte[] audioData;
        public int iFileFormat;
        public int iDirect;
        public int iLoop;
        public int mode;
        public int data_size;
    }

    public static class ConferenceCallDialPara {
        public int bvideo;
        public int conftype;
        public int user_num;
        public String roompwd;
        public String roomname;
        public String remark;
        public String user_attr;
    }

    public static class ConferenceInfo {
        public int bvideo;
        public int conftype;
        public int callmode;
        public String roomid;
        public String roompwd;
        public String roomname;
        public String remark;
    }

    public final IceCfg stIceCfg = new IceCfg();
    public final TcpCfg stTcpCfg = new TcpCfg();
    public final MediaCfg stMediaCfg = new MediaCfg();
    public final UGoCfg stUGoCfg = new UGoCfg();
    public final RTPCfg stRTPCfg = new RTPCfg();
    public final VideoEncCfg stVideoEncCfg = new VideoEncCfg();
    public final VideoDecCfg stVideoDecCfg = new VideoDecCfg();
    public final VideoRenderCfg stVideoRenderCfg = new VideoRenderCfg();
    public final VideoDevicePara stVideoDevicePara = new VideoDevicePara();
    public final RTPSrvCfg astRTPSrvCfg = new RTPSrvCfg();
    public final DecodeConfig decodeConfig = new DecodeConfig();
    public final MediaFilePlayPara stMediaFilePlayPara = new MediaFilePlayPara();
    public final CallDialPara stCallDialPara = new CallDialPara();
    public final ConferenceCallDialPara stConferenceCallDialPara = new ConferenceCallDialPara();
    public final ConferenceInfo stConferenceInfo = new ConferenceInfo();

    public static UGoAPIParam getInstance() {
        return instance;
    }
}
