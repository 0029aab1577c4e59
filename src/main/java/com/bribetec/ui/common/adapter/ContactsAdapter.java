/*
 * Feeds a ListView of contacts whose rows are either group headers or contact entries, and filters
 * them by a typed key. The constructors copy the given list into mContacts, which getCount,
 * getItem and getView read. The Filter searches ContactsCache.contacts rather than mContacts, and
 * tags each hit with a search type and a match index. publishResults then hands the hits to
 * setData, which replaces mContacts. A row click depends on shared state: in checking mode it
 * reports the contact to the registered listener, otherwise type chooses between opening
 * ContactsDetailActivity and the system insert-or-edit contact screen.
 */
package com.bribetec.ui.common.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetec.R;
import com.bribetec.core.util.ContactsCache;
import com.bribetec.data.model.ContactsModel;
import com.bribetec.data.model.PhoneNumModel;
import com.bribetec.ui.ContactsDetailActivity;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Locale;

/**
 * 联系人的data-adapter
 */
@SuppressLint("InflateParams")
public class ContactsAdapter extends BaseAdapter implements Filterable {
    // 此联系人被选中了，触发事件
    public interface OnCheckedContactListener {
        void onCheckedContact(ContactsModel contact);
    }

    /**
     * Rows shown by the list. The constructors and setData copy elements into it rather than
     * keeping the caller's list, so the adapter owns its contents.
     */
    private ArrayList<ContactsModel> mContacts = new ArrayList<ContactsModel>();
    private LayoutInflater mInflater;

    /**
     * Receives contacts clicked while isChecking is true; while it is null, such clicks do
     * nothing.
     */
    OnCheckedContactListener onCheckedContactListener;

    /**
     * Checking mode shows a check icon on every contact row and sends clicks to the listener
     * instead of opening a screen. Change it through setChecking so the rows are redrawn.
     */
    private boolean isChecking = false;
    private Activity mActivity;
    private int type = 0; //0：联系人界面；1：添加到手机通讯录App
    /**
     * Phone text placed into the system insert intent when type is 1; only the four-argument
     * constructor sets it, so it is null after the other two.
     */
    private String inserPhoneString; // 添加到手机通讯录的电话号码字符串
    public ContactsAdapter(Activity activity, ArrayList<ContactsModel> contacts) {
        // Copies the contacts, so later edits to the caller's list do not reach the rows until
        // setData is called.
        mContacts.clear();
        mActivity = activity;
        this.mContacts.addAll(contacts);
        mInflater = LayoutInflater.from(activity);
        mActivity = activity;
    }

    /**
     * 增加type,0：联系人界面；1：添加到手机通讯录App
     */
    public ContactsAdapter(Activity activity, ArrayList<ContactsModel> contactsCache, int type) {
        Log.e("------------------","mType:"+type);
        mContacts.clear();
        mActivity = activity;
        this.mContacts.addAll(contactsCache);
        this.type = type;
        mInflater = LayoutInflater.from(activity);
        mActivity = activity;
    }

