/*
 * Backs a dial-pad search list that shows matching contacts first and matching call log entries
 * after them. Each contact row is drawn according to its search type: a number match, a name
 * keyword, a pinyin match or a number keyword. The matched part is wrapped in an HTML font tag and
 * rendered through Html.fromHtml. Call log rows highlight keyNumber inside the phone number.
 * Touching a row's tips area opens a contact or call log detail screen.
 */
package com.bribetec.ui.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetec.R;
import com.bribetec.core.util.PhoneAreaQuery;
import com.bribetec.data.model.CallLogItem;
import com.bribetec.data.model.ContactsModel;
import com.bribetec.data.model.PhoneNumModel;
import com.bribetec.ui.CallLogDetailActivity;
import com.bribetec.ui.ContactsDetailActivity;

import app.ui.PinyinHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class T9SearchAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<CallLogItem> calllogList;
	private List<ContactsModel> contactsList;
	private LayoutInflater inflater;
	private String keyNumber;

	public T9SearchAdapter(Context context, ArrayList<CallLogItem> calllogList, ArrayList<ContactsModel> contactsList) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.calllogList = calllogList;
		this.contactsList = contactsList;
	}

	/**
	 * 中文转拼音
	 * @param chineStr 中文
	 */
	private Map<String, String> ConvertChineseToPinyinMap(String chineStr){

		// Each key joins a character with its index so repeated characters stay separate entries,
		// and LinkedHashMap keeps them in name order, which the matching loop in getView walks.
		// The shared PinyinHelper instance is created here if it is not set yet, and element 2 of
		// the forms array is the value stored.
		Map<String, String> pinyinMap = new LinkedHashMap<String, String>();
		for (int i = 0; i < chineStr.length(); i++) {
			String charSub = chineStr.substring(i,i+1);
			if (PinyinHelper.instance == null) {
				PinyinHelper pinyinHelper = new PinyinHelper();
				pinyinHelper.initialized = false;
				PinyinHelper.instance = pinyinHelper;
			}
			String pinyin= PinyinHelper.instance.getPinyinForms(charSub)[2];
			pinyinMap.put(charSub + Integer.toString(i), pinyin);
		}
		return pinyinMap;
	}
	/**
	 * 去掉标点符号和空格
	 */
	public static String replaceString(String str){
		// Null passes through unchanged. The listed full-width and ASCII punctuation marks and the
		// spaces are removed, so the result can be shorter than the input and its indices no
		// longer line up with the original string.
		if(str != null){
			str = str.replace("《", "");
			str = str.replace("》", "");
			str = str.replace("！", "");
			str = str.replace("￥", "");
			str = str.replace("【", "");
			str = str.replace("】", "");
			str = str.replace("（", "");
			str = str.replace("）", "");
			str = str.replace("－", "");
			str = str.replace("；", "");
			str = str.replace("：", "");
			str = str.replace("”", "");
			str = str.replace("“", "");
			str = str.replace("。", "");
			str = str.replace("，", "");
			str = str.replace("、", "");
			str = str.replace("？", "");
			str = str.replace(" ", "");
			str = str.replace("-", "");
			str = str.replace("*", "");
			str = str.replace("…", "");
			str = str.replace(",","");
		}
		return str;
	}
	@Override
	public int getCount() {
		// Contacts take the first positions and call log items follow them; with 3 contacts and 2
		// log entries the count is 5, and position 4 maps to call log index 1.
		return contactsList.size() + calllogList.size();
	}

	@Override
	public Object getItem(int position) {
		int n = contactsList.size();
		if (position < n)
			return contactsList.get(position);
		int m = position - n;
		if (m < calllogList.size())
			return calllogList.get(m);
		// A position beyond both lists returns null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the lists change.
		return position;
	}

	public class Holder {
		TextView upTV;
		TextView downTV;
		RelativeLayout tipsLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		Holder hd = null;
		if (v == null) {
			hd = new Holder();
			v = inflater.inflate(R.layout.t9_list_item, null);
			hd.upTV = (TextView) v.findViewById(R.id.t9_list_item_up);
			hd.downTV = (TextView) v.findViewById(R.id.t9_list_item_down);
			hd.tipsLayout = (RelativeLayout) v.findViewById(R.id.t9_list_tips);
			v.setTag(hd);
		} else {
			hd = (Holder) v.getTag();
		}
		final Object item = getItem(position);
		if (item instanceof ContactsModel) {
			ContactsModel m = (ContactsModel) item;
			switch (m.getSearchType()) {
				case 0://号码
					String displayName = m.getDisplayName();
					// Replacing the name with itself wrapped in the tag highlights the whole
					// display name for a number match.
					hd.upTV.setText(Html.fromHtml(displayName.replace(displayName, "<font color=#057BFF>" + displayName + "</font>")));
					hd.downTV.setText(m.getPhoneNum());
					break;
				case 1://姓名关键字
					String displayNam = m.getDisplayName();
					String contentNam = replaceString(displayNam);
					String keyValue = m.getKeyInput();
					// The matched text is cut from the punctuation-stripped name at matchIndex for
					// the key's length, and only when that range fits. Every occurrence of it in
					// the original name is then wrapped; for example "Li Ming" strips to "LiMing",
					// and matchIndex 2 with a three-character key gives "Min".
					if(!TextUtils.isEmpty(contentNam) &&
							m.getMatchIndex() + keyValue.length() <= contentNam.length()){
						String value = contentNam.substring(m.getMatchIndex(), m.getMatchIndex()+keyValue.length());
						hd.upTV.setText(Html.fromHtml(displayNam.replace(value, "<font color=#00AAB4>" + value + "</font>")));
					}else{
						hd.upTV.setText(displayNam);
					}
					hd.downTV.setText(m.getPhoneNum());
					break;
				case 2://姓名缩写
					String keyInput = m.getKeyInput();
					String content = m.getPinyin();
					int rangeBegin = m.getMatchIndex();
					int rangeEnd = keyInput.length() + m.getMatchIndex();
					String pinyinKey = "";
					// If the key's span does not fit in the pinyin, pinyinKey stays empty, and an
					// empty key is contained in the first character's pinyin, so the first
					// character gets highlighted.
					if(rangeEnd <= content.length())
						pinyinKey = content.substring(rangeBegin, rangeEnd);
					String restKey = pinyinKey;
					String value = "";
					Map<String,String> maps = ConvertChineseToPinyinMap(m.getDisplayName());
					Iterator iterator = maps.entrySet().iterator();
					// A character whose pinyin holds the whole key wins alone. Otherwise,
					// characters whose pinyin begins the remaining key are collected and that
					// length is cut from its front. E.g. key "zhangsan" over pinyin "zhang", "san"
					// takes both characters.
					while (iterator.hasNext()) {
						Map.Entry entry = (Map.Entry) iterator.next();
						String key = (String)entry.getKey();
						String zi = key.substring(0, 1);
						String pinyin_zi = (String)entry.getValue();
						if(pinyin_zi.toUpperCase().contains(pinyinKey.toUpperCase())){
							value = zi;
							break;
						}
						if(pinyin_zi.toUpperCase().contains(restKey.toUpperCase())){
							value += zi;
							break;
						}
						// Each consumed character shortens restKey by its pinyin length, so the
						// next characters are tested only against what remains of the key.
						if(restKey.toUpperCase().startsWith(pinyin_zi.toUpperCase())){
							value += zi;
							restKey = restKey.substring(pinyin_zi.length());
						}
					}
					String displayText = m.getDisplayName();
					// replaceFirst highlights only the first occurrence of value, taken literally.
					hd.upTV.setText(Html.fromHtml(displayText.replaceFirst(Pattern.quote(value), "<font color=#00AAB4>"+Matcher.quoteReplacement(value)+"</font>")));
					hd.downTV.setText(m.getPhoneNum());
					break;
				case 3://号码关键字搜索
					// When no non-empty number contains the key, the lower line shows an empty
					// string.
					String displayNum = "";
					//确保显示的是一个包含关键字的号码
					for(PhoneNumModel pm:m.getPhoneNums()){
						  if(!TextUtils.isEmpty(pm.phoneNum)&&pm.phoneNum.contains(m.getKeyInput())){
							  displayNum = pm.phoneNum;
							  break;
						  }
					}
					hd.upTV.setText(m.getDisplayName());
					// String.replace wraps every occurrence of the key in the chosen number.
					hd.downTV.setText(Html.fromHtml(displayNum.replace(m.getKeyInput(), "<font color=#00AAB4>" + m.getKeyInput() + "</font>")));
					break;
				default:
					break;
			}
		} else {
			CallLogItem cli = (CallLogItem) item;
			String phone = cli.getPhone();
			// Every occurrence of keyNumber in the number is wrapped.
			hd.upTV.setText(Html.fromHtml(phone.replace(keyNumber, "<font color=#00AAB4>" + keyNumber + "</font>")));
			String name = cli.getName();
			// A log entry without a name shows the area looked up for its number, or the
			// unknown-contact string when the lookup gives nothing.
			if (TextUtils.isEmpty(name)) {
				String location = PhoneAreaQuery.getInstance().getArea(mContext,phone);
				if(location != null && location.length() > 0){
					hd.downTV.setText(location);
				}else{
					hd.downTV.setText(mContext.getResources().getString(R.string.tips_unknow_contacts));
				}
			} else {
				hd.downTV.setText(name);
			}
		}
		// Opens when the finger lifts, so a touch that scrolls the list (which then cancels the
		// row's touch) opens nothing. Returning true consumes every touch on the tips layout.
		// Contacts pass the serialized model under "model", while call log entries pass only the
		// phone number.
		hd.tipsLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					if (item instanceof ContactsModel) {
						try {
							Intent i = new Intent(mContext, ContactsDetailActivity.class);
							Bundle mundle = new Bundle();
							mundle.putSerializable("model", (ContactsModel) item);
							i.putExtras(mundle);
							mContext.startActivity(i);
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						CallLogItem cli = (CallLogItem) item;
						try {
							Intent i = new Intent(mContext, CallLogDetailActivity.class);
							Bundle mundle = new Bundle();
							mundle.putString("detail_calls_phone", cli.getPhone());
							i.putExtras(mundle);
							mContext.startActivity(i);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				return true;
			}
		});
		return v;
	}

	/**
	 * Must be set to the current dial input before call log rows are drawn, since getView passes
	 * it to String.replace.
	 */
	public void setKeyNumber(String key) {
		keyNumber = key;
	}

}
