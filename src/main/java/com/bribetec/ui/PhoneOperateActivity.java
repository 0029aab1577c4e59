/*
 * Runs the in-call screen for one outgoing or incoming call. It reads the number, name, area and
 * call type from the launching intent and shows a name or number. For an outgoing call it waits
 * for the SDK to come online, polling if needed, and then broadcasts a dial request. Bus events
 * from the call layer become handler messages whose what is the event type, and these messages
 * drive ringing, the elapsed-time text and the end of the call. endCallAndFinish is the shared end
 * path, guarded by callEnded. onResume and onPause add this screen to a shared proximity-sensor
 * manager and remove it.
 */
package com.bribetec.ui;

import util.StringUtils;

import event.BusEvent;

import voice.VoicePlayer;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.call.CallUtils;

import com.valbelia.sdk.KCSdk;
import com.bribetec.R;
import com.bribetec.SinuToneApplication;
import com.bribetec.core.util.AppLog;
import com.bribetec.core.util.ContactsCache;
import com.bribetec.core.util.PhoneAreaQuery;
import com.bribetec.core.util.ProximityScreenManager;
import com.bribetec.core.util.ProximitySensorListener;
import com.bribetec.core.util.PushUtils;
import com.bribetec.core.util.SdkReconnectManager;
import com.bribetec.core.util.SensorTiming;
import com.bribetec.service.CoreService;
import com.bribetec.ui.widget.CustomDialog;

import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