    public ContactsAdapter(Activity activity, ArrayList<ContactsModel> contactsCache, int type, String phoneShow) {
        mContacts.clear();
        mActivity = activity;
        this.type = type;
        inserPhoneString = phoneShow;
        this.mContacts.addAll(contactsCache);
        mInflater = LayoutInflater.from(activity);
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return mContacts.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; android.widget.Filter runs performFiltering off the
        // UI thread and then publishResults on it.
        return new Filter() {

            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                // The key is lowercased with Locale.US and all spaces are removed, so "Li Ming"
                // and "liming" search alike. A key that is empty after this yields an empty result
                // list, not the full list.
                String lowerCase = constraint.toString().toLowerCase(Locale.US);
                ArrayList<ContactsModel> filterList = new ArrayList<ContactsModel>();
                try {
                    String keyInputString = lowerCase.replace(" ", "");
                    if (keyInputString.length() != 0) {
                        // Each search starts from every cached contact, not from the rows
                        // currently shown. Tests run in a fixed order: name substring (type 4),
                        // first letters (type 1), pinyin (type 2), then phone digits (type 3). A
                        // contact is added at most once, under the first test that hits, and one
                        // that matches none is left out.
                        for (ContactsModel contact : ContactsCache.contacts) {
                            // Stores the key on the shared cached contact itself, so every contact
                            // scanned carries the latest key, whether or not it matched.
                            contact.setKeyInput(keyInputString);
                            if (contact.getDisplayName().toLowerCase().contains(keyInputString)) {
                                // 联系人姓名包含了加个条件
                                contact.setSearchType(4);
                                filterList.add(contact);
                            } else if (contact
                                    .getFirstLetter()
                                    .toLowerCase()
                                    .contains(keyInputString.toLowerCase())) {
                                //  联系人姓名首字母或者第一个字的名字首字母
                                contact.setSearchType(1);
                                // Index where the key starts in the lowercased first-letter
                                // string; for example, key "zs" in first letters "wzs" gives 1.
                                contact.setMatchIndex(contact
                                        .getFirstLetter()
                                        .toLowerCase()
                                        .indexOf(keyInputString.toLowerCase()));
                                filterList.add(contact);
                            } else if (contact
                                    .getPinyin()
                                    .toLowerCase()
                                    .contains(keyInputString.toLowerCase())) {
                                // 联系人姓名的拼音
                                String firstKeyInput = keyInputString.substring(
                                        0,
                                        1);
                                // The pinyin is searched one occurrence of the key at a time. An
                                // occurrence is accepted only if the key's first character appears
                                // among the contact's first letters and the text from that
                                // occurrence on contains ContactsCache.toShortPinyin of the key.
                                // Otherwise the string is cut past the occurrence and the next one
                                // is tried, until none remains.
                                String pinyin = contact.getPinyin();
                                while (pinyin.toLowerCase().indexOf(
                                        keyInputString.toLowerCase()) != -1) {
                                    int matchIndex = pinyin
                                            .toLowerCase()
                                            .indexOf(
                                                    keyInputString
                                                            .toLowerCase());
                                    String rest = pinyin
                                            .substring(matchIndex);
                                    // Text from the match onward, with String.replace swapping its
                                    // part after the first character for a lowercased copy.
                                    String details = rest.replace(
                                            rest.substring(1), rest
                                                    .substring(1)
                                                    .toLowerCase());
                                    if (contact
                                            .getFirstLetter()
                                            .toLowerCase()
                                            .contains(
                                                    firstKeyInput
                                                            .toLowerCase())) {
                                        if (details
                                                .contains(ContactsCache
                                                        .toShortPinyin(keyInputString
                                                                .toLowerCase()))) {
                                            // matchIndex is relative to the shortened pinyin, so
                                            // the length cut from its front is added.
                                            matchIndex = matchIndex
                                                    + contact.getPinyin().length() - pinyin.length();
                                            // Worked example: a full pinyin of 12 characters cut
                                            // down to 7, with a match at 2 in the remainder, gives
                                            // 2 + 12 - 7 = 7 in the full pinyin.
                                            contact.setMatchIndex(matchIndex);
                                            contact
                                                    .setSearchType(2);
                                            filterList.add(contact);
                                            // Stops at the first accepted occurrence so the
                                            // contact is added only once.
                                            break;
                                        }
                                    }
                                    // Drops everything up to and including the rejected
                                    // occurrence, so the next indexOf cannot find it again and the
                                    // string shrinks on every pass.
                                    pinyin = pinyin.substring(matchIndex + 1);
                                }

                            } else {
                                // 联系人电话号码
                                for (PhoneNumModel phoneNum : contact
                                        .getPhoneNums()) {
                                    // Plain contains on the stored number, using the lowercased,
                                    // space-free key; the first matching number adds the contact
                                    // and ends the inner loop.
                                    if (phoneNum.phoneNum
                                            .contains(keyInputString)) {
                                        contact
                                                .setSearchType(3);
                                        filterList.add(contact);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                } catch (ConcurrentModificationException e) {
                    // A concurrent change to the cache ends the scan early; the hits gathered so
                    // far are still returned.
                    e.printStackTrace();
                }

                results.count = filterList.size();
                results.values = filterList;
                return results;
            }

            @Override
            public void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // The cast holds because values is always the ArrayList built in performFiltering.
                ArrayList<ContactsModel> result = (ArrayList<ContactsModel>) results.values;
                setData(result);
                notifyDataSetChanged();
            }

            ;
        };

    }

    @Override
    public Object getItem(int position) {
        return mContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever filtering changes the rows.
        return position;
    }

    /**
     * Picks one of the seven avatar backgrounds uniformly. Math.random() is below 1, so rand runs
     * from 0 to 6 and always indexes the array.
     */
    public int getRandomBackground() {
        int rand = (int) (Math.random() * 7);
        int[] backgrounds = {
                R.drawable.background_contacts_photo_0,
                R.drawable.background_contacts_photo_1,
                R.drawable.background_contacts_photo_2,
                R.drawable.background_contacts_photo_3,
                R.drawable.background_contacts_photo_4,
                R.drawable.background_contacts_photo_5,
                R.drawable.background_contacts_photo_6,
        };
        return backgrounds[rand];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A row is inflated only when no recycled view is passed in. The holder stored as its tag
        // caches the view lookups, so rebinding skips findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.contact_item_layout,
                    null);

            holder = new ViewHolder();

            convertView.setTag(holder);

            holder.photo = (TextView) convertView.findViewById(R.id.text_initial);
            holder.name = (TextView) convertView.findViewById(R.id.text_contact_name);
            holder.groupTitle  = (TextView) convertView.findViewById(R.id.group_title);
            holder.topLine = convertView.findViewById(R.id.top_empty_line);
            holder.groupLine = convertView.findViewById(R.id.group_line);
            holder.bottomLine = convertView.findViewById(R.id.bottom_empty_line);
            holder.ivContactChecked = convertView.findViewById(R.id.iv_contact_select);
            holder.layoutContent = convertView.findViewById(R.id.layout_contactitem_content);
            // The background is chosen only when the row is inflated, so a recycled row keeps its
            // colour for whichever contact it shows next.
            holder.photo.setBackgroundResource(getRandomBackground());
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ContactsModel model = mContacts.get(position);
        String displayName = model.getDisplayName();
        // Both branches set every view's visibility, because a recycled row may last have shown
        // the other kind of item.
        if(model.isGroup()){ // 如果是group
            holder.groupTitle.setText(displayName);

            holder.layoutContent.setVisibility(View.GONE);
            holder.groupTitle.setVisibility(View.VISIBLE);
            holder.groupLine.setVisibility(View.VISIBLE);

            holder.topLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.GONE);

        }else{ // 如果是普通item

            holder.layoutContent.setVisibility(View.VISIBLE);
            /*
             * 设置联系人姓名
             */
            holder.name.setText(displayName);

            // The avatar shows the first character of longer names, and the whole name when it has
            // one character or none.
            if(displayName.length()>1){
                /*
                 * 设置联系人头像首字母
                 */
                holder.photo.setText(displayName.substring(0, 1));
            }else {
                holder.photo.setText(displayName);
            }
            holder.groupTitle.setVisibility(View.GONE);
            holder.groupLine.setVisibility(View.GONE);
            holder.topLine.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
        // item点击：选择模式下回调选中的联系人，否则按type打开详情页或系统通讯录
        if (!model.isGroup())
            holder.layoutContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener captures this bind's model, so a click acts on the contact
                    // bound most recently. Group rows get no new listener; their content view is
                    // hidden instead.
                    if (isChecking) {
                        if (onCheckedContactListener != null) {
                            onCheckedContactListener.onCheckedContact(model);
                            // Redraws the rows so the check icons, read from model.isChecked(),
                            // reflect whatever the listener changed.
                            notifyDataSetChanged();
                        }
                    } else {
                        if (type == 0) {
                            // The detail screen is started in a new task and receives the model
                            // plus a marker of where it was opened from.
                            Intent intent = new Intent(mActivity, ContactsDetailActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra("model", model)
                                    .putExtra("from_flag", "from_contacts");
                            mActivity.startActivity(intent);
                        } else if (type == 1) {// type=1，表示是系统选择了添加到现实联系人
                            // Type 1 sends the contact's name and inserPhoneString to the system
                            // contacts app through ACTION_INSERT_OR_EDIT, which lets the user add
                            // them to an existing contact or a new one; the number is marked as a
                            // work phone.
                            Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                            intent.setType("vnd.android.cursor.item/person");
                            intent.setType("vnd.android.cursor.item/contact");
                            intent.setType("vnd.android.cursor.item/raw_contact");

                            //设置姓名
                            intent.putExtra(ContactsContract.Intents.Insert.NAME, model.getDisplayName());
                            //设置电话
                            intent.putExtra(ContactsContract.Intents.Insert.PHONE, inserPhoneString);
                            //设置电话类型 （Phone.TYPE_HOME 住宅，Phone.TYPE_WORK 工作，Phone.TYPE_MOBILE 手机 ）
                            intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                            //启动系统界面
                            mActivity.startActivity(intent);
                        } else if (type == 2) {
                        }
                    }
                }
            });
        // In checking mode every contact row shows the icon, checked or unchecked according to the
        // model; outside it the icon is hidden.
        if (isChecking) {
            holder.ivContactChecked.setVisibility(View.VISIBLE);
            if (model.isChecked()) {
                holder.ivContactChecked.setImageResource(R.drawable.icon_select_checked);
            } else {
                holder.ivContactChecked.setImageResource(R.drawable.icon_select_un_checked);
            }
        } else {
            holder.ivContactChecked.setVisibility(View.GONE);
        }
        return convertView;
    }

    public boolean isChecking() {
        return isChecking;
    }

    /**
     * Toggling the mode redraws all rows, so icons appear or vanish and click behaviour switches
     * at once.
     */
    public void setChecking(boolean checking) {
        this.isChecking = checking;

        notifyDataSetChanged();
    }

    /**
     * Holds one row's views and is kept as that row's tag, so recycled rows reuse it.
     */
    public static class ViewHolder {
        public TextView photo;
        public TextView name; // 姓名
        public TextView groupTitle;// 上层分组名
        public View topLine; // 顶部空白行（group之上）
        public View bottomLine; // 底部空白行（group之下）
        public View groupLine; // group让nice line哟
        public ImageView ivContactChecked;
        public View layoutContent;
    }


    /**
     * Replaces the rows with the contents of result and redraws; result must not be null, since
     * addAll rejects null.
     */
    public void setData(ArrayList<ContactsModel> result) {
        mContacts.clear();;
        mContacts.addAll(result);
        notifyDataSetChanged();
    }

    // 触发事件
    public void setOnCheckedContactListener(OnCheckedContactListener onCheckedContactListener) {
        this.onCheckedContactListener = onCheckedContactListener;
    }
}
