/*
 * Runs the screen for a conference call: it reads the participant list and flags from the
 * launching Intent, joins the participants' numbers into one comma-separated string, and either
 * creates a conference through KCSdk or shows the answer or in-call layout. initViews uses isJoin,
 * inCall, callNumList and nowCallingList, so getIntentData has to run before it. A broadcast
 * receiver registered in initViews updates the timer text, switches the speaker when a headset
 * comes or goes, rebuilds the participant grid and conference id, and closes the screen on
 * dial-state or conference-error broadcasts. The receiver and the speaker button share bHeadset
 * and bCurSpeak. onDestroy unregisters the receiver and hangs up.
 */
package com.bribetec.ui.call.conference;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils.TruncateAt;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gl.softphone.VideoEncParam;
import com.valbelia.sdk.KCSdk;
import com.valbelia.sdk.listen.ConferenceEntity;
import com.valbelia.sdk.util.KCLog;
import com.bribetec.R;
import com.bribetec.core.util.PushUtils;
import com.bribetec.data.model.ContactsModel;
import com.bribetec.data.model.PhoneNumModel;
import com.bribetec.ui.CallActivity;
import com.bribetec.ui.call.UIAction;
import com.bribetec.ui.widget.FlowLayout;

import app.call.CallUtils;

import java.util.ArrayList;
import java.util.List;

public class ConferenceCallActivity extends CallActivity {

	/**
	 * The view fields stay null until InitCtrl binds them, so handlers that touch them must not
	 * run before initViews.
	 */
	private ImageButton Audio_call_hangup;
	private ImageButton Audio_call_mute;
	private ImageButton Audio_call_speaker;
	private ImageButton Audio_call_answer;
	private TextView Audio_call_status;
	private FlowLayout flowLayout;
	private LinearLayout llMute;
	private LinearLayout llSpeaker;
	private View viewEmpty;
	private LinearLayout llConferenceCallId;
	private TextView tvConferenceCallId;
	
	/**
	 * True while a wired headset is plugged in. It is set in initViews and by ACTION_DIAL_HEAD,
	 * and while it is true the speaker button does nothing.
	 */
	private boolean bHeadset;
	/**
	 * Speaker state saved when a headset is plugged in, so that unplugging it can turn the speaker
	 * back on.
	 */
	private boolean bCurSpeak;
	
	/**
	 * Filled from the Intent's "list" extra and later cleared and rebuilt from every reason 70
	 * conference broadcast. callEncParam only checks whether it is empty.
	 */
	private List<ContactsModel> nowCallingList = new ArrayList<ContactsModel>();
	
	/**
	 * Both flags come from Intent extras. They choose the layout in initViews, and inCall also
	 * decides whether hang-up calls Hangup or DeleteConf.
	 */
	private boolean isJoin;
	private boolean inCall;
	/**
	 * Comma-joined first numbers of the contacts, passed to CreateConf when this screen starts the
	 * conference.
	 */
	private String callNumList;

	public ConferenceCallActivity() {
		Audio_call_hangup = null;
		Audio_call_mute = null;
		Audio_call_speaker = null;
		Audio_call_answer = null;
		Audio_call_status = null;
		llConferenceCallId = null;
		tvConferenceCallId = null;
		bHeadset = false;
		bCurSpeak = false;
		isJoin = false;
		callNumList = "";
	}

