/*
 * Shows a list of phone numbers. Each row gives the number with its spaces removed, the area that
 * PhoneAreaQuery finds for it, and two tap targets that start a call through CallUtils. Rows are
 * recycled through a ViewHolder kept in the view's tag, and the inflater, data list and context
 * are inherited from the base adapter.
 */
package com.bribetec.ui.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetec.R;
import com.bribetec.core.util.PhoneAreaQuery;
import com.bribetec.data.model.PhoneNumModel;

import app.call.CallUtils;

import java.util.ArrayList;

public class PhoneNumAdapter extends AbstractAdapter<PhoneNumModel>{
	private int width;
	
	public PhoneNumAdapter(Context context,ArrayList<? extends PhoneNumModel> list, int width){
		super(context,list);
		this.width = width;
	}

	@Override
	public boolean isEnabled(int position) {
		// Returning false for every position makes the rows themselves unselectable, so taps are
		// handled only by the two call listeners set in getView.
		return false;
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if(convertView == null){
			// Inflating with a null parent drops the root's layout parameters from the layout
			// file, which is why the InflateParams lint warning is suppressed.
			convertView = mInflater.inflate(R.layout.layout_sync_contacts_item,null);
			mHolder = new ViewHolder();
			convertView.setTag(mHolder);
			mHolder.location = (TextView)convertView.findViewById(R.id.layout_sync_user_infomation);
			mHolder.phoneNum = (TextView)convertView.findViewById(R.id.layout_sync_user_phone_num);
			mHolder.callView = convertView.findViewById(R.id.callLayout);
			mHolder.callIV = (ImageView)convertView.findViewById(R.id.layout_sync_callPhone_iv);
		}else{
			mHolder = (ViewHolder)convertView.getTag();
		}
		final PhoneNumModel model = mData.get(position);
		// A null number becomes an empty string so the space stripping and the area lookup get a
		// non-null value; "12 34 56" becomes "123456".
		String phone = model.phoneNum != null ? model.phoneNum : "";
		phone = phone.replaceAll(" ","");
		String location = PhoneAreaQuery.getInstance().getArea(mContext,phone);
		if(location == null || location.length() == 0){
			// A null or empty lookup result falls back to the unknown-contact string resource.
			location = mContext.getResources().getString(R.string.tips_unknow_contacts);
		}
		mHolder.location.setText(location);
		mHolder.phoneNum.setText(phone);
		// Listeners are replaced on every bind so a recycled row dials the model at its current
		// position; both targets dial the model's original phoneNum, not the space-stripped copy
		// shown in the row.
		mHolder.callView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				CallUtils.dial(mContext,model.phoneNum,model.name,model.location);
			}
		});
		mHolder.callIV.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				CallUtils.dial(mContext,model.phoneNum,model.name,model.location);
			}
		});
		return convertView;
	}

	public static class ViewHolder{
		TextView location;//归属地
		TextView phoneNum;//联系人电话
		View callView;
		ImageView callIV;
	}
}
