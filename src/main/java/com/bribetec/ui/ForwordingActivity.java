/*
 * Sets up and cancels call forwarding to a number handed out by the server, tracking progress in
 * settingStep from none through dialled and verified to finished. On start it fetches the
 * forwarding status. When not forwarding, tapping the first icon asks the server for a number and
 * dials the enable code; when forwarding, the same tap releases the number and dials the cancel
 * code. The second icon asks for a verification call only while forwarding, and main-thread events
 * with keys 10 or 11 finish the setup. After each server success UserData is saved, and a delayed
 * handler message reloads it and swaps the two titles.
 */
package com.bribetec.ui;

import androidx.core.content.ContextCompat;
import util.StringUtils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.call.CallUtils;

import com.bribetec.R;
import com.bribetec.core.util.AppLog;
import com.bribetec.core.util.PushUtils;
import com.bribetec.data.local.AppConfig;
import com.bribetec.data.local.UserData;
import com.bribetec.data.remote.OkHttpClientManager;
import com.bribetec.data.remote.ResultCode;
import com.bribetec.data.remote.ApiClient;
import com.bribetec.data.remote.response.BaseResponse;
import com.bribetec.data.remote.response.FwdNumResponse;
import com.bribetec.data.remote.response.RoamStatusRespone;
import com.bribetec.ui.widget.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import event.MessageTypes;

public class ForwordingActivity extends BaseActivity {
	// 开通流程:0-无，1-已开通，2-已校验，3-已完成
	private static final int SETTING_NONE = 0;
	private static final int SETTING_DAIL = 1;
	private static final int SETTING_VERI = 2;
	private static final int SETTING_FINISH = 3;
	// 系统权限声明
	private Dialog mPermissionDialog;
	private CountDownTimer mTimer;
	/**
	 * Forwarding number, from UserData or from the last successful fetch; the verify icon refuses
	 * to act while it is blank.
	 */
	private String fwdnum;
	// 是否已经开通免打扰
	boolean isRoam = false;
	/**
	 * Only getFwdNum and freeFwdNum move this to SETTING_DAIL, veriFwd to SETTING_VERI, and event
	 * keys 10 or 11 to SETTING_FINISH; complateSetting reads it to choose between closing and
	 * asking.
	 */
	int settingStep = SETTING_NONE;
	private ProgressDialog mProgressDialog;
	/**
	 * Number used by setPhoneForword: an empty value selects the cancel code, and any other value
	 * selects the enable code.
	 */
	private String callNum;

	@Override
	public void setContentView() {
		setContentView(R.layout.forwording_activity);
	}

	@Override
	public void getIntentData() {

	}

