/*
 * Shows a dial pad above a list that holds either the call log or live search results, and lets
 * the user dial, search, save numbers as contacts and delete call-log rows. The field titleStatus
 * holds one of three modes: call log, delete selection and dial/search. The click handlers, the
 * scroll listener, the resume sync and the EventBus handler all read it, and changeTitleViews
 * switches it. Key presses are not typed into phoneET directly; each one is posted as a Message on
 * the default EventBus. Every text change in phoneET formats the number, looks up its area and
 * either starts a background search or restores the call log. mCallLogsList is a local copy of
 * CallLogHelper.callLogItems; it is refreshed on resume, on events and when the newest call
 * arrives.
 */
package com.bribetec.ui.main;

import de.greenrobot.event.EventBus;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.call.CallUtils;

import com.bribetec.R;
import com.bribetec.core.config.AppConfig;
import com.bribetec.core.util.AppExecutors;
import com.bribetec.core.util.AppLog;
import com.bribetec.core.util.CallLogHelper;
import com.bribetec.core.util.ContactsCache;
import com.bribetec.core.util.NameLoadListener;
import com.bribetec.core.util.NameResolver;
import com.bribetec.core.util.PhoneAreaQuery;
import com.bribetec.data.model.CallLogItem;
import com.bribetec.data.model.ContactsModel;
import com.bribetec.data.model.PhoneNumModel;
import com.bribetec.ui.MainTabActivity;
import com.bribetec.ui.call.conference.SelectCallMembersActivity;
import com.bribetec.ui.common.adapter.CallsLogListAdapter;
import com.bribetec.ui.common.adapter.T9SearchAdapter;
import com.bribetec.ui.widget.CustomDialog;

import event.MessageTypes;

import compare.ObjectComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import task.BackgroundTask;

public class DialFragment extends BaseFragment implements View.OnClickListener{

	private RelativeLayout editLayout;
	private EditText phoneET;
	private LinearLayout dialInforLayout;
	private TextView phone_show;
	private TextView areaTV;
	private LinearLayout storeLayout;
	private TextView newTV, existTV;
	private LinearLayout deleteHeaderLayout;
	private LinearLayout deleteBottomLayout;
	private LinearLayout dialLayout;
	private TextView deleteBottomTV;
	private TextView deleteBackTitleTV;
	private TextView clearTV;
	private TextView callLogPermHint;
	private TextView callPermHint;
	private TextView callLogWritePermHint;
	private ListView callLogListView;
	private T9SearchAdapter mT9SearchAdapter;
	private NameResolver syncLoader;
	/**
	 * Only changeTitleViews and onDestroy write this field. Every handler below reads it to decide
	 * what a tap, long press or refresh does.
	 */
	private int titleStatus = 0;//0:普通；1：删除清理；2：搜索
	public static final int CALLLOG_STATUS = 0;
	public static final int DELETE_STATUS = 1;
	public static final int DIAL_STATUS = 2;
	/**
	 * The call-log adapter is built around this same list object. It is only cleared and refilled,
	 * never replaced, so row positions from the list view index straight into it.
	 */
	private ArrayList<CallLogItem> mCallLogsList = new ArrayList<>();
	private CallsLogListAdapter mCallsLogListAdpter;
	/**
	 * Filled on each search from CallLogHelper.extraItems. It is the list object handed to
	 * T9SearchAdapter.
	 */
	private ArrayList<CallLogItem> mSearchCallLogList = new ArrayList<>();//搜索通话记录相关
	/**
	 * Filled on each search from ContactsCache.searchResults. It is the list object handed to
	 * T9SearchAdapter.
	 */
	private ArrayList<ContactsModel> mSearchContacts = new ArrayList<>();//搜索联系人相关
	private ImageButton ibCallSelect;
	private ImageView husaIV;

	/**
	 * 归属地信息
	 */
	private String area = "";

	/**
	 * 控制列表滚动滚动
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			//非删除状态下滚动时发送消息
			if (titleStatus!=DELETE_STATUS) {
				Message handerMsg = new Message();
				handerMsg.what = 16;
				EventBus.getDefault().post(handerMsg);
			}

			switch(scrollState){
			case SCROLL_STATE_IDLE:
				//处于空闲状态  加载名称
				loadName();
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				// While the finger drags or a fling runs, active and ready are cleared on the
				// shared NameResolver. loadName sets active back to true once the list settles.
				syncLoader.active = false;
				syncLoader.ready = false;
				break;	
			case SCROLL_STATE_FLING:
				syncLoader.active = false;
				syncLoader.ready = false;
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};

	/**
	 * 加载可见范围内的联系人名称
	 */
	public void loadName() {
		//滚动完毕后只加载界面上可见的item
		final int from = callLogListView.getFirstVisiblePosition();//可见第1条的索引 位置
		final int to = callLogListView.getLastVisiblePosition();
		// The last index is clamped to count - 1. For example, count 20, first 14 and last 20 give
		// the range 14..19.
		final int end = to >= callLogListView.getCount() ? callLogListView.getCount() - 1 : to;
		//加载项 范围
		if (from <= end) {
			syncLoader.successCount = from;
			syncLoader.failureCount = end;
		}
		syncLoader.active = true;//设置激活状态
		// notifyAll needs the monitor of the same lock object. Outside this synchronized block
		// Java throws IllegalMonitorStateException.
		synchronized (syncLoader.lock) {
			syncLoader.lock.notifyAll();//通知加载
		}
	}


	private NameLoadListener nameLoadListener = new  NameLoadListener(){
		public void onNameLoad(String name,String numberORnull,int erroCode) {
			// The row's two text views are found by tags made from the number plus "up" and
			// "down". If no visible view carries those tags, the result is dropped.
			TextView numberTV = (TextView) callLogListView.findViewWithTag(numberORnull+"up");
			TextView areaTV = (TextView) callLogListView.findViewWithTag(numberORnull+"down");
			if(numberTV != null && areaTV != null){
				// With a name, the name goes on top and the number below. Without one, the number
				// and its area are written only when the top text is not already that number, so
				// repeated callbacks for the same row do no further work.
				if(!TextUtils.isEmpty(name)){
					numberTV.setText(name);
					areaTV.setText(numberORnull);
				}else{

					if(!numberORnull.equals(numberTV.getText())){
						numberTV.setText(numberORnull);
						areaTV.setText(PhoneAreaQuery.getInstance().getArea(getContext(), numberORnull));
					}
				}
			}
		}

		public void onError(Integer error) {
		}
	};


