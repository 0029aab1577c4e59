/*
 * Stand-in for the native UGo calling engine (a device, not rebuilt): it keeps the settings the
 * SDK gives it and relays call signalling as frames over the SDK's TCP link to the VoIP server
 * (stubs/server), turning the server's event frames into engine events. No media flows.
 */
package com.gl.softphone;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import codec.ClientList;
import codec.ClientParser;
import codec.PacketCodec;
import codec.RequestMap;

/**
 * The engine. Signalling frames are type 10; ops to the server: 1 dial, 2 answer, 3 hang up,
 * 4 DTMF, 10 conference dial, 11 conference delete, 12 invite, 13 join; from the server: 20 an
 * event (ev_type, ev_reason, message, param), which is handed to eventCallback.
 */
public final class UGoManager {
    public static final int FRAME_TYPE = 10;
    public static final int OP_DIAL = 1;
    public static final int OP_ANSWER = 2;
    public static final int OP_HANGUP = 3;
    public static final int OP_DTMF = 4;
    public static final int OP_CONF_DIAL = 10;
    public static final int OP_CONF_DEL = 11;
    public static final int OP_CONF_INVITE = 12;
    public static final int OP_CONF_JOIN = 13;
    public static final int OP_EVENT = 20;

    private static final UGoManager instance = new UGoManager();

    /** What the engine calls back into. */
    public interface IUGoCallbacks {
        void eventCallback(int ev_type, int ev_reason, String message, String param);

        void sendCallback(byte[] buff, int size);

        void screenshotCallback(byte[] dst_argb, int dst_stride, int width, int height, int islocal, int screen_type);

        void encryptCallback(byte[] in, byte[] out, int len, int[] outLen);

        void decryptCallback(byte[] in, byte[] out, int len, int[] outLen);

        int mediaProcCallback(short[] samples, short[] samplesVad, int sampleCount, int sampleRate, boolean isNear);

        void initPlayout(int audioType, int channelCount, int sampleRate);

        void initRecording(int audioType, int channelCount, int sampleRate);

        int readRecordingData(byte[] data, int len);

        int writePlayoutData(byte[] data, int len);

        void traceCallback(String msg, String ugoLevel, int level);
    }

    private final ExecutorService events = Executors.newSingleThreadExecutor();
    private final Map<Integer, Object> configs = new HashMap<>();
    private IUGoCallbacks callbacks;
    private boolean initialized;
    private boolean micMute;
    private boolean loudSpeaker;
    private String callId = "";
    private String conferenceId = "";

    public static UGoManager getInstance() {
        return instance;
    }

    public int pub_UGoCallbacks(IUGoCallbacks callbacks) {
        this.callbacks = callbacks;
        return 0;
    }

    public int pub_UGoLoadMediaEngine() {
        return 0;
    }

    public int pub_setAndroidContext(Context context) {
        return 0;
    }

    public int pub_UGoInit() {
        initialized = true;
        return 0;
    }

    public int pub_UGoDebugEnabled(boolean enabled, String path) {
        return 0;
    }

    public int pub_UGoDestroy() {
        initialized = false;
        callId = "";
        return 0;
    }

    public synchronized int pub_UGoSetConfig(int id, Object cfg, int flag) {
        configs.put(id, cfg);
        return 0;
    }

    /** The struct objects are shared, so getting a config only has to fill the codec list (108). */
    public synchronized int pub_UGoGetConfig(int id, Object cfg, int flag) {
        if (id == 108 && cfg instanceof UGoAPIParam.DecodeConfig) {
            UGoAPIParam.DecodeConfig decode = (UGoAPIParam.DecodeConfig) cfg;
            decode.codec_nums = 3;
            decode.codec_types = "{\"codec_nums\":3,\"codecs\":[{\"pltype\":120,\"plname\":\"OPUS\",\"enabled\":1},"
                    + "{\"pltype\":18,\"plname\":\"G729\",\"enabled\":1},{\"pltype\":102,\"plname\":\"ILBC\",\"enabled\":0}]}";
        }
        return initialized ? 0 : -1;
    }

    public synchronized int pub_UGoDial(CallDialPara para, int flag) {
        callId = UUID.randomUUID().toString();
        Map<String, Object> body = new HashMap<>();
        body.put("callid", callId);
        body.put("mode", para.mode);
        body.put("phone", para.phone);
        body.put("uid", para.uid);
        body.put("video", para.video_enable);
        body.put("userdata", para.userdata);
        send(OP_DIAL, body);
        event(0, 97, "connecting", "{\"callid\":\"" + callId + "\"}");
        return 0;
    }

    public synchronized int pub_UGoAnswer() {
        Map<String, Object> body = new HashMap<>();
        body.put("callid", callId);
        send(OP_ANSWER, body);
        event(2, 0, "answered", "{\"callid\":\"" + callId + "\"}");
        return 0;
    }

    public synchronized int pub_UGoHangup(int reason) {
        Map<String, Object> body = new HashMap<>();
        body.put("callid", callId);
        body.put("reason", reason);
        send(OP_HANGUP, body);
        event(3, reason, "hang up", "{\"callid\":\"" + callId + "\"}");
        callId = "";
        return 0;
    }

    public synchronized int pub_UGoSendDTMF(char tone) {
        Map<String, Object> body = new HashMap<>();
        body.put("callid", callId);
        body.put("dtmf", String.valueOf(tone));
        send(OP_DTMF, body);
        return 0;
    }