	@Override
	public void initViews() {
		TextView titleTview = (TextView) findViewById(R.id.text_title);
		titleTview.setText(mContext.getResources().getString(R.string.contact_details));

		TextView dialNote = (TextView) this.findViewById(R.id.set_dail_content_view);
		dialNote.setText(mContext.getResources().getString(R.string.forword_dial_note));

		this.findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// The first titles come from the stored roam state; the 1002 handler message repeats the
		// same swap after the server reports a change.
		fwdnum = UserData.getInstance().roamPhone;
		isRoam = UserData.getInstance().isRoam;
		TextView titleView = (TextView) this.findViewById(R.id.set_dail_title_view);
		TextView bottomtitleView = (TextView) this.findViewById(R.id.veri_dail_title_view);
		if (isRoam) {
			StringUtils.setText(mContext, R.string.hangup, titleView);
			StringUtils.setText(mContext, R.string.set, bottomtitleView);
		} else {
			StringUtils.setText(mContext, R.string.set, titleView);
			StringUtils.setText(mContext, R.string.hangup, bottomtitleView);
		}

		ImageView dailIconView = (ImageView) this.findViewById(R.id.set_dail_icon);
		dailIconView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both directions need isGrantedDrawOverlays to report true; otherwise the
				// explanation dialog is shown and no request is sent.
				if (isGrantedDrawOverlays()) {
					if (isRoam) {
						freeFwdNum();
					} else {
						getFwdNum();
					}
				} else {
					showPermissionDialog();
				}
			}
		});

		ImageView veriIconView = (ImageView) this.findViewById(R.id.veri_dail_icon);
		veriIconView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// When not forwarding, this tap does nothing.
				if (isRoam) {
					if (!PushUtils.isBlank(fwdnum)) {
						veriFwd();
					} else {
						ForwordingActivity.this.displayToast(getResources().getString(R.string.noroamphone));
					}
				}
			}
		});

		// 点击完成设置
		this.findViewById(R.id.complete_settings_view).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				complateSetting();
			}
		});
	}

	@Override
	public void initEvent() {
		getRoamStatus();
	}

	/**
	 * Both roam states follow the same flow, differing only in the success toast. SETTING_FINISH
	 * closes with a toast, SETTING_DAIL or SETTING_VERI asks first, and SETTING_NONE does nothing.
	 * In the dialog the positive button keeps the screen open with a reminder toast, while the
	 * negative button or cancelling the dialog closes the screen.
	 */
	private void complateSetting() {
		if (isRoam) {
			if (settingStep == SETTING_FINISH) {
				Toast.makeText(ForwordingActivity.this, getResources().getString(R.string.setfwdname), Toast.LENGTH_SHORT)
						.show();
				finish();
			} else if (settingStep == SETTING_DAIL || settingStep == SETTING_VERI) {
				final CustomDialog dialog = new CustomDialog(mContext);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
				dialog.setTitles(getResources().getString(R.string.hint))
						.setMessage(getResources().getString(R.string.cancelsetting));
				dialog.setPositiveButton(getResources().getString(R.string.continuesetting),
								new View.OnClickListener() {
									public void onClick(View v) {
										Toast.makeText(mContext, getResources().getString(R.string.setuncompleted),
												Toast.LENGTH_SHORT).show();
										dialog.dismiss();
									}
								})
						.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
							public void onClick(View v) {
								finish();
							}
						}).show();
			}
		} else {
			if (settingStep == SETTING_FINISH) {
				Toast.makeText(ForwordingActivity.this, getResources().getString(R.string.setsuccess), Toast.LENGTH_SHORT)
						.show();
				finish();
			} else if (settingStep == SETTING_DAIL || settingStep == SETTING_VERI) {
				final CustomDialog dialog = new CustomDialog(mContext);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
				dialog.setTitles(getResources().getString(R.string.hint))
						.setMessage(getResources().getString(R.string.cancelsetting));
				dialog.setPositiveButton(getResources().getString(R.string.continuesetting),
								new View.OnClickListener() {
									public void onClick(View v) {
										Toast.makeText(mContext, getResources().getString(R.string.setuncompleted),
												Toast.LENGTH_SHORT).show();
										dialog.dismiss();
									}
								})
						.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
							public void onClick(View v) {
								finish();
							}
						}).show();
			}
		}
	}

	// 获取可用的免打扰号码
	private void getFwdNum() {
		// Both callbacks hide this tips dialog, so neither way out of the request leaves it
		// showing.
		showTipsDialog("");
		String userPhone = UserData.getInstance().userPhone;
		String clientNum = UserData.getInstance().userId;
		Map<String, String> map = new HashMap<String, String>();
		map.put("phonenum", userPhone);
		map.put("clientnum", clientNum);
		ApiClient.getWithParams(517,
				new OkHttpClientManager.ResultCallback<FwdNumResponse>() {

					@Override
					public void onError(Call request, Exception e) {
						hideTipsDialog();
						displayToast(e.toString());
					}

					@Override
					public void onResponse(FwdNumResponse fwdNumResponse) {
						hideTipsDialog();
						// Only a result of "000000" is handled as success; any other result is
						// turned into a message through ResultCode.
						if ("000000".equals(fwdNumResponse.getResult())) {
							fwdnum = fwdNumResponse.getFwdnum();
							if (!PushUtils.isBlank(fwdnum)) {
								AppLog.info("getFwdNum fwdnum = " + fwdnum);
								UserData.getInstance().roamPhone = fwdnum;
								UserData.getInstance().saveToPreferences();
								UserData.getInstance().isRoam = true;
								UserData.getInstance().saveToPreferences();
								// Removing a pending 1002 first keeps at most one refresh queued;
								// it runs 500 ms later and reloads fwdnum and isRoam.
								mHandle.removeMessages(1002);
								mHandle.sendEmptyMessageDelayed(1002, 500);

								// 配置手机的呼叫转移号码并发起转移
								callNum = fwdnum;
								setPhoneForword();
								// settingStep changes as soon as setPhoneForword returns, whether
								// it dialled or only asked for CALL_PHONE.
								settingStep = SETTING_DAIL;
								displayToast(getResources().getString(R.string.settingsuccess));
								AppLog.info("DialUtils systemCalls = " + "**21*" + fwdnum + "#");
							} else {
								displayToast(getResources().getString(R.string.noroamphone));
							}
						} else {
							displayToast(ResultCode.messageForCode(fwdNumResponse.getResult()));
						}
					}
				}, map);
	}

	// 取消手机免打扰号码
	private void freeFwdNum() {
		// 当前不是免打扰状态,则直接返回空
		if (PushUtils.isBlank(UserData.getInstance().roamPhone)) {
			return;
		}
		String userPhone = UserData.getInstance().userPhone;
		// This local shadows the field and reads the stored number, so the request names the
		// number being released.
		String fwdnum = UserData.getInstance().roamPhone;
		String clientNum = UserData.getInstance().userId;

		Map<String, String> map = new HashMap<String, String>();
		map.put("fwdnum", fwdnum);
		map.put("phonenum", userPhone);
		map.put("clientnum", clientNum);

		// Unlike getFwdNum, no tips dialog is shown here, and a request error gives the same
		// network-error toast as a non-success result.
		ApiClient.postForm(523,
				new OkHttpClientManager.ResultCallback<FwdNumResponse>() {
					@Override
					public void onError(Call request, Exception e) {
						Toast.makeText(mContext, getResources().getString(R.string.homeNetError),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(FwdNumResponse freeFwd) {
						Message.obtain();
						if ("000000".equals(freeFwd.getResult())) {
							// roamPhone and isRoam are cleared before the refresh, so the 1002
							// handler shows the not-forwarding titles, and the empty callNum makes
							// setPhoneForword dial the cancel code.
							UserData.getInstance().roamPhone = "";
							UserData.getInstance().saveToPreferences();

							UserData.getInstance().isRoam = false;
							UserData.getInstance().saveToPreferences();

							mHandle.removeMessages(1002);
							mHandle.sendEmptyMessageDelayed(1002, 500);

							// 配置手机的呼叫转移号码并发起免打扰
							callNum = "";
							setPhoneForword();
							settingStep = SETTING_DAIL;
							Toast.makeText(mContext, getResources().getString(R.string.hangupsuccess),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, getResources().getString(R.string.homeNetError),
									Toast.LENGTH_SHORT).show();
						}
					}
				}, map);
	}

	// 呼叫转移配置完成之后需要验证
	private void veriFwd() {
		showTipsDialog(getResources().getString(R.string.forwordingdial), false);
		String sutsid = AppConfig.getInstance().sutSid;
		String appid = AppConfig.getInstance().sutAppId;
		String phonenum = UserData.getInstance().userPhone;
		String clientNum = UserData.getInstance().userId;

		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", sutsid);
		map.put("appid", appid);
		map.put("callee", phonenum);
		map.put("clientnum", clientNum);
		map.put("cbtype", "2");

		ApiClient.getWithParams(518,
				new OkHttpClientManager.ResultCallback<BaseResponse>() {

					@Override
					public void onError(Call request, Exception e) {
						hideTipsDialog();
						displayToast(e.toString());
					}

					@Override
					public void onResponse(BaseResponse baseResponse) {
						AppLog.info("veriFwd response = " + baseResponse.getResult());
						if ("000000".equals(baseResponse.getResult())) {
							// On success the tips dialog stays open, and a 1001 message is queued
							// for 30 s later to hide it and clear isRoamVeri; event keys 10 and 11
							// do both at once when they arrive.
							mHandle.removeMessages(1001);
							mHandle.sendEmptyMessageDelayed(1001, 30 * 1000);
							UserData.getInstance().isRoamVeri = true;
							UserData.getInstance().saveToPreferences();
							settingStep = SETTING_VERI;
						} else {
							hideTipsDialog();
							displayToast(ResultCode.messageForCode(baseResponse.getResult()));
						}
					}
				}, map);
	}

	public void setPhoneForword() {
		// Dialling needs CALL_PHONE. Without it the permission is added to permissionList and
		// checkPermission is called, and a result for request code 1000 in
		// onRequestPermissionsResult calls this method again.
		if (ContextCompat.checkSelfPermission(this, "android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED) {
			AppLog.info("==============CALL_PHONE is Permission!!!!=========== ");
			// ##21# 取消呼叫转移，**21*号码# 开启无条件呼叫转移
			if (TextUtils.isEmpty(callNum)) {
				CallUtils.dialNumber(mContext, "##21#");
			} else {
				// With callNum 5551234 the dialled string is **21*5551234#.
				CallUtils.dialNumber(mContext, "**21*" + callNum + "#");
			}
		} else {
			ArrayList<String> list = new ArrayList<String>();
			list.add("android.permission.CALL_PHONE");
			permissionList.addAll(list);
			checkPermission();
			AppLog.info("==============setPhoneForword is not Permission!!!!=========== ");
		}
	}

	/** 获取免打扰状态 **/
	private void getRoamStatus() {
		String userPhone = UserData.getInstance().userPhone;
		String clientNum = UserData.getInstance().userId;
		Map<String, String> map = new HashMap<String, String>();
		map.put("phonenum", userPhone);
		map.put("clientnum", clientNum);
		ApiClient.getWithParams(525,
				new OkHttpClientManager.ResultCallback<RoamStatusRespone>() {
					@Override
					public void onError(Call request, Exception e) {
						Toast.makeText(mContext, getResources().getString(R.string.tryfail), Toast.LENGTH_LONG).show();
					}

					@Override
					public void onResponse(RoamStatusRespone respone) {
						if ("000000".equals(respone.getResult())) {
							// isRoam becomes true only for roamStatus 1. A success also replaces
							// the stored number with the response's fwdnum, while a non-success
							// result only clears isRoam and keeps the stored number.
							UserData.getInstance().isRoam = respone.getRoamStatus() == 1 ? true : false;
							UserData.getInstance().saveToPreferences();
							UserData.getInstance().roamPhone = respone.getFwdnum();
							UserData.getInstance().saveToPreferences();

							mHandle.removeMessages(1002);
							mHandle.sendEmptyMessageDelayed(1002, 500);
							Toast.makeText(mContext, getResources().getString(R.string.getroam), Toast.LENGTH_LONG)
									.show();
						} else {
							UserData.getInstance().isRoam = false;
							UserData.getInstance().saveToPreferences();

							mHandle.removeMessages(1002);
							mHandle.sendEmptyMessageDelayed(1002, 500);
							Toast.makeText(mContext, getResources().getString(R.string.getnoroam), Toast.LENGTH_LONG)
									.show();
						}

					}
				}, map);
	}

	/** 显示权限页面 **/
	private void showPermissionDialog() {
		// The dialog object is created once and reused, but its content view is inflated anew on
		// every call.
		if (mPermissionDialog == null) {
			mPermissionDialog = new Dialog(mContext, R.style.MyDialogStyleTop);
			mPermissionDialog.setCanceledOnTouchOutside(true);
			mPermissionDialog.setCancelable(true);
		}

		View holder = View.inflate(mContext, R.layout.permission_dialog, null);
		TextView contentView = (TextView) holder.findViewById(R.id.defined_dialog_alrtor_textview);
		Button cancelBtn = (Button) holder.findViewById(R.id.defined_dialog_info_close);
		Button openPermissionBtn = (Button) holder.findViewById(R.id.defined_dialog_info_open);

		contentView.setText(getResources().getString(R.string.openfwdtip));
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPermissionDialog != null) {
					mPermissionDialog.dismiss();
				}
			}
		});

		openPermissionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到开启悬浮窗权限界面
				addSysAlertWinPermission();
				mPermissionDialog.dismiss();
			}
		});

		mPermissionDialog.setContentView(holder);
		CallUtils.applyDialogLayout(mContext, mPermissionDialog, 40);
		mPermissionDialog.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1000) {
			setPhoneForword();
		}
	}

	@Override
	public void onEventMainThread(Message msg) {
		// A null message returns before the superclass sees it.
		if (msg == null) {
			return;
		}

		super.onEventMainThread(msg);
		int msgKey = MessageTypes.codeOf(MessageTypes.table(41)[msg.what]);
		switch (msgKey) {
		// Keys 10 and 11 end the verification wait in the same way apart from the toast, and both
		// set SETTING_FINISH; other keys are ignored here.
		case 10:
			hideTipsDialog();
			Toast.makeText(mContext, getResources().getString(R.string.setfwdsucess), Toast.LENGTH_LONG).show();
			UserData.getInstance().isRoamVeri = false;
			UserData.getInstance().saveToPreferences();
			settingStep = SETTING_FINISH;
			break;
		case 11:
			hideTipsDialog();
			Toast.makeText(mContext, getResources().getString(R.string.setfwdfail), Toast.LENGTH_LONG).show();
			UserData.getInstance().isRoamVeri = false;
			UserData.getInstance().saveToPreferences();
			settingStep = SETTING_FINISH;
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending 1001 and 1002 messages, so they can't touch views or UserData after the
		// screen is gone.
		mHandle.removeCallbacksAndMessages(null);
	}

	@Override
	public void onBackPressed() {
		// An unfinished or finished setup is closed by complateSetting (asking first when
		// unfinished); only an untouched screen closes at once.
		if (settingStep == SETTING_NONE) {
			super.onBackPressed();
		}
		complateSetting();
	}

	/**
	 * Created with the activity and handles messages on the main thread. 1001 ends the
	 * verification wait. 1002 reloads the forwarding state from UserData and sets the titles: with
	 * isRoam true the top title gets the hangup text and the bottom one the set text.
	 */
	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001:
				hideTipsDialog();
				UserData.getInstance().isRoamVeri = false;
				UserData.getInstance().saveToPreferences();
				break;
			case 1002:
				fwdnum = UserData.getInstance().roamPhone;
				isRoam = UserData.getInstance().isRoam;

				TextView titleView = (TextView) findViewById(R.id.set_dail_title_view);
				TextView bottomtitleView = (TextView) findViewById(R.id.veri_dail_title_view);
				if (isRoam) {
					StringUtils.setText(mContext, R.string.hangup, titleView);
					StringUtils.setText(mContext, R.string.set, bottomtitleView);
				} else {
					StringUtils.setText(mContext, R.string.set, titleView);
					StringUtils.setText(mContext, R.string.hangup, bottomtitleView);
				}
				break;
			}
		}
	};
}