	/**
	 * callLog item 点击事件
	 */
	private AdapterView.OnItemClickListener callClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(titleStatus==CALLLOG_STATUS){//普通
				//拨打电话
				if (!ensureCallLogPermission()){
					return;
				}
				String phone = mCallLogsList.get(position).getPhone();
				String callLogName = mCallLogsList.get(position).getName();
				String callLogArea = PhoneAreaQuery.getInstance().getArea(getContext(), phone);
				CallUtils.dial(getActivity(), phone, callLogName, callLogArea);
			}else if(titleStatus == DELETE_STATUS){//删除
				// In delete mode a tap only flips that row's selection, then redraws and refreshes
				// the counts in the title and bottom button.
				mCallLogsList.get(position).setSelected(!mCallLogsList.get(position).isSelected());
				mCallsLogListAdpter.notifyDataSetChanged();
				callLogListView.requestLayout();
				setCallLogsDeleteViewText();
			}else if(titleStatus == DIAL_STATUS){//搜索
				// In search mode the position indexes the T9 adapter, whose items are either
				// ContactsModel or, by the cast below, CallLogItem.
				Object call = mT9SearchAdapter.getItem(position);
				if(call == null){
					return;
				}
				if(call instanceof ContactsModel){
					try {
						ContactsModel contacts = (ContactsModel)call;
						String callName = contacts.getDisplayName();
						if(contacts.getPhoneNums().size() == 1){
							String calllogPhone = contacts.getPhoneNum();
							String callLogArea = PhoneAreaQuery.getInstance().getArea(getContext(), calllogPhone);
							CallUtils.dial(getActivity(), calllogPhone,callName,callLogArea);
							// Clearing the input fires PhoneTvListener with empty text, which
							// returns the screen to call-log mode.
							setPhoneString("");
						}else{
							ArrayList<String> phoneNums = new ArrayList<>();
							for(PhoneNumModel phoneNum:contacts.getPhoneNums()){
								phoneNums.add(phoneNum.phoneNum);
							}
							// Search type 3 is set only when the key matched one of the contact's
							// phone numbers. The first number containing that key is dialed; for
							// example, with numbers 13800001111 and 02012345678 and key 0201, the
							// second is dialed.
							if(contacts.getSearchType() == 3){
								//一个联系人有多个号码，而搜索类型为号码搜索 这直接拨打匹配的那个号码
								for(int i=0;i<phoneNums.size();i++){
									if(phoneNums.get(i).contains(contacts.getKeyInput())){
										String callAreas = PhoneAreaQuery.getInstance().getArea(getContext(), phoneNums.get(i));
										CallUtils.dial(getActivity(), phoneNums.get(i),callName,callAreas);
										setPhoneString("");
										return;
									}
								}
							}
							//如果走到这里了 说明该联系人有多个号码且没有匹配的号码
							showSelectPhoneDialog(phoneNums,callName);
						}
					} catch (Exception e) {
						// Any failure here, including a bad cast, is printed and the tap does
						// nothing more.
						e.printStackTrace();
					}
				}else{
					try {
						CallLogItem callLog = (CallLogItem)call;
						//获取名字
						String callName = callLog.getName();
						String callLogArea = PhoneAreaQuery.getInstance().getArea(getContext(), callLog.getPhone());
						CallUtils.dial(getActivity(), callLog.getPhone(),callName,callLogArea);
						setPhoneString("");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};


	/**
	 * 电话号码选择dialog
	 * @param phones 号码列表
	 * @param name 姓名
	 */
	private void showSelectPhoneDialog(final List<String> phones,final String name){
		// CustomDialog.setItems takes an array, so the list is copied in its own order. That keeps
		// the row index equal to the list index used in the click handler.
		String[] phoneArray = new String[phones.size()];
		for (int i = 0; i <phones.size(); i++) {
			phoneArray[i] = phones.get(i);
		}
		CustomDialog dialog = new CustomDialog(getActivity());
		dialog.setTitles(getString(R.string.phone_select_dialog_title));
		dialog.setItems(phoneArray,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each dialog row carries its index into phones as its id and the dialog as its tag.
				int index = v.getId();
				((CustomDialog) v.getTag()).dismiss();
				String numbers = phones.get(index);
				String callLogArea = PhoneAreaQuery.getInstance().getArea(getContext(), numbers);
				CallUtils.dial(getActivity(), numbers,name,callLogArea);
				setPhoneString("");
			}
		});
		// The dialog has no buttons and closes on an outside touch, so picking a number or
		// touching outside are the only ways out.
		dialog.setShowButton(View.GONE);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}


