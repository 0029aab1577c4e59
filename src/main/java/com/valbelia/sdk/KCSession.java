/*
 * Wraps the UGoManager call engine for an Android app. Init starts the engine and registers this
 * object for its callbacks. Login then runs a background thread that logs in over HTTP, fetches
 * server lists, writes the engine configuration and opens a TCP link to a CS server. Calls,
 * conferences, video views, ringing and codec choices fill the shared UGoAPIParam structures and
 * hand them to UGoManager. Engine events come back through eventCallback, which starts or stops a
 * 40-second hang-up timer, records the call id and passes each event to every registered
 * KCEventListen. Packets the engine wants sent reach sendCallback and go out through KCTcp on one
 * worker thread.
 */
package com.valbelia.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.gl.softphone.CallDialPara;
import com.gl.softphone.EncodeConfig;
import com.gl.softphone.UGoAPIParam;
import com.gl.softphone.UGoManager;
import com.gl.softphone.VideoEncParam;
import com.google.gson.Gson;
import com.valbelia.sdk.constants.Const;
import com.valbelia.sdk.http.HttpClient;
import com.valbelia.sdk.listen.KCCameraCallBack;
import com.valbelia.sdk.listen.KCEventListen;
import com.valbelia.sdk.tcp.KCTcp;
import com.valbelia.sdk.util.KCCrash;
import com.valbelia.sdk.util.KCFile;
import com.valbelia.sdk.util.KCLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.videoengine.ProportionVideo;
import org.webrtc.videoengine.ViEAndroidGLES20;
import org.webrtc.videoengine.ViERenderer;
import org.webrtc.videoengine.VideoCaptureAndroid;

/**
 * As the engine's callback target, this object receives events, outgoing packets, screenshots and
 * trace text. The encryption, media-processing, playout and recording hooks do nothing and return
 * 0 where a value is needed.
 */
public class KCSession implements UGoManager.IUGoCallbacks {
	/**
	 * Only the write lock is ever taken, so it acts as a plain mutex around csService, stunService
	 * and nCSIndex. rtppService is filled and read only on the login thread, so that list is used
	 * without it.
	 */
	private final ReentrantReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();

	/**
	 * 0 until the login thread has loaded the CS list and written the engine configuration, then
	 * 1. TcpConnect, NextTcpConnect and TcpDisConnect act only at 1, and Login and LoginOut reset
	 * it to 0.
	 */
	private int m_nLoad = 0;

	private String m_strLocalIp = "";
	/**
	 * Login copies in these four credentials. The client id also keys the GetCS, GetRTPP and
	 * GetUrl requests, and UpdateParam makes it the engine's uid.
	 */
	private String m_strSid = "";
	private String m_strToken = "";
	private String m_strClientId = "";
	private String m_strClientPwd = "";
	/**
	 * These account fields are overwritten only by a LoginAMS response with result 0. UpdateParam
	 * puts phone and name into the UGO config.
	 */
	private String m_phone = "";
	private String m_ssid = "";
	private String m_uid = "";
	public String m_im_ssid = "";
	private String m_name = "";
	private String m_forwardnumber = "";
	/**
	 * Set by AddCameraCallBack. saveScreenShot gives it the saved file path, or null when writing
	 * failed.
	 */
	private KCCameraCallBack kcCameraCallBack;

	/**
	 * Entries are host:port text that TcpConnect splits at the colon. GetCS clears and refills the
	 * list on each login.
	 */
	private ArrayList<String> csService = new ArrayList<String>();
	/**
	 * Refilled by GetRTPP. UpdateRtppParam passes each entry through KCBase.stripUrlScheme and
	 * pings the text before the first colon.
	 */
	private ArrayList<String> rtppService = new ArrayList<String>();
	/**
	 * Only the first entry is used, as the stun server in UpdateParam, and an empty list gives an
	 * empty server string.
	 */
	private ArrayList<String> stunService = new ArrayList<String>();

	public Context mKCContext = null;
	/**
	 * Position in csService of the server TcpConnect connects to. NextTcpConnect advances it, and
	 * TcpConnect wraps it back to 0 once it reaches the list size.
	 */
	private int nCSIndex = 0;

	/**
	 * Every notification in this class walks this list by index in insertion order. It is a plain
	 * ArrayList that both the login thread and eventCallback iterate.
	 */
	public ArrayList<KCEventListen> mEventListen = new ArrayList<KCEventListen>();

	/**
	 * bLogin asks the login thread for one login pass, and bLoginExit ends its loop. Both are
	 * volatile because Login and LoginOut write them from the caller's thread while the login
	 * thread reads them.
	 */
	private volatile boolean bLogin = false;
	private volatile boolean bLoginExit = false;
	/**
	 * A single thread, so packets handed over in sendCallback reach KCTcp.Send in the order the
	 * engine produced them.
	 */
	private final ExecutorService mSendExecutor = Executors.newSingleThreadExecutor();
	/**
	 * The login thread Login started most recently. A thread that finds it no longer matches
	 * leaves the flags to the newer login.
	 */
	private volatile Thread mLoginThread = null;

	/**
	 * Init gives it a back reference to this session.
	 */
	private KCTcp mKCTcp = new KCTcp();

	/**
	 * Held from StartRinging to StopRinging so that the vibration and the ringtone player can be
	 * stopped and released.
	 */
	private Vibrator mVibrator = null;
	private MediaPlayer mRingerPlayer = null;

	/**
	 * Set by InitVideo. OpenVideo, StartVideo and SwitchLayout use these layouts and the views
	 * below without null checks, so InitVideo has to run before them.
	 */
	private Activity mActivity = null;
	private RelativeLayout mLocalLayout = null;
	private RelativeLayout mRemoteLayout = null;

	/**
	 * mLocalView is a GL view in the local layout, and the three surfaces come from ViERenderer.
	 * StartVideo and SwitchLayout choose which view shows the remote picture and which surface
	 * holds the camera preview.
	 */
	private SurfaceView mLocalView = null;
	private SurfaceView mRemoteView = null;
	private SurfaceView mLocalViewSurface;
	private SurfaceView mRemoteViewSurface = null;

	/**
	 * Holds at most one pending hang-up timer, because startCallTimer cancels any earlier one
	 * before creating a new Timer.
	 */
	private Timer mTimer = null;

	/**
	 * Last call id or conference id read from an event. Listeners receive it on alert, answer and
	 * conference-created events.
	 */
	private String strCallId = "";
	/**
	 * Set to 1 while an outgoing call is connecting or ringing, 2 on an incoming call and 3 once a
	 * call is answered.
	 */
	private int nCallStatus = 0;
	/**
	 * When true, the conference, DTMF, transport, network and video events are logged in full.
	 */
	private boolean bLogShow = true;

	/**
	 * true when the remote picture renders in the local layout's GL view and the preview sits on
	 * mRemoteViewSurface. InitVideo and SwitchLayout reset it, SetCurBig sets it, and StartVideo
	 * reads it.
	 */
	private boolean bCurBig = false;

