/*
 * Exposes the SDK's calling, conference, login, ringing and video controls through one shared
 * object whose methods mostly forward their arguments unchanged to a single KCSession. That
 * session is created together with the object returned by getInstance, so every caller using the
 * singleton drives the same session and the same registered callbacks. The rotation and screenshot
 * methods take other routes: local and send rotation go straight to VideoCaptureAndroid, and
 * videoCapture stores the target file in Const before asking UGoManager to start a screenshot.
 */
package com.valbelia.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import com.gl.softphone.UGoManager;
import com.gl.softphone.VideoEncParam;
import com.valbelia.sdk.constants.Const;
import com.valbelia.sdk.listen.KCCameraCallBack;
import com.valbelia.sdk.listen.KCEventListen;

import org.webrtc.videoengine.VideoCaptureAndroid;

public class KCSdk
{
    /**
     * Created on the first getInstance call and reused afterwards; nothing in this class ever
     * clears it.
     */
    private static KCSdk mSdk = null;
    /**
     * Each KCSdk owns one session, and every forwarding method below acts on it, so callbacks
     * added through AddCallBack belong to the same session that the other methods drive.
     */
    private KCSession mKCSession = new KCSession();

    public static KCSdk getInstance()
    {
        if (mSdk == null)
        {
            mSdk = new KCSdk();
        }
        return mSdk;
    }

    public String getSDKVersion()
    {
        return KCBase.SDK_VERSION;
    }

    public void AddCallBack(KCEventListen tEvent) {
		mKCSession.AddCallBack(tEvent);
	}

	public boolean Answer() {
		return mKCSession.Answer();
	}

	public void ChangeCallMode() {
		mKCSession.ChangeCallMode();
	}

	public boolean CreateConf(String confName, boolean mute) {
		return mKCSession.CreateConf(confName,mute);
	}

	public boolean DeleteConf() {
		return mKCSession.DeleteConf();
	}

	/**
	 * All four arguments reach the session unchanged, and the boolean returned is the session's
	 * own result.
	 */
	public boolean Dialing(String tNo,boolean isVideo,boolean isP2P,String data) {
		return mKCSession.Dialing(tNo,isVideo,isP2P,data);
	}

	public void Free() {
		mKCSession.Free();
	}

	public boolean GetMute() {
		return mKCSession.GetMute();
	}

	public boolean GetSpeaker() {
		return mKCSession.GetSpeaker();
	}

	public int GetVideoIndex() {
		return mKCSession.GetVideoIndex();
	}

	public boolean Hangup() {
		return mKCSession.Hangup();
	}

	public void Init(Context context) {
		mKCSession.Init(context);
	}

	public void InitVideo(RelativeLayout mLocal,RelativeLayout mRemote,Activity pActivity,int signalPort) {
		mKCSession.InitVideo(mLocal,mRemote,pActivity,signalPort);
	}

	public boolean InviteParties(String tNo, boolean isP2P) {
		return mKCSession.InviteParties(tNo,isP2P);
	}

	public boolean JoinConf(String confNum, boolean mute) {
		return mKCSession.JoinConf(confNum,mute);
	}

	public void Login(String tNo,String tPhone,String tPw,String tImsi) {
		mKCSession.Login(tNo, tPhone, tPw,tImsi);
	}

	public void LoginOut() {
		mKCSession.LoginOut();
	}

	public void NextTcpConnect() {
		mKCSession.NextTcpConnect();
	}

	public void RemoveCallBack(KCEventListen tEvent) {
		mKCSession.RemoveCallBack(tEvent);
	}

	public void SetCodec(int type,int codec) {
		mKCSession.SetCodec(type, codec);
	}


	public void SetCurBig(boolean flag) {
		mKCSession.SetCurBig(flag);
	}


	public void SetEncoderPara(VideoEncParam mVideoEnc) {
		mKCSession.SetEncoderPara(mVideoEnc);
	}


	public void SetMute(boolean mute) {
		mKCSession.SetMute(mute);
	}


	public void SetSpeaker(boolean mute) {
		mKCSession.SetSpeaker(mute);
	}


	public void StartCallRinging(String msg) {
		mKCSession.StartCallRinging(msg);
	}


	public void StartRinging() {
		mKCSession.StartRinging();
	}


	public void StartVideo(int signalPort,boolean callbackFlag) {
		mKCSession.StartVideo(signalPort,callbackFlag);
	}


	public void StopCallRinging() {
		mKCSession.StopCallRinging();
	}


	public void StopRinging() {
		mKCSession.StopRinging();
	}


	public void StopVideo(int signalPort) {
		mKCSession.StopVideo(signalPort);
	}


	public void SwitchLayout(boolean flag) {
		mKCSession.SwitchLayout(flag);
	}


	public void SwitchVideo(int port,KCBase.RotateType type) {
		mKCSession.SwitchVideo(port,type);
	}


	public void TcpConnect() {
		mKCSession.TcpConnect();
	}


	public void sendDTMF(int value) {
		mKCSession.sendDTMF(value);
	}

	/**
	 * 设置接收到的视频流的旋转角度
	 * @param rotation 要旋转的角度
	 */
	public void setVideoRecvRotation(int rotation) {
		Log.v("KCSdk","setVideoRecvRotation ："+rotation);
		// Unlike the two rotation setters below, this one goes through the session; the first
		// argument is fixed and only the rotation comes from the caller.
		mKCSession.RotateVideo(90,rotation);
	}

	/**
	 *
	 * 设置本地视频流的旋转角度
	 * @param rotation 要旋转的角度
	 */
	public static void setLocalPreviewRotation(int rotation) {
		VideoCaptureAndroid.setLocalPreviewRotation(rotation);
	}

	/**
	 *
	 * 设置要发送视频流的旋转角度
	 * @param rotation 要旋转的角度
	 */
	public void setVideoSendRotation(int rotation) {
		Log.v("KCSdk","setVideoSendRotation ："+rotation);
		VideoCaptureAndroid.setVideoSendRotation(rotation);
	}


	public void videoCapture(int isLocal, String fileName, String savePath, KCCameraCallBack callBack) {
		Log.v("KCSdk","videoCapture : isLocal = " +isLocal+ ", fileName = "+fileName+", savePath = "+savePath);
		// TextUtils.isEmpty treats null and "" alike; in either case the callback is registered
		// and then handed null at once, and no screenshot is started.
		if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(savePath)) {
			if (callBack != null) {
				mKCSession.AddCameraCallBack(callBack);
				callBack.onCameraCapture(null);
			}
			return;
		}
		// The callback hears the saved screenshot.
		if (callBack != null) {
			mKCSession.AddCameraCallBack(callBack);
		}
		// The name and path are kept in shared static fields rather than passed along, so a later
		// videoCapture call replaces them.
		Const.SAVE_SCREEN_FILE_PATH = savePath;
		Const.SAVE_SCREEN_FILE_NAME = fileName;
		// An isLocal of 1 becomes 0 and every other value becomes 1, while the second argument is
		// fixed at 0. The start result is only logged, and this method returns nothing, so the
		// caller never sees that result.
		Log.v("KCSdk","pub_UGoScreenshotStart() result = "+ UGoManager.getInstance().pub_UGoScreenshotStart(isLocal == 1 ? 0 : 1,0));

	}
}