	/**
	 * calllog listview 长按选择删除
	 */
	private AdapterView.OnItemLongClickListener callLoginClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// Long press starts delete mode only from plain call-log mode. Search mode removes
			// this listener, and delete mode sets it to null.
			if(titleStatus==CALLLOG_STATUS){//只有在无搜索状态下
				if (!ensureCallLogPermission()){
					return true;
				}
				// Posts a Message whose what is 1. Leaving delete mode posts 2.
				changeMainBottomTab(1);
				//设置本次选中，并且将其他项选中设置为未选中，兼容手动多选后
				for(int i = 0;i<mCallLogsList.size();i++){
					if(i == position){
						mCallLogsList.get(i).setSelected(true);
					}else{
						mCallLogsList.get(i).setSelected(false);
					}
				}
				changeTitleViews(DELETE_STATUS);
			}
			// Returning true consumes the press in every case, even when permission is missing, so
			// no item click follows it.
			return true;
		}
	};

	/**
	 * 初始化
	 */
	private void initViews(View v){

		// The local list must be filled before the adapter below is built around it.
		mCallLogsList.clear();
		mCallLogsList.addAll(CallLogHelper.callLogItems);

		// Assigned before the scroll listener is attached, because that listener dereferences
		// syncLoader on the first scroll.
		syncLoader = NameResolver.getInstance();
		editLayout = (RelativeLayout)v.findViewById(R.id.dial_edit);

		dialInforLayout = (LinearLayout)v.findViewById(R.id.dial_infor);
		phoneET = (EditText)v.findViewById(R.id.phone_et);
		phone_show = (TextView) v.findViewById(R.id.phone_show);
		areaTV = (TextView)v.findViewById(R.id.area_tv);
	
		storeLayout = (LinearLayout)v.findViewById(R.id.store_layout);
		newTV = (TextView)v.findViewById(R.id.new_tv);
		existTV = (TextView)v.findViewById(R.id.exist_tv);
		newTV.setOnClickListener(this);
		existTV.setOnClickListener(this);

		//键盘
		dialLayout = (LinearLayout)v.findViewById(R.id.key_board);

		RelativeLayout dialBtn0 = (RelativeLayout)v.findViewById(R.id.key_0);
		RelativeLayout dialBtn1 = (RelativeLayout)v.findViewById(R.id.key_1);
		RelativeLayout dialBtn2 = (RelativeLayout)v.findViewById(R.id.key_2);
		RelativeLayout dialBtn3 = (RelativeLayout)v.findViewById(R.id.key_3);
		RelativeLayout dialBtn4 = (RelativeLayout)v.findViewById(R.id.key_4);
		RelativeLayout dialBtn5 = (RelativeLayout)v.findViewById(R.id.key_5);
		RelativeLayout dialBtn6 = (RelativeLayout)v.findViewById(R.id.key_6);
		RelativeLayout dialBtn7 = (RelativeLayout)v.findViewById(R.id.key_7);
		RelativeLayout dialBtn8 = (RelativeLayout)v.findViewById(R.id.key_8);
		RelativeLayout dialBtn9 = (RelativeLayout)v.findViewById(R.id.key_9);
		RelativeLayout dialBtnJ = (RelativeLayout)v.findViewById(R.id.key_jin);
		RelativeLayout dialBtnX = (RelativeLayout)v.findViewById(R.id.key_xing);
		dialBtn0.setOnClickListener(this);
		dialBtn1.setOnClickListener(this);
		dialBtn2.setOnClickListener(this);
		dialBtn3.setOnClickListener(this);
		dialBtn4.setOnClickListener(this);
		dialBtn5.setOnClickListener(this);
		dialBtn6.setOnClickListener(this);
		dialBtn7.setOnClickListener(this);
		dialBtn8.setOnClickListener(this);
		dialBtn9.setOnClickListener(this);
		dialBtnJ.setOnClickListener(this);
		dialBtnX.setOnClickListener(this);

		// Returning true consumes the long press, so a long press on 0 sends only the key code 81
		// and not KEYCODE_0 as well.
		dialBtn0.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				showLongPressNumber();
				return true;
			}
		});

		husaIV = (ImageView)v.findViewById(R.id.husa_phone);

		//callLog Delete
		deleteHeaderLayout = (LinearLayout)v.findViewById(R.id.delete_title_layout);
		deleteBackTitleTV = (TextView)v.findViewById(R.id.delete_tilte_back_tv);
		clearTV = (TextView)v.findViewById(R.id.delete_title_clear);
		callLogListView = (ListView)v.findViewById(R.id.record_lv);		
		callLogPermHint = (TextView)v.findViewById(R.id.call_log_perm_hint);
		callPermHint = (TextView)v.findViewById(R.id.call_perm_hint);
		callLogWritePermHint = (TextView)v.findViewById(R.id.call_log_write_perm_hint);
		deleteBottomLayout = (LinearLayout)v.findViewById(R.id.delete_bottom_layout);
		deleteBottomTV = (TextView)v.findViewById(R.id.delete_bottom_btn);
		v.findViewById(R.id.delete_title_cancel).setOnClickListener(this);
		clearTV.setOnClickListener(this);

		//CallLog 需要列表
		mCallsLogListAdpter = new CallsLogListAdapter(getActivity(),mCallLogsList,nameLoadListener);

		// Attaches the call-log adapter and the long-press listener together; setT9SearchAdapter
		// undoes both.
		setCallLogsAdapter();
		deleteBottomTV.setOnClickListener(this);

		callLogListView.setOnScrollListener(scrollListener);
		callLogListView.setOnItemClickListener(callClickListener);

		//搜索相关
		mT9SearchAdapter = new T9SearchAdapter(getActivity(),mSearchCallLogList,mSearchContacts);
        // The watcher is added only after mT9SearchAdapter exists, because afterTextChanged calls
        // setKeyNumber on it.
        phoneET.addTextChangedListener(new PhoneTvListener());
		ibCallSelect = (ImageButton)v.findViewById(R.id.ib_call_select);
		applyConferenceCallButtonVisibility();
		ibCallSelect.setOnClickListener(this);
	}

	private void applyConferenceCallButtonVisibility() {
		// AppConfig.conferenceEnabled is read fresh on each call: at init, on every resume and on
		// the refresh event.
		ibCallSelect.setVisibility(AppConfig.conferenceEnabled ? View.VISIBLE : View.GONE);
	}

	/**
	 * 把输入的电话号显示在字面上
	 */
	private void dialFormatPhoneNum(TextView phoneShowTV,CharSequence s) {
		if (phoneShowTV == null) {
			return;
		}
		String northPack = "";
		if (s != null && s.length() != 0) {
			String phoneNum = s.toString();

			// The +86 or 0086 prefix is split off only when a 1 follows it, and it is shown again
			// with a trailing space.
			if (phoneNum.startsWith("+861")) {
				northPack = "+86 ";
				phoneNum = phoneNum.replace("+86", "");
			} else if (phoneNum.startsWith("00861")) {
				northPack = "0086 ";
				phoneNum = phoneNum.replace("0086", "");
			}
			// Numbers starting with 1 are grouped as 3-4-4. A space goes before index 3 and every
			// fourth index after it, so +8613812345678 shows as +86 138 1234 5678.
			if (phoneNum.startsWith("1")) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < phoneNum.length(); i++) {
					if (i == 3 || (i > 3 && (i - 3) % 4 == 0)) {
						sb.append(" ");
					}
					sb.append(phoneNum.charAt(i));
				}
				phoneNum = sb.toString();
			} else if ((phoneNum.startsWith("01") || phoneNum.startsWith("02"))) {  //010 021
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < phoneNum.length(); i++) {
					if (i == 3) {
						sb.append(" ");
					}
					sb.append(phoneNum.charAt(i));
				}
				phoneNum = sb.toString();
			} else if (phoneNum.startsWith("0") && !phoneNum.startsWith("00")) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < phoneNum.length(); i++) {
					if (i == 4) {
						sb.append(" ");
					}
					sb.append(phoneNum.charAt(i));
				}
				phoneNum = sb.toString();
			}
			phoneShowTV.setText(northPack+phoneNum);
		}else{
			phoneShowTV.setText("");
		}
	}

	private void showLongPressNumber(){
		showNumber(81);
	}

	public void setCallLogsAdapter() {
		// Call-log mode shows the call-log adapter and restores long press for delete selection.
		callLogListView.setAdapter(mCallsLogListAdpter);
		callLogListView.setOnItemLongClickListener(callLoginClickListener);
	}

	public void setT9SearchAdapter(){
		// Search results cannot be long-pressed into delete mode, so the listener is removed while
		// this adapter is shown.
		callLogListView.setAdapter(mT9SearchAdapter);
		callLogListView.setOnItemLongClickListener(null);
	}


	/**
	 * 删除选中的 calllog
	 */
	private void deleteCallLogs(){
		// Without WRITE_CALL_LOG a toast is shown and nothing is selected, deselected or deleted.
		if (!hasCallLogWritePermissionOrNotify()){
			return;
		}
		//全选
		boolean allSelectedState = true;
		for(int i = 0;i<mCallLogsList.size();i++){
			if(!mCallLogsList.get(i).isSelected()){
				allSelectedState = false;
			}
		}
		// When every row is selected, including when the list is empty, a single call passes null
		// instead of a number. Otherwise one call is made for each selected row, keyed by its
		// phone number.
		if(allSelectedState){
			changeTitleViews(CALLLOG_STATUS);
			//底部导航变化
			changeMainBottomTab(2);
			//删除相应的CallLog
			CallLogHelper.deleteCallLogs(getActivity(),null);

		}else{
			changeTitleViews(CALLLOG_STATUS);
			//底部导航变化
			changeMainBottomTab(2);
			//删除相应的CallLog
			for(int i = 0;i<mCallLogsList.size();i++){
				if(mCallLogsList.get(i).isSelected()){
					CallLogHelper.deleteCallLogs(getActivity(),mCallLogsList.get(i).getPhone());
				}
			}
		}
	}




	/**
	 * 设置删除状态下的各元素文字显示
	 */
	private void setCallLogsDeleteViewText(){
		//设置title的提示信息
		//设置底部按钮提示信息
		int selectedCount = 0;
		for(int i = 0;i<mCallLogsList.size();i++){
			if(mCallLogsList.get(i).isSelected()){
				selectedCount++;
			}
		}
		int telLengt = selectedCount;
		// The title always shows the selected count; for example, 3 selected rows fill 3 into the
		// callrecord_selectnum_dismiss format.
		deleteBackTitleTV.setText(String.format(getResources().getString(R.string.callrecord_selectnum_dismiss),telLengt));
		// With nothing selected, the delete button is disabled and grey, and clearTV keeps its
		// current text.
		if(telLengt == 0){
			//当前页面底部按钮
			deleteBottomTV.setEnabled(false);
			deleteBottomTV.setText(getResources().getString(R.string.callrecord_delete));
			deleteBottomTV.setTextColor(getResources().getColor(R.color.font_hint2));
		}else{
			deleteBottomTV.setEnabled(true);
			deleteBottomTV.setText(String.format(getResources().getString(R.string.callrecord_delete_btn_text),telLengt));
			deleteBottomTV.setTextColor(getResources().getColor(R.color.font_white));
			// clearTV's text doubles as the select-all toggle state, which the delete_title_clear
			// click handler reads back.
			if(telLengt == mCallLogsList.size()){
				clearTV.setText(getResources().getString(R.string.select_all));
			}else{
				clearTV.setText(getResources().getString(R.string.select_no));
			}
		}
	}



	/**
	 * 判断是否为手机号码为了不编辑中有手机号显示不合理
	 * @param mobiles
	 * @return
	 */
	private boolean isMobileNO(String mobiles){
		if(mobiles == null && "".equals(mobiles)){
			return false;
		}
		// The class [^4,\D] allows any digit but 4 after 15. The pattern matches exactly three
		// characters.
		Pattern p=Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9]))");
		Matcher m;
		// Only lengths 3 to 11 test their first three characters. Because matches() needs the
		// whole input to fit, any shorter or longer text returns false; for example, 1381234
		// passes via 138, while 154 and 13 fail.
		if(mobiles.length() > 2 && mobiles.length() <12){
			m=p.matcher(mobiles.subSequence(0, 3));
		}else{
			m=p.matcher(mobiles);
		}
		return m.matches();
	}

	/**
	 * 嵌入到联系人 存在的联系人
	 * @param number
	 */
	private void addToExistContanct(String number) {
		Intent mIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
		mIntent.setType("vnd.android.cursor.item/person");
		mIntent.setType("vnd.android.cursor.item/contact");
		// Each setType replaces the previous type, so the intent goes out with the raw_contact
		// item type.
		mIntent.setType("vnd.android.cursor.item/raw_contact");
		// The typed number is offered as a work phone, and the contacts app lets the user pick or
		// create the contact to receive it.
		mIntent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
		mIntent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE,ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
		startActivity(mIntent);
	}	

	/**
	 * 跳到联系人界面
	 * @param name
	 * @param phone
	 */
	private void jumpToSystemContacts(String name,String phone){
		Intent intent = new Intent(Intent.ACTION_INSERT);
		// The name is null when called from new_tv, so the insert screen opens with only the phone
		// filled in.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(ContactsContract.Contacts.CONTENT_URI);
		intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
		startActivity(intent);
	}

	/**
	 * 开始动画
	 *
	 */
	private void startViewAnimation(final LinearLayout mView,final int flag) {
		// flag is a View visibility constant, and nothing happens when the view already has it.
		if(mView.getVisibility() == flag){
			return;
		}
		int animationId = 0;
		if(flag == View.GONE){
			animationId = R.anim.abc_slide_out_bottom;
		}else{
			animationId = R.anim.abc_slide_in_bottom;
		}
		Animation mAni = AnimationUtils.loadAnimation(getActivity(),animationId);
		// With fill-after off, the view snaps back once the slide ends. A hidden view therefore
		// stays visible during the slide-out and is set to GONE only when the animation ends.
		mAni.setFillAfter(false);
		mAni.setRepeatCount(0);
		mView.startAnimation(mAni);
		if(flag != View.GONE){
			//防止动画闪屏
			mView.setVisibility(flag);
		}
		mAni.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The conference button is hidden while the dial pad slides in and shown again
				// after it slides out, but only when conferences are enabled.
				if (AppConfig.conferenceEnabled && flag == View.VISIBLE) {
					ibCallSelect.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if(flag == View.GONE){
					if (AppConfig.conferenceEnabled) {
						ibCallSelect.setVisibility(View.VISIBLE);
					}
					mView.setVisibility(flag);
				}				
			}
		});
	}

	/**
	 * 更改calllog头部
	 * @param b 0 普通头部，1 删除头部，2 搜索头部
	 */
	public void changeTitleViews(int b){
		//提示信息
		titleStatus = b;
		// titleStatus is set first so the handlers that run during the view changes already see
		// the new mode.
		switch (b) {
			// Search mode swaps only the header areas; the caller chooses the list adapter and
			// whether the list or storeLayout shows.
			case DIAL_STATUS:
				//搜索ing
				editLayout.setVisibility(View.GONE);
				dialInforLayout.setVisibility(View.VISIBLE);
				deleteHeaderLayout.setVisibility(View.GONE);
				deleteBottomLayout.setVisibility(View.GONE);
				break;
			case DELETE_STATUS:
				// Delete mode hides the dial pad and the save-as-contact buttons, turns off long
				// press and switches the adapter to selection display.
				dialLayout.setVisibility(View.GONE);
				editLayout.setVisibility(View.GONE);
				dialInforLayout.setVisibility(View.GONE);
				deleteHeaderLayout.setVisibility(View.VISIBLE);
				storeLayout.setVisibility(View.GONE);
				deleteBottomLayout.setVisibility(View.VISIBLE);
				callLogListView.setOnItemLongClickListener(null);
				mCallsLogListAdpter.setSelectedStatus(DELETE_STATUS);
				mCallsLogListAdpter.notifyDataSetChanged();
				callLogListView.requestLayout();
				setCallLogsDeleteViewText();
				break;

			case CALLLOG_STATUS:				
				// Call-log mode leaves the dial pad's visibility and the current adapter as they
				// are; setCallLogsAdapter restores the adapter where needed.
				editLayout.setVisibility(View.VISIBLE);
				dialInforLayout.setVisibility(View.GONE);
				deleteHeaderLayout.setVisibility(View.GONE);
				storeLayout.setVisibility(View.GONE);
				deleteBottomLayout.setVisibility(View.GONE);
				callLogListView.setOnItemLongClickListener(callLoginClickListener);
				callLogListView.requestLayout();
				mCallsLogListAdpter.setStatus(CALLLOG_STATUS);
				mCallsLogListAdpter.notifyDataSetChanged();
				break;
		}
	}


	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.ib_call_select:
				if (AppConfig.conferenceEnabled) {
					startActivity(new Intent(getContext(), SelectCallMembersActivity.class));
				}
				break;
			case R.id.new_tv:
				// Clearing the input after launching the contacts screen makes PhoneTvListener
				// return the list to call-log mode.
				jumpToSystemContacts(null,phoneET.getText().toString());
				phoneET.setText("");
				break;
			case R.id.exist_tv:
				addToExistContanct(phoneET.getText().toString());
				phoneET.setText("");
				break;
			case R.id.delete_title_cancel:
				// Leaving delete mode deselects every row, so the next long press starts from a
				// clean selection.
				changeTitleViews(CALLLOG_STATUS);
				changeMainBottomTab(2);
				clearTV.setText(getResources().getString(R.string.select_no));

				//将所有的选择都设置为不选中状态
				for(int i= 0;i < mCallLogsList.size();i++){
					mCallLogsList.get(i).setSelected(false);
				}
				setCallLogsDeleteViewText();
				mCallsLogListAdpter.setStatus(CALLLOG_STATUS);
				callLogListView.requestLayout();
				mCallsLogListAdpter.notifyDataSetChanged();
				break;
			case R.id.delete_bottom_btn:
				deleteCallLogs();
				break;
			case R.id.delete_title_clear:
				// If the label reads select_no, every row is selected; any other label deselects
				// every row. setCallLogsDeleteViewText then rewrites the label from the new count.
				if(getString(R.string.select_no).equals(clearTV.getText().toString())){
					clearTV.setText(getResources().getString(R.string.select_all));
					for(int i = 0;i<mCallLogsList.size();i++){
						mCallLogsList.get(i).setSelected(true);
					}
					setCallLogsDeleteViewText();
				}else{
					clearTV.setText(getResources().getString(R.string.select_no));
					for(int i = 0;i<mCallLogsList.size();i++){
						mCallLogsList.get(i).setSelected(false);
					}
					setCallLogsDeleteViewText();
				}
				mCallsLogListAdpter.notifyDataSetChanged();
				break;

			case R.id.key_0:
				//显示键盘
				showNumber(KeyEvent.KEYCODE_0);
				break;
			case R.id.key_1:
				showNumber(KeyEvent.KEYCODE_1);
				break;
			case R.id.key_2:
				showNumber(KeyEvent.KEYCODE_2);
				break;
			case R.id.key_3:
				showNumber(KeyEvent.KEYCODE_3);
				break;
			case R.id.key_4:
				showNumber(KeyEvent.KEYCODE_4);
				break;
			case R.id.key_5:
				showNumber(KeyEvent.KEYCODE_5);
				break;
			case R.id.key_6:
				showNumber(KeyEvent.KEYCODE_6);
				break;
			case R.id.key_7:
				showNumber(KeyEvent.KEYCODE_7);
				break;
			case R.id.key_8:
				showNumber(KeyEvent.KEYCODE_8);
				break;
			case R.id.key_9:
				showNumber(KeyEvent.KEYCODE_9);
				break;
			case R.id.key_jin:
				showNumber(KeyEvent.KEYCODE_POUND);
				break;
			case R.id.key_xing:
				showNumber(KeyEvent.KEYCODE_STAR);
				break;
		}
	}

	private void showNumber(int keyCode) {
		// Message.obtain takes a pooled message; what 17 carries the key code in arg1.
		Message message = Message.obtain();
		message.what = 17;
		message.arg1 = keyCode;
		EventBus.getDefault().post(message);
	}

	public class PhoneTvListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
		@Override
		public void afterTextChanged(Editable s) {
			String contents = s.toString();
			// The country prefix is stripped for the mobile test, so +8613812345678 is tested as
			// 13812345678.
			String numberOnly = contents.replace("+86","").replace("0086","");
			//如果输入的不是手机号码
			if(!isMobileNO(numberOnly)){
				String northPack = "";
				if (contents.startsWith("+86")) {
					northPack = "+86 ";
				} else if (contents.startsWith("0086")) {
					northPack = "0086 ";
				}
				//1.号码非手机号码时，带国际前缀且号码不足3位时显示前缀加号码，否则直接展示输入内容
				if ("".equals(northPack) || (!"".equals(northPack) && (numberOnly.length() >= 3))){
					phone_show.setText(contents);
				} else {
					phone_show.setText(northPack + numberOnly);
				}
			}else{
				//2，手机号码 进行格式化显示
				dialFormatPhoneNum(phone_show,contents);
			}
			mT9SearchAdapter.setKeyNumber(contents);
			//查归属地
			area = PhoneAreaQuery.getInstance().getArea(getContext(), contents);
			boolean isShortNumber = true;
			if(!TextUtils.isEmpty(area)){
				//不是
				if(numberOnly.startsWith("00") || //国外
						(numberOnly.startsWith("0") && (numberOnly.length() < 13)) || //固话
						(numberOnly.startsWith("1") && (numberOnly.length() < 12))//手机号码
						){
					isShortNumber = false;
				}
			}
			if(!isShortNumber){
				areaTV.setVisibility(View.VISIBLE);
				areaTV.setText(area);
				phone_show.setTextSize(21);
			}else{
				areaTV.setVisibility(View.GONE);
				areaTV.setText("");
				phone_show.setTextSize(24);
			}
			//消息处理
			Message handerMsg = new Message();
			// Any text enters search mode and posts what 24. Empty text posts what 23 and restores
			// the call log, making the list visible again in case a search with no results hid it.
			if(contents.length() > 0){
				//进入搜索状态
				changeTitleViews(DIAL_STATUS);
				handerMsg.what = 24;
				try {
					//搜索方式有变化的情况下
					if(callLogListView.getAdapter().getClass() != T9SearchAdapter.class){//拨打搜索
						setT9SearchAdapter();
					}
					searchContactsAndCallLogs(contents);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				handerMsg.what = 23;
				changeTitleViews(CALLLOG_STATUS);
				callLogListView.setVisibility(View.VISIBLE);
				setCallLogsAdapter();
			}
			EventBus.getDefault().post(handerMsg);
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The layout is inflated without attaching, since the fragment framework adds the returned
		// view to the container.
		View v = inflater.inflate(R.layout.frag_main_dial, container, false);
		initViews(v);
		return v;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onResume() {
		super.onResume();
		// The cache copy or reload runs first, then the newest-call check compares against the
		// list that step may have filled.
		syncCallLogsOnResume();
		mergeNewestCallLogFromCacheIfNeeded();
		applyConferenceCallButtonVisibility();
	}

	/**
	 * 页面 resume 时，若本页列表为空则从缓存拷贝；缓存为空则重新加载通话记录。
	 */
	private void syncCallLogsOnResume() {
		Context appContext = getContext();
		// Both resume steps need READ_CALL_LOG and plain call-log mode, so a search or delete
		// selection is never overwritten on return.
		if (appContext == null
				|| !CallUtils.hasPermission(appContext, Manifest.permission.READ_CALL_LOG)) {
			return;
		}
		if (titleStatus != CALLLOG_STATUS) {
			return;
		}
		ArrayList<CallLogItem> full = CallLogHelper.callLogItems;
		// An empty local list is filled from a non-empty cache. An empty cache triggers a reload,
		// and when both have rows nothing happens here.
		if (mCallLogsList.isEmpty() && !full.isEmpty()) {
			mCallLogsList.addAll(full);
			if (mCallsLogListAdpter != null) {
				mCallsLogListAdpter.notifyDataSetChanged();
			}
		} else if (full.isEmpty()) {
			CallLogHelper.loadCallLogs(appContext);
		}
	}

	/**
	 * 缓存中最新一条与列表首条不是同一通电话时，把最新一条补到拨号列表顶部。
	 */
	private void mergeNewestCallLogFromCacheIfNeeded() {
		Context appContext = getContext();
		if (appContext == null
				|| !CallUtils.hasPermission(appContext, Manifest.permission.READ_CALL_LOG)) {
			return;
		}
		if (titleStatus != CALLLOG_STATUS) {
			return;
		}
		ArrayList<CallLogItem> full = CallLogHelper.callLogItems;
		if (full.isEmpty() || mCallLogsList.isEmpty()) {
			return;
		}
		// Only the heads are compared, so when the local list is several calls behind, just the
		// newest one is added.
		if (isSameCallLog(mCallLogsList.get(0), full.get(0))) {
			return;
		}
		prependLatestCallLogSilently();
	}

	/**
	 * 仅在页面正常展示通话记录列表时插入新记录，避免打断搜索或删除态。
	 */
	public void prependLatestCallLogSilently() {
		if (titleStatus != CALLLOG_STATUS) {
			return;
		}
		ArrayList<CallLogItem> full = CallLogHelper.callLogItems;
		if (full.isEmpty()) {
			return;
		}
		CallLogItem latestItem = full.get(0);
		if (!mCallLogsList.isEmpty() && isSameCallLog(mCallLogsList.get(0), latestItem)) {
			return;
		}
		mCallLogsList.add(0, latestItem);
		// The list is capped at 50 rows. With 50 rows, adding the newest makes 51 and the oldest
		// is dropped, leaving 50.
		if (mCallLogsList.size() > 50) {
			mCallLogsList.remove(mCallLogsList.size() - 1);
		}
		if (mCallsLogListAdpter != null) {
			mCallsLogListAdpter.notifyDataSetChanged();
		}
	}

	/**
	 * 有读取通话记录权限时重新加载通话记录。
	 */
	public void reloadCallLogsIfPermitted() {
		Context appContext = getContext();
		if (appContext == null
				|| !CallUtils.hasPermission(appContext, Manifest.permission.READ_CALL_LOG)) {
			return;
		}
		CallLogHelper.loadCallLogs(appContext);
	}

	/**
	 * 判断两条通话记录是否表示同一通电话：号码相同且通话时间相差不足 5 秒。
	 */
	private static boolean isSameCallLog(CallLogItem left, CallLogItem right) {
		// The left phone must be non-null; dates 1000 and 5999 differ by 4999 and match, while
		// 1000 and 6000 do not.
		return left != null
				&& right != null
				&& left.getPhone() != null
				&& left.getPhone().equals(right.getPhone())
				&& Math.abs(left.getDate() - right.getDate()) < 5000;
	}

	/**
	 * 更改底部栏
	 */
	public void changeMainBottomTab(int b) {
		Message handerMsg = new Message();
		// The value of b goes out unchanged as what. This fragment posts 1 on entering delete mode
		// and 2 on leaving it.
		handerMsg.what = b;
		EventBus.getDefault().post(handerMsg);
	}

	/**
	 * 检索联系人或者通话记录
	 */
	public void searchContactsAndCallLogs(final String numberCode){

		// This half writes its results into the shared static lists ContactsCache.searchResults
		// and CallLogHelper.extraItems, not into the adapter's lists.
		Runnable inputRunnable = new Runnable() {
			@Override
			public void run() {
				String key = numberCode;
				//根据号码查询相关联系人
				ArrayList<ContactsModel> searchResult = ContactsCache.searchResults;
				searchResult.clear();
				ArrayList<ContactsModel> vContactsList = ContactsCache.contacts;
				for (int i = 0,count = vContactsList.size();i<count; i++) {
					ContactsModel contact = null;
					try {
						contact = vContactsList.get(i);
					} catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
						continue;
					}
					if(contact == null){
						continue;
					}
					// Each contact is tested in a fixed order: short pinyin, which gives type 1,
					// then number pinyin, type 2, then phone numbers, type 3. The first hit ends
					// the tests, so a contact is added at most once.
					if(!searchResult.contains(contact)){
						contact.setKeyInput(key);
						if(contact.getNumberShortPinyin().contains(key)){
							//说明是首字母简拼上的
							contact.setSearchType(1);
							contact.setMatchIndex(contact.getNumberShortPinyin().indexOf(key));
							searchResult.add(contact);
							continue;
						}
						if(contact.getNumberPinyin().contains(key)){
							// The index found in the number pinyin is used to cut the pinyin, so
							// the two strings must line up character for character.
							String alias = contact.getPinyin();
							String aliasNumberPinyin = contact.getNumberPinyin();
							int index = aliasNumberPinyin.indexOf(key);
							contact.setMatchIndex(index);
							String skey = alias.substring(index, key.length()+index);
							// The loop steps past each later occurrence of the key, trimming both
							// strings beyond the miss. The contact is accepted as type 2 once the
							// text from the match holds the short pinyin of the matched letters.
							while(-1 != alias.toLowerCase().indexOf(skey.toLowerCase())){
								String need = alias.substring(index);
								String result = need.replace(need.substring(1), need.substring(1).toLowerCase());
								if(result.contains(ContactsCache.toShortPinyin(skey.toLowerCase()))){
									//说明是全拼的
									contact.setSearchType(2);
									searchResult.add(contact);
									break;
								}
								//继续向后查找，直到找到为止
								alias = alias.substring(index+1);
								aliasNumberPinyin = aliasNumberPinyin.substring(index+1);
								index = aliasNumberPinyin.indexOf(key);
								if(-1 != index){
									skey = alias.substring(index, key.length()+index);
								}

								contact.setMatchIndex(index+1);
							}
							// A number-pinyin hit that never passes the test leaves the contact
							// out and also skips the phone-number check.
							continue;
						}
						ArrayList<PhoneNumModel> phoneNums = contact.getPhoneNums();
						for(PhoneNumModel phoneNum:phoneNums){
							if(!TextUtils.isEmpty(phoneNum.phoneNum) && phoneNum.phoneNum.contains(key)){
								//联系人的电话号码有查询字段
								contact.setSearchType(3);
								searchResult.add(contact);
								break;
							}
						}
					}
				}
				// Contacts are sorted with ObjectComparator built with 4 before the call-log half
				// runs.
				Collections.sort(searchResult, new ObjectComparator(4));
				//查询指定号码的通话记录
				String keys = numberCode;
				ArrayList<CallLogItem> calllogList = CallLogHelper.extraItems;
				calllogList.clear();
				try {
					//有名字且名字能在联系人中找到时不再显示该通话记录
					for(CallLogItem calllog:CallLogHelper.callLogItems){
						// Matching is a plain substring test on the phone number; named entries
						// are dropped when a contact has exactly that display name.
						if(calllog.getPhone().contains(keys)){
							CallLogItem matchedCallLog = calllog;
							String matchedName = calllog.getName();
							if(matchedName == null || matchedName.length() ==0){
								//本地号码没有该名字
								calllogList.add(matchedCallLog);
								continue;
							}
							//有名字的情况
							boolean isExist = false;
							ArrayList<ContactsModel> contacts = ContactsCache.contacts;
							if(contacts != null){
								for(ContactsModel cm:contacts){
									if(cm != null && cm.getDisplayName() != null && cm.getDisplayName().equals(matchedName) ){
										//已经作为联系人显示了
										isExist = true;
										break;
									}
								}
							}
							if(!isExist){
								calllogList.add(matchedCallLog);
							}
						}
					}
				} catch (Exception e) {
					// An exception stops the call-log scan and keeps the matches found so far.
					e.printStackTrace();
				}
			}
		};

		Runnable outRunnable = new Runnable() {
			@Override
			public void run() {
				//搜索结果出来后，显示到界面上
				try {
					//获取最新的搜索结果
					mSearchCallLogList.clear();
					mSearchContacts.clear();
					mSearchCallLogList.addAll(CallLogHelper.extraItems);
					mSearchContacts.addAll(ContactsCache.searchResults);
					
					// With no results at all, the list is hidden and the new or existing contact
					// buttons are shown instead.
					if(mSearchCallLogList.size() == 0 && mSearchContacts.size() == 0){
						//没有任何结果
						storeLayout.setVisibility(View.VISIBLE);
						callLogListView.setVisibility(View.GONE);
					}else{
						//有结果 就展示搜索结果
						storeLayout.setVisibility(View.GONE);
						callLogListView.setVisibility(View.VISIBLE);
					}
					mT9SearchAdapter.notifyDataSetChanged();
				} catch (ConcurrentModificationException e) {
					// Only ConcurrentModificationException is caught and logged here; any other
					// exception leaves this method.
					AppLog.error("searchContactsAndCallLogs: "+e.getMessage());
				}
			}
		};

		//异步搜索联系人
		BackgroundTask task = new BackgroundTask(inputRunnable, outRunnable, 5);
		AppExecutors.executor.execute(task);
	}



	/**
	 * 获取拨号盘显示的电话号码
	 * @return
	 */
	public String getPhoneString(){
		String phoneString = phoneET.getText().toString();
		return phoneString;
	}

	public void setPhoneString(String number){
		// A null number is ignored. Any other value fires PhoneTvListener, so an empty string
		// returns the screen to call-log mode.
		if(phoneET != null && number != null){
			phoneET.setText(number);
		}
	}

	/**
	 * 设置calllog可见
	 */
	public void setCallLogVisible(){
		if(callLogListView.getVisibility() == View.GONE){
			storeLayout.setVisibility(View.GONE);
			callLogListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取检索适配器
	 * @return
	 */
	public T9SearchAdapter getT9SearchAdapter(){
		return mT9SearchAdapter;
	}

	public int getTitleStatus(){
		return titleStatus;
	}

	public String getArea(){
		return area;
	}

	public void insertPhoneNumber(int pos,String number){
		// pos must lie between 0 and the current text length. The insert fires PhoneTvListener
		// like typed input does.
		phoneET.getText().insert(pos, number);
	}

	/**
	 * 键盘是否显示
	 * @return
	 */
	public boolean isShowKeyBoardState(){
		// Returns false before the views exist and whenever the dial pad is GONE or INVISIBLE.
		if(dialLayout != null && dialLayout.getVisibility() == View.VISIBLE){
			return true;
		}
		return false;
	}

	@Override
	public void onEventMainThread(Message msg) {
		super.onEventMainThread(msg);
		//按消息类型的序号分发
		switch (MessageTypes.codeOf(MessageTypes.table(41)[msg.what])) {
			case 0:    //当前是callLog的情况下才更新
				// The list is refilled from the cache only in plain call-log mode, so a search or
				// delete selection is left alone.
				if(titleStatus == CALLLOG_STATUS){
					if(mCallLogsList.isEmpty()){
						mCallLogsList.addAll(CallLogHelper.callLogItems);
					}else{
						mCallLogsList.clear();
						mCallLogsList.addAll(CallLogHelper.callLogItems);
					}
					if(mCallsLogListAdpter != null){
						callLogListView.requestLayout();
						if(titleStatus == DELETE_STATUS){
							mCallsLogListAdpter.setStatus(DELETE_STATUS);
						}else{
							mCallsLogListAdpter.setStatus(CALLLOG_STATUS);
						}
						mCallsLogListAdpter.notifyDataSetChanged();
						setCallLogsAdapter();
					}
				}
				break;
			case 39:
				// arg1 must be a valid row index in mCallLogsList; the row's selection flips and
				// the counts are refreshed.
				mCallLogsList.get(msg.arg1).setSelected(!mCallLogsList.get(msg.arg1).isSelected());
				setCallLogsDeleteViewText();
				mCallsLogListAdpter.notifyDataSetChanged();
				break;
			case 19:
				changeTitleViews(DIAL_STATUS);
				break;
			case 17:
				try {
					// The key code goes through the EditText's own key handling, and the resulting
					// text change then runs PhoneTvListener.
					phoneET.onKeyDown(msg.arg1, new KeyEvent(16,
							msg.arg1));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 25:
				// arg1 must be a View visibility constant for the dial pad.
				startViewAnimation(dialLayout, msg.arg1);
				break;
			case 38:
				// 切换云会议入口显示状态。
				applyConferenceCallButtonVisibility();
				break;
			case 40:
				// 刷新通话记录列表
				if(mCallsLogListAdpter != null){
					mCallsLogListAdpter.notifyDataSetChanged();
				}
				break;
		}

	}

	public void showCallPhoneStatePermHint() {
		// Each show call first hides all three hints, so at most one hint is visible at a time.
		hideAllPermHints();
		CallUtils.showPermHint(callPermHint, R.string.permission_phone_hint);
	}

	public void showCallRecordAudioPermHint() {
		hideAllPermHints();
		CallUtils.showPermHint(callPermHint, R.string.permission_record_audio_hint);
	}

	public void showCallPermHint() {
		// The plain call hint is the record-audio hint, shown in the same view as the phone-state
		// hint.
		showCallRecordAudioPermHint();
	}

	public void showCallLogWritePermHint() {
		hideAllPermHints();
		CallUtils.showPermHint(callLogWritePermHint, R.string.permission_call_log_write_hint);
	}

	public void showCallLogReadPermHint() {
		hideAllPermHints();
		CallUtils.showPermHint(callLogPermHint, R.string.permission_call_log_read_hint);
	}

	public void hideAllPermHints() {
		CallUtils.hidePermHint(callLogPermHint);
		CallUtils.hidePermHint(callPermHint);
		CallUtils.hidePermHint(callLogWritePermHint);
	}

	private boolean ensureCallLogPermission() {
		Context appContext = getContext();
		if (appContext == null) {
			return false;
		}
		// When the permission is granted, the call logs are reloaded as a side effect, so every
		// permitted tap or long press triggers a reload.
		if (CallUtils.hasPermission(appContext, Manifest.permission.READ_CALL_LOG)) {
			CallLogHelper.loadCallLogs(appContext);
			return true;
		}
		// Without permission, the request goes to the host only when it is a MainTabActivity, and
		// false is returned either way.
		if (getActivity() instanceof MainTabActivity) {
			((MainTabActivity) getActivity()).ensureDialTabCallLogReadPermissions();
		}
		return false;
	}

	private boolean hasCallLogWritePermissionOrNotify() {
		Context appContext = getContext();
		if (appContext == null) {
			return false;
		}
		if (CallUtils.hasPermission(appContext, Manifest.permission.WRITE_CALL_LOG)) {
			return true;
		}
		// 缺少 WRITE_CALL_LOG 权限时提示用户
		Toast.makeText(appContext, R.string.delete_call_log_permission_message, Toast.LENGTH_SHORT).show();
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resets the mode so this instance does not keep search or delete mode after it is
		// destroyed.
		titleStatus = CALLLOG_STATUS;
	}

}