public class PhoneOperateActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private static final String TAG = "PhoneOperateActivity";
	/**
	 * Internal handler codes sit at 0x100 and above, apart from the bus event types 0, 2, 3 and 4
	 * that onEventMainThread posts into the same handler.
	 */
	private static final int HANDLE_RECONNECT_USC_STATE = 0x100;
	private static final int HANLDE_PLAY_VOICE = 0x101;
	private static final int HANDLE_PLAY_VOICE_NO_BALANCE = 0x106;
	private static final int HANDLE_UPDAtE_TIMETEXT = 0x103;

	/** 等待 SDK 上线时的轮询间隔与上限（毫秒） */
	private static final int DIAL_RECONNECT_POLL_MS = 500;
	/**
	 * With a 500 ms step and a 10000 ms cap, the handler runs about 20 polls (arg1 500, 1000 …
	 * 10000), each calling loginCps. The last poll's check hits the cap and calls loginCps one
	 * more time before polling stops.
	 */
	private static final int DIAL_RECONNECT_MAX_MS = 10000;
	/** 主动挂断时使用的错误码 */
	private static final int ACTIVE_HANGUP_EVENT = -1;

	private Vibrator vibrator;
	private MediaPlayer mMediaPlayer;
	private String phoneNumber = "";
	private String name = "";
	/** 0：呼出，1：呼入 */
	private int callType;
	private String area = "";
	private TextView nameTV;
	private TextView statusTV;
	private ImageView dialingIV;
	private AnimationDrawable mAnimationDrawable;
	private CheckBox speakCB;
	private CheckBox muteCB;
	private ImageButton keyboardCB;
	private ImageButton callAnswerBtn;
	private ImageButton callHangUpBtn;
	private TextView hideKeyBoardBtn;
	private LinearLayout control_layout;
	private LinearLayout keyboard_layout;
	private StringBuilder key_str_builder;
	/**
	 * Whole seconds counted by the call timer, starting at 0 on answer. It is also saved as the
	 * call duration in the log.
	 */
	private long times = 0L;
	private boolean isMediaPlaying;
	/** 本 Activity 内是否已发起过一次外呼（避免重复广播） */
	private boolean outboundCallStarted;
	/**
	 * Set once by endCallAndFinish, so a second end request is ignored. onDestroy reads it to
	 * decide whether the call still has to be hung up there.
	 */
	private boolean callEnded;

	@Override 
	public void getIntentData() {
		Intent intent = getIntent();
		// getExtras() must not be null. Missing string keys give null, and a missing call_type
		// gives 0, which the rest of the code treats as outgoing.
		phoneNumber = intent.getExtras().getString("phone");
		callType = intent.getExtras().getInt("call_type");
		name = intent.getExtras().getString("name");
		area = intent.getExtras().getString("area");
		// The call-log timestamp is taken when the intent is read, not when the call connects.
		callTime = System.currentTimeMillis();
	}

	@Override
	public void initEvent() {
		VoicePlayer.getInstance();
		// Records the audio mode in effect when the call screen opens in the application's
		// voiceMode field.
		SinuToneApplication.getApplication().voiceMode = ((AudioManager) SinuToneApplication.getApplication().getSystemService(Context.AUDIO_SERVICE))
			.getMode();
		SensorTiming.lastSensorTime = System.currentTimeMillis();

		// Pauses any playing music first, so it does not overlap the ringback or ringtone that
		// starts 500 ms later.
		setMediaPlayerPauseBeginDial();

		// An incoming call shows no dialing animation until the answer button starts it.
		if (callType != 1) {
			startDialingAnim();
		}
		// Name lookup order: the intent extra, then the contacts cache. When both are blank the
		// number is shown, and the area is queried only if the intent gave none.
		if (PushUtils.isBlank(name)) {
			name = ContactsCache.getName(this, phoneNumber);
		}
		if (PushUtils.isBlank(name)) {
			nameTV.setText(phoneNumber);
			if (PushUtils.isBlank(area)) {
				area = PhoneAreaQuery.getInstance().getArea(mContext, phoneNumber);
			}
		} else {
			nameTV.setText(name);
		}

		// The online check and the branch it picks run under SdkReconnectManager.lock, the same
		// lock the poll step and the handler take.
		synchronized (SdkReconnectManager.lock) {
			if (!CoreService.sdkOnline) {
				// SDK 未上线时先请求连接，再轮询等待上线
				Intent intent = new Intent("com.bribetec.action.connect_sut");
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
				scheduleDialReconnectCheck(0);
			} else {
				beginCallAfterConnected();
			}
		}
		// Ringing is queued even while the SDK is still connecting. stopVoice removes this
		// message, so a call that ends or alerts first never starts it.
		mHandle.sendEmptyMessageDelayed(HANLDE_PLAY_VOICE, 500);
	}

	/**
	 * Polls the SDK online flag. When it is online the call starts at once. When it is not, and
	 * elapsed has reached the cap, a final login is tried and polling stops. Otherwise a
	 * HANDLE_RECONNECT_USC_STATE message is posted 500 ms later.
	 */
	private void scheduleDialReconnectCheck(final int elapsed) {
		synchronized (SdkReconnectManager.lock) {
			if (CoreService.sdkOnline) {
				beginCallAfterConnected();
				return;
			}
			if (elapsed >= DIAL_RECONNECT_MAX_MS) {
				AppLog.infoWithTag(TAG, "dial reconnect timeout, attemptLogin once more");
				SdkReconnectManager.loginCps();
				return;
			}
		}
		Message msg = mHandle.obtainMessage(HANDLE_RECONNECT_USC_STATE);
		// arg1 carries the running total forward, so the handler passes it back and the cap is
		// measured across rounds.
		msg.arg1 = elapsed + DIAL_RECONNECT_POLL_MS;
		mHandle.sendMessageDelayed(msg, DIAL_RECONNECT_POLL_MS);
	}

	/**
	 * Maps an end code to status text. -1 (own hang-up), 12, 30 and 31 share the caller-hung-up
	 * text. An unlisted code, e.g. 45, gets one of two generic texts chosen by the parity of the
	 * current millisecond, with "(45)" appended.
	 */
	private void showHangupText(int errorCode) {

		String status = "";
		switch (errorCode) {
		case ACTIVE_HANGUP_EVENT:
		case 30:
		case 31:
			status = getResources().getString(R.string.call_hangupByCaller);
			break;
		case 20:
			status = getResources().getString(R.string.call_status_invalid_number);
			break;
		case 19:
			status = getResources().getString(R.string.call_status_hangup_normal);
			break;
		case 3:// 欠费挂机
			status = getResources().getString(R.string.callin_error_finish);
			break;
		case 6:
			status = getResources().getString(R.string.callout_error_no_rate);
			break;
		case 12:
			status = getResources().getString(R.string.call_hangupByCaller);
			break;
		default:
			break;
		}
		if (TextUtils.isEmpty(status)) {
			if (System.currentTimeMillis() % 2 == 0) {
				status = getResources().getString(R.string.call_hangup_reason_call_unreachable) + "(" + errorCode + ")";
			} else {
				status = getResources().getString(R.string.call_hangup_reason_error) + "(" + errorCode + ")";
			}
		}
		statusTV.setText(status);
	}

	private void startDialingAnim() {
		// Does nothing until initViews has read the drawable from dialingIV.
		if (mAnimationDrawable != null) {
			mAnimationDrawable.start();
			dialingIV.setVisibility(View.VISIBLE);
		}
	}

	private void stopDialingAnim() {
		if (mAnimationDrawable != null) {
			mAnimationDrawable.stop();
			dialingIV.setVisibility(View.GONE);
		}
	}

	@Override
	public void initViews() {

		nameTV = (TextView) this.findViewById(R.id.phone_text);
		statusTV = (TextView) this.findViewById(R.id.status_text);
		dialingIV = (ImageView) this.findViewById(R.id.dialing_img);
		callAnswerBtn = (ImageButton) findViewById(R.id.call_answer_btn);
		callAnswerBtn.setOnClickListener(this);
		callHangUpBtn = (ImageButton) findViewById(R.id.call_hang_up_btn);
		callHangUpBtn.setOnClickListener(this);
		hideKeyBoardBtn = (TextView) this.findViewById(R.id.hide_keyboard_button);
		hideKeyBoardBtn.setOnClickListener(this);
		keyboard_layout = (LinearLayout) this.findViewById(R.id.key_board_layout);
		control_layout = (LinearLayout) this.findViewById(R.id.call_control_layout);
		speakCB = (CheckBox) findViewById(R.id.call_speaker_btn);
		muteCB = (CheckBox) findViewById(R.id.call_mute_btn);
		keyboardCB = (ImageButton) findViewById(R.id.call_key_pad_btn);

		((LinearLayout) findViewById(R.id.key_board_1)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.key_board_2)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.key_board_3)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.key_board_4)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.key_board_5)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.key_board_6)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.key_board_7)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.key_board_8)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.key_board_9)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.key_board_star)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.key_board_0)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.key_board_pound)).setOnClickListener(this);
		
		speakCB.setOnCheckedChangeListener(this);
		muteCB.setOnCheckedChangeListener(this);
		keyboardCB.setOnClickListener(this);

		// Type 0 shows the call controls. Type 1 shows only the answer button and clears the
		// status. Any other type keeps the layout's own visibility.
		if (callType == 0) {
			keyboard_layout.setVisibility(View.GONE);
			control_layout.setVisibility(View.VISIBLE);
			callAnswerBtn.setVisibility(View.GONE);
			hideKeyBoardBtn.setVisibility(View.GONE);
		} else if (callType == 1) {
			keyboard_layout.setVisibility(View.GONE);
			control_layout.setVisibility(View.GONE);
			callAnswerBtn.setVisibility(View.VISIBLE);
			hideKeyBoardBtn.setVisibility(View.GONE);
			statusTV.setText("");
		}

		mAnimationDrawable = (AnimationDrawable) dialingIV.getDrawable();
	}

	/**
	 * Holds at most one Timer, because startTime cancels any previous one through stopTime.
	 */
	private Timer mTimer = null;

	
	/**
	 * Pauses music only when it plays and the ring stream volume is above zero. isMediaPlaying
	 * records that a pause was sent, so setMediaPlayerStartEndDial resumes playback only in that
	 * case.
	 */
	private void setMediaPlayerPauseBeginDial() {

		AudioManager m_am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The check uses the ring stream volume together with isMusicActive. A silent ring volume
		// means music is left playing and isMediaPlaying stays false.
		int m_nCurMusicVolume = m_am.getStreamVolume(AudioManager.STREAM_RING);
		if (m_nCurMusicVolume > 0 && m_am.isMusicActive()) {
			isMediaPlaying = true;
			Log.e(TAG, "isMediaPlaying:" + isMediaPlaying);
			// Sends the common music-service command broadcast with command "pause". The matching
			// "play" is sent in setMediaPlayerStartEndDial.
			Intent broadControl = new Intent("com.android.music.musicservicecommand");
			broadControl.putExtra("command", "pause");
			sendBroadcast(broadControl);
		}
		Log.e(TAG, "isMediaPlaying:" + isMediaPlaying);
	}

	private void setMediaPlayerStartEndDial() {

		if (isMediaPlaying) {
			Intent broadControl = new Intent("com.android.music.musicservicecommand");
			broadControl.putExtra("command", "play");
			sendBroadcast(broadControl);
		}
	}

	private long callTime;

	/**
	 * Writes the call-log entry directly when WRITE_CALL_LOG is granted. Without it, and unless
	 * the "perm_call_log_write_denied" pref is set, the call's fields go into CallUtils' static
	 * pending fields instead. A null mContext counts as not denied, so the fields are stored.
	 */
	private void storeCallLogs() {
		Log.e(TAG, "------------------>storeCallLogs callTime:" + callTime);
		if (CallUtils.hasPermission(mContext, Manifest.permission.WRITE_CALL_LOG)) {
			CallUtils.saveCallLogEntry(mContext, name, phoneNumber, callTime, callType, times);
			return;
		}
		boolean callLogDenied = mContext != null
				&& PushUtils.getBooleanPref(mContext, "perm_call_log_write_denied");
		if (!callLogDenied) {
			// 无写通话记录权限时暂存本次通话信息
			CallUtils.pendingName = name;
			CallUtils.pendingPhoneNumber = phoneNumber;
			CallUtils.pendingCallTime = callTime;
			CallUtils.pendingCallType = callType;
			CallUtils.pendingDuration = times;
		}
	}

	/** 通话结束时的统一存档：CallLog */
	private void storeDatasAfterCalls() {
		// The log is stored before music resumes. Both run inside endCallAndFinish's try block.
		storeCallLogs();
		setMediaPlayerStartEndDial();
	}

	/**
	 * A Timer thread ticks every second, starting at once. It builds the text and hands it to the
	 * handler, because the view may only be set on the UI thread. Example: times 5 gives "00:05"
	 * and 42 gives "00:42". For 125, min is 2, sec is 5, the minute part is "02", and the seconds
	 * come from StringUtils.padLeft("0", 5).
	 */
	private void startTime() {
		stopTime();
		times = 0;
		mTimer = new Timer();
		TimerTask mTimerTask = new TimerTask() {

			@Override
			public void run() {

				String timeStr = "";
				if (times < 10) {
					timeStr = "00:0" + times;
				} else {
					long min = times / 60;

					if (min == 0) {
						timeStr = "00:" + times;
					} else {
						long sec = times - min * 60;
						String second = "";
						if (sec > 9) {
							second = StringUtils.padLeft("", sec);
						} else {
							second = StringUtils.padLeft("0", sec);
						}
						if (min < 10) {
							timeStr = "0" + min + ":" + second;
						} else {
							timeStr = min + ":" + second;
						}
					}

				}

				Message msg = mHandle.obtainMessage(HANDLE_UPDAtE_TIMETEXT);
				msg.obj = timeStr;
				mHandle.sendMessage(msg);
				// times is raised after posting, so the first tick shows the starting value and
				// later ticks show the seconds elapsed since answer.
				times++;
			}
		};
		mTimer.schedule(mTimerTask, 0, 1000);
	}

	private void stopTime() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * callType 0 and 2 play the ringback tone, and 1 rings with the system ringtone and
	 * vibration. Other values play nothing.
	 */
	private void startVoice() {
		if (callType == 0) {
			VoicePlayer.getInstance();
			VoicePlayer.playVoice(mContext);
		} else if (callType == 1) {
			playSystemMusic();
		} else if (callType == 2) {
			VoicePlayer.getInstance();
			VoicePlayer.playVoice(mContext);
		}
	}

	private void playSystemMusic() {

		// Loops the default system ringtone on the ring stream. prepare() blocks until the source
		// is ready. A failure is only printed, so the vibration below still runs.
		Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(mContext, defaultUri);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
			mMediaPlayer.setLooping(true);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
			long[] pattern = { 800, 150, 400, 130 }; // OFF/ON/OFF/ON...
			// Android reads the pattern as off/on pairs: wait 800 ms, vibrate 150, wait 400,
			// vibrate 130. Repeat index 2 then loops the last pair until cancel().
			vibrator.vibrate(pattern, 2);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Separate try blocks let the vibration stop even if stopping the player throws. Both fields
	 * are nulled, so a second call does nothing.
	 */
	private void stopSystemMusic() {
		try {

			if (mMediaPlayer != null) {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
				}
				mMediaPlayer.release();
				mMediaPlayer = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (vibrator != null) {
				vibrator.cancel();
				vibrator = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void playVoiceNoBalance() {
		VoicePlayer.getInstance();
	}

	private void stopVoice() {
		// Dropping the queued HANLDE_PLAY_VOICE keeps the delayed ringing from starting after
		// alerting or the end of the call.
		mHandle.removeMessages(HANLDE_PLAY_VOICE);
		VoicePlayer.getInstance();
		stopSystemMusic();
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_phone_operator);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity. It
	 * receives both the internal codes and the bus event types.
	 */
	private Handler mHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_RECONNECT_USC_STATE:
				synchronized (SdkReconnectManager.lock) {
					if (CoreService.sdkOnline) {
						beginCallAfterConnected();
					} else {
						// Each unanswered poll asks for a login again before scheduling the next
						// check.
						SdkReconnectManager.loginCps();
						scheduleDialReconnectCheck(msg.arg1);
					}
				}
				break;
			case HANLDE_PLAY_VOICE:
				startVoice();
				break;
			case HANDLE_PLAY_VOICE_NO_BALANCE:
				playVoiceNoBalance();
				break;
			case HANDLE_UPDAtE_TIMETEXT:
				statusTV.setText(msg.obj.toString());
				break;
			case 0: {// 拨号失败
				// For cases 0 and 2, obj is the BusEvent set by onEventMainThread, and its result
				// supplies the end code.
				BusEvent event = (BusEvent) msg.obj;
				AppLog.infoWithTag(TAG, "DIAL_FAILED errorCode = " + event.result.errorCode);
				AppLog.infoWithTag(TAG, "DIAL_FAILED errorCode = " + event.result.errorMessage);
				endCallAndFinish(event.result.errorCode, 2000);
				break;
			}
			// Only an outgoing call reacts to alerting: the status changes and stopVoice runs.
			case 3:// 对方振铃

				AppLog.infoWithTag(TAG, "ON_ALERTING");
				if (callType == 0) {
					statusTV.setText(getResources().getString(R.string.call_state_calling));
					stopVoice();
				}
				break;

			case 4:// 接通
				AppLog.infoWithTag(TAG, "ON_ANSWER");
				if (callType == 0 || (callType == 1)) {
					stopDialingAnim();
					// The timer's first tick sets "00:00" again at once. The text set here covers
					// the gap before it.
					statusTV.setText("00:00");
					startTime();
				}
				break;

			// A hang-up from the call layer is acted on only for types 0 and 1. It is logged to
			// logcat and the log file, and the screen closes 2000 ms later.
			case 2: {// 挂断
				if (callType == 0
						|| callType == 1) {
					BusEvent hangupEvent = (BusEvent) msg.obj;
					int hangupCode = hangupEvent.result.errorCode;
					String hangupLog = "hang up code:" + hangupCode;
					if (hangupLog != null) {
						Log.e(TAG, hangupLog);
						AppLog.writeLogFile(TAG, hangupLog);
					}
					endCallAndFinish(hangupCode, 2000);
				}
				break;
			}
			default:
				break;
			}

		}
	};

	/**
	 * Runs once the SDK is online, whether from initEvent, the poll step or the handler. An
	 * invalid number closes the screen with an error dialog. Missing permissions start a request
	 * whose result reaches onRequestPermissionsResult, which can call dialPhone.
	 */
	private void beginCallAfterConnected() {
		if (outboundCallStarted) {
			return;
		}
		if (CallUtils.isInvalidNumber(phoneNumber)) {
			CallUtils.showErrorDialog(this, getString(R.string.call_error_cannotcall));
			finish();
			return;
		}
		if (CallUtils.hasCallPermissions(this)) {
			dialPhone();
		} else {
			CallUtils.requestCallPermissions(this);
			Toast.makeText(this, getString(R.string.call_permission_toast), Toast.LENGTH_SHORT).show();
		}
	}

	private void dialPhone() {
		if (outboundCallStarted) {
			return;
		}
		// Only callType 0 dials. An incoming call is answered from the answer button instead.
		if (callType == 0) {
			if (CallUtils.isInvalidNumber(phoneNumber)) {
				CallUtils.showErrorDialog(this, getString(R.string.call_error_cannotcall));
				finish();
				return;
			}
			// The flag is set before the broadcast, so repeated calls from polling and permission
			// results send at most one dial request. A null number still sets it and sends
			// nothing.
			outboundCallStarted = true;
			if (phoneNumber == null) {
				AppLog.infoWithTag("CallDial", "startOutboundCall skipped: empty context or phone");
			} else {
				Context applicationContext = getApplicationContext();
				SinuToneApplication application = SinuToneApplication.getApplication();
				if (application != null) {
					// Calls initService on the application, when one exists, before sending the
					// dial broadcast.
					application.initService();
				}
				Intent intent = new Intent("com.bribetec.action.dial_phone");
				intent.setPackage(applicationContext.getPackageName());
				intent.putExtra("phoneNum", phoneNumber);
				AppLog.infoWithTag("CallDial", "send ACTION_DIAL_PHONE phone=" + phoneNumber);
				applicationContext.sendBroadcast(intent);
			}
		}
	}

	/**
	 * The single end path. Only code -1 (own hang-up) asks CallUtils to hang up, since other codes
	 * report an end from the call layer. The try block keeps a failure in timer, animation or log
	 * work from skipping the finish step. Code 3 shows a dialog instead of a timed finish: cancel
	 * and the negative button close the screen, and the positive button opens RechargeActivity
	 * first.
	 */
	public void endCallAndFinish(int errorCode, long delayMillis) {
		if (callEnded) {
			return;
		}
		callEnded = true;
		if (errorCode == ACTIVE_HANGUP_EVENT) {
			CallUtils.hangupCall(this);
		}
		showHangupText(errorCode);
		stopVoice();
		try {
			stopTime();
			stopDialingAnim();
			storeDatasAfterCalls();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (errorCode == 3) {// 欠费
			CustomDialog mDialog = new CustomDialog(mContext);
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			mDialog.setTitles(getResources().getString(R.string.balance_warnning)).setMessage(getResources().getString(R.string.balance_finish));
			mDialog.setPositiveButton(getResources().getString(R.string.balance_goto_recharge), new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(mContext, RechargeActivity.class);
					startActivity(intent);
					finish();
				}
			}).setNegativeButton(getResources().getString(R.string.balance_end_using), new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			}).show();
		} else {
			finishAfterDelay(delayMillis);
		}
	}

	private void finishAfterDelay(long delayMillis) {
		// Posts to the current thread's looper. Events use 2000 ms and the hang-up button uses
		// 1000 ms, so the end status stays visible for that long.
		new android.os.Handler().postDelayed(new Runnable() {
			public void run() {
				PhoneOperateActivity.this.finish();
			}
		}, delayMillis);
	}

	@Override
	public void onDestroy() {
		// callEnded is still false when the screen goes away without endCallAndFinish, so the call
		// is hung up here, and its ringing and call time stop with it.
		if (!callEnded) {
			CallUtils.hangupCall(this);
			stopVoice();
			stopTime();
		}
		super.onDestroy();
		// Clears every queued message, so no reconnect poll, delayed ringing or queued time text
		// runs against a destroyed screen.
		mHandle.removeCallbacksAndMessages(null);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The speaker and mute boxes pass their checked state straight to the SDK.
		switch (buttonView.getId()) {
		case R.id.call_speaker_btn:
			KCSdk.getInstance().SetSpeaker(isChecked);
			break;
		case R.id.call_mute_btn:
			KCSdk.getInstance().SetMute(isChecked);
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hide_keyboard_button:
			showKeyBoard(false);
			break;

		// Stops the ringtone and answers through the SDK, then broadcasts incoming_answer within
		// the app. It switches to the call controls and shows the ringing text until the answer
		// event (case 4) replaces it with the timer.
		case R.id.call_answer_btn: {
			stopSystemMusic();
			KCSdk.getInstance().Answer();
			Context applicationContext = getApplicationContext();
			Intent intent = new Intent("com.bribetec.action.incoming_answer");
			intent.setPackage(applicationContext.getPackageName());
			AppLog.infoWithTag("CallDial", "send ACTION_INCOMING_ANSWER");
			applicationContext.sendBroadcast(intent);
			keyboard_layout.setVisibility(View.GONE);
			control_layout.setVisibility(View.VISIBLE);
			callAnswerBtn.setVisibility(View.GONE);
			hideKeyBoardBtn.setVisibility(View.GONE);
			startDialingAnim();
			StringUtils.setText(mContext, R.string.call_status_ringing, statusTV);
			break;
		}

		case R.id.key_board_1:

			// Each key sends the SDK the integer written here and appends its own character to the
			// typed digits. Key 0 uses 7, and keys 1 to 9, * and # use 8 to 18 in that order.
			KCSdk.getInstance().sendDTMF(8);
			showKey("1");
			break;

		case R.id.key_board_2:

			KCSdk.getInstance().sendDTMF(9);
			showKey("2");
			break;
		case R.id.key_board_3:

			KCSdk.getInstance().sendDTMF(10);
			showKey("3");
			break;
		case R.id.key_board_4:

			KCSdk.getInstance().sendDTMF(11);
			showKey("4");
			break;
		case R.id.key_board_5:

			KCSdk.getInstance().sendDTMF(12);
			showKey("5");
			break;
		case R.id.key_board_6:

			KCSdk.getInstance().sendDTMF(13);
			showKey("6");
			break;
		case R.id.key_board_7:

			KCSdk.getInstance().sendDTMF(14);
			showKey("7");
			break;
		case R.id.key_board_8:

			KCSdk.getInstance().sendDTMF(15);
			showKey("8");
			break;
		case R.id.key_board_9:

			KCSdk.getInstance().sendDTMF(16);
			showKey("9");
			break;
		case R.id.key_board_star:

			KCSdk.getInstance().sendDTMF(17);
			showKey("*");
			break;
		case R.id.key_board_0:

			KCSdk.getInstance().sendDTMF(7);
			showKey("0");
			break;
		case R.id.key_board_pound:

			KCSdk.getInstance().sendDTMF(18);
			showKey("#");
			break;
		case R.id.call_hang_up_btn:
			// The on-screen hang-up uses -1, so endCallAndFinish also hangs up through CallUtils.
			endCallAndFinish(ACTIVE_HANGUP_EVENT, 1000);
			break;
		
		case R.id.call_key_pad_btn:
			showKeyBoard(true);
			break;
		
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so this screen closes only through endCallAndFinish, the
		// invalid-number path or a permission refusal.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Null events are dropped. Each other event becomes a message whose what is event.type and
	 * whose obj is the event itself, which the handler casts back for cases 0 and 2.
	 */
	public void onEventMainThread(BusEvent event) {
		if (event == null)
			return;
		Message msg = mHandle.obtainMessage(event.type);
		msg.obj = event;
		mHandle.sendMessage(msg);
	}

	private void showKeyBoard(boolean show) {

		// Hiding restores the name, or the number when the name is blank. The keypad shrinks
		// toward its centre over 300 ms and is set GONE at once. The controls reappear when the
		// animation ends.
		if (!show) {
			if (PushUtils.isBlank(name)) {
				nameTV.setText(phoneNumber);
			} else {
				nameTV.setText(name);
			}

			ScaleAnimation scale = new ScaleAnimation(1, 0, 1, 0,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			scale.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

					control_layout.setVisibility(View.VISIBLE);
					callAnswerBtn.setVisibility(View.GONE);
					hideKeyBoardBtn.setVisibility(View.GONE);

				}
			});
			scale.setInterpolator(new LinearInterpolator());
			scale.setDuration(300);
			keyboard_layout.startAnimation(scale);

			keyboard_layout.setVisibility(View.GONE);

		} else {

			
			// key_str_builder is created only here, so showKey relies on the keypad having been
			// opened at least once.
			if (key_str_builder == null) {
				key_str_builder = new StringBuilder();
			}
			if (key_str_builder.length() > 0) {
				nameTV.setText(key_str_builder.toString());
			}

			control_layout.setVisibility(View.GONE);
			// INVISIBLE keeps the answer button's space in the layout while the keypad is open.
			callAnswerBtn.setVisibility(View.INVISIBLE);
			hideKeyBoardBtn.setVisibility(View.VISIBLE);
			ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			scale.setInterpolator(new LinearInterpolator());
			scale.setDuration(500);

			keyboard_layout.startAnimation(scale);
			keyboard_layout.setVisibility(View.VISIBLE);
		}
	}

	private void showKey(String key) {

		// The typed digits replace the name text, and showKeyBoard(false) restores the name.
		key_str_builder.append(key);
		nameTV.setText(key_str_builder.toString());
	}

	@Override
	public void onPause() {

		super.onPause();
		Log.e(TAG, "--------------->onPause");
		// The shared manager is created lazily by whichever of onPause or onResume runs first.
		if (ProximityScreenManager.instance == null) {
			ProximityScreenManager created = new ProximityScreenManager();
			created.activities = new HashSet<>();
			created.listener = new ProximitySensorListener(created);
			ProximityScreenManager.instance = created;
		}
		ProximityScreenManager manager = ProximityScreenManager.instance;
		// Under the manager's lock this screen leaves the set and its content is made visible
		// again. The sensor listener is unregistered only when no screen remains.
		synchronized (manager) {
			manager.activities.remove(this);
			ProximityScreenManager.setContentHidden(this, false);
			// 没有页面使用距离传感器时注销监听
			if (manager.activities.isEmpty()) {
				((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(manager.listener);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.e(TAG, "--------------->onStop");

	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG, "--------------->onResume");
		if (ProximityScreenManager.instance == null) {
			ProximityScreenManager created = new ProximityScreenManager();
			created.activities = new HashSet<>();
			created.listener = new ProximitySensorListener(created);
			ProximityScreenManager.instance = created;
		}
		ProximityScreenManager manager = ProximityScreenManager.instance;
		synchronized (manager) {
			// The contains check keeps a repeated onResume from adding this screen twice. The
			// listener is registered only when the set was empty and the device has a proximity
			// sensor, though the screen is added either way.
			if (!manager.activities.contains(this)) {
				// 第一个页面加入时注册距离传感器监听
				if (manager.activities.isEmpty()) {
					SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
					Sensor proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
					if (proximitySensor != null) {
						sensorManager.registerListener(manager.listener, proximitySensor, SensorManager.SENSOR_DELAY_UI);
					}
				}
				manager.activities.add(this);
			}
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Code 1101 needs RECORD_AUDIO first, then the call permissions, which are requested again
		// if missing. Code 1107 needs only the call permissions. A refusal closes the screen, and
		// other codes are ignored. dialPhone repeats the invalid-number check for outgoing calls.
		if (requestCode == 1101) {
			if (CallUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
				if (CallUtils.hasCallPermissions(this)) {
					dialPhone();
				} else {
					CallUtils.requestCallPermissions(this);
				}
			} else {
				finish();
			}
		} else if (requestCode == 1107) {
			if (CallUtils.hasCallPermissions(this)) {
				dialPhone();
			} else {
				finish();
			}
		}
	}
}