	// 显示通话状态和时间
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String actionString = intent.getAction();
			// A broadcast without an action is ignored.
			if (actionString == null) {
				return;
			}
			if (actionString.equals(UIAction.ACTION_CALL_TIME)) {
	             String time = intent.getStringExtra("call_time_str");
	             if(Audio_call_status != null) {
	            	 Audio_call_status.setText(time);
	             }
	        } else if (actionString.equals(UIAction.ACTION_DIAL_HEAD)) {
	        	// State 1 means plugged in. The current speaker state is read before the speaker
	        	// is forced off, so it can be restored later. Any state other than 1 or 0 is
	        	// ignored.
	        	if(intent.getIntExtra("state", 0)== 1) {
	        		bHeadset = true;
	        		Audio_call_speaker.setBackgroundResource(R.drawable.speaker_off);
	        		bCurSpeak = KCSdk.getInstance().GetSpeaker();
	        		KCSdk.getInstance().SetSpeaker(false);
	        		
	        	} else if(intent.getIntExtra("state", 0) == 0) {
	        		bHeadset = false;
	        		// On unplug the speaker is turned back on only if it was on before the headset
	        		// came in. Otherwise it stays off.
	        		if(bCurSpeak) {
	        			Audio_call_speaker.setBackgroundResource(R.drawable.speaker_on);
	        			KCSdk.getInstance().SetSpeaker(true);
	        		}
	        	}
	        } else if(actionString.equals(UIAction.ACTION_DIAL_STATE)) {
	        	
	        	/** 呼叫定时器**/
	        	Handler hander = new Handler();
	        	// Any dial-state broadcast closes the screen after 1000 ms, whatever its extras
	        	// hold.
	        	hander.postDelayed(new Runnable(){

		                public void run() {
		                    finish();
		                }
		                
	            }, 1000);
	        } else if(actionString.equals(UIAction.ACTION_CONFERENCE)) {
	        	// A missing reason extra reads as 0, so it is handled like reason 0: both
	        	// ringtones stop and the conference id is shown.
	        	int reason = intent.getIntExtra("reason", 0);
	        	KCLog.e("conference call activity reason = " + reason);
	        	if(reason == 0) {
					String confId = intent.getStringExtra("confId");
					KCSdk.getInstance().StopRinging();
					KCSdk.getInstance().StopCallRinging();
					
					llConferenceCallId.setVisibility(View.VISIBLE);
					tvConferenceCallId.setText(confId);

				}
	        	// For reason 70 the grid and nowCallingList are rebuilt from the "parties" extra.
	        	// Parties whose state is 4 are skipped entirely.
	        	if(reason == 70) {
	        		
	        		@SuppressWarnings("unchecked")
					ArrayList<ConferenceEntity> arrayList = (ArrayList<ConferenceEntity>)intent.getSerializableExtra("parties");
					String confId = intent.getStringExtra("confId");

					// Both are cleared first, so each broadcast replaces the previous participant
					// set instead of adding to it.
					flowLayout.removeAllViews();
					nowCallingList.clear();
					
					for (int i = 0; i < arrayList.size(); i++) {
						if(arrayList.get(i).getState() != 4){
		
							// Each party becomes a vertical tile: a 60dp square icon above a
							// 60dp-wide name, with 10dp padding, all converted to pixels.
							LinearLayout.LayoutParams paramLinearLayout = new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
							
							LinearLayout.LayoutParams paramImageView = new LinearLayout.LayoutParams(
									CallUtils.dipToPx(context, 60), CallUtils.dipToPx(context, 60));
							
							LinearLayout.LayoutParams paramTextView = new LinearLayout.LayoutParams(
									CallUtils.dipToPx(context, 60), ViewGroup.LayoutParams.WRAP_CONTENT);
		
							LinearLayout layout = new LinearLayout(context);
							layout.setLayoutParams(paramLinearLayout);
							layout.setOrientation(LinearLayout.VERTICAL);
							layout.setPadding(CallUtils.dipToPx(context, 10), CallUtils.dipToPx(context, 10), 
									CallUtils.dipToPx(context, 10), CallUtils.dipToPx(context, 10));
		
							ImageView img = new ImageView(context);
							img.setLayoutParams(paramImageView);
							// State 3 gets the outgoing icon and states 1 or 2 get the incoming
							// icon. Other states still get a name tile but no image and no list
							// entry. The list entry uses the phone if it is not blank, else the
							// uid, and parties with neither are shown but not listed.
							if(arrayList.get(i).getState() == 3) {
								img.setImageResource(R.drawable.outgoing_icon);
								ContactsModel contactsModel = new ContactsModel();
								PhoneNumModel phoneNumModel = new PhoneNumModel();
								if(!PushUtils.isNullOrBlankText(arrayList.get(i).getPhone())) {
									phoneNumModel.setPhoneNum(arrayList.get(i).getPhone());
									contactsModel.getPhoneNums().add(phoneNumModel);
									nowCallingList.add(contactsModel);
								} else if(!PushUtils.isNullOrBlankText(arrayList.get(i).getUid())) {
									phoneNumModel.setPhoneNum(arrayList.get(i).getUid());
									contactsModel.getPhoneNums().add(phoneNumModel);
									nowCallingList.add(contactsModel);
								}
							} else if(arrayList.get(i).getState() == 1 
									|| arrayList.get(i).getState() == 2) {
								img.setImageResource(R.drawable.incoming_icon);
								ContactsModel contactsModel = new ContactsModel();
								PhoneNumModel phoneNumModel = new PhoneNumModel();
								if(!PushUtils.isNullOrBlankText(arrayList.get(i).getPhone())) {
									phoneNumModel.setPhoneNum(arrayList.get(i).getPhone());
									contactsModel.getPhoneNums().add(phoneNumModel);
									nowCallingList.add(contactsModel);
								} else if(!PushUtils.isNullOrBlankText(arrayList.get(i).getUid())) {
									phoneNumModel.setPhoneNum(arrayList.get(i).getUid());
									contactsModel.getPhoneNums().add(phoneNumModel);
									nowCallingList.add(contactsModel);
								}
									
							}		
								
							TextView tvName = new TextView(context);
							tvName.setLayoutParams(paramTextView);
							// The label prefers uid over phone, the reverse of the list entry's
							// order, and falls back to "unknown" when both are null or empty.
							if(arrayList.get(i).getUid() != null && !arrayList.get(i).getUid().isEmpty()) {
								tvName.setText(arrayList.get(i).getUid());
								
							} else if(arrayList.get(i).getPhone() != null && !arrayList.get(i).getPhone().isEmpty()) {
								tvName.setText(arrayList.get(i).getPhone());
								
							} else {
								tvName.setText("unknown");
							}
							
							int color = Color.WHITE;
							tvName.setTextColor(color);
							tvName.setTextSize(14);
		
							// Long names wrap to at most two lines, and anything past that is cut
							// with a trailing ellipsis.
							tvName.setMaxLines(2);
							tvName.setEllipsize(TruncateAt.END);
		
							layout.addView(img);
							layout.addView(tvName);
							flowLayout.addView(layout);
							
							// The id row is set once for every shown party. If every party has
							// state 4, it is left as it was.
							llConferenceCallId.setVisibility(View.VISIBLE);
							tvConferenceCallId.setText(confId);
						}
					}
				}
	        } else if(actionString.equals(UIAction.ACTION_CONF_NO_EXIST)) {
	        	// Each of the three conference errors shows its toast and closes the screen at
	        	// once.
	        	displayToast(getResources().getString(R.string.conference_no_exist));
	        	finish();

	        } else if( actionString.equals(UIAction.ACTION_CONF_STATE_ERR)) {
	        	displayToast(getResources().getString(R.string.conference_state_err));
	        	finish();

	        } else if(actionString.equals(UIAction.ACTION_CONF_FULL)) {
	        	displayToast(getResources().getString(R.string.conference_is_full));
	        	finish();
	        }
		}
	};

	/**
	 * Binds the views, then sets the mute and speaker icons from the SDK's current state. With a
	 * headset in, the speaker icon shows off whatever the SDK reports, so bHeadset must already be
	 * set when this runs.
	 */
	private void InitCtrl() {
		Audio_call_mute = (ImageButton) findViewById(R.id.calling_btn_mute);
		Audio_call_hangup = (ImageButton) findViewById(R.id.calling_btn_hang_up);
		Audio_call_speaker = (ImageButton) findViewById(R.id.calling_btn_handfree);
		Audio_call_answer = (ImageButton) findViewById(R.id.calling_btn_answer);
		Audio_call_status = (TextView) findViewById(R.id.calling_tv_time);
		flowLayout = (FlowLayout) findViewById(R.id.flowlayout);
		llMute = (LinearLayout) findViewById(R.id.ll_conf_mute);
		llSpeaker = (LinearLayout) findViewById(R.id.ll_conf_speaker);
		viewEmpty = findViewById(R.id.view_empty);
		llConferenceCallId = (LinearLayout) findViewById(R.id.ll_conference_callid);
		tvConferenceCallId = (TextView) findViewById(R.id.tv_conference_callid);

		if (KCSdk.getInstance().GetMute()) {
			Audio_call_mute.setBackgroundResource(R.drawable.ic_mute_on);
		} else {
			Audio_call_mute.setBackgroundResource(R.drawable.ic_mute_off);
		}
		if (!bHeadset) {
			if (KCSdk.getInstance().GetSpeaker()) {
				Audio_call_speaker.setBackgroundResource(R.drawable.speaker_on);
			} else {
				Audio_call_speaker.setBackgroundResource(R.drawable.speaker_off);
			}
		} else {
			Audio_call_speaker.setBackgroundResource(R.drawable.speaker_off);
		}
	}

	
	
	
	
	
	
	
	
	
	
	
	/**
	 * Does nothing when nowCallingList is empty. Otherwise it sends encoder settings: 960x1280,
	 * both hardware flags 0, bitrate 300 to 2400 starting at 500, at most 30 fps. Only row 1 of
	 * the 3x3 bitrates table is filled, and the other cells keep Java's default 0.
	 */
	public void callEncParam() {
		if(nowCallingList.size() <= 0) return;
		VideoEncParam encproperty = new VideoEncParam();
		encproperty.bitrates = new int[3][3];
		encproperty.usWidth = 960;
		encproperty.usHeight = 1280;
		encproperty.ucUseHwEnc = 0;
		encproperty.ucUseHwDec = 0;
		encproperty.usMinBitrate = 300;
		encproperty.usMaxBitrate = 2400;
		encproperty.ucmaxFramerate = 30;
		encproperty.usStartBitrate = 500;
		
		encproperty.bitrates[1][0] = 250;
		encproperty.bitrates[1][1] = 550;
		encproperty.bitrates[1][2] = 1050;
		KCSdk.getInstance().SetEncoderPara(encproperty);
	}
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_conference_call);
	}

	@Override
	public void getIntentData() {
		Intent intent = getIntent();
		
		// Both flags default to false when the extras are absent, which leads to the
		// create-conference path in initViews.
		isJoin = intent.getBooleanExtra("isJoin", false);
		
		inCall = getIntent().getBooleanExtra("inCall", false);
		
		// The contacts from the "list" extra are added to nowCallingList, and their numbers are
		// then collected for callNumList.
		nowCallingList.addAll((List<ContactsModel>)getIntent().getSerializableExtra("list"));
		List<String> mNums = new ArrayList<String>();
		
		// Only each contact's first number is used. Null entries and numbers rejected by
		// isNullOrBlankText are skipped.
		for(ContactsModel contactsModel : nowCallingList) {
			if(contactsModel != null 
					&& (contactsModel.getPhoneNums().get(0).getPhoneNum() != null)
					&& !PushUtils.isNullOrBlankText(contactsModel.getPhoneNums().get(0).getPhoneNum())) {
				mNums.add(contactsModel.getPhoneNums().get(0).getPhoneNum());
			}
		}
		
		// Joins the numbers with commas. For example, ["100", "200"] gives "100,200" and ["100"]
		// gives "100". With no numbers, callNumList keeps its constructor value.
		for(int i = 0; i < mNums.size(); i++) {
			if(i == 0) {
				callNumList = mNums.get(i);
			} else {
				callNumList += "," + mNums.get(i);
			}
		}
	}

	@Override
	public void initViews() {
		mContext = this;

		// The headset is checked before InitCtrl, so the speaker icon reflects it, and the speaker
		// is forced off while a headset is in.
		AudioManager audioManager =  (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		bHeadset = audioManager.isWiredHeadsetOn();
		if (bHeadset == true) {
			KCSdk.getInstance().SetSpeaker(false);
		}
		InitCtrl();
		// Runs after getIntentData has filled nowCallingList, so the encoder is configured only
		// when there are participants.
		callEncParam();
		
		// The receiver is registered before CreateConf is called, so conference broadcasts that
		// follow the call reach this screen.
		IntentFilter filter = new IntentFilter();
		filter.addAction(UIAction.ACTION_CALL_TIME);
		filter.addAction(UIAction.ACTION_DIAL_HEAD);
		filter.addAction(UIAction.ACTION_CONFERENCE);
		filter.addAction(UIAction.ACTION_DIAL_STATE);
		filter.addAction(UIAction.ACTION_CONF_NO_EXIST);
		filter.addAction(UIAction.ACTION_CONF_STATE_ERR);
		filter.addAction(UIAction.ACTION_CONF_FULL);
		CallUtils.registerReceiverCompat(this, mBroadcastReceiver, filter);
		
		
		// Three layouts. Joined and in call shows mute and speaker. Invited but not joined shows
		// the answer button and hides mute and speaker. Not in call shows mute and speaker and
		// creates the conference, with the video flag taken from "isVideo" (default false).
		if(inCall) {
			if(isJoin) {
				Audio_call_status.setText(getResources().getString(R.string.conference_call_state));
				Audio_call_answer.setVisibility(View.GONE);
				viewEmpty.setVisibility(View.GONE);
				
				llMute.setVisibility(View.VISIBLE);
				llSpeaker.setVisibility(View.VISIBLE);
			} else {
				Audio_call_status.setText(getResources().getString(R.string.comingcall_page_text));
				Audio_call_answer.setVisibility(View.VISIBLE);
				viewEmpty.setVisibility(View.VISIBLE);
				
				llMute.setVisibility(View.GONE);
				llSpeaker.setVisibility(View.GONE);
			}
			
		} else {
			Audio_call_status.setText(getResources().getString(R.string.conference_call_calling));
			Audio_call_answer.setVisibility(View.GONE);
			viewEmpty.setVisibility(View.GONE);
			
			llMute.setVisibility(View.VISIBLE);
			llSpeaker.setVisibility(View.VISIBLE);
			
			KCSdk.getInstance().CreateConf(callNumList, getIntent().getBooleanExtra("isVideo", false));
		}
	}

	@Override
	public void initEvent() {
		// Each click reads the mute state from the SDK instead of caching it, so the icon always
		// flips relative to the SDK's actual state.
		Audio_call_mute.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (KCSdk.getInstance().GetMute()) {
					Audio_call_mute.setBackgroundResource(R.drawable.ic_mute_off);
					KCSdk.getInstance().SetMute(false);
				} else {
					Audio_call_mute.setBackgroundResource(R.drawable.ic_mute_on);
					KCSdk.getInstance().SetMute(true);
				}
			}
		});
		
		Audio_call_hangup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// An existing call is hung up, while a conference this screen created is deleted.
				// Either way the screen closes, and onDestroy then calls Hangup as well.
				if (inCall) {
					KCSdk.getInstance().Hangup();
				} else {
					KCSdk.getInstance().DeleteConf();
				}
				finish();
			}
		});
		
		Audio_call_speaker.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Clicks are ignored while a headset is plugged in, so the speaker cannot be
				// turned on over it.
				if (!bHeadset) {
					if (KCSdk.getInstance().GetSpeaker()) {
						Audio_call_speaker.setBackgroundResource(R.drawable.speaker_off);
						KCSdk.getInstance().SetSpeaker(false);
					} else {
						Audio_call_speaker.setBackgroundResource(R.drawable.speaker_on);
						KCSdk.getInstance().SetSpeaker(true);
					}
				}
			}
		});
		
		Audio_call_answer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Answers the call, then swaps the answer button for the mute and speaker
				// controls. isJoin is left unchanged.
				KCSdk.getInstance().Answer();
				Audio_call_answer.setVisibility(View.GONE);
				viewEmpty.setVisibility(View.GONE);
				llMute.setVisibility(View.VISIBLE);
				llSpeaker.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver, hangs up and stops both ringtones before the base class tears
		// down, so no broadcast or ringing outlives the screen.
		unregisterReceiver(mBroadcastReceiver);
		KCSdk.getInstance().Hangup();
		KCSdk.getInstance().StopRinging();
		KCSdk.getInstance().StopCallRinging();
		super.onDestroy();
	}

}
