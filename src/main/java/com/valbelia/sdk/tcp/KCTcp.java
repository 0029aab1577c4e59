/*
 * Keeps one TCP session with a server: Start connects through TcpClient and runs a receive thread
 * and a heartbeat thread that share m_nStatus, which is 0 after connecting, 1 once the server's
 * connect message arrives and 2 once a login reply carries result 0. The heartbeat thread acts on
 * each state by writing an empty frame, the login frame or timed heartbeats. The receive thread
 * answers each frame by moving the state, flagging heartbeat replies or passing call frames to
 * UGoManager. Frames are a 4-byte prefix of big-endian head and body lengths, then a codec head
 * and a JSON body.
 */
package com.valbelia.sdk.tcp;

import codec.ClientList;
import codec.ClientParser;
import codec.PacketCodec;
import codec.ParserHolder;
import codec.ParseRuntimeException;
import codec.RequestMap;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.gl.softphone.UGoManager;
import com.valbelia.sdk.KCBase;
import com.valbelia.sdk.KCSession;
import com.valbelia.sdk.util.KCLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class KCTcp {
    /**
     * Set by Stop to end the receive loop; it is checked only between frames, so a read blocked in
     * the socket ends when Stop closes the socket.
     */
    private volatile boolean bRecvExit = false;
    private Thread mRecvThread = null;


    /**
     * Ends the heartbeat loop; set by Stop and by the receive thread when the server forces this
     * client offline, and also checked during a heartbeat's wait so SendHeat returns early.
     */
    private volatile boolean bHeatExit = false;
    private Thread mHeatThread = null;

    /**
     * Supplies the app context, the im_ssid sent at login and the listener list; notifications are
     * skipped while it is null, but SendLogin reads it without a check, so it must be set before
     * the server's connect message arrives.
     */
    public KCSession mKCSession = null;

    private TcpClient mTcpClient = new TcpClient();

    //状态 0:未连接；1:已经连接，未登录成功；2:登陆成功，正常通信状态
    private volatile int m_nStatus = 0;
    /**
     * Last randcode found in any JSON body from the server; it starts at 0 and is echoed in the
     * next login request.
     */
    private int m_nRand = 0;
    /**
     * Set by the receive thread when an all-zero frame arrives and cleared by SendHeat before each
     * heartbeat, so only a reply seen after that send counts.
     */
    private volatile boolean bHeatOk = false;

    /**
     * Returns 1 when a reply arrives within 3 s (polled every 100 ms), 2 on timeout or when
     * bHeatExit is set during the wait, and 0 when the write fails; any empty frame seen by the
     * receive thread counts as the reply.
     */
    private int SendHeat() {
        bHeatOk = false;
        byte data[] = new byte[4];
        data[0] = 0;
        data[1] = 0;
        data[2] = 0;
        data[3] = 0;
        if (mTcpClient.Send(data, data.length)) {
            long lTime = System.currentTimeMillis();
            while (System.currentTimeMillis() - lTime < 3000 && !bHeatExit) {
                if (bHeatOk)
                    return 1;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return 2;
        }
        return 0;
    }

    /**
     * Builds the login frame: the head holds the internal type and the login op, and the JSON body
     * carries im_ssid, the app's version name, netmode 1 and the last randcode.
     */
    private boolean SendLogin() {
        RequestMap params = new RequestMap();
        params.put(KCBase.SOCKET_INTERNAL_TYPE, "type");
        params.put(KCBase.SOCKET_LOGIN_STATUS_OP, "");
        params.put(0, "");
        byte[] headByte = PacketCodec.encode(params);

        String strVersion;
        // A missing package entry falls back to version 1.0 instead of failing the login.
        try {
            PackageManager packageManager = mKCSession.mKCContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mKCSession.mKCContext.getPackageName(), 0);
            strVersion = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            strVersion = "1.0";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("im_ssid", mKCSession.m_im_ssid);
            jsonObject.put("version", strVersion);
            jsonObject.put("netmode", 1);
            jsonObject.put("randcode", m_nRand);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strBody = jsonObject.toString();
        byte[] BodyByte = strBody.getBytes();

        // Each length takes two bytes, so lengths above 65535 lose their high bits; example: a
        // 300-byte head and 70-byte body give a 374-byte frame with prefix 0x01 0x2C 0x00 0x46.
        byte[] data = new byte[headByte.length + BodyByte.length + 4];
        //头: head and body lengths, as the reader takes them apart
        byte[] dataLen = {(byte) (headByte.length >> 8), (byte) headByte.length,
                (byte) (BodyByte.length >> 8), (byte) BodyByte.length};
        System.arraycopy(dataLen, 0, data, 0, dataLen.length);

        //head
        System.arraycopy(headByte, 0, data, 0 + dataLen.length, headByte.length);

        //body
        System.arraycopy(BodyByte, 0, data, headByte.length + dataLen.length, BodyByte.length);

        return mTcpClient.Send(data, data.length);
    }

    /**
     * Builds an offline-notice frame with the same head layout as login but a different op, and a
     * zero body length so the server reads no body.
     */
    private boolean SendLoginOut() {
        RequestMap params = new RequestMap();
        params.put(KCBase.SOCKET_INTERNAL_TYPE, "type");
        params.put(KCBase.SOCKET_LOGINCOT_OFF_LINE_OP, "");
        params.put(0, "");
        byte[] headByte = PacketCodec.encode(params);

        byte[] data = new byte[headByte.length + 4];
        //头: head length, no body
        byte[] dataLen = {(byte) (headByte.length >> 8), (byte) headByte.length, 0, 0};
        System.arraycopy(dataLen, 0, data, 0, dataLen.length);

        //head
        System.arraycopy(headByte, 0, data, 0 + dataLen.length, headByte.length);

        if (mTcpClient.Send(data, data.length))
            return true;
        else
            return false;
    }

    /**
     * Writes the same all-zero frame as a heartbeat but does not wait; while the state is 0 the
     * heartbeat thread acts only on a failed write, and the reply still sets bHeatOk.
     */
    private boolean SendVersion() {
        byte data[] = new byte[4];
        data[0] = 0;
        data[1] = 0;
        data[2] = 0;
        data[3] = 0;
        return mTcpClient.Send(data, data.length);
    }

    /**
     * Application frames are refused with false until login has succeeded (state 2); nSend bytes
     * of data are written as given.
     */
    public synchronized boolean Send(byte[] data, int nSend) {
        if (m_nStatus == 2) {
            return mTcpClient.Send(data, nSend);
        }
        return false;
    }

    /**
     * Stop runs first, so the previous socket is closed and its threads joined before the exit
     * flags are reset; a failed connect starts no thread.
     */
    public void Start(String strIp, int port) {
        KCLog.e("KCTcp Start ip = " + strIp + ", port = " + port);
        Stop();
        if (mTcpClient.Init(strIp, port)) {
            bRecvExit = false;
            mRecvThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each pass reads one frame: the 4-byte prefix, then the head and body it
                    // announces, then acts on the head's type and op.
                    while (!bRecvExit) {
                        int nLen = 4;
                        byte[] btHead = new byte[nLen];
                        // RecvLen blocks until all 4 bytes arrive and returns less only when the
                        // stream ends or fails, so 0 means no frame.
                        int nRecv = mTcpClient.RecvLen(btHead, btHead.length);
                        if (nRecv > 0) {
                            int nHead = 0;
                            int nBody = 0;
                            // Java bytes are signed, so 256 is added to negative ones; example:
                            // prefix bytes 0x01 0xC8 give 1*256 + 200 = 456 head bytes.
                            if (btHead[0] < 0)
                                nHead = (btHead[0] + 256) * 256;
                            else
                                nHead = btHead[0] * 256;
                            if (btHead[1] < 0)
                                nHead += (btHead[1] + 256);
                            else
                                nHead += btHead[1];

                            if (btHead[2] < 0)
                                nBody = (btHead[2] + 256) * 256;
                            else
                                nBody = btHead[2] * 256;
                            if (btHead[3] < 0)
                                nBody += (btHead[3] + 256);
                            else
                                nBody += btHead[3];

                            KCLog.e("Recv data nHeadLen = " + nHead + ", nBodyLen = " + nBody);
                            // An empty frame answers both the heartbeat and the empty frame
                            // written while the state is 0.
                            if (nHead == 0 && nBody == 0) {
                                bHeatOk = true;
                            } else {
                                String strLocale = null;
                                int nIndex = -1;//header里的type值
                                int nOp = -1;//header里的op值
                                byte[] btRecvHead = null;
                                // The head is read only when announced; a short read or a failed
                                // parse leaves type and op at -1.
                                if (nHead > 0) {
                                    btRecvHead = new byte[nHead];
                                    int nHeadLen = mTcpClient.RecvLen(btRecvHead, nHead);
                                    if (nHeadLen == nHead) {
                                        //解析头
                                        try {
                                            ClientList listMap;
                                            // The parsed head is looked up by key: type under
                                            // "type" and op under the empty key.
                                            ParserHolder holder = PacketCodec.PARSER.get();
                                            ClientParser parser = (ClientParser) holder;
                                            try {
                                                listMap = parser.parse(new ByteArrayInputStream(btRecvHead));
                                            } catch (IOException e) {
                                                throw new ParseRuntimeException("should be impossible", e);
                                            }
                                            if (listMap == null) {
                                                nIndex = -1;
                                                nOp = -1;
                                            } else {
                                                if (listMap.get("type") != null)
                                                    nIndex = Integer.parseInt(listMap.get("type").toString());
                                                if (listMap.get("") != null)
                                                    nOp = Integer.parseInt(listMap.get("").toString());
                                                KCLog.e("Recv data head = " + listMap.toString() + "");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                byte[] btRecvBody = null;
                                int nError = 0;
                                // The body is read even when the head failed, so the stream stays
                                // aligned on the next prefix.
                                if (nBody > 0) {
                                    btRecvBody = new byte[nBody];
                                    int nBodyLen = mTcpClient.RecvLen(btRecvBody, nBody);
                                    if (nBodyLen == nBody) {
                                        strLocale = new String(btRecvBody);
                                        KCLog.e("Recv data body all = " + strLocale);
                                        try {
                                            JSONObject jsonObject = new JSONObject(strLocale);
                                            // randcode is kept from any body, not only login
                                            // replies, and result stays 0 when it is absent or the
                                            // JSON does not parse.
                                            if (jsonObject.has("randcode"))
                                                m_nRand = jsonObject.getInt("randcode");
                                            if (jsonObject.has("result")) {
                                                nError = jsonObject.getInt("result");
                                            }
                                            KCLog.e("Recv data body = " + jsonObject.toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // Op connect moves to state 1, which makes the heartbeat thread
                                // send login on its next pass.
                                if (nIndex == KCBase.SOCKET_INTERNAL_TYPE) {
                                    if (nOp == KCBase.SOCKET_CONNET_OP) {
                                        m_nStatus = 1;
                                    }else if (nOp == KCBase.SOCKET_COMPULSORY_OP) { //被强制下线
                                        // Forced offline stops the heartbeat thread, reports code
                                        // 7 and ends this receive thread.
                                        bHeatExit = true;
                                        if (mKCSession != null) {
                                            if (mKCSession.mEventListen.size() > 0) {
                                                for (int i = 0; i < mKCSession.mEventListen.size(); i++) {
                                                    mKCSession.mEventListen.get(i).CallBackFunc(KCBase.TCP_DISCONNECT, 0, 7, "", false, false);
                                                }
                                            }
                                        }
                                        return;
                                    } else if (nOp == KCBase.SOCKET_LOGIN_STATUS_OP) { //登录返回
                                        // Result 0 enters state 2, which enables Send and switches
                                        // the heartbeat thread to 50 s heartbeats; 12 and 13
                                        // report codes 5 and 6 and end this thread; any other
                                        // result leaves state 1, so login is sent again after a
                                        // second.
                                        if (nError == 0) {
                                            m_nStatus = 2;
                                            if (mKCSession != null) {
                                                if (mKCSession.mEventListen.size() > 0) {
                                                    for (int i = 0; i < mKCSession.mEventListen.size(); i++) {
                                                        mKCSession.mEventListen.get(i).CallBackFunc(KCBase.TCP_CONNECT,0,0,"",false,false);
                                                    }
                                                }
                                            }
                                        } else if (nError == 12) {   //账号过期
                                            if (mKCSession != null) {
                                                if (mKCSession.mEventListen.size() > 0) {
                                                    for (int i = 0; i < mKCSession.mEventListen.size(); i++) {
                                                        mKCSession.mEventListen.get(i).CallBackFunc(KCBase.TCP_DISCONNECT,0,5,"TCP连接失败,账号过期",false,false);
                                                    }
                                                }
                                            }
                                            return;
                                        } else if (nError == 13) { //被其它人使用，导致掉线
                                            if (mKCSession != null) {
                                                if (mKCSession.mEventListen.size() > 0) {
                                                    for (int i = 0; i < mKCSession.mEventListen.size(); i++) {
                                                        mKCSession.mEventListen.get(i).CallBackFunc(KCBase.TCP_DISCONNECT,0,6,"账号已经被别人使用",false,false);
                                                    }
                                                }
                                            }
                                            return;
                                        }
                                    }
                                } else if(nIndex == KCBase.SOCKET_CALL){

                                    byte[] btRecv = new byte[nHead+nBody+4];

                                    btRecv[0] = (byte) ((nHead >> 8) & 0xFF);
                                    btRecv[1] = (byte) (nHead & 0xFF);
                                    btRecv[2] = (byte) ((nBody >> 8) & 0xFF);
                                    btRecv[3] = (byte) (nBody & 0xFF);

                                    if(nHead > 0&& btRecvHead != null){
                                        System.arraycopy(btRecvHead,0, btRecv,4, nHead);
                                    }
                                    if(nBody>0&&btRecvBody!= null){
                                        System.arraycopy(btRecvBody,0, btRecv,4+nHead, nBody);
                                    }

                                    UGoManager.getInstance().pub_UGoTcpRecvMsg(btRecv.length, btRecv);
                                    KCLog.e("Recv call msg = "+"UGoTcpRecvMsg");
                                }

                            }
                        } else {
                            //连接异常，直接断开; before the connect message the heartbeat thread's
                            // failing send reports it
                            if (m_nStatus == 0)
                                break;
                            if (nRecv == -1) { //服务器关闭的连接
                                if (mKCSession != null) {
                                    if (mKCSession.mEventListen.size() > 0) {
                                        for (int i = 0; i < mKCSession.mEventListen.size(); i++) {
                                            mKCSession.mEventListen.get(i).CallBackFunc(KCBase.TCP_DISCONNECT,0,7,"服务器关闭的连接",false,false);
                                        }
                                    }
                                }
                                return;
                            } else {
                                // Any other failed prefix read reports code 3, then the loop ends.
                                if (mKCSession != null) {
                                    if (mKCSession.mEventListen.size() > 0) {
                                        for (int i = 0; i < mKCSession.mEventListen.size(); i++) {
                                            mKCSession.mEventListen.get(i).CallBackFunc(KCBase.TCP_DISCONNECT,0,3,"",false,false);
                                        }
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
            });
            mRecvThread.start();

            bHeatExit = false;
            mHeatThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // nIntent is the pause in seconds before the next pass, 1 during the handshake
                    // and 50 once logged in; nErrow counts heartbeats that timed out since the
                    // last answered one.
                    int nIntent = 1;
                    int nErrow = 0;
                    while (!bHeatExit) {
                        // An empty frame is written every second until the connect message moves
                        // the state to 1; a failed write reports code 4 and ends the thread.
                        if (m_nStatus == 0) {
                            boolean bSend = SendVersion();
                            if (!bSend) {
                                if (mKCSession != null) {
                                    if (mKCSession.mEventListen.size() > 0) {
                                        for (int i = 0; i < mKCSession.mEventListen.size(); i++) {
                                            mKCSession.mEventListen.get(i).CallBackFunc(KCBase.TCP_DISCONNECT,0,4,"",false,false);
                                        }
                                    }
                                }
                                return;
                            }
                            nIntent = 1;
                        } else if (m_nStatus == 1) {
                            boolean bSend = SendLogin();
                            if (!bSend) {
                                if (mKCSession != null) {
                                    if (mKCSession.mEventListen.size() > 0) {
                                        for (int i = 0; i < mKCSession.mEventListen.size(); i++) {
                                            mKCSession.mEventListen.get(i).CallBackFunc(KCBase.TCP_DISCONNECT,0,4,"",false,false);
                                        }
                                    }
                                }
                                return;
                            }
                            nIntent = 1;
                        } else if (m_nStatus == 2) {
                            int nSend = SendHeat();
                            if (nSend == 1) {
                                nErrow = 0;
                            } else if (nSend == 2) {
                                nErrow++;
                            } else if (nSend == 0) {
                                if (mKCSession != null) {
                                    if (mKCSession.mEventListen.size() > 0) {
                                        for (int i = 0; i < mKCSession.mEventListen.size(); i++) {
                                            mKCSession.mEventListen.get(i).CallBackFunc(KCBase.TCP_DISCONNECT,0,4,"",false,false);
                                        }
                                    }
                                }

                                return;
                            }
                            // Two timeouts without an answered heartbeat between them drop to
                            // state 0 and report code 2; example: a 3 s timeout, a 50 s pause and
                            // a second 3 s timeout end the session about 56 s after the first
                            // unanswered heartbeat.
                            if (nErrow == 2) {
                                m_nStatus = 0;
                                if (mKCSession != null) {
                                    if (mKCSession.mEventListen.size() > 0) {
                                        for (int i = 0; i < mKCSession.mEventListen.size(); i++) {
                                            mKCSession.mEventListen.get(i).CallBackFunc(KCBase.TCP_DISCONNECT,0,2,"心跳失败，网络断开",false,false);
                                        }
                                    }
                                }
                                return;
                            }

                            nIntent = 50;
                        }
                        // A heartbeat's wait may have taken Stop's interrupt.
                        if (bHeatExit)
                            break;
                        try {
                            // An interrupt here is swallowed; the loop condition then sees
                            // bHeatExit, which Stop sets before interrupting.
                            Thread.sleep(nIntent * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            mHeatThread.start();
        } else {
            // Reason codes in this class: 1 connect failed, 2 heartbeat lost, 3 read failed, 4
            // write failed, 5 account expired, 6 account used elsewhere, 7 forced offline or
            // closed by the server.
            if (mKCSession != null) {
                if (mKCSession.mEventListen.size() > 0) {
                    for (int i = 0; i < mKCSession.mEventListen.size(); i++) {
                        mKCSession.mEventListen.get(i).CallBackFunc(KCBase.TCP_DISCONNECT, 0, 1,"",false,false);
                    }
                }
            }
        }
    }

    public void Stop() {
        // State 0 is set first so Send refuses at once and the receive thread, whose read fails
        // when the socket closes, leaves without reporting a disconnect.
        m_nStatus = 0;
        // The threads are kept in locals because the fields are cleared before the joins below.
        Thread recvThread = mRecvThread;
        Thread heatThread = mHeatThread;
        if (mRecvThread != null) {
            bRecvExit = true;
            mRecvThread.interrupt();
            mRecvThread = null;
        }
        if (mHeatThread != null) {
            bHeatExit = true;
            mHeatThread.interrupt();
            mHeatThread = null;
        }

        mTcpClient.Free();
        // The closed socket ends a blocked read: the old threads end before Start resets the
        // exit flags, so none of them goes on over the next connection.
        join(recvThread);
        join(heatThread);
    }

    private static void join(Thread thread) {
        // A thread calling Stop from a listener callback would otherwise wait 5 s on itself; a
        // thread still running after 5 s is left running.
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
