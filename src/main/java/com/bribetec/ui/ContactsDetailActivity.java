/*
 * Shows one contact's phone numbers in a list, under a header that holds the contact's name, with
 * a back button and an edit button. The contact comes from the launching intent. initEvent reads
 * that model and the list and header views, so getIntentData and initViews must have run first. A
 * main-thread event with key 40 re-reads the contact from the contacts provider and replaces the
 * header name and the list rows.
 */
package com.bribetec.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetec.R;
import com.bribetec.core.util.ContactNameResolver;
import com.bribetec.data.model.ContactsModel;
import com.bribetec.data.model.PhoneNumModel;
import com.bribetec.ui.common.adapter.PhoneNumAdapter;

import event.MessageTypes;

public class ContactsDetailActivity extends BaseActivity implements View.OnClickListener{

	private TextView nameTview;
	private ListView mListView;
	private PhoneNumAdapter adapter;
	/**
	 * Contact shown by this screen, taken from the "model" extra; the edit button and refreshModel
	 * both reuse its contact id.
	 */
	private ContactsModel model;

	@Override
	public void setContentView() {
		setContentView(R.layout.contacts_deit_activity);
	}

	@Override
	public void getIntentData() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		// With no intent the method returns early and model stays null.
		model = (ContactsModel) intent.getSerializableExtra("model");
	}

	@Override
	public void initViews() {
		TextView titleTview = (TextView) findViewById(R.id.text_title);
		titleTview.setText(mContext.getResources().getString(R.string.contact_details));
		View backView = findViewById(R.id.button_back);
		backView.setOnClickListener(this);
		View editBtn = findViewById(R.id.contacts_edit_btn);
		editBtn.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.contacts_details_listView);
		// The header is inflated without a parent and added before initEvent sets the adapter, so
		// it scrolls with the list as its first row.
		View headerView = getLayoutInflater().inflate(R.layout.contacts_deit_list_header_view, null);
		nameTview = (TextView) headerView.findViewById(R.id.contacts_header_name_tview);
		mListView.addHeaderView(headerView);
	}

	@Override
	public void initEvent() {
		adapter = new PhoneNumAdapter(mContext, model.getPhoneNums(), mWindowWidth);
		mListView.setAdapter(adapter);
		nameTview.setText(model.getDisplayName());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button_back) {
			this.finish();
		} else if (id == R.id.contacts_edit_btn) {
			// Opens the system contacts editor on the provider URI for this contact; for contact
			// id 42 the URI ends in /contacts/42.
			Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse("content://com.android.contacts/contacts/"+model.getConstactId()));
			startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onEventMainThread(Message inputMessage) {
		// msg.what indexes the message table, and codeOf turns that entry into the key compared
		// below; only key 40 is acted on here.
		int msgKey = MessageTypes.codeOf(MessageTypes.table(41)[inputMessage.what]);
		switch (msgKey) {
		case 40:
			refreshModel();
			break;
		default:
			break;
		}
	}

	private void refreshModel() {
		Cursor cursor = ContactNameResolver.queryContactDetails(mContext, model.getConstactId());
		ContactsModel contactsModel = new ContactsModel();
		// Each row adds one phone number, while the contact-level fields are overwritten on every
		// pass, so a contact with three rows ends with three numbers and the name, id, photo and
		// sort key of the last row.
		while (cursor != null && cursor.moveToNext()) {
			String contact_id = cursor.getString(cursor.getColumnIndex("contact_id"));
			String name = cursor.getString(cursor.getColumnIndex("display_name"));
			PhoneNumModel phoneNum = new PhoneNumModel();
			phoneNum.location = "";
			phoneNum.name = name;
			phoneNum.phoneNum = cursor.getString(cursor
					.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));

			contactsModel.addPhoneNum(phoneNum);
			contactsModel.set_id(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
			contactsModel.setGroup(false);
			contactsModel.setName(name);
			contactsModel.setPhotoId(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID)));
			contactsModel.setSortKey(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY)));
			contactsModel.setConstactId(contact_id);
			contactsModel.setFirstLetter(contactsModel.getFirstLetterFromSortKey());
		}
		
		if (cursor != null) {
			try {
				cursor.close();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

		// A null or empty cursor skips the loop, so the header gets the empty model's name and the
		// list is cleared with nothing added back.
		nameTview.setText(contactsModel.getDisplayName());
		adapter.clear();
		adapter.addFirstAll(contactsModel.getPhoneNums());
	}
}