	/**
	 * Party count of the current conference, taken from the last status notification. It starts at
	 * 1 and limits how many numbers InviteParties keeps.
	 */
	private int conferenceCount = 1;
	/**
	 * Built in InitVideo and handed to both the remote layout and the remote preview surface.
	 */
	private RelativeLayout.LayoutParams layoutParams;
	/**
	 * Party limit. CreateConf keeps at most one number less than this, and both conference methods
	 * send it as user_num.
	 */
	private int CONFERENCE_MAX_COUNT = 16;
	/**
	 * 网络请求CS地址
	 *
	 * @return true 获取成功 false 获取失败*
	 */
	private boolean GetCS() {
		KCLog.e("GetCS start = " + m_strClientId);
		// Blocking HTTP request. A null body returns false at once and leaves the previous lists
		// untouched.
		String strData = HttpClient.GetCS(m_strClientId);
		if (strData != null) {
			try {
				KCLog.e("GetCS resp = " + strData);
				// Both lists are cleared before the body is parsed. A body that parses but lacks
				// csaddr or stun therefore leaves that list empty.
				mReadWriteLock.writeLock().lock();
				csService.clear();
				stunService.clear();
				mReadWriteLock.writeLock().unlock();
				// Expected shape: a root object with a data object whose csaddr and stun values
				// each hold a JSON array. Each value is read as a string, parsed again as an
				// array, and every element is stored as a string.
				JSONObject jsonObjectRoot = new JSONObject(strData);
				if (jsonObjectRoot.has("data")) {
					JSONObject jsonObjectData = jsonObjectRoot.getJSONObject("data");
					if (jsonObjectData.has("csaddr")) {
						String value = jsonObjectData.getString("csaddr");
						JSONArray jsonArray = new JSONArray(value);
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								mReadWriteLock.writeLock().lock();
								csService.add(jsonArray.getString(i));
								mReadWriteLock.writeLock().unlock();
							}
						}
					}
					if (jsonObjectData.has("stun")) {
						String value = jsonObjectData.getString("stun");
						JSONArray jsonArray = new JSONArray(value);
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								mReadWriteLock.writeLock().lock();
								stunService.add(jsonArray.getString(i));
								mReadWriteLock.writeLock().unlock();
							}
						}
					}
					// Success needs only the data object. An empty or missing csaddr still returns
					// true, and TcpConnect then returns without connecting because the list is
					// empty.
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Also reached after a JSON error, by which time the lists may already be cleared or
		// partly filled.
		return false;
	}

	/**
	 * 网络请求RTPP地址
	 *
	 * @return true 获取成功 false 获取失败*
	 */
	private boolean GetRTPP() {
		KCLog.e("GetRTPP start = " + m_strClientId);
		String strData = HttpClient.GetRTPP(m_strClientId);
		if (strData != null) {
			try {
				KCLog.e("GetRTPP resp = " + strData);
				// Cleared before parsing, as in GetCS. Here the rtpp array sits at the root of the
				// response, not under a data object.
				rtppService.clear();
				JSONObject jsonObjectRoot = new JSONObject(strData);
				if (jsonObjectRoot.has("rtpp")) {
					String value = jsonObjectRoot.getString("rtpp");
					JSONArray jsonArray = new JSONArray(value);
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							rtppService.add(jsonArray.getString(i));
						}
					}
					// true as soon as the rtpp key exists, even with an empty array.
					// UpdateRtppParam then sends the engine an empty list.
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 网络请求URL
	 *
	 * @return true 获取成功 false 获取失败*
	 */
	private boolean GetUrl() {
		KCLog.e("GetUrl start = " + m_strClientId);
		String strData = HttpClient.GetUrl(m_strClientId);
		if (strData != null) {
			try {
				KCLog.e("GetUrl resp = " + strData);
				JSONObject jsonObjectRoot = new JSONObject(strData);
				// Each address found replaces the static KCBase value after going through
				// ensureHttpsCpsUrl, and a question mark is appended. A missing key keeps the
				// earlier value.
				if (jsonObjectRoot.has("getcsurl")) {
					KCBase.CS_URL_ADDRESS = KCBase.ensureHttpsCpsUrl(jsonObjectRoot.getString("getcsurl"));
					KCBase.CS_URL_ADDRESS += "?";
				}

				if (jsonObjectRoot.has("getrtppurl")) {
					KCBase.RTPP_URL_ADDRESS = KCBase.ensureHttpsCpsUrl(jsonObjectRoot.getString("getrtppurl"));
					KCBase.RTPP_URL_ADDRESS += "?";
				}
				// Returns true whenever the body parses as a JSON object, whichever keys it holds.
				// Only a null body or a parse error gives false.
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 网络请求LoginAMS
	 *
	 * @return true 获取成功 false 获取失败*
	 */
	private boolean LoginAMS() {
		KCLog.e("LoginAMS start");
		// Sends the four Login credentials and the local IP. A null body counts as failure.
		String strData = HttpClient.LoginAMS(m_strSid, m_strToken, m_strClientId, m_strClientPwd, m_strLocalIp);
		if (strData != null) {
			try {
				KCLog.e("LoginAMS resp = " + strData);
				JSONObject jsonObjectRoot = new JSONObject(strData);
				// Only result 0 counts as success. Each field is then overwritten only if it is
				// present, so absent ones keep their values from an earlier login.
				if (jsonObjectRoot.has("result") && jsonObjectRoot.getInt("result") == 0) {
					if (jsonObjectRoot.has("phone")) {
						// Spaces are stripped from phone, ssid, uid and im_ssid. name and
						// forwardnumber are stored exactly as sent.
						m_phone = jsonObjectRoot.getString("phone").replace(" ", "");
					}
					if (jsonObjectRoot.has("ssid")) {
						m_ssid = jsonObjectRoot.getString("ssid").replace(" ", "");
					}
					if (jsonObjectRoot.has("uid")) {
						m_uid = jsonObjectRoot.getString("uid").replace(" ", "");
					}
					if (jsonObjectRoot.has("im_ssid")) {
						// Read with get().toString(), so a numeric im_ssid works as well as a
						// string.
						m_im_ssid = jsonObjectRoot.get("im_ssid").toString().replace(" ", "");
					}
					if (jsonObjectRoot.has("name")) {
						m_name = jsonObjectRoot.getString("name");
					}
					if (jsonObjectRoot.has("forwardnumber")) {
						m_forwardnumber = jsonObjectRoot.getString("forwardnumber");
					}
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * ping RTPP
	 *
	 * @return delay *
	 */
	private int PingNatPack(String address) {
		// -1 means no usable reply: a non-zero exit status, an interrupt, an IO error, or output
		// with no time= field.
		int delay = -1;
		try {
			String line;
			Process process = null;
			BufferedReader successReader = null;
			// Runs the system ping command once and blocks in waitFor until it exits, so each call
			// can take as long as ping does.
			process = Runtime.getRuntime().exec(new String[] { "ping", "-c", "1", address });
			if (process != null) {
				try {
					if (process.waitFor() == 0) {
						successReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
						while ((line = successReader.readLine()) != null) {
							// Takes the text after time= and cuts it at the first dot, so
							// time=23.7 ms gives 23, truncated rather than rounded. Without a dot
							// every non-digit is dropped, so time=23 ms also gives 23. A
							// sub-millisecond reply gives 0.
							if (line.contains("time=")) {
								line = line.substring(line.indexOf("time=") + 5);
								if (line.contains(".")) {
									line = line.substring(0, line.indexOf("."));
									delay = Integer.parseInt(line);
								} else {
									line = line.replaceAll("[^0-9]", "");
									delay = Integer.parseInt(line);
								}
								break;
							}
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// Destroying the process also closes its streams.
					process.destroy();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return delay;
	}

	/**
	 * 任务：TcpDisConnect
	 */
	private void TcpDisConnect() {
		// Stops KCTcp only once the CS list has been loaded. Before that there is no connection
		// for it to stop.
		if (m_nLoad == 1) {
			mKCTcp.Stop();
		}
	}

	/**
	 * 任务：UpdateParam
	 */
	private void UpdateParam() {
		KCLog.e("UpdateParam start");

		// /////////////////ice//////////////////////////////
		UGoManager.getInstance().pub_UGoGetConfig(2, UGoAPIParam.getInstance().stIceCfg, 0);
		UGoAPIParam.getInstance().stIceCfg.ice_enabled = false;
		UGoAPIParam.getInstance().stIceCfg.ipv6_enabled = false;
		mReadWriteLock.writeLock().lock();
		// Takes the first stun server from GetCS, or an empty string when the list is empty, under
		// the same lock GetCS fills the list with.
		UGoAPIParam.getInstance().stIceCfg.stun_server = stunService.size() > 0 ? stunService.get(0) : "";
		mReadWriteLock.writeLock().unlock();
		UGoManager.getInstance().pub_UGoSetConfig(2, UGoAPIParam.getInstance().stIceCfg, 0);

		// /////////////////tcp//////////////////////////////
		UGoManager.getInstance().pub_UGoGetConfig(1, UGoAPIParam.getInstance().stTcpCfg, 0);
		UGoAPIParam.getInstance().stTcpCfg.tcp_enabled = false;
		UGoAPIParam.getInstance().stTcpCfg.tcp_srvaddr = "";
		UGoManager.getInstance().pub_UGoSetConfig(1, UGoAPIParam.getInstance().stTcpCfg, 0);

		// ///////////////媒体//////////////////////////////
		UGoManager.getInstance().pub_UGoGetConfig(100, UGoAPIParam.getInstance().stMediaCfg, 0);
		UGoAPIParam.getInstance().stMediaCfg.ucRealTimeType = 0;
		UGoAPIParam.getInstance().stMediaCfg.ucVideoEnable = 1;
		UGoAPIParam.getInstance().stMediaCfg.ucEmodelEnable = 0;
		UGoAPIParam.getInstance().stMediaCfg.ucFecEnable = 0;
		UGoAPIParam.getInstance().stMediaCfg.ucRtpEncEnable = 0;
		UGoAPIParam.getInstance().stMediaCfg.ucExtMediaProcEn = 0;
		UGoAPIParam.getInstance().stMediaCfg.ucExtAudioTransEnable = 0;
		UGoAPIParam.getInstance().stMediaCfg.ucIPv6Enabled = 0;

		UGoAPIParam.getInstance().stMediaCfg.vieFecEnabled = false;
		UGoAPIParam.getInstance().stMediaCfg.vieNackEnabled = false;
		// Only the media and UGO blocks keep the set result, and only to log it, with 0 counting
		// as success. Later blocks run whatever it is.
		int nRes = UGoManager.getInstance().pub_UGoSetConfig(100, UGoAPIParam.getInstance().stMediaCfg, 0);
		KCLog.e((nRes == 0 ? "媒体配置成功:" : "媒体配置失败:") + nRes);

		// //////////////////UGO/////////////////
		UGoManager.getInstance().pub_UGoGetConfig(0, UGoAPIParam.getInstance().stUGoCfg, 0);
		UGoAPIParam.getInstance().stUGoCfg.rc4_enabled = false;
		UGoAPIParam.getInstance().stUGoCfg.compress_enabled = false;
		UGoAPIParam.getInstance().stUGoCfg.video_enabled = 1;
		UGoAPIParam.getInstance().stUGoCfg.platform = 4;
		UGoAPIParam.getInstance().stUGoCfg.atype = 2;
		UGoAPIParam.getInstance().stUGoCfg.tlv_enabled = false;
		UGoAPIParam.getInstance().stUGoCfg.ipv6_enabled = false;
		UGoAPIParam.getInstance().stUGoCfg.csrv_enabled = false;
		// Identity comes from the client id, plus the phone and name stored by LoginAMS, so this
		// only carries them after a successful LoginAMS.
		UGoAPIParam.getInstance().stUGoCfg.uid = m_strClientId;
		UGoAPIParam.getInstance().stUGoCfg.phone = m_phone;
		UGoAPIParam.getInstance().stUGoCfg.brand = "sinuRTC";
		UGoAPIParam.getInstance().stUGoCfg.nickname = m_name;
		UGoAPIParam.getInstance().stUGoCfg.localipaddr = m_strLocalIp;
		nRes = UGoManager.getInstance().pub_UGoSetConfig(0, UGoAPIParam.getInstance().stUGoCfg, 0);
		KCLog.e((nRes == 0 ? "UGO配置成功:" : "UGO配置失败:") + nRes);

		// /////////////////RTP//////////////////////////////
		UGoManager.getInstance().pub_UGoGetConfig(102, UGoAPIParam.getInstance().stRTPCfg, 0);
		UGoAPIParam.getInstance().stRTPCfg.uiRTPTimeout = 45;
		UGoAPIParam.getInstance().stRTPCfg.uiFixLowPayload = false;
		UGoManager.getInstance().pub_UGoSetConfig(102, UGoAPIParam.getInstance().stRTPCfg, 0);

		// //////////////////音频编码配置/////////////////
		EncodeConfig stAudioCfg = new EncodeConfig();
		stAudioCfg.pltype = 18;
		stAudioCfg.plname = "G729";
		stAudioCfg.enabled = 1;
		UGoManager.getInstance().pub_UGoSetConfig(108, stAudioCfg, 0);

		// /////////////////编码参数//////////////////////////////
		UGoManager.getInstance().pub_UGoGetConfig(104, UGoAPIParam.getInstance().stVideoEncCfg, 0);
		UGoAPIParam.getInstance().stVideoEncCfg.ucFirstSelectedPt = 121;
		UGoAPIParam.getInstance().stVideoEncCfg.usMinBitrate = 50;
		UGoAPIParam.getInstance().stVideoEncCfg.usMaxBitrate = 500;
		UGoAPIParam.getInstance().stVideoEncCfg.usWidth = 240;
		UGoAPIParam.getInstance().stVideoEncCfg.usHeight = 320;
		UGoAPIParam.getInstance().stVideoEncCfg.usStartBitrate = 250;

		// Three-by-three tables of bitrates, presets and frame rates, with -1 in some first-row
		// cells. SetEncoderPara rewrites them, keeping row 0, every preset and the last two fps
		// columns as set here.
		UGoAPIParam.getInstance().stVideoEncCfg.bitrates[0][0] = 200;
		UGoAPIParam.getInstance().stVideoEncCfg.bitrates[0][1] = -1;
		UGoAPIParam.getInstance().stVideoEncCfg.bitrates[0][2] = -1;
		UGoAPIParam.getInstance().stVideoEncCfg.bitrates[1][0] = 250;
		UGoAPIParam.getInstance().stVideoEncCfg.bitrates[1][1] = 550;
		UGoAPIParam.getInstance().stVideoEncCfg.bitrates[1][2] = 1050;
		UGoAPIParam.getInstance().stVideoEncCfg.bitrates[2][0] = 250;
		UGoAPIParam.getInstance().stVideoEncCfg.bitrates[2][1] = 550;
		UGoAPIParam.getInstance().stVideoEncCfg.bitrates[2][2] = 1050;

		UGoAPIParam.getInstance().stVideoEncCfg.presets[0][0] = 0;
		UGoAPIParam.getInstance().stVideoEncCfg.presets[0][1] = 0;
		UGoAPIParam.getInstance().stVideoEncCfg.presets[0][2] = -1;
		UGoAPIParam.getInstance().stVideoEncCfg.presets[1][0] = 1;
		UGoAPIParam.getInstance().stVideoEncCfg.presets[1][1] = 1;
		UGoAPIParam.getInstance().stVideoEncCfg.presets[1][2] = 1;
		UGoAPIParam.getInstance().stVideoEncCfg.presets[2][0] = 5;
		UGoAPIParam.getInstance().stVideoEncCfg.presets[2][1] = 5;
		UGoAPIParam.getInstance().stVideoEncCfg.presets[2][2] = 5;

		UGoAPIParam.getInstance().stVideoEncCfg.fps[0][0] = 8;
		UGoAPIParam.getInstance().stVideoEncCfg.fps[0][1] = 10;
		UGoAPIParam.getInstance().stVideoEncCfg.fps[0][2] = -1;
		UGoAPIParam.getInstance().stVideoEncCfg.fps[1][0] = 15;
		UGoAPIParam.getInstance().stVideoEncCfg.fps[1][1] = 20;
		UGoAPIParam.getInstance().stVideoEncCfg.fps[1][2] = 25;
		UGoAPIParam.getInstance().stVideoEncCfg.fps[2][0] = 15;
		UGoAPIParam.getInstance().stVideoEncCfg.fps[2][1] = 20;
		UGoAPIParam.getInstance().stVideoEncCfg.fps[2][2] = 25;

		UGoAPIParam.getInstance().stVideoEncCfg.ucUseHwEnc = 0;
		UGoAPIParam.getInstance().stVideoEncCfg.ucUseHwDec = 0;

		UGoManager.getInstance().pub_UGoSetConfig(104, UGoAPIParam.getInstance().stVideoEncCfg, 0);

		// /////////////////解码参数//////////////////////////////
		UGoManager.getInstance().pub_UGoGetConfig(105, UGoAPIParam.getInstance().stVideoDecCfg, 0);
		UGoAPIParam.getInstance().stVideoDecCfg.uiMaxDefinition = 1228800;
		UGoAPIParam.getInstance().stVideoDecCfg.ucmaxFramerate = 30;
		UGoAPIParam.getInstance().stVideoDecCfg.ucScreenType = 0;
		UGoManager.getInstance().pub_UGoSetConfig(105, UGoAPIParam.getInstance().stVideoDecCfg, 0);
		// A null window manager ends the method here, after the decoder config has already been
		// written. Otherwise the display size is read.
		WindowManager wm = (WindowManager) mKCContext.getSystemService(Context.WINDOW_SERVICE);

		if (wm == null) {
			return;
		}
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		int scree_w = metrics.widthPixels;
		int scree_h = metrics.heightPixels;

		// ucScreenType is written as 0 again. The screen size only reaches the log, for example
		// 1080 by 1920 gives a rate of 0.5625.
		UGoAPIParam.getInstance().stVideoDecCfg.ucScreenType = 0;
		UGoManager.getInstance().pub_UGoSetConfig(105, UGoAPIParam.getInstance().stVideoDecCfg, 0);
		KCLog.e("UpdateParam stVideoDecCfg ok scree_w = " + scree_w + " scree_h = " + scree_h + " rate = "
				+ ((double) scree_w * 1) / scree_h);

		KCLog.e("UpdateParam ok");
	}

	/**
	 * 任务：UpdateRtppParam
	 */
	private void UpdateRtppParam() {
		KCLog.e("UpdateRtppParam start");

		// Builds one JSON object per RTPP entry with delay, lost and ip, from ten pings each, and
		// hands the array to the engine.
		JSONArray ja = new JSONArray();
		for (int i = 0; i < rtppService.size(); i++) {
			// For an entry that reads host:8000 after stripUrlScheme, the pinged address is host.
			String ip = KCBase.stripUrlScheme(rtppService.get(i)).split(":")[0];
			int okcount = 0;
			int delay = 0;
			// Pings run one after another, each waiting for the ping process to exit. Ten per
			// address can take a long time on the login thread.
			for (int j = 0; j < 10; j++) {
				int temp = PingNatPack(ip);
				// A delay of 0 is counted as a failure, the same as a -1 from PingNatPack.
				if (temp > 0) {
					delay += temp;
				} else {
					okcount++;
				}
			}
			// okcount counts failed pings. With 3 failures and seven replies summing 140: loss = 3
			// × 100 / 10 = 30 and the average = 140 / 7 = 20, with integer division truncating.
			// All ten failing gives loss 100 and a delay of 3000, which also avoids dividing by
			// zero.
			int loss = okcount * 100 / 10;
			int sss = 0;
			if (okcount == 10) {
				sss = 3000;
			} else {
				sss = delay / (10 - okcount);
			}
			KCLog.e("UpdateRtppParam ip = " + ip);
			KCLog.e("UpdateRtppParam delay = " + sss);
			KCLog.e("UpdateRtppParam lost = " + loss);
			JSONObject jo = new JSONObject();
			try {
				jo.put("delay", sss);
				jo.put("lost", loss);
				jo.put("ip", ip);
				ja.put(jo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// /////////////////RTPP_CFG//////////////////////////////
		UGoManager.getInstance().pub_UGoGetConfig(3, UGoAPIParam.getInstance().astRTPSrvCfg, 0);
		// The list goes to the engine as text, with its character length alongside. An empty list
		// is sent as [] with length 2.
		UGoAPIParam.getInstance().astRTPSrvCfg.rtp_list_length = ja.toString().length();
		UGoAPIParam.getInstance().astRTPSrvCfg.rtppcfg = ja.toString();
		UGoManager.getInstance().pub_UGoSetConfig(3, UGoAPIParam.getInstance().astRTPSrvCfg, 0);
		KCLog.e("UpdateRtppParam ok");
	}

	/**
	 * Static accessor that sendCallback's worker uses to reach this session's KCTcp.
	 */
	public static KCTcp getTcp(KCSession session){return session.mKCTcp;}

	/**
	 * 读取音频流
	 *
	 * @param fileName
	 * 文件名
	 * @param context
	 * 安卓上下文信息
	 * @return 返回音频流数据*
	 */
	private byte[] readAudioFile(String fileName, Context context) {
		try {
			// Opens the named file from the app's assets. A missing asset throws, is caught below
			// and returns null, which StartCallRinging treats as nothing to play.
			InputStream inStream = context.getResources().getAssets().open(fileName);// 打开一个安卓资源流
			ByteArrayOutputStream baos = new ByteArrayOutputStream();// 创建一个字节输出流

			if (inStream != null) {
				inStream.available();
				int buffer = 0;
				// Copies one byte per read call until read returns -1, so the whole file is held
				// in memory before the stream is closed.
				while ((buffer = inStream.read()) != -1) {
					baos.write(buffer);
				}
				inStream.close();
				return baos.toByteArray();// 返回字节数组
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void saveScreenShot(byte[] cameraByte, int width, int height) {
		String strFile = Const.SAVE_SCREEN_FILE_PATH;
		String strFileName = Const.SAVE_SCREEN_FILE_NAME;
		// Nothing is written and the camera callback is not called when either Const path or file
		// name is empty.
		if (strFile.length() > 0 && strFileName.length() > 0) {
			ByteBuffer buffer = ByteBuffer.wrap(cameraByte);
			// For ARGB_8888, copyPixelsFromBuffer needs at least width × height × 4 bytes, read as
			// rows with no padding. A 320 × 240 frame needs 307,200 bytes.
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.copyPixelsFromBuffer(buffer);
			buffer.position(0);
			File file = new File(strFile + "/" + strFileName);
			boolean saved = true;
			try {
				// createNewFile does nothing if the file already exists. The stream then truncates
				// it, so each screenshot replaces the previous one at the same path.
				file.createNewFile();
				// try-with-resources closes the stream even when compress or flush throws.
				try (FileOutputStream fos = new FileOutputStream(file)) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				saved = false;
			} catch (IOException e) {
				e.printStackTrace();
				saved = false;
			} finally {
				// 保存失败回调 null，否则回调文件路径
				if (this.kcCameraCallBack != null) {
					kcCameraCallBack.onCameraCapture(saved ? strFile + "/" + strFileName : null);
				}
			}
		}

	}

	/**
	 * 开始计时器
	 *
	 */
	private void startCallTimer() {
		// Cancels any running timer first, so only one hang-up is ever pending.
		stopCallTimer();
		if (mTimer == null) {
			mTimer = new Timer();
			// After 40,000 ms Hangup runs on the Timer's own thread, unless an answer, hang-up or
			// failure event calls stopCallTimer first.
			mTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					Hangup();
				}
			}, 40000);
		}
	}

	/**
	 * 关闭计时器
	 *
	 */
	private void stopCallTimer() {
		if (mTimer != null) {
			// cancel drops the pending task and purge clears it from the queue. The field is set
			// to null so startCallTimer builds a new Timer, since a cancelled Timer cannot
			// schedule again.
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}

	/**
	 * 添加事件回调
	 *
	 * @param callback
	 * callback
	 */
	public void AddCallBack(KCEventListen callback) {
		// Duplicates are not checked, so a listener added twice gets every event twice.
		// RemoveCallBack removes one occurrence per call.
		mEventListen.add(callback);
	}

	public void AddCameraCallBack(KCCameraCallBack kcCameraCallBack) {
		// Replaces any earlier camera callback. With null, screenshots are still saved but not
		// reported.
		this.kcCameraCallBack = kcCameraCallBack;
	}

	/**
	 * 接听
	 *
	 * @return true 成功 false 失败*
	 */
	public boolean Answer() {
		KCLog.e("Answer start");
		// The engine returns 0 on success, and any other value is reported as false.
		if (UGoManager.getInstance().pub_UGoAnswer() == 0) {
			KCLog.e("Answer stop");
			return true;
		} else {
			KCLog.e("Answer fail");
			return false;
		}
	}

	/**
	 * 切换呼叫模式
	 *
	 */
	public void ChangeCallMode() {
		// Always passes mode 1 to the engine.
		UGoManager.getInstance().pub_UGOChangeCallMode(1);

	}

	/**
	 * 切换ice
	 *
	 */
	public void ChangeICE(int mode) {
		UGoManager.getInstance().pub_UGoChangeICE(mode);
	}

	/**
	 * 关闭视频
	 *
	 */
	public void CloseVideo(KCBase.CameraType eCameraType) {
		// ALL, LOCAL and REMOTE are sent as stop codes 31, 1 and 16. Any other type stops nothing,
		// and the views' visibility is left as it is.
		if (eCameraType == KCBase.CameraType.ALL) {
			UGoManager.getInstance().pub_UGoStopVideo(31);
		} else if (eCameraType == KCBase.CameraType.LOCAL) {
			UGoManager.getInstance().pub_UGoStopVideo(1);
		} else if (eCameraType == KCBase.CameraType.REMOTE) {
			UGoManager.getInstance().pub_UGoStopVideo(16);
		}
	}

	/**
	 * 创建会议
	 *
	 */

	public boolean CreateConf(String allNums, boolean isVideo) {
		// A null allNums throws here. split keeps empty pieces from doubled commas and drops
		// trailing ones, and the loop skips the empty pieces.
		String allNumss[] = allNums.split(",");
		KCLog.e("Dialing conference clients : " + allNums + ", isVideo = " + isVideo);
		// Keeps the first CONFERENCE_MAX_COUNT − 1 = 15 numbers. For 20 numbers the last 5 are
		// dropped without notice.
		if (allNumss.length > (CONFERENCE_MAX_COUNT - 1)) {
			allNumss = Arrays.copyOf(allNumss, CONFERENCE_MAX_COUNT - 1);
		}
		KCLog.e("Dialing conference clients new length : " + allNumss.length + ", isVideo = " + isVideo);
		ArrayList<CallDialPara> allCallDialPara = new ArrayList<CallDialPara>();
		for (String nums : allNumss) {
			if (nums != null && !nums.isEmpty()) {
				CallDialPara stCallDialPara = new CallDialPara();
				stCallDialPara.mode = 6;
				stCallDialPara.phone = "";
				stCallDialPara.uid = nums;
				stCallDialPara.ucalltype = 0;
				stCallDialPara.userdata = "";
				if (isVideo) {
					stCallDialPara.video_enable = 1;
				} else {
					stCallDialPara.video_enable = 0;
				}
				// A number starting with 1 or 0 is dialed as a phone in mode 4 with video off,
				// even in a video conference. Any other string is a uid in mode 6. For "0755,u12"
				// the first goes as a phone and the second as a uid.
				if (nums.charAt(0) == '1' || nums.charAt(0) == '0') {
					stCallDialPara.mode = 4;
					stCallDialPara.uid = "";
					stCallDialPara.phone = nums;
					stCallDialPara.video_enable = 0;
				}
				allCallDialPara.add(stCallDialPara);
			}
		}
		Gson gson = new Gson();
		// Gson turns the list into a JSON array of CallDialPara objects, which the engine receives
		// as user_attr.
		String strArray = gson.toJson(allCallDialPara);
		KCLog.e("Dialing conference strArray : " + strArray + ", isVideo = " + isVideo);
		if (isVideo) {
			UGoAPIParam.getInstance().stConferenceCallDialPara.bvideo = 1;
		} else {
			UGoAPIParam.getInstance().stConferenceCallDialPara.bvideo = 0;
		}
		UGoAPIParam.getInstance().stConferenceCallDialPara.conftype = 0;
		UGoAPIParam.getInstance().stConferenceCallDialPara.roompwd = "";
		UGoAPIParam.getInstance().stConferenceCallDialPara.roomname = "";
		UGoAPIParam.getInstance().stConferenceCallDialPara.remark = "";
		// user_num always carries the maximum, not the number of entries actually dialed.
		UGoAPIParam.getInstance().stConferenceCallDialPara.user_num = CONFERENCE_MAX_COUNT;
		UGoAPIParam.getInstance().stConferenceCallDialPara.user_attr = strArray;
		if (UGoManager.getInstance().pub_UGoConferenceDial(UGoAPIParam.getInstance().stConferenceCallDialPara,
				0) == 0) {
			KCLog.e("Dialing conference ok, isVideo = " + isVideo);
			return true;
		} else {
			KCLog.e("Dialing conference failed, isVideo = " + isVideo);
			return false;
		}
	}

	/**
	 * 离开会议
	 *
	 */
	public boolean DeleteConf() {
		// The engine's 0 means the conference was left. Any other code gives false without a log
		// line.
		if (UGoManager.getInstance().pub_UGoConferenceDel(0) == 0) {
			KCLog.e("del conference ok");
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 拨打
	 *
	 * @param num
	 * 目标号码
	 * @param isVideo
	 * true 视频 false 音频
	 * @param isPhone
	 * true 电话 false UID
	 * @param strUserData
	 * 透传数据*
	 */
	public boolean Dialing(String num, boolean isVideo, boolean isPhone, String strUserData) {
		KCLog.e("Dialing start = " + num);
		// isNumber needs one or more digits and nothing else. An empty string, a leading plus or a
		// space makes Dialing return false without reaching the engine.
		if (isNumber(num)) {

			// Audio calls go by uid in mode 6, or, when isPhone is true, by the phone field in
			// mode 4 with the uid cleared.
			if (isVideo == false) {
				UGoAPIParam.getInstance().stCallDialPara.mode = 6;
				UGoAPIParam.getInstance().stCallDialPara.phone = "";
				UGoAPIParam.getInstance().stCallDialPara.uid = num;
				UGoAPIParam.getInstance().stCallDialPara.video_enable = 0;
				UGoAPIParam.getInstance().stCallDialPara.ucalltype = 0;
				UGoAPIParam.getInstance().stCallDialPara.userdata = strUserData;
				if (isPhone) {
					UGoAPIParam.getInstance().stCallDialPara.mode = 4;
					UGoAPIParam.getInstance().stCallDialPara.uid = "";
					UGoAPIParam.getInstance().stCallDialPara.phone = num;
				}
				// stCallDialPara is one shared structure, so these values stay in it until the
				// next Dialing call.
				if (UGoManager.getInstance().pub_UGoDial(UGoAPIParam.getInstance().stCallDialPara, 0) == 0) {
					KCLog.e("Dialing audio ok");
					return true;
				}
			} else {
				// Video calls always go by uid in mode 6; isPhone is not read on this branch.
				UGoAPIParam.getInstance().stCallDialPara.mode = 6;
				UGoAPIParam.getInstance().stCallDialPara.phone = "";
				UGoAPIParam.getInstance().stCallDialPara.uid = num;
				UGoAPIParam.getInstance().stCallDialPara.video_enable = 1;
				UGoAPIParam.getInstance().stCallDialPara.ucalltype = 0;
				UGoAPIParam.getInstance().stCallDialPara.userdata = strUserData;
				if (UGoManager.getInstance().pub_UGoDial(UGoAPIParam.getInstance().stCallDialPara, 0) == 0) {
					KCLog.e("Dialing video ok");
					return true;
				}
			}
		}
		KCLog.e("Dialing stop");
		return false;
	}

	/**
	 * 释放资源
	 *
	 */
	public void Free() {
		// Only destroys the engine. The TCP link and any login thread are handled by LoginOut.
		UGoManager.getInstance().pub_UGoDestroy();
	}

	/**
	 * 获取静音
	 *
	 * @return true 静音 false 没静音*
	 */
	public boolean GetMute() {
		return UGoManager.getInstance().pub_UGoGetMicMute();
	}

	/**
	 * 获取扬声器
	 *
	 * @return true 开启 false 关闭*
	 */
	public boolean GetSpeaker() {
		return UGoManager.getInstance().pub_UGoGetLoudSpeakerStatus();
	}

	/**
	 * 获取当前摄像头
	 *
	 * @return 摄像头索引*
	 */
	public int GetVideoIndex() {
		// Returns the index last stored by InitVideo or SwitchVideo in the shared device
		// parameters, not a value read from the engine.
		return UGoAPIParam.getInstance().stVideoDevicePara.usCameraIdx;
	}

	/**
	 * 挂断
	 *
	 * @return true 成功 false 失败*
	 */
	public boolean Hangup() {
		KCLog.e("Hangup start");
		// Besides direct calls, the 40-second call timer calls this from its Timer thread when a
		// ringing call is not answered.
		if (UGoManager.getInstance().pub_UGoHangup(30) == 0) {
			KCLog.e("Hangup stop");
			return true;
		} else {
			KCLog.e("Hangup fail");
			return false;
		}
	}

	/**
	 * 初始化
	 *
	 * @param context
	 * 安卓上下文
	 */
	public void Init(Context context) {
		// Has to run before Login, the ringing methods and UpdateParam, which read mKCContext. It
		// also gives KCTcp its back reference to this session.
		mKCContext = context;
		HttpClient.Init(context);
		mKCTcp.mKCSession = this;
		KCFile.CreateFolder();
		KCCrash.getInstance().Init();
		// Callbacks are registered before the media engine is loaded and initialized. Debug output
		// is turned off last.
		UGoManager.getInstance().pub_UGoCallbacks(this);
		UGoManager.getInstance().pub_UGoLoadMediaEngine();
		UGoManager.getInstance().pub_setAndroidContext(context);
		UGoManager.getInstance().pub_UGoInit();
		UGoManager.getInstance().pub_UGoDebugEnabled(false, "");
	}

	/**
	 * 初始化视频
	 *
	 * @param local
	 * 本地布局
	 * @param remote
	 * 远程布局
	 * @param activity
	 * Activity
	 * @param index
	 * 摄像头索引*/
	public void InitVideo(RelativeLayout local, RelativeLayout remote, Activity activity, int index) {
		KCLog.e("InitVideo start");
		mLocalLayout = local;
		mRemoteLayout = remote;
		mActivity = activity;
		bCurBig = false;
		// The remote layout gets mRemoteView and mRemoteViewSurface, and the local layout a GL
		// view and a second surface. The camera preview starts on mLocalViewSurface.
		mRemoteView = ViERenderer.CreateRenderer(activity, true);
		mRemoteViewSurface = ViERenderer.CreateRenderer(mActivity, false);
		mLocalViewSurface = ViERenderer.CreateRenderer(mActivity, false);
		mLocalView = new ViEAndroidGLES20(activity);
		VideoCaptureAndroid.setLocalPreview(mLocalViewSurface.getHolder());
		// Despite the suffixes, RemoteLayout_h holds the screen width and RemoteLayout_w the
		// screen height in pixels.
		int RemoteLayout_h = getScreenWidth(activity);
		int RemoteLayout_w = getScreenHeight(activity);
		KCLog.e("============RemoteLayout:"+RemoteLayout_h +"RemoteLayout:"+RemoteLayout_w+"========");
		layoutParams = new RelativeLayout.LayoutParams(-1, -1);
		// Scales the ProportionVideo aspect to the screen height. With 240 × 320 on a 1080 × 1920
		// screen: width = 240 × 1920 / 320 = 1440, above 1080, so the left and right margins
		// become −(1440 − 1080) / 4 = −90. A smaller width sets the top and bottom margins to that
		// value instead, which is then zero or positive.
		int width = ProportionVideo.width * RemoteLayout_w / ProportionVideo.height;
		KCLog.e("============newWidth:"+width +"oldWidth:"+RemoteLayout_h+"========");
		if (width > RemoteLayout_h) {
			layoutParams.leftMargin = layoutParams.rightMargin = -(width - RemoteLayout_h) / 4;
		} else {
			layoutParams.topMargin = layoutParams.bottomMargin = -(width - RemoteLayout_h) / 4;
		}
		mRemoteLayout.setLayoutParams(layoutParams);
		KCLog.e("============newWidth:"+width +"height:"+RemoteLayout_w+"========");
		// The same LayoutParams object was just given to mRemoteLayout, so setting width and
		// height here changes the params that layout holds as well.
		layoutParams.width = width;
		layoutParams.height = RemoteLayout_w;
		mRemoteViewSurface.setLayoutParams(layoutParams);
		if (mRemoteLayout != null) {
			mRemoteLayout.addView(mRemoteView);
			mRemoteLayout.addView(mRemoteViewSurface);
			mRemoteView.setVisibility(View.VISIBLE);
			mRemoteViewSurface.setVisibility(View.VISIBLE);
			mRemoteLayout.setVisibility(View.VISIBLE);
		}
		if (mLocalLayout != null) {
			mLocalLayout.addView(mLocalView);
			mLocalLayout.addView(mLocalViewSurface);
			// The local views start hidden. OpenVideo, StartVideo or SwitchLayout make them
			// visible.
			mLocalView.setVisibility(View.INVISIBLE);
			mLocalViewSurface.setVisibility(View.INVISIBLE);
			mLocalLayout.setVisibility(View.VISIBLE);
			// Keeps the GL view drawn above the other surfaces.
			mLocalView.setZOrderOnTop(true);
			mLocalView.setZOrderMediaOverlay(true);
		}
		// Camera 0 is rotated 90 degrees and any other index 270. Capture is fixed at 640 × 480
		// and 30 fps.
		UGoAPIParam.getInstance().stVideoDevicePara.usCameraIdx = index;
		if (index == 0) {
			UGoAPIParam.getInstance().stVideoDevicePara.iRotateAngle = 90;
		} else {
			UGoAPIParam.getInstance().stVideoDevicePara.iRotateAngle = 270;
		}
		KCLog.e("============usCameraIdx:"+UGoAPIParam.getInstance().stVideoDevicePara.usCameraIdx+ "iRotateAngle:"+UGoAPIParam.getInstance().stVideoDevicePara.iRotateAngle+"========");
		UGoAPIParam.getInstance().stVideoDevicePara.usWidth = 640;
		UGoAPIParam.getInstance().stVideoDevicePara.usHeight = 480;
		UGoAPIParam.getInstance().stVideoDevicePara.ucMaxFps = 30;
		UGoManager.getInstance().pub_UGoSetVideoDevice(UGoAPIParam.getInstance().stVideoDevicePara);
		VideoCaptureAndroid.setVideoSendRotation(0);
		// Video stays stopped after setup, until StartVideo or OpenVideo starts it.
		UGoManager.getInstance().pub_UGoStopVideo(31);
	}

	/**
	 * Invites more parties into the running conference the same way CreateConf builds its list,
	 * but through pub_UGoConferenceInv. The cap is CONFERENCE_MAX_COUNT minus the current party
	 * count, so with 4 parties present up to 12 numbers are kept, and with 16 present none are.
	 */
	public boolean InviteParties(String allNums, boolean isVideo) {
		String allNumss[] = allNums.split(",");
		KCLog.e("Invite conference clients : " + allNums + ", isVideo = " + isVideo);
		KCLog.e("Invite conference clients length: " + allNumss.length + ", isVideo = " + isVideo);
		if (allNumss.length > (CONFERENCE_MAX_COUNT - getConferenceCount())) {
			allNumss = Arrays.copyOf(allNumss, CONFERENCE_MAX_COUNT - getConferenceCount());
		}
		KCLog.e("Invite conference clients new length : " + allNumss.length + ", isVideo = " + isVideo);
		ArrayList<CallDialPara> allCallDialPara = new ArrayList<CallDialPara>();
		for (String nums : allNumss) {
			// An empty piece, from a doubled or leading comma, is skipped as CreateConf does.
			if (nums.isEmpty()) {
				continue;
			}
			CallDialPara stCallDialPara = new CallDialPara();
			stCallDialPara.mode = 6;
			stCallDialPara.phone = "";
			stCallDialPara.uid = nums;
			stCallDialPara.ucalltype = 0;
			stCallDialPara.userdata = "";
			if (isVideo) {
				stCallDialPara.video_enable = 1;
			} else {
				stCallDialPara.video_enable = 0;
			}
			// Same split as CreateConf: a leading 1 or 0 sends the number as a phone in mode 4
			// with video off.
			if (nums.charAt(0) == '1' || nums.charAt(0) == '0') {
				stCallDialPara.mode = 4;
				stCallDialPara.uid = "";
				stCallDialPara.phone = nums;
				stCallDialPara.video_enable = 0;
			}
			allCallDialPara.add(stCallDialPara);
		}
		Gson gson = new Gson();
		String strArray = gson.toJson(allCallDialPara);
		KCLog.e("Invite conference strArray : " + strArray + ", isVideo = " + isVideo);
		if (isVideo) {
			UGoAPIParam.getInstance().stConferenceCallDialPara.bvideo = 1;
		} else {
			UGoAPIParam.getInstance().stConferenceCallDialPara.bvideo = 0;
		}
		UGoAPIParam.getInstance().stConferenceCallDialPara.conftype = 0;
		UGoAPIParam.getInstance().stConferenceCallDialPara.roompwd = "";
		UGoAPIParam.getInstance().stConferenceCallDialPara.roomname = "";
		UGoAPIParam.getInstance().stConferenceCallDialPara.remark = "";
		UGoAPIParam.getInstance().stConferenceCallDialPara.user_num = CONFERENCE_MAX_COUNT;
		UGoAPIParam.getInstance().stConferenceCallDialPara.user_attr = strArray;
		if (UGoManager.getInstance().pub_UGoConferenceInv(UGoAPIParam.getInstance().stConferenceCallDialPara,
				0) == 0) {
			KCLog.e("Invite conference ok, isVideo = " + isVideo);
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 进入会议
	 *
	 * @param roomid
	 * 房号
	 * @param isVideo
	 * true 视频 false 音频
	 * @return true 成功 false 失败*
	 */
	public boolean JoinConf(String roomid, boolean isVideo) {
		// Fills the shared stConferenceInfo. The room id is passed through as given, and the call
		// mode is always 6.
		if (isVideo) {
			UGoAPIParam.getInstance().stConferenceInfo.bvideo = 1;
		} else {
			UGoAPIParam.getInstance().stConferenceInfo.bvideo = 0;
		}
		UGoAPIParam.getInstance().stConferenceInfo.conftype = 0;
		UGoAPIParam.getInstance().stConferenceInfo.roomid = roomid;
		UGoAPIParam.getInstance().stConferenceInfo.roompwd = "";
		UGoAPIParam.getInstance().stConferenceInfo.roomname = "";
		UGoAPIParam.getInstance().stConferenceInfo.remark = "";
		UGoAPIParam.getInstance().stConferenceInfo.callmode = 6;
		if (UGoManager.getInstance().pub_UGoConferenceJoin(UGoAPIParam.getInstance().stConferenceInfo, 0) == 0) {
			KCLog.e("Join conference ok, isVideo = " + isVideo + " confId = " + roomid);
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 登入
	 *
	 * @param sid
	 * SID
	 * @param token
	 * TOKEN
	 * @param clientId
	 * 客户端ID
	 * @param clientPwd
	 * 客户端密码*
	 */
	public void Login(String sid, String token, String clientId, String clientPwd) {
		// Ends any earlier session first, then stores the credentials and starts a new login
		// thread. The method returns at once, and failures reach listeners as callbacks.
		LoginOut();
		m_strSid = sid;
		m_strToken = token;
		m_strClientId = clientId;
		m_strClientPwd = clientPwd;
		m_nLoad = 0;
		bLogin = true;
		bLoginExit = false;
		mLoginThread = new Thread(new Runnable() {
			@Override
			public void run() {
				KCLog.e("LoginThread start");
				// The loop makes one pass: after a login attempt bLogin is false and bLoginExit is
				// true, so the thread ends. bLoginExit is checked only at the top of the loop, not
				// between the network steps.
				while (bLoginExit == false) {
					if (bLogin == true) {
						String ip = HttpClient.GetLocalIP();
						if (ip != null) {
							m_strLocalIp = ip;
						} else {
							m_strLocalIp = "127.0.0.1";
						}
						// The steps run in order, each only after the previous one succeeds: AMS
						// login, URL fetch, CS list, engine configuration, TCP connect. The RTPP
						// list and ping measurement come last, and their failure sends no event.
						if (LoginAMS()) {
							if (GetUrl()) {
								if (GetCS()) {
									UpdateParam();
									// Marks the CS list as loaded, so the TcpConnect below and
									// later ones will act.
									m_nLoad = 1;
									TcpConnect();
									if (GetRTPP()) {
										UpdateRtppParam();
									}
								} else {
									// Failures reach listeners as TCP_DISCONNECT with reason 3 for
									// the CS list, 2 for the URL fetch and 1 for the AMS login.
									for (int i = 0; i < mEventListen.size(); i++) {
										mEventListen.get(i).CallBackFunc(KCBase.TCP_DISCONNECT,
												3, 0, "CS服务器地址获取失败", false, false);
									}
								}
							} else {
								for (int i = 0; i < mEventListen.size(); i++) {
									mEventListen.get(i).CallBackFunc(KCBase.TCP_DISCONNECT,
											2, 0, "服务器地址获取失败", false, false);
								}
							}
						} else {
							for (int i = 0; i < mEventListen.size(); i++) {
								mEventListen.get(i).CallBackFunc(KCBase.TCP_DISCONNECT, 1,
										0, "AMS认证失败", false, false);
							}
						}
						if (mLoginThread != Thread.currentThread()) {
							// A later Login replaced this thread: the flags are that login's now.
							return;
						}
						bLogin = false;
					}
					bLoginExit = true;
				}
				KCLog.e("LoginThread stop");
			}
		});
		mLoginThread.start();
	}

	/**
	 * 退出
	 *
	 */
	public void LoginOut() {
		TcpDisConnect();
		// Sets the exit flag and interrupts the thread but does not wait for it, so an earlier
		// thread may still be inside a network request when Login starts a new one; that thread
		// then ends without touching the new login's flags.
		if (mLoginThread != null) {
			bLoginExit = true;
			mLoginThread.interrupt();
			mLoginThread = null;
		}
		// TcpConnect and NextTcpConnect then do nothing until a new login loads the CS list again.
		m_nLoad = 0;
	}

	/**
	 * 下一个CS服务器
	 *
	 */
	public void NextTcpConnect() {
		// Moves to the next CS server. With three servers and index 2, the index becomes 3 and
		// TcpConnect wraps it back to 0.
		if (m_nLoad == 1) {
			mReadWriteLock.writeLock().lock();
			nCSIndex++;
			mReadWriteLock.writeLock().unlock();
			TcpConnect();
		}
	}

	/**
	 * 打开视频
	 *
	 * @param eCameraType
	 * LOCAL REMOTE ALL*
	 */
	public void OpenVideo(KCBase.CameraType eCameraType) {
		// The type only picks which views become visible. The engine start always uses code 31,
		// and the views are used without checks.
		if (eCameraType == KCBase.CameraType.LOCAL) {
			mLocalView.setVisibility(View.VISIBLE);
		} else if (eCameraType == KCBase.CameraType.REMOTE) {
			mRemoteView.setVisibility(View.VISIBLE);
		} else if (eCameraType == KCBase.CameraType.ALL) {
			mLocalView.setVisibility(View.VISIBLE);
			mRemoteView.setVisibility(View.VISIBLE);
		}
		UGoManager.getInstance().pub_UGoStartVideo(31);
	}

	/**
	 * 移除事件回调
	 *
	 * @param callback
	 * callback
	 */
	public void RemoveCallBack(KCEventListen callback) {
		mEventListen.remove(callback);
	}

	/**
	 * 视频旋转
	 *
	 */
	public void RotateVideo(int send_rotation, int recv_rotation) {
		KCLog.e("RotateVideo" + " ==== send:" + send_rotation + " recv:" + recv_rotation + "");
		UGoManager.getInstance().pub_UGoVideoSetSendReciveRotation(send_rotation, recv_rotation);
	}

	/**
	 * 设置视频
	 *
	 * @param mode_index
	 * 0:软编软解 1:硬编软解 2:软编软解(负载125) 3:软编硬解(负载125)*
	 * @param codectype
	 * 0: OPUS, 1: AAC, 2: G729, 3: iLBC, 4: AMR, 5: OPUSNB,6: SILKWB*/
	public void SetCodec(int mode_index, int codectype) {

		// Reads the encoder config and overwrites it with one of four presets chosen by
		// mode_index. Any other mode_index writes it back unchanged.
		UGoManager.getInstance().pub_UGoGetConfig(104, UGoAPIParam.getInstance().stVideoEncCfg, 0);

		// 0、软编软解
		if (mode_index == 0) {
			UGoAPIParam.getInstance().stVideoEncCfg.ucFirstSelectedPt = 121; // 视频编码负载类型
			UGoAPIParam.getInstance().stVideoEncCfg.ucUseHwEnc = 0; // 是否硬件编码 0：软件
			UGoAPIParam.getInstance().stVideoEncCfg.ucUseHwDec = 0; // 是否硬件解码 0：软解
			UGoAPIParam.getInstance().stVideoEncCfg.usMinBitrate = 50; // 视频最小码率
			UGoAPIParam.getInstance().stVideoEncCfg.usMaxBitrate = 500; // 视频最大码率
			UGoAPIParam.getInstance().stVideoEncCfg.usWidth = 240; // 视频宽
			UGoAPIParam.getInstance().stVideoEncCfg.usHeight = 320; // 视频高
			UGoAPIParam.getInstance().stVideoEncCfg.usStartBitrate = 250; // 视频初始码率
		}
		// 1、硬编软解
		if (mode_index == 1) {
			UGoAPIParam.getInstance().stVideoEncCfg.ucFirstSelectedPt = 121; // 视频编码负载类型
			UGoAPIParam.getInstance().stVideoEncCfg.ucUseHwEnc = 1; // 是否硬件编码 1：硬编
			UGoAPIParam.getInstance().stVideoEncCfg.ucUseHwDec = 0; // 是否硬件解码 0：软解
			UGoAPIParam.getInstance().stVideoEncCfg.usMinBitrate = 50; // 视频最小码率
			UGoAPIParam.getInstance().stVideoEncCfg.usMaxBitrate = 500; // 视频最大码率
			UGoAPIParam.getInstance().stVideoEncCfg.usWidth = 240; // 视频宽
			UGoAPIParam.getInstance().stVideoEncCfg.usHeight = 320; // 视频高
			UGoAPIParam.getInstance().stVideoEncCfg.usStartBitrate = 250; // 视频初始码率
		}
		// 2、软编软解（负载125）
		if (mode_index == 2) {
			UGoAPIParam.getInstance().stVideoEncCfg.ucFirstSelectedPt = 125; // 视频编码负载类型
			UGoAPIParam.getInstance().stVideoEncCfg.ucUseHwEnc = 0; // 是否硬件编码 0：软编
			UGoAPIParam.getInstance().stVideoEncCfg.ucUseHwDec = 0; // 是否硬件解码 0：软解
			UGoAPIParam.getInstance().stVideoEncCfg.usMinBitrate = 50; // 视频最小码率
			UGoAPIParam.getInstance().stVideoEncCfg.usMaxBitrate = 250; // 视频最大码率
			UGoAPIParam.getInstance().stVideoEncCfg.usWidth = 240; // 视频宽
			UGoAPIParam.getInstance().stVideoEncCfg.usHeight = 320; // 视频高
			UGoAPIParam.getInstance().stVideoEncCfg.usStartBitrate = 200; // 视频初始码率
		}
		// 3、软编硬解（负载125）
		if (mode_index == 3) {
			UGoAPIParam.getInstance().stVideoEncCfg.ucFirstSelectedPt = 125; // 视频编码负载类型
			UGoAPIParam.getInstance().stVideoEncCfg.ucUseHwEnc = 0; // 是否硬件编码 0：软编
			UGoAPIParam.getInstance().stVideoEncCfg.ucUseHwDec = 1; // 是否硬件解码 1：硬解
			UGoAPIParam.getInstance().stVideoEncCfg.usMinBitrate = 50; // 视频最小码率
			UGoAPIParam.getInstance().stVideoEncCfg.usMaxBitrate = 250; // 视频最大码率
			UGoAPIParam.getInstance().stVideoEncCfg.usWidth = 240; // 视频宽
			UGoAPIParam.getInstance().stVideoEncCfg.usHeight = 320; // 视频高
			UGoAPIParam.getInstance().stVideoEncCfg.usStartBitrate = 200; // 视频初始码率
		}

		UGoManager.getInstance().pub_UGoSetConfig(104, UGoAPIParam.getInstance().stVideoEncCfg, 0);

		// Reads the audio codec list, where codec_types is JSON text with codec_nums and a codecs
		// array. The first entry whose name, spaces removed, matches codectype is written back
		// with its enabled flag as read. Type 2 picks "G729"; the match is case-sensitive, so type
		// 3 needs exactly "ILBC". With no match or codectype outside 0–6, nothing is written.
		if (UGoManager.getInstance().pub_UGoGetConfig(108, UGoAPIParam.getInstance().decodeConfig, 0) != -1) {
			KCLog.e("codec_nums = " + UGoAPIParam.getInstance().decodeConfig.codec_nums);
			KCLog.e("codec_types = " + UGoAPIParam.getInstance().decodeConfig.codec_types);
			try {
				JSONObject jsonObject = new JSONObject(UGoAPIParam.getInstance().decodeConfig.codec_types);
				int codecNumber = jsonObject.getInt("codec_nums");
				if (codecNumber > 0) {
					JSONArray jsonArray = jsonObject.getJSONArray("codecs");
					for (int i = 0; i < jsonArray.length(); i++) {
						EncodeConfig encodeConfig = new EncodeConfig();
						JSONObject codecJson = jsonArray.getJSONObject(i);
						encodeConfig.pltype = codecJson.getInt("pltype");
						encodeConfig.plname = codecJson.getString("plname");
						encodeConfig.enabled = codecJson.getInt("enabled");
						if (codectype == 0 && encodeConfig.plname.replace(" ", "").equals("OPUS")) {
							UGoManager.getInstance().pub_UGoSetConfig(108, encodeConfig, 0);
							break;
						}
						if (codectype == 1 && encodeConfig.plname.replace(" ", "").equals("AAC")) {
							UGoManager.getInstance().pub_UGoSetConfig(108, encodeConfig, 0);
							break;
						}
						if (codectype == 2 && encodeConfig.plname.replace(" ", "").equals("G729")) {
							UGoManager.getInstance().pub_UGoSetConfig(108, encodeConfig, 0);
							break;
						}
						if (codectype == 3 && encodeConfig.plname.replace(" ", "").equals("ILBC")) {
							UGoManager.getInstance().pub_UGoSetConfig(108, encodeConfig, 0);
							break;
						}
						if (codectype == 4 && encodeConfig.plname.replace(" ", "").equals("AMR")) {
							UGoManager.getInstance().pub_UGoSetConfig(108, encodeConfig, 0);
							break;
						}
						if (codectype == 5 && encodeConfig.plname.replace(" ", "").equals("OPUSNB")) {
							UGoManager.getInstance().pub_UGoSetConfig(108, encodeConfig, 0);
							break;
						}
						if (codectype == 6 && encodeConfig.plname.replace(" ", "").equals("SILKWB")) {
							UGoManager.getInstance().pub_UGoSetConfig(108, encodeConfig, 0);
							break;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 大小窗
	 *
	 * @param big
	 * 大小窗状态*
	 */
	public void SetCurBig(boolean big) {
		// Only records the arrangement. The views change at the next StartVideo with bResetView
		// set.
		bCurBig = big;
	}

	/**
	 * 设置视频相关信息
	 *
	 * @param params
	 * params*
	 */
	public void SetEncoderPara(VideoEncParam params) {
		// ProportionVideo feeds the aspect calculation in InitVideo, so these sizes shape the
		// remote surface only when this runs before InitVideo.
		ProportionVideo.width = params.usWidth;
		ProportionVideo.height = params.usHeight;
		UGoManager.getInstance().pub_UGoGetConfig(104, UGoAPIParam.getInstance().stVideoEncCfg, 0);
		UGoAPIParam.getInstance().stVideoEncCfg.ucFirstSelectedPt = 121; // 视频编码负载类型
		UGoAPIParam.getInstance().stVideoEncCfg.ucUseHwEnc = params.ucUseHwEnc;
		UGoAPIParam.getInstance().stVideoEncCfg.ucUseHwDec = params.ucUseHwDec;
		UGoAPIParam.getInstance().stVideoEncCfg.ucmaxFramerate = params.ucmaxFramerate;
		UGoAPIParam.getInstance().stVideoEncCfg.usWidth = params.usWidth;
		UGoAPIParam.getInstance().stVideoEncCfg.usHeight = params.usHeight;
		UGoAPIParam.getInstance().stVideoEncCfg.usMinBitrate = params.usMinBitrate;
		UGoAPIParam.getInstance().stVideoEncCfg.usMaxBitrate = params.usMaxBitrate;
		UGoAPIParam.getInstance().stVideoEncCfg.usStartBitrate = params.usStartBitrate;

		UGoAPIParam.getInstance().stVideoEncCfg.bitrates[0][0] = 200;
		UGoAPIParam.getInstance().stVideoEncCfg.bitrates[0][1] = -1;
		UGoAPIParam.getInstance().stVideoEncCfg.bitrates[0][2] = -1;
		// Rows 1 and 2 of the bitrate table both take row 1 of params. Row 0 stays 200, −1, −1,
		// and params row 2 is not read.
		UGoAPIParam.getInstance().stVideoEncCfg.bitrates[1][0] = params.bitrates[1][0];
		UGoAPIParam.getInstance().stVideoEncCfg.bitrates[1][1] = params.bitrates[1][1];
		UGoAPIParam.getInstance().stVideoEncCfg.bitrates[1][2] = params.bitrates[1][2];
		UGoAPIParam.getInstance().stVideoEncCfg.bitrates[2][0] = params.bitrates[1][0];
		UGoAPIParam.getInstance().stVideoEncCfg.bitrates[2][1] = params.bitrates[1][1];
		UGoAPIParam.getInstance().stVideoEncCfg.bitrates[2][2] = params.bitrates[1][2];

		UGoAPIParam.getInstance().stVideoEncCfg.presets[0][0] = 0;
		UGoAPIParam.getInstance().stVideoEncCfg.presets[0][1] = 0;
		UGoAPIParam.getInstance().stVideoEncCfg.presets[0][2] = -1;
		UGoAPIParam.getInstance().stVideoEncCfg.presets[1][0] = 1;
		UGoAPIParam.getInstance().stVideoEncCfg.presets[1][1] = 1;
		UGoAPIParam.getInstance().stVideoEncCfg.presets[1][2] = 1;
		UGoAPIParam.getInstance().stVideoEncCfg.presets[2][0] = 5;
		UGoAPIParam.getInstance().stVideoEncCfg.presets[2][1] = 5;
		UGoAPIParam.getInstance().stVideoEncCfg.presets[2][2] = 5;

		UGoAPIParam.getInstance().stVideoEncCfg.fps[0][0] = 8;
		UGoAPIParam.getInstance().stVideoEncCfg.fps[0][1] = 10;
		UGoAPIParam.getInstance().stVideoEncCfg.fps[0][2] = -1;
		// Column 0 of fps rows 1 and 2 becomes the requested maximum frame rate. The other cells
		// keep the values UpdateParam also uses.
		UGoAPIParam.getInstance().stVideoEncCfg.fps[1][0] = params.ucmaxFramerate;
		UGoAPIParam.getInstance().stVideoEncCfg.fps[1][1] = 20;
		UGoAPIParam.getInstance().stVideoEncCfg.fps[1][2] = 25;
		UGoAPIParam.getInstance().stVideoEncCfg.fps[2][0] = params.ucmaxFramerate;
		UGoAPIParam.getInstance().stVideoEncCfg.fps[2][1] = 20;
		UGoAPIParam.getInstance().stVideoEncCfg.fps[2][2] = 25;

		UGoManager.getInstance().pub_UGoSetConfig(104, UGoAPIParam.getInstance().stVideoEncCfg, 0);
		KCLog.e("SetEncoderPara MinBitrate = " + UGoAPIParam.getInstance().stVideoEncCfg.usMinBitrate
				+ " MaxBitrate = " + UGoAPIParam.getInstance().stVideoEncCfg.usMaxBitrate + " StartBitrate = "
				+ UGoAPIParam.getInstance().stVideoEncCfg.usStartBitrate);
	}

	/**
	 * 设置静音
	 *
	 * @param open
	 * true 开启静音 false 关闭静音*
	 */
	public void SetMute(boolean open) {
		UGoManager.getInstance().pub_UGoSetMicMute(open);
	}

	/**
	 * 设置扬声器
	 *
	 * @param open
	 * true 开启扬声器 false 关闭扬声器*/
	public void SetSpeaker(boolean open) {
		UGoManager.getInstance().pub_UGoSetLoudSpeakerStatus(open);
	}

	/**
	 * 开始播放彩铃
	 *
	 * @param strName
	 * 彩铃名称*
	 */
	public void StartCallRinging(String strName) {
		// Reads the named asset with the context stored by Init and plays it through the engine
		// with iLoop 1. Nothing plays if the asset cannot be read.
		byte[] data = readAudioFile(strName, mKCContext);
		if (data != null) {
			UGoAPIParam.getInstance().stMediaFilePlayPara.audioData = data;
			UGoAPIParam.getInstance().stMediaFilePlayPara.iFileFormat = 7;
			UGoAPIParam.getInstance().stMediaFilePlayPara.iDirect = 0;
			UGoAPIParam.getInstance().stMediaFilePlayPara.iLoop = 1;
			UGoAPIParam.getInstance().stMediaFilePlayPara.mode = 1;
			UGoAPIParam.getInstance().stMediaFilePlayPara.data_size = UGoAPIParam.getInstance().stMediaFilePlayPara.audioData.length;
			UGoManager.getInstance().pub_UGoPlayFile(UGoAPIParam.getInstance().stMediaFilePlayPara);
		}

	}

	/**
	 * 开始震动并播放铃声
	 *
	 */
	synchronized public void StartRinging() {
		// synchronized together with StopRinging, so a start and a stop cannot interleave. Any
		// earlier ring and vibration are stopped first, and nothing starts when no Vibrator
		// service is returned.
		StopRinging();
		Vibrator vibrator = (Vibrator) mKCContext.getSystemService(Context.VIBRATOR_SERVICE);
		mVibrator = vibrator;
		if (mVibrator != null) {
			try {
				// Android pattern: wait 0 ms, vibrate 1000 ms, pause 1000 ms, repeating from index
				// 1, so it keeps vibrating on and off until cancel.
				long[] pattern = { 0, 1000, 1000 };
				mVibrator.vibrate(pattern, 1);
				// Plays the default ringtone on the ring stream, looping. If any step throws, the
				// vibration keeps going, and StopRinging still releases the player held in the
				// field.
				mRingerPlayer = new MediaPlayer();
				mRingerPlayer.setDataSource(mKCContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
				mRingerPlayer.setAudioStreamType(AudioManager.STREAM_RING);
				mRingerPlayer.prepare();
				mRingerPlayer.setLooping(true);
				mRingerPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 打开视频
	 *
	 * @param index
	 * 视频类型
	 * @param bResetView
	 * 是否重新设置显示视图*
	 */
	public void StartVideo(int index, boolean bResetView) {
		// Stops all video with 31 before the views are rearranged. Only the requested index is
		// started again at the end.
		StopVideo(31);
		if (bResetView) {
			// With bCurBig the remote picture renders in mLocalView and the preview moves to
			// mRemoteViewSurface. Otherwise the remote picture uses mRemoteView and the preview
			// mLocalViewSurface.
			if (bCurBig) {
				KCLog.e("======bCurBig===== = "+bCurBig);
				mLocalViewSurface.setVisibility(View.INVISIBLE);
				mRemoteView.setVisibility(View.INVISIBLE);
				mRemoteViewSurface.setVisibility(View.VISIBLE);
				mLocalView.setVisibility(View.VISIBLE);
				VideoCaptureAndroid.setLocalPreview(mRemoteViewSurface.getHolder());
				UGoAPIParam.getInstance().stVideoRenderCfg.pWindowRemote = mLocalView;
				UGoAPIParam.getInstance().stVideoRenderCfg.renderMode = 0;
				// getWidth and getHeight return 0 until the view has been laid out, so the render
				// size is whatever the view has at this moment.
				UGoAPIParam.getInstance().stVideoRenderCfg.remoteWidth = mLocalView.getWidth();
				UGoAPIParam.getInstance().stVideoRenderCfg.remoteHeight = mLocalView.getHeight();

			} else {
				KCLog.e(">>>>>>>bCurBig>>>>>> = "+bCurBig);
				mLocalView.setVisibility(View.INVISIBLE);
				mLocalViewSurface.setVisibility(View.VISIBLE);
				mRemoteView.setVisibility(View.VISIBLE);
				VideoCaptureAndroid.setLocalPreview(mLocalViewSurface.getHolder());
				UGoAPIParam.getInstance().stVideoRenderCfg.pWindowRemote = mRemoteView;
				UGoAPIParam.getInstance().stVideoRenderCfg.renderMode = 0;
				UGoAPIParam.getInstance().stVideoRenderCfg.remoteWidth = mRemoteView.getWidth();
				UGoAPIParam.getInstance().stVideoRenderCfg.remoteHeight = mRemoteView.getHeight();
			}
			// The render config reaches the engine before video starts; with bResetView false the
			// previous one stays in use.
			UGoManager.getInstance().pub_UGoSetConfig(106, UGoAPIParam.getInstance().stVideoRenderCfg, 0);
		}
		UGoManager.getInstance().pub_UGoStartVideo(index);
		KCLog.e("StartVideo = "+index);
	}

	/**
	 * 停止彩铃
	 *
	 */
	public void StopCallRinging() {
		UGoManager.getInstance().pub_UGoStopFile();
	}

	/**
	 * 停止震动
	 *
	 */
	synchronized public void StopRinging() {
		// Does nothing when no player or vibrator is held. Player errors are logged, and the
		// vibrator is still cancelled afterwards.
		try {
			if (mRingerPlayer != null) {
				mRingerPlayer.stop();
				mRingerPlayer.release();
				mRingerPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mVibrator != null) {
			mVibrator.cancel();
			mVibrator = null;
		}
	}

	/**
	 * 关闭视频
	 *
	 */
	public void StopVideo(int type) {
		KCLog.e("StopVideo = "+type);
		UGoManager.getInstance().pub_UGoStopVideo(type);

	}

	/**
	 * 切换
	 *
	 */
	public void SwitchLayout(boolean big) {
		// Builds the same two arrangements as StartVideo, but stops and restarts with code 25 and
		// records the choice in bCurBig for later StartVideo calls. Unlike StartVideo, the big
		// branch leaves mLocalViewSurface's visibility as it was.
		if (big) {
			UGoManager.getInstance().pub_UGoStopVideo(25);
			mRemoteView.setVisibility(View.INVISIBLE);
			mRemoteViewSurface.setVisibility(View.VISIBLE);
			mLocalView.setVisibility(View.VISIBLE);
			VideoCaptureAndroid.setLocalPreview(mRemoteViewSurface.getHolder());
			UGoAPIParam.getInstance().stVideoRenderCfg.pWindowRemote = mLocalView;
			UGoAPIParam.getInstance().stVideoRenderCfg.renderMode = 0;
			UGoAPIParam.getInstance().stVideoRenderCfg.remoteWidth = mLocalView.getWidth();
			UGoAPIParam.getInstance().stVideoRenderCfg.remoteHeight = mLocalView.getHeight();
			UGoManager.getInstance().pub_UGoSetConfig(106, UGoAPIParam.getInstance().stVideoRenderCfg, 0);
			UGoManager.getInstance().pub_UGoStartVideo(25);
			bCurBig = true;
		} else {
			UGoManager.getInstance().pub_UGoStopVideo(25);
			mLocalView.setVisibility(View.INVISIBLE);
			mLocalViewSurface.setVisibility(View.VISIBLE);
			mRemoteView.setVisibility(View.VISIBLE);
			VideoCaptureAndroid.setLocalPreview(mLocalViewSurface.getHolder());
			UGoAPIParam.getInstance().stVideoRenderCfg.pWindowRemote = mRemoteView;
			UGoAPIParam.getInstance().stVideoRenderCfg.renderMode = 0;
			UGoAPIParam.getInstance().stVideoRenderCfg.remoteWidth = mRemoteView.getWidth();
			UGoAPIParam.getInstance().stVideoRenderCfg.remoteHeight = mRemoteView.getHeight();
			UGoManager.getInstance().pub_UGoSetConfig(106, UGoAPIParam.getInstance().stVideoRenderCfg, 0);
			UGoManager.getInstance().pub_UGoStartVideo(25);
			bCurBig = false;
		}
	}

	/**
	 * 切换视频
	 *
	 */
	public void SwitchVideo(int index, KCBase.RotateType rotate) {
		// Ignored when the device has no cameras or index is not below their count. The current
		// device parameters are read first so that size and frame rate are kept; a null or DEFAULT
		// rotate leaves iRotateAngle at −1.
		int v_count = Camera.getNumberOfCameras();
		if (v_count > 0) {
			if (index < v_count) {
				UGoManager.getInstance().pub_UGoVideoGetCamera(UGoAPIParam.getInstance().stVideoDevicePara);
				UGoAPIParam.getInstance().stVideoDevicePara.usCameraIdx = index;
				UGoAPIParam.getInstance().stVideoDevicePara.iRotateAngle = -1;
				if (rotate != null) {
					if (rotate == KCBase.RotateType.DEFAULT) {
						UGoAPIParam.getInstance().stVideoDevicePara.iRotateAngle = -1;
					} else if (rotate == KCBase.RotateType.RETATE_0) {
						UGoAPIParam.getInstance().stVideoDevicePara.iRotateAngle = 0;
					} else if (rotate == KCBase.RotateType.RETATE_90) {
						UGoAPIParam.getInstance().stVideoDevicePara.iRotateAngle = 90;
					} else if (rotate == KCBase.RotateType.RETATE_180) {
						UGoAPIParam.getInstance().stVideoDevicePara.iRotateAngle = 180;
					} else if (rotate == KCBase.RotateType.RETATE_270) {
						UGoAPIParam.getInstance().stVideoDevicePara.iRotateAngle = 270;
					} else {
						UGoAPIParam.getInstance().stVideoDevicePara.iRotateAngle = -1;
					}
				}
				UGoManager.getInstance().pub_UGoSetVideoDevice(UGoAPIParam.getInstance().stVideoDevicePara);
			}
		}
	}

	/**
	 * 连接CS服务器
	 *
	 */
	public void TcpConnect() {
		// Reads the entry at nCSIndex under the lock, wrapping the index to 0 once it reaches the
		// list size, and starts KCTcp after unlocking. Entries have to be host:port with a numeric
		// port: "host:9000" gives host and port 9000.
		if (m_nLoad == 1) {
			mReadWriteLock.writeLock().lock();
			int nLen = csService.size();
			if (nLen == 0) {
				mReadWriteLock.writeLock().unlock();
				return;
			}
			if (nCSIndex >= nLen) {
				nCSIndex = 0;
			}
			String data = csService.get(nCSIndex);
			mReadWriteLock.writeLock().unlock();
			if (data != "") {
				String[] params = data.split(":");
				String host = params[0];
				int port = Integer.parseInt(params[1]);
				mKCTcp.Start(host, port);
			}
		}
	}

	private int getScreenHeight(Activity c) {
		DisplayMetrics metrics = new DisplayMetrics();
		// Android reports the default display's size in its current orientation, so the two
		// helpers swap values when the device rotates.
		c.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}

	private int getScreenWidth(Activity c) {
		DisplayMetrics metrics = new DisplayMetrics();
		c.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	@Override
	public void eventCallback(int ev_type, int ev_reason, String message, String param) {
		// ev_type indexes EventTypeEnum.values() and the switch uses that constant's ordinal, so
		// the case numbers are enum positions, named in each case's comment. A value outside the
		// enum throws.
		UGoAPIParam.EventTypeEnum ev = UGoAPIParam.EventTypeEnum.values()[ev_type];
		// Both stay false except in the conference branch, which sets them before notifying
		// listeners.
		boolean bconf = false, bvideo = false;
		switch (ev.ordinal()) {
			case 3: {/* eUGo_CALLHUNGUP_EV：通话挂断,先停止计时器 */
				KCLog.e("eUGo_CALLHUNGUP_EV ev_reason = " + ev_reason);
				KCLog.e("eUGo_CALLHUNGUP_EV message = " + message);
				KCLog.e("eUGo_CALLHUNGUP_EV param = " + param);
				// Every hang-up stops the call timer first. Each reason then goes to listeners as
				// CALL_HANDUP with the same code and a text, and unlisted reasons get the default
				// text.
				stopCallTimer();
				switch (ev_reason) {
					case 30: // 自己挂断电话
						KCLog.e("UGO eventCallback 自己挂断电话 ...");
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "自己挂断电话",
									bvideo, bconf);
						}
						break;
					case 31: // 对方挂断电话
						KCLog.e("UGO eventCallback 对方挂断电话 ... ");
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "对方挂断电话",
									bvideo, bconf);
						}
						break;
					case 23: // 呼叫黑名单
						KCLog.e("UGO eventCallback 呼叫黑名单 ... ");
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "呼叫黑名单",
									bvideo, bconf);
						}
						break;
					case 1: // 媒体协商失败
						KCLog.e("UGO eventCallback 媒体协商失败  ... ");
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "媒体协商失败",
									bvideo, bconf);
						}
						break;
					case 2: // rtpp超时
						KCLog.e("UGO eventCallback RTPP 超时  ... ");
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "媒体超时",
									bvideo, bconf);
						}
						break;
					case 3: // 余额不足
						KCLog.e("UGO eventCallback 余额不足  ... ");
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "余额不足",
									bvideo, bconf);
						}
						break;
					case 4: // 媒体更新失败
						KCLog.e("UGO eventCallback 媒体更新失败  ... ");
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "媒体更新失败",
									bvideo, bconf);
						}
						break;
					case 5: // 对方正忙
						KCLog.e("UGO eventCallback 对方正忙  ... ");
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "对方正忙",
									bvideo, bconf);
						}
						break;
					case 6: // 对方拒绝接听
						KCLog.e("UGO eventCallback 对方拒绝接听 ... ");
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "对方拒绝接听",
									bvideo, bconf);
						}
						break;
					case 7: // 该用户不在线
						KCLog.e("UGO eventCallback 该用户不在线 ... ");
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "该用户不在线",
									bvideo, bconf);
						}
						break;
					case 8: // 被叫号码错误
						KCLog.e("UGO eventCallback 被叫号码错误 ... ");
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "被叫号码错误",
									bvideo, bconf);
						}
						break;
					case 9: // 被叫号码冻结
						KCLog.e("UGO eventCallback 被叫号码冻结 ... ");
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "被叫号码冻结",
									bvideo, bconf);
						}
						break;
					case 10: // 主叫号码冻结
						KCLog.e("UGO eventCallback 主叫号码冻结 ... ");
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "主叫号码冻结",
									bvideo, bconf);
						}
						break;
					case 11: // 主叫帐号过期
						KCLog.e("UGO eventCallback 主叫帐号过期 ... ");
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "主叫帐号过期",
									bvideo, bconf);
						}
						break;
					case 12: // 主叫取消
						KCLog.e("UGO eventCallback 主叫取消 ... ");
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "主叫取消",
									bvideo, bconf);
						}
						break;
					case 13: // 不能拨打自己绑定号码
						KCLog.e("UGO eventCallback 不能拨打自己绑定号码 ... ");
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "不能拨打自己绑定号码",
									bvideo, bconf);
						}
						break;
					case 14: // 请求超时
						KCLog.e("UGO eventCallback 请求超时 ... ");
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "请求超时",
									bvideo, bconf);
						}
						break;
					case 15: // 网络类型不支持
						KCLog.e("UGO eventCallback 网络类型不支持 ... ");
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "网络类型不支持",
									bvideo, bconf);
						}
						break;
					case 16: // 信号太差
						KCLog.e("UGO eventCallback 信号太差 ... ");
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "信号太差",
									bvideo, bconf);
						}
						break;
					case 17: // 推送token无效
						KCLog.e("UGO eventCallback 推送token无效 ... ");
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "推送token无效",
									bvideo, bconf);
						}
						break;
					case 18: // 对方号码不存在
						KCLog.e("UGO eventCallback 对方号码不存在  ... ");
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "对方号码不存在",
									bvideo, bconf);
						}
						break;
					case 19: // 对方无人应答
						KCLog.e("UGO eventCallback 对方无人应答 ... ");
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "对方无人应答",
									bvideo, bconf);
						}
						break;
					case 20: // 呼叫超时
						KCLog.e("UGO eventCallback 呼叫超时 ... ");
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "呼叫超时",
									bvideo, bconf);
						}
						break;
					default: //
						KCLog.e("UGO eventCallback 其他原因挂断电话 ... ");
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "其他原因挂断电话",
									bvideo, bconf);
						}
						break;
				}
				break;
			}
			case 1: {/* eUGo_CALLINCOMING_EV：来电,开始计时器 */
				KCLog.e("eUGo_CALLINCOMING_EV ev_reason = " + ev_reason);
				KCLog.e("eUGo_CALLINCOMING_EV message = " + message);
				KCLog.e("eUGo_CALLINCOMING_EV param = " + param);
				// Only reason 0, a new call, is handled; other incoming reasons are ignored.
				switch (ev_reason) {
					case 0: // 新的来电
					{
						KCLog.e("UGO eventCallback 新的来电 ... " + param);
						String strUid = "";
						String strUserData = "";
						String aDataString = "";
						boolean isVideo = false;
						boolean isConf = false;
						// The caller is fuid, or fphone when fuid is empty or absent; fnickname
						// and user_data go in an IncomingParam. Missing fields leave empty strings
						// and false flags. A parse error keeps what was read before it and clears
						// only the user data.
						if (param != null && param.length() > 0) {
							try {
								JSONObject jsonObjectRoot = new JSONObject(param);
								if (jsonObjectRoot.has("callid")) {
									strCallId = jsonObjectRoot.getString("callid");
								}
								if (jsonObjectRoot.has("fuid") && jsonObjectRoot.getString("fuid") != "") {
									aDataString = jsonObjectRoot.getString("fuid");
								} else {
									aDataString = "";
								}

								if (jsonObjectRoot.has("fphone")
										&& (aDataString == null || aDataString.isEmpty() || aDataString.equals(""))) {
									aDataString = jsonObjectRoot.getString("fphone");
								}
								if (jsonObjectRoot.has("videoflag")) {
									if (jsonObjectRoot.getInt("videoflag") != 0) {
										isVideo = true;
										KCLog.e("UGO eventCallback 视频来电 ... ");
									} else {
										isVideo = false;
										KCLog.e("UGO eventCallback 音频来电 ... ");
									}
								} else {
									isVideo = false;
								}
								if (jsonObjectRoot.has("meetingflag")) {
									if (jsonObjectRoot.getInt("meetingflag") != 0) {
										isConf = true;
										KCLog.e("UGO eventCallback 多人通话来电 ... ");
									} else {
										isConf = false;
										KCLog.e("UGO eventCallback 点对点来电 ... ");
									}
								} else {
									isConf = false;
								}
								if (jsonObjectRoot.has("fnickname")) {
									strUid = jsonObjectRoot.getString("fnickname");
								}
								if (jsonObjectRoot.has("user_data")) {
									strUserData = jsonObjectRoot.getString("user_data");
								}
							} catch (JSONException e) {
								strUserData = "";
								e.printStackTrace();
							}
						}
						// An incoming call that no one answers is hung up by the timer after 40
						// seconds.
						startCallTimer();
						nCallStatus = 2;
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							// A new IncomingParam is built for each listener, so no listener sees
							// another's changes to it.
							KCBase.IncomingParam bData = new KCBase.IncomingParam();
							bData.setUserData(strUserData);
							bData.setNickName(strUid);
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_INCOME, ev_reason, bData, aDataString,
									isVideo, isConf);
						}
						break;
					}
				}
				break;
			}
			case 2: {/* eUGo_CALLANSWER_EV：建立连接,先停止计时器 */
				KCLog.e("eUGo_CALLANSWER_EV ev_reason = " + ev_reason);
				KCLog.e("eUGo_CALLANSWER_EV message = " + message);
				KCLog.e("eUGo_CALLANSWER_EV param = " + param);
				switch (ev_reason) {
					case 0:
						KCLog.e("UGO eventCallback 接听 ... ");
						// Answering stops the timer, sets the status to 3 and reports the call id
						// stored when the call began.
						stopCallTimer();
						nCallStatus = 3;
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_ANSWER, ev_reason, 0, strCallId, bvideo,
									bconf);
						}
						break;
				}
				break;
			}
			case 0: {/* eUGo_CALLDIALING_EV */
				KCLog.e("eUGo_CALLDIALING_EV ev_reason = " + ev_reason);
				KCLog.e("eUGo_CALLDIALING_EV message = " + message);
				KCLog.e("eUGo_CALLDIALING_EV param = " + param);
				switch (ev_reason) {
					// Reasons 98 and 97 both restart the 40-second timer. 98 also notifies
					// listeners with CALL_ALERT, while 97 only records the call id from param.
					case 98: // 对方正在响铃
						KCLog.e("UGO eventCallback 对方正在响铃 ... ");
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_ALERT, ev_reason, 0, strCallId, bvideo,
									bconf);
						}
						startCallTimer();
						nCallStatus = 1;
						break;
					case 97: // 正在接通对方
						KCLog.e("UGO eventCallback 正在接通对方 ... ");
						if (param != null && param.length() > 0) {
							try {
								JSONObject jsonObjectRoot = new JSONObject(param);
								if (jsonObjectRoot.has("callid")) {
									strCallId = jsonObjectRoot.getString("callid");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						startCallTimer();
						nCallStatus = 1;
						break;
					// Reason 0 while dialing means the far end answered. It is reported as
					// CALL_ANSWER, exactly like the answer event.
					case 0: // 对方接听电话
						KCLog.e("UGO eventCallback 对方接听电话  ... ");
						stopCallTimer();
						nCallStatus = 3;
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_ANSWER, ev_reason, 0, strCallId, bvideo,
									bconf);
						}
						break;
					// Every remaining dialing reason stops the timer and goes out as CALL_OUTFAIL,
					// with the same codes and texts as the hang-up branch.
					case 23: // 呼叫黑名单
						KCLog.e("UGO eventCallback 呼叫黑名单 ... ");
						stopCallTimer();
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "呼叫黑名单", bvideo,
									bconf);
						}
						break;
					case 1: // 媒体协商失败
						KCLog.e("UGO eventCallback 媒体协商失败  ... ");
						stopCallTimer();
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "媒体协商失败",
									bvideo, bconf);
						}
						break;
					case 2: // 超时
						KCLog.e("UGO eventCallback RTPP 超时  ... ");
						stopCallTimer();
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "媒体超时", bvideo,
									bconf);
						}
						break;
					case 3: // 余额不足
						KCLog.e("UGO eventCallback 余额不足  ... ");
						stopCallTimer();
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "余额不足", bvideo,
									bconf);
						}
						break;
					case 4: // 媒体更新失败
						KCLog.e("UGO eventCallback 媒体更新失败  ... ");
						stopCallTimer();
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "媒体更新失败",
									bvideo, bconf);
						}
						break;
					case 5: // 对方正忙
						KCLog.e("UGO eventCallback 对方正忙  ... ");
						stopCallTimer();
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "对方正忙", bvideo,
									bconf);
						}
						break;
					case 6: // 对方拒绝接听
						KCLog.e("UGO eventCallback 对方拒绝接听 ... ");
						stopCallTimer();
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "对方拒绝接听",
									bvideo, bconf);
						}
						break;
					case 7: // 该用户不在线
						KCLog.e("UGO eventCallback 该用户不在线 ... ");
						stopCallTimer();
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "该用户不在线",
									bvideo, bconf);
						}
						break;
					case 8: // 被叫号码错误
						KCLog.e("UGO eventCallback 被叫号码错误 ... ");
						stopCallTimer();
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "被叫号码错误",
									bvideo, bconf);
						}
						break;
					case 9: // 被叫号码冻结
						KCLog.e("UGO eventCallback 被叫号码冻结 ... ");
						stopCallTimer();
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "被叫号码冻结",
									bvideo, bconf);
						}
						break;
					case 10: // 主叫号码冻结
						KCLog.e("UGO eventCallback 主叫号码冻结 ... ");
						stopCallTimer();
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "主叫号码冻结",
									bvideo, bconf);
						}
						break;
					case 11: // 主叫帐号过期
						KCLog.e("UGO eventCallback 主叫帐号过期 ... ");
						stopCallTimer();
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "主叫帐号过期",
									bvideo, bconf);
						}
						break;
					case 12: // 取消呼叫
						KCLog.e("UGO eventCallback 主叫取消 ... ");
						stopCallTimer();
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "主叫取消", bvideo,
									bconf);
						}
						break;
					case 13: // 不能拨打自己绑定号码
						KCLog.e("UGO eventCallback 不能拨打自己绑定号码 ... ");
						stopCallTimer();
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "不能拨打自己绑定号码",
									bvideo, bconf);
						}
						break;
					case 14: // 请求超时
						KCLog.e("UGO eventCallback 请求超时 ... ");
						stopCallTimer();
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "请求超时", bvideo,
									bconf);
						}
						break;
					case 15: // 网络类型不支持
						KCLog.e("UGO eventCallback 网络类型不支持 ... ");
						stopCallTimer();
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "网络类型不支持",
									bvideo, bconf);
						}
						break;
					case 16: // 信号太差
						KCLog.e("UGO eventCallback 信号太差 ... ");
						stopCallTimer();
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "信号太差", bvideo,
									bconf);
						}
						break;
					case 17: // 推送token无效
						KCLog.e("UGO eventCallback 推送token无效 ... ");
						stopCallTimer();
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "推送token无效",
									bvideo, bconf);
						}
						break;
					case 18: // 对方号码不存在
						KCLog.e("UGO eventCallback 对方号码不存在  ... ");
						stopCallTimer();
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "对方号码不存在",
									bvideo, bconf);
						}
						break;
					case 19: // 对方无人应答
						KCLog.e("UGO eventCallback 对方无人应答 ... ");
						stopCallTimer();
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "对方无人应答",
									bvideo, bconf);
						}
						break;
					case 20: // 呼叫超时
						KCLog.e("UGO eventCallback 呼叫超时 ... ");
						stopCallTimer();
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "呼叫超时", bvideo,
									bconf);
						}
						break;
					default: // 其他原因
						stopCallTimer();
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "其他原因，拨打失败",
									bvideo, bconf);
						}
						break;
				}
				break;
			}
			case 10: /* eUGo_CONFERENCE_EV */
				if (bLogShow) {
					KCLog.i("eUGo_CONFERENCE_EV ev_reason = " + ev_reason);
					KCLog.i("eUGo_CONFERENCE_EV message = " + message);
					KCLog.i("eUGo_CONFERENCE_EV param = " + param);
				}
				switch (ev_reason) {
					// conferenceId overwrites strCallId, the same field call events write, so
					// listeners get whichever id arrived last.
					case 0: // 创建/加入会议成功
						KCLog.e("UGO eventCallback 创建/加入会议成功");
						bconf = true;
						if (param != null && param.length() > 0) {
							try {
								JSONObject jsonObjectRoot = new JSONObject(param);
								if (jsonObjectRoot.has("conferenceId")) {
									strCallId = jsonObjectRoot.getString("conferenceId");
									KCLog.e("UGO eventCallback 会议ID = "+strCallId);
								}
								if (jsonObjectRoot.has("videoflag")) {
									if (jsonObjectRoot.getInt("videoflag") != 0) {
										bvideo = true;
										KCLog.e("UGO eventCallback 视频会议 ... ");
									} else {
										bvideo = false;
										KCLog.e("UGO eventCallback 音频会议 ... ");
									}
								} else {
									bvideo = false;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CONF_EVENT, ev_reason, 0, strCallId, bvideo,
									bconf);
						}
						break;
					case 60: // 会议不存在
						KCLog.e("UGO eventCallback 会议不存在");
						bconf = true;
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CONF_EVENT, ev_reason, 0, "会议不存在", bvideo,
									bconf);
						}
						break;
					case 61: // 会议状态错误
						KCLog.e("UGO eventCallback 会议状态错误");
						bconf = true;
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CONF_EVENT, ev_reason, 0, "会议状态错误", bvideo,
									bconf);
						}
						break;
					case 62: // 会议满员
						KCLog.e("UGO eventCallback 会议满员");
						bconf = true;
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CONF_EVENT, ev_reason, 0, "会议满员", bvideo,
									bconf);
						}
						break;
					case 63: // 创建会议错误
						KCLog.e("UGO eventCallback 创建会议错误");
						bconf = true;
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CONF_EVENT, ev_reason, 0, "创建会议错误", bvideo,
									bconf);
						}
						break;
					case 64: // 呼叫成员失败
						KCLog.e("UGO eventCallback 呼叫成员失败");
						bconf = true;
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CONF_EVENT, ev_reason, 0, "呼叫成员失败", bvideo,
									bconf);
						}
						break;
					case 65: // 媒体资源失败
						KCLog.e("UGO eventCallback 媒体资源失败");
						bconf = true;
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CONF_EVENT, ev_reason, 0, "媒体资源失败", bvideo,
									bconf);
						}
						break;
					case 66: // 终端不支持
						KCLog.e("UGO eventCallback 终端不支持");
						bconf = true;
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CONF_EVENT, ev_reason, 0, "终端不支持", bvideo,
									bconf);
						}
						break;
					case 67: // 太多成员
						KCLog.e("UGO eventCallback 太多成员");
						bconf = true;
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CONF_EVENT, ev_reason, 0, "太多成员", bvideo,
									bconf);
						}
						break;
					case 68: // 会议完成
						KCLog.e("UGO eventCallback 会议完成");
						bconf = true;
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CONF_EVENT, ev_reason, 0, "会议完成", bvideo,
									bconf);
						}
						break;
					// Counts the parties array to update conferenceCount for InviteParties, then
					// forwards the raw param text. With 5 parties, InviteParties may add up to 11
					// more.
					case 70: // 会议状态通知
					{
						KCLog.e("UGO eventCallback 会议状态通知");
						bconf = true;
						try {
							JSONObject jsonObjectRoot = new JSONObject(param);
							if (jsonObjectRoot.has("parties")) {
								setConferenceCount(jsonObjectRoot.getJSONArray("parties").length());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CONF_EVENT, ev_reason, 0, param, bvideo,
									bconf);
						}
						break;
					}
					case 71: // 主动转会议
					{
						KCLog.e("UGO eventCallback 主动转会议");
						bconf = true;
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CONF_EVENT, ev_reason, 0, "主动转会议", bvideo,
									bconf);
						}
						break;
					}
					case 72: // 被动转会议
					{
						KCLog.e("UGO eventCallback 被动转会议");
						bconf = true;
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CONF_EVENT, ev_reason, 0, "被动转会议", bvideo,
									bconf);
						}
						break;
					}
				}
				break;
			case 11: /* eUGo_GETDTMF_EV */
				if (bLogShow) {
					KCLog.e("eUGo_GETDTMF_EV ev_reason = "+ ev_reason);
					KCLog.e("eUGo_GETDTMF_EV message = "+ message);
					KCLog.e("eUGo_GETDTMF_EV param = "+ param);
				}
				// Listeners get the reason code and a fixed text; message and param are only
				// logged.
				for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
					mEventListen.get(iIndex).CallBackFunc(KCBase.DTMF_RECV, ev_reason, 0, "收到DTMF信号", bvideo, bconf);
				}
				break;
			// Transport, single-pass, remote-video-state and video events are only logged, when
			// bLogShow is set.
			case 9: /* eUGo_TCPTRANSPORT_EV */
				if (bLogShow) {
					KCLog.i("eUGo_TCPTRANSPORT_EV ev_reason = " + ev_reason);
					KCLog.i("eUGo_TCPTRANSPORT_EV message = " + message);
					KCLog.i("eUGo_TCPTRANSPORT_EV param = " + param);
				}
				break;
			case 7: /* eUGo_UPSINGLEPASS_EV */
				if (bLogShow) {
					KCLog.i("eUGo_UPSINGLEPASS_EV ev_reason = " + ev_reason);
					KCLog.i("eUGo_UPSINGLEPASS_EV message = " + message);
					KCLog.i("eUGo_UPSINGLEPASS_EV param = " + param);
				}
				break;
			case 8: /* eUGo_DNSINGLEPASS_EV */
				if (bLogShow) {
					KCLog.i("eUGo_DNSINGLEPASS_EV ev_reason = " + ev_reason);
					KCLog.i("eUGo_DNSINGLEPASS_EV message = " + message);
					KCLog.i("eUGo_DNSINGLEPASS_EV param = " + param);
				}
				break;
			// Video network events forward param unchanged, while the audio network events at case
			// 5 send an empty string.
			case 6: /* eUGo_VIDEO_NETWORK_EV */
				if (bLogShow) {
					KCLog.i("eUGo_VIDEO_NETWORK_EV ev_reason = " + ev_reason);
					KCLog.i("eUGo_VIDEO_NETWORK_EV message = " + message);
					KCLog.i("eUGo_VIDEO_NETWORK_EV param = " + param);
				}
				for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {

					mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_VNETWORK, ev_reason, 0, param, bvideo, bconf);
				}
				break;
			case 5: /* eUGo_NETWORK_EV */
				if (bLogShow) {
					KCLog.e("eUGo_NETWORK_EV ev_reason = "+ ev_reason);
					KCLog.e("eUGo_NETWORK_EV message = "+ message);
					KCLog.e("eUGo_NETWORK_EV param = "+ param);
				}
				for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
					mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_ANETWORK, ev_reason, 0, "", bvideo, bconf);
				}
				break;
			case 4: /* eUGo_CALL_TRANS_STATE_EV */
				if (bLogShow) {
					KCLog.i("eUGo_CALL_TRANS_STATE_EV ev_reason = " + ev_reason);
					KCLog.i("eUGo_CALL_TRANS_STATE_EV message = " + message);
					KCLog.i("eUGo_CALL_TRANS_STATE_EV param = " + param);
				}
				// Only reason 79 is forwarded, as CALL_AUDIO_MODE; other reasons are only logged.
				switch (ev_reason) {
					case 79: // 对方切换音频通话
						for (int iIndex = 0; iIndex < mEventListen.size(); iIndex++) {
							mEventListen.get(iIndex).CallBackFunc(KCBase.CALL_AUDIO_MODE, ev_reason, 0, "对方切换音频通话",
									bvideo, bconf);
						}
						break;
					default:
						break;
				}
				break;
			case 13: /* eUGo_REMOTE_VIDEO_STATE_NOTIFY_EV */
				if (bLogShow) {
					KCLog.i("eUGo_REMOTE_VIDEO_STATE_NOTIFY_EV ev_reason = " + ev_reason);
					KCLog.i("eUGo_REMOTE_VIDEO_STATE_NOTIFY_EV message = " + message);
					KCLog.i("eUGo_REMOTE_VIDEO_STATE_NOTIFY_EV param = " + param);
				}
				break;
			case 12: /* eUGo_VIDEO_EV */
				if (bLogShow) {
					KCLog.i("eUGo_VIDEO_EV ev_reason = " + ev_reason);
					KCLog.i("eUGo_VIDEO_EV message = " + message);
					KCLog.i("eUGo_VIDEO_EV param = " + param);
				}
				break;
			default:
				break;

		}
	}

	/**
	 * Returns 1 until the first conference status notification sets a real count.
	 */
	public int getConferenceCount() {
		return conferenceCount;
	}

	@Override
	public void sendCallback(byte[] buff, int size) {
		// The packet is copied, since the engine may reuse its buffer once this returns. One
		// sending thread takes the packets in order, so this callback returns without waiting for
		// the socket.
		final byte[] message = Arrays.copyOf(buff, size);
		final int len = size;
		mSendExecutor.execute(new Runnable() {

			@Override
			public void run() {
				getTcp(KCSession.this).Send(message, len);
			}
		});
	}

	@Override
	public void screenshotCallback(byte[] dst_argb, int dst_stride, int width, int height, int islocal, int screen_type) {
		// Only width and height go on to saveScreenShot, which reads the bytes as rows with no
		// padding. The stride, islocal and screen_type are only logged.
		Log.v("KCSdk", "screenshotCallback() dst_argb length:" + dst_argb.length + " dst_stride:" + dst_stride
				+ " width:" + width + " height:" + height + " islocal:" + islocal + " screen_type:" + screen_type);
		saveScreenShot(dst_argb, width, height);
	}

	/**
	 * The encryption hooks leave every buffer untouched.
	 */
	@Override
	public void decryptCallback(byte[] arg0, byte[] arg1, int arg2, int[] arg3) {

	}

	@Override
	public void encryptCallback(byte[] arg0, byte[] arg1, int arg2, int[] arg3) {

	}

	/**
	 * Returns 0 without touching the samples. The playout and recording hooks below likewise do
	 * nothing and report 0.
	 */
	@Override
	public int mediaProcCallback(short[] audioSamples, short[] audioSamplesVad, int sampleCount, int sampleRate,
			boolean isNear) {
		return 0;
	}

	@Override
	public void initPlayout(int audioType, int channelCount, int sampleRate) {

	}

	@Override
	public void initRecording(int audioType, int channelCount, int sampleRate) {

	}

	@Override
	public int readRecordingData(byte[] arg0, int arg1) {
		return 0;
	}

	@Override
	public int writePlayoutData(byte[] arg0, int arg1) {
		return 0;
	}

	@Override
	public void traceCallback(String traceMessage, String ugoLevel, int traceLevel) {
		// Logs engine trace text at info level, with the level string appended directly.
		KCLog.i(traceMessage + ugoLevel);
	}

	public void sendDTMF(int keyCode) {
		// Maps the digit, star and pound key codes to their characters, and only the first
		// character is sent. keyCode has to be one of these twelve keys.
		String tone_value = "";
		switch (keyCode) {
			case KeyEvent.KEYCODE_0:
				tone_value = "0";
				break;
			case KeyEvent.KEYCODE_1:
				tone_value = "1";
				break;
			case KeyEvent.KEYCODE_2:
				tone_value = "2";
				break;
			case KeyEvent.KEYCODE_3:
				tone_value = "3";
				break;
			case KeyEvent.KEYCODE_4:
				tone_value = "4";
				break;
			case KeyEvent.KEYCODE_5:
				tone_value = "5";
				break;
			case KeyEvent.KEYCODE_6:
				tone_value = "6";
				break;
			case KeyEvent.KEYCODE_7:
				tone_value = "7";
				break;
			case KeyEvent.KEYCODE_8:
				tone_value = "8";
				break;
			case KeyEvent.KEYCODE_9:
				tone_value = "9";
				break;
			case KeyEvent.KEYCODE_STAR:
				tone_value = "*";
				break;
			case KeyEvent.KEYCODE_POUND:
				tone_value = "#";
				break;
		}
		UGoManager.getInstance().pub_UGoSendDTMF(tone_value.charAt(0));
	}

	public void setConferenceCount(int conferenceCount) {
		this.conferenceCount = conferenceCount;
	}

	private static boolean isNumber(String num) {
		// matches needs the whole string to be one or more digits: "123" passes, while "", "+123"
		// and "12 3" fail. The pattern is compiled again on every call.
		Pattern pattern = Pattern.compile("\\d+");
		return pattern.matcher(num).matches();
	}

}