    public int pub_UGOChangeCallMode(int mode) {
        return 0;
    }

    public int pub_UGoChangeICE(int mode) {
        return 0;
    }

    public synchronized int pub_UGoConferenceDial(UGoAPIParam.ConferenceCallDialPara para, int flag) {
        callId = UUID.randomUUID().toString();
        Map<String, Object> body = new HashMap<>();
        body.put("callid", callId);
        body.put("user_attr", para.user_attr);
        body.put("bvideo", para.bvideo);
        send(OP_CONF_DIAL, body);
        return 0;
    }

    public synchronized int pub_UGoConferenceInv(UGoAPIParam.ConferenceCallDialPara para, int flag) {
        Map<String, Object> body = new HashMap<>();
        body.put("conferenceId", conferenceId);
        body.put("user_attr", para.user_attr);
        send(OP_CONF_INVITE, body);
        return 0;
    }

    public synchronized int pub_UGoConferenceJoin(UGoAPIParam.ConferenceInfo info, int flag) {
        Map<String, Object> body = new HashMap<>();
        body.put("roomid", info.roomid);
        body.put("bvideo", info.bvideo);
        send(OP_CONF_JOIN, body);
        return 0;
    }

    public synchronized int pub_UGoConferenceDel(int flag) {
        Map<String, Object> body = new HashMap<>();
        body.put("conferenceId", conferenceId);
        send(OP_CONF_DEL, body);
        event(10, 68, "conference finished", "{\"conferenceId\":\"" + conferenceId + "\"}");
        conferenceId = "";
        return 0;
    }

    public synchronized boolean pub_UGoGetMicMute() {
        return micMute;
    }

    public synchronized int pub_UGoSetMicMute(boolean mute) {
        micMute = mute;
        return 0;
    }

    public synchronized boolean pub_UGoGetLoudSpeakerStatus() {
        return loudSpeaker;
    }

    public synchronized int pub_UGoSetLoudSpeakerStatus(boolean on) {
        loudSpeaker = on;
        return 0;
    }

    public int pub_UGoPlayFile(UGoAPIParam.MediaFilePlayPara para) {
        return 0;
    }

    public int pub_UGoStopFile() {
        return 0;
    }

    public int pub_UGoStartVideo(int mask) {
        return 0;
    }

    public int pub_UGoStopVideo(int mask) {
        return 0;
    }

    public int pub_UGoSetVideoDevice(UGoAPIParam.VideoDevicePara para) {
        return 0;
    }

    public int pub_UGoVideoGetCamera(UGoAPIParam.VideoDevicePara para) {
        return 0;
    }

    public int pub_UGoVideoSetSendReciveRotation(int send, int receive) {
        return 0;
    }

    /** No video is rendered, so there is nothing to capture. */
    public int pub_UGoScreenshotStart(int local, int type) {
        return -1;
    }

    /** A frame from the server: prefix, head (type and op) and JSON body. */
    public void pub_UGoTcpRecvMsg(int len, byte[] frame) {
        int headLen = ((frame[0] & 0xFF) << 8) | (frame[1] & 0xFF);
        int bodyLen = ((frame[2] & 0xFF) << 8) | (frame[3] & 0xFF);
        try {
            byte[] head = new byte[headLen];
            System.arraycopy(frame, 4, head, 0, headLen);
            ClientList list = ((ClientParser) PacketCodec.PARSER.get()).parse(new ByteArrayInputStream(head));
            Object op = list.get("");
            if (op == null || Integer.parseInt(op.toString()) != OP_EVENT) {
                return;
            }
            JSONObject body = new JSONObject(new String(frame, 4 + headLen, bodyLen, StandardCharsets.UTF_8));
            String param = body.optString("param", "{}");
            if (body.getInt("ev_type") == 10 && body.getInt("ev_reason") == 0) {
                conferenceId = new JSONObject(param).optString("conferenceId", conferenceId);
            } else if (body.getInt("ev_type") == 1) {
                callId = new JSONObject(param).optString("callid", callId);
            }
            event(body.getInt("ev_type"), body.getInt("ev_reason"), body.optString("message", ""), param);
        } catch (IOException | JSONException | RuntimeException e) {
            android.util.Log.e("UGoEngine", "bad frame: " + e);
        }
    }

    private void event(final int type, final int reason, final String message, final String param) {
        final IUGoCallbacks cb = callbacks;
        if (cb == null) {
            return;
        }
        events.execute(new Runnable() {
            @Override
            public void run() {
                cb.eventCallback(type, reason, message, param);
            }
        });
    }

    private void send(int op, Map<String, Object> fields) {
        IUGoCallbacks cb = callbacks;
        if (cb == null) {
            return;
        }
        RequestMap head = new RequestMap();
        head.put(FRAME_TYPE, "type");
        head.put(op, "");
        byte[] headBytes = PacketCodec.encode(head);
        byte[] bodyBytes = new JSONObject(fields).toString().getBytes(StandardCharsets.UTF_8);
        byte[] frame = new byte[4 + headBytes.length + bodyBytes.length];
        frame[0] = (byte) (headBytes.length >> 8);
        frame[1] = (byte) headBytes.length;
        frame[2] = (byte) (bodyBytes.length >> 8);
        frame[3] = (byte) bodyBytes.length;
        System.arraycopy(headBytes, 0, frame, 4, headBytes.length);
        System.arraycopy(bodyBytes, 0, frame, 4 + headBytes.length, bodyBytes.length);
        cb.sendCallback(frame, frame.length);
    }
}
