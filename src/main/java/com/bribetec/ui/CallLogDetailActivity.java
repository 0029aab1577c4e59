/*
 * Shows the call history for one number, passed in the intent extra "detail_calls_phone".
 * getIntentData resolves the name from the NameResolver cache and the entries from
 * CallLogHelper.callLogsByPhone. initViews builds a header row with name, number, area and call
 * buttons, and initEvent binds the list and fills the header; it depends on both earlier steps.
 * Clicks either dial through CallUtils or open the system contacts editor in the mode held in
 * status. Message code 40 reloads the name from ContactsCache.
 */
package com.bribetec.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.call.CallUtils;

import com.bribetec.R;
import com.bribetec.core.util.CallLogHelper;
import com.bribetec.core.util.NameResolver;
import com.bribetec.core.util.ContactsCache;
import com.bribetec.core.util.PhoneAreaQuery;
import com.bribetec.data.model.CallLogItem;
import com.bribetec.data.model.ContactsModel;
import com.bribetec.ui.common.adapter.CallsLogDetailListAdapter;
import com.bribetec.ui.widget.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import event.MessageTypes;

/**
 * 通话详单
 */
public
class CallLogDetailActivity
extends BaseActivity
implements View.OnClickListener
{

  private CallsLogDetailListAdapter mCallsLogDetailListAdapter;

  private TextView	    titleTV;

  private ImageView  photoIV;// 头像
  private TextView	    nameTV;// 联系人名
  private TextView	    phoneTV;// 电话号码
  private TextView	    areaTV;// 号码归属地
  private LinearLayout	imLayout;// 聊天按钮
  private ImageView callIV;// 呼叫按钮

  private ListView listView;

  /**
   * Key for the name cache, the call log map, the area lookup and the contacts query.
   */
  private String	phoneStr;// 联系人号码
  private String	nameStr;// 联系人名
  private String	areaStr;// 归属地
  /**
   * Holds MODIFY, NEW or ADD; an int field starts at 0, which is MODIFY.
   */
  private int	status;

  // 通话详单数据列表
  private List<CallLogItem>	datas;

  /**
   * Set by judgeContactExist when a name is known or the system contacts hold this number.
   */
  private		boolean		isContactExist	= false;

  @Override
  public
  void onEventMainThread(Message msg)
  {
    // This replaces the base handler, so only code 40 is handled and the base finish codes are
    // not. It reloads the name for phoneStr from ContactsCache; an empty result leaves the shown
    // name unchanged.
    if (MessageTypes.codeOf(MessageTypes.table(41)[msg.what]) == 40)
    {
      nameStr = ContactsCache.getName(mContext, phoneStr);
      if (!TextUtils.isEmpty(nameStr))
      {
        nameTV.setText(nameStr);
      }
    }
  }

  /*
   * 编辑联系人状态:0是修改;1是创建新联系人; 2是添加到联系人库
   */
  private			static final  int		MODIFY	= 0;
  private		static final  int		NEW	= 1;
  private				static final  int		ADD	= 2;

  private String[]	mAddwaysArrays	= new String[2];



  @Override
  public
  void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  public
  void setContentView()
  {

    setContentView(R.layout.activity_call_detail_list);

  }

  @Override
  public
  void initViews()
  {
    // Labels for the add-ways dialog; its listener maps view id 0 to NEW and 1 to ADD, so the
    // order of these entries matters.
    mAddwaysArrays[0] = getResources().getString(R.string.add_in_contacts);
    mAddwaysArrays[1] = getResources().getString(R.string.add_in_system_contacts);

    findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
    {

      @Override
      public
      void onClick(View v)
      {
        finish();
      }
    });

    titleTV = (TextView) findViewById(R.id.tv_title);

    titleTV.setText(getResources().getString(R.string.call_detail));

    // Header row with photo, name, number, area and the two call buttons; it scrolls as the first
    // row of the list.
    View headView = getLayoutInflater().inflate(R.layout.item_call_detail_item_head, null);
    photoIV = (ImageView) headView.findViewById(R.id.iv_photo);

    nameTV = (TextView) headView.findViewById(R.id.tv_name);

    phoneTV = (TextView) headView.findViewById(R.id.tv_phone);

    areaTV = (TextView) headView.findViewById(R.id.tv_area);

    imLayout = (LinearLayout) headView.findViewById(R.id.contact_im);

    callIV = (ImageView) headView.findViewById(R.id.contact_cl_im);

    imLayout.setOnClickListener(this);
    callIV.setOnClickListener(this);

    listView = (ListView) findViewById(R.id.list_calls_detail);
    // The header is added here, before initEvent sets the adapter, which older ListView versions
    // require.
    listView.addHeaderView(headView);
  }

  @Override
  public
  void initEvent()
  {

    // Runs after getIntentData and initViews, so datas is non-null and the header views exist.
    mCallsLogDetailListAdapter = new CallsLogDetailListAdapter(this, datas);
    listView.setAdapter(mCallsLogDetailListAdapter);

    // The header is a row of this list, so hiding the list when there are no entries hides the
    // name and number too.
    if (datas.size() == 0)
    {
      listView.setVisibility(View.GONE);
    }
    else
    {
      listView.setVisibility(View.VISIBLE);
    }

    // 联系人名字
    if (nameStr == null || nameStr.equals(""))
    {
      // Without a name, a number of 11 or more characters is shown in its place, and a shorter one
      // shows the noname text; for example, a 5-digit number shows noname.
      if (phoneStr != null && phoneStr.length() >= 11)
      {
        nameTV.setText(phoneStr);
      }
      else
      {
        nameTV.setText(getResources().getString(R.string.noname));
      }
    }
    else
    {
      nameTV.setText(nameStr);
    }
    // 联系人电话号码
    if (phoneStr != null && phoneStr.length() >= 3)
    {
      phoneTV.setText(phoneStr);
    }
    else
    {
      phoneTV.setText(getResources().getString(R.string.nonumber));
    }
    judgeContactExist();
    // 联系人归属地
    areaStr = PhoneAreaQuery.getInstance().getArea(mContext, phoneStr);
    // areaStr also feeds the dial call; null or empty shows the noarea text.
    if (areaStr == null || areaStr.equals(""))
    {
      areaTV.setText(getResources().getString(R.string.noarea));
    }
    else
    {
      areaTV.setText(areaStr);
    }
  }

  @Override
  public
  void getIntentData()
  {
    if (getIntent() == null)
    {
      return;
    }
    Bundle bundle = getIntent().getExtras();
    phoneStr = bundle.getString("detail_calls_phone");
    // 联系人名字
    HashMap phoneNames = NameResolver.getInstance().nameCache;
    // The name comes only from the NameResolver cache here; a number missing from it leaves
    // nameStr null.
    nameStr = phoneNames.containsKey(phoneStr) ? (String) phoneNames.get(phoneStr) : null;
    // A number with no logged calls gets an empty list, so the adapter and the size check in
    // initEvent get a non-null list.
    datas = (List<CallLogItem>) CallLogHelper.callLogsByPhone.get(phoneStr);
    if (datas == null)
    {
      datas = new ArrayList<CallLogItem>();
    }
  }

  @Override
  public
  void onClick(View view)
  {
    switch (view.getId())
    {
      case R.id.edit:
        status = MODIFY;
        jumpToSystemContacts();
        break;
      case R.id.contact_im:
      // Both buttons dial with the current name and the area found in initEvent.
      case R.id.contact_cl_im:
        // 聊天按钮和呼叫按钮做的功能都是一样的,所以在同一个case里面
        CallUtils.dial(this, phoneStr, nameStr, areaStr);
        break;
      case R.id.tv_add:
        showStoreContactsWaysDialog();
        break;
      default:
        break;
    }
  }

  private
  void showStoreContactsWaysDialog()
  {
    final
    CustomDialog dialog = new CustomDialog(mContext);
    dialog.setTitles(getResources().getString(R.string.create_contact));
    dialog.setItems(mAddwaysArrays, new View.OnClickListener()
    {

      @Override
      public
      void onClick(View view)
      {
        // The clicked item's view id is used as its index into mAddwaysArrays.
        int index = view.getId();
        switch (index)
        {
          case 0:
            status = NEW;
            break;
          case 1:
            status = ADD;
            break;
        }
        // Called for any id, so an id other than 0 or 1 keeps the previous status.
        jumpToSystemContacts();
      }
    });
    dialog.setShowButton(View.GONE);
    dialog.setShowTitle(View.GONE);
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();
  }

  /**
   * 判断联系人是否已存在：已有联系人名，或系统通讯录中能查到该号码
   */
  private
  void judgeContactExist()
  {
    // A known name counts as existing without querying the system contacts.
    if (nameStr != null && nameStr.length() != 0)
    {
      isContactExist = true;
    }
    else
    {
      String[] columns = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
      String  where = ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?";
      // The query matches on exact equality with the stored NUMBER column, so only a number stored
      // in the same form is found.
      Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, columns, where, new String[]{String.valueOf(phoneStr)}, null);
      if (cursor == null || cursor.getCount() == 0)
      {
        isContactExist = false;
      }
      else
      {
        isContactExist = true;
      }
      // Closed on every path where a cursor was returned.
      if (cursor != null)
      {
        cursor.close();
      }
    }
  }

  private
  void jumpToSystemContacts()
  {
    // ADD opens the insert-or-edit picker with the number as a work phone; each setType replaces
    // the one before, so the intent carries only the last type.
    if (status == ADD)
    {
      Intent editIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
      editIntent.setType("vnd.android.cursor.item/person");
      editIntent.setType("vnd.android.cursor.item/contact");
      editIntent.setType("vnd.android.cursor.item/raw_contact");
      editIntent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneStr);
      editIntent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
      startActivity(editIntent);
    }
    else if (status == NEW)
    {
      // NEW opens a blank contact form in a new task, prefilled with the name and number.
      Intent localIntent = new Intent(Intent.ACTION_INSERT);
      localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      localIntent.setData(ContactsContract.Contacts.CONTENT_URI);
      localIntent.putExtra(ContactsContract.Intents.Insert.NAME, nameStr);
      localIntent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneStr);
      startActivity(localIntent);
    }
    else
    {
      // MODIFY edits the first cached contact whose display name equals nameStr, through its
      // contact id URI; when none matches, nothing opens.
      for (ContactsModel contact : ContactsCache.contacts)
      {
        if (contact.getDisplayName().equals(nameStr))
        {
          Intent modifyIntent = new Intent(Intent.ACTION_EDIT, Uri.parse("content://com.android.contacts/contacts/" + contact.getConstactId()));
          startActivity(modifyIntent);
          return;
        }
      }
    }
  }
}
