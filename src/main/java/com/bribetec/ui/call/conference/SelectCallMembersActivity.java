/*
 * Lets the user pick up to five contacts and start a conference call with them, optionally as
 * video. initList builds the views and adapter, and it starts a background contacts load only when
 * READ_CONTACTS is granted; otherwise the load waits for the permission result. Loaded contacts
 * replace both the adapter's list and the shared ContactsCache.contacts, which the empty-search
 * reset and the letter jump then read. A search box filters the adapter. A touchable letter bar
 * highlights the touched letter, fills nine preview slots with neighbouring letters, and scrolls
 * to the first contact under that letter. initEvent uses views and the adapter that initList
 * creates, so it has to run after initViews.
 */
package com.bribetec.ui.call.conference;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetec.R;
import com.bribetec.core.util.AppExecutors;
import com.bribetec.core.util.ContactsCache;
import com.bribetec.data.model.ContactsModel;
import com.bribetec.ui.BaseActivity;
import com.bribetec.ui.common.adapter.ContactsAdapter;

import app.call.CallUtils;

import java.util.ArrayList;

import task.BackgroundTask;

import event.MessageTypes;

public class SelectCallMembersActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout backLayout;
    private TextView titleView;
    private TextView btnCall;
    private ListView contactsListView;
    private EditText searchEtext;
    private View delView;
    /**
     * List the adapter shows; refreshContacts swaps it for a new object rather than refilling it,
     * so keep no other reference to it.
     */
    private ArrayList<ContactsModel> mContacts;
    /**
     * Checked contacts in the order they were checked; sent as the "list" extra when the call
     * starts.
     */
    private ArrayList<ContactsModel> mSelectContacts;

    /**
     * Inflated once by populateFastClick; the nine preview TextViews below are looked up from it.
     */
    private View mCurrentLetterView;
    private TextView tv_content1, tv_content2, tv_content3, tv_content4, tv_content5, tv_content6,
    tv_content7, tv_content8, tv_content9;
    private View mAtoZView;
    private ContactsAdapter mContactsAdapter;

    private ImageView ivContactChecked;
    //是否用摄像头
    private boolean isCameraCall;

    /**
     * -100 means no letter of the bar has been highlighted yet; otherwise it holds the view id of
     * the highlighted letter.
     */
    private int oldid = -100;
    /**
     * Index into mAzStr of the last letter touched; it decides which preview slots showUpLetter
     * fills.
     */
    public int now_index = 0;
    /**
     * Number of checked contacts, kept at five or fewer by the check listener.
     */
    private int selectCount = 0;

    /**
     * 27 entries, with "#" at index 0 and A to Z at 1 to 26; the preview logic depends on this
     * length.
     */
    private final String[] mAzStr = {"#", "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private int scrollState;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_select_call_members);
    }

    @Override
    public void getIntentData() {

    }

    @Override
    public void initViews() {
        initList();
    }

    @Override
    public void initEvent() {
        backLayout.setOnClickListener(this);
        ivContactChecked.setOnClickListener(this);
        btnCall.setOnClickListener(this);

        // The contact's flag is flipped first and then judged. With five already selected, a sixth
        // tap sets it checked, finds selectCount 5 >= 5, flips it back and returns, so the list
        // stays at five.
        mContactsAdapter.setOnCheckedContactListener(new ContactsAdapter.OnCheckedContactListener() {
            @Override
            public void onCheckedContact(ContactsModel contactsModel) {
                if (contactsModel != null) {
                    contactsModel.setChecked(!contactsModel.isChecked());
                    if (contactsModel.isChecked()) {
                        if (selectCount >= 5) {
                            contactsModel.setChecked(!contactsModel.isChecked());
                            return;
                        }
                        selectCount++;
                        mSelectContacts.add(contactsModel);
                    } else {
                        if (selectCount <= 0) {
                            selectCount = 0;
                        }
                        // Unchecking removes the contact by equals from the selection list, which
                        // keeps it in step with the checked flags.
                        selectCount--;
                        mSelectContacts.remove(contactsModel);
                    }
                }
            }
        });
    }

    /**
     * Any scroll-state change hides the keyboard, so starting to fling the list dismisses the
     * search keyboard.
     */
    public class CoolScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            CallUtils.hideKeyboard(view);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }


    public class SearchWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Non-empty text runs the adapter's Filter. Empty text rebuilds mContacts from the shared
         * cache and resets the adapter, which restores the full list. The delete icon is shown
         * only while there is text.
         */
        @Override
        public void afterTextChanged(Editable s) {
            Editable editable = s;
            if (editable.length() != 0) {
                delView.setVisibility(View.VISIBLE);
                mContactsAdapter.getFilter().filter(s);
            } else {
                delView.setVisibility(View.GONE);
                mContacts.clear();
                mContacts.addAll(ContactsCache.contacts);
                mContactsAdapter.setData(mContacts);
                mContactsAdapter.notifyDataSetChanged();
            }
        }
    }

    public class DelListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Emptying the box sends SearchWatcher down its empty branch, which restores the full
            // list.
            searchEtext.setText("");
        }
    }

    private void loadLetterNav() {
        // Posting defers installing the letter-bar touch listener to a later pass of the main loop
        // instead of running it inline.
        mHandle.post(new UpdateUi());
    }

    /**
     * Clearing the search first makes the list unfiltered before the new data arrives. The UI
     * runnable reads the list that the background runnable fills, so it must run after that
     * runnable has finished.
     */
    private void refreshContacts() {
        searchEtext.setText("");
        final ArrayList<ContactsModel> loaded = new ArrayList<>();
        Runnable backgroundLoadMethod = new Runnable() {
            @Override
            public void run() {
                loaded.addAll(ContactsCache.loadContacts(mContext));
            }
        };

        Runnable uiUpdateMethod = new Runnable() {
            @Override
            public void run() {
                // The loaded list replaces mContacts and is also copied into the shared
                // ContactsCache.contacts, on the main thread and under the lock that keeps a T9
                // search from reading the cache meanwhile. Both the empty-search reset and the
                // letter jump read that shared cache.
                synchronized (BackgroundTask.class) {
                    mContacts.clear();
                    // The old list is emptied before the reference moves, and the adapter keeps
                    // pointing at that emptied object until setData below hands it the new one.
                    mContacts = loaded;
                    // subset is the shared cache object itself, not a copy, so clear and addAll
                    // change what every reader of ContactsCache.contacts sees.
                    ArrayList<ContactsModel> subset = ContactsCache.contacts;
                    subset.clear();
                    subset.addAll(mContacts);
                }
                mContactsAdapter.
                        setData(mContacts);
            }
        };

        BackgroundTask future = new BackgroundTask(backgroundLoadMethod, uiUpdateMethod, 5);
        AppExecutors.executor.execute(future);
    }

    private void loadContactsIfPermitted() {
        if (CallUtils.hasContactsPermission(this)) {
            refreshContacts();
        } else {
            ArrayList<String> permsRequest = new ArrayList<>();
            permsRequest.add(Manifest.permission.READ_CONTACTS);
            // Request code 1102 must match the check in onRequestPermissionsResult, which runs the
            // load once access is granted.
            CallUtils.requestPermissions(this, permsRequest, 1102);
        }
    }

    private void populateFastClick() {
        // The null check makes inflation happen once; later calls reuse the same nine TextViews.
        if (mCurrentLetterView == null) {
            mCurrentLetterView = LayoutInflater.from(mContext).inflate(R.layout.contact_letter_item, null);
            tv_content1 = (TextView) mCurrentLetterView.findViewById(R.id.contactitem_catalog1);
            tv_content2 = (TextView) mCurrentLetterView.findViewById(R.id.contactitem_catalog2);
            tv_content3 = (TextView) mCurrentLetterView.findViewById(R.id.contactitem_catalog3);
            tv_content4 = (TextView) mCurrentLetterView.findViewById(R.id.contactitem_catalog4);
            tv_content5 = (TextView) mCurrentLetterView.findViewById(R.id.contactitem_catalog5);
            tv_content6 = (TextView) mCurrentLetterView.findViewById(R.id.contactitem_catalog6);
            tv_content7 = (TextView) mCurrentLetterView.findViewById(R.id.contactitem_catalog7);
            tv_content8 = (TextView) mCurrentLetterView.findViewById(R.id.contactitem_catalog8);
            tv_content9 = (TextView) mCurrentLetterView.findViewById(R.id.contactitem_catalog9);
        }
    }

    /**
     * The touch listener is only posted, but the preview views are inflated right away, so they
     * exist before any touch reaches showUpLetter.
     */
    private void initLetterBar() {
        loadLetterNav();
        populateFastClick();
    }

    /**
     * Order matters here. The adapter and the delete view must exist before
     * loadContactsIfPermitted, because refreshContacts clears the search box and its watcher uses
     * both. The adapter starts on an empty list that the load fills later.
     */
    private void initList() {
        mContacts = new ArrayList<>();
        mSelectContacts = new ArrayList<>();
        contactsListView = findViewById(R.id.lv_call_contacts);
        backLayout = findViewById(R.id.rl_back);
        titleView = findViewById(R.id.tvTitle);
        titleView.setText(getResources().getString(R.string.conference_call));
        ivContactChecked = findViewById(R.id.iv_contact_is_checked);
        btnCall = findViewById(R.id.btn_conference_call);
        contactsListView.setFocusable(false);
        searchEtext = (EditText) findViewById(R.id.et_call_search);
        searchEtext.addTextChangedListener(new SearchWatcher());
        delView = findViewById(R.id.iv_call_search_del);
        delView.setOnClickListener(new DelListener());
        mContacts.clear();
        mContactsAdapter = new ContactsAdapter(this, mContacts);
        contactsListView.setAdapter(mContactsAdapter);
        mContactsAdapter.setChecking(true);
        loadContactsIfPermitted();
        initLetterBar();
        contactsListView.setOnScrollListener(new CoolScrollListener());
    }


    public class DisapearThread implements Runnable {
        @Override
        public void run() {
        }
    }

    private DisapearThread disapearThread = new DisapearThread();

    /**
     * The callback handles no messages; this handler is only used to post runnables onto the
     * thread that created the activity.
     */
    private Handler mHandle = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    public class UpdateUi implements Runnable {
        @Override
        public void run() {
            SetUPLetterNavio();
        }
    }

    /**
     * Fills slots 4 to 9 with the current letter in red and the five letters after it, shaded by
     * distance through getHintColor(2..6). It needs now_index <= 21 so that now_index + 5 stays
     * inside the 27 entries; showUpLetter calls it only for indexes 0 to 21.
     */
    private void setAD() {
        tv_content4.setVisibility(View.VISIBLE);
        tv_content5.setVisibility(View.VISIBLE);
        tv_content6.setVisibility(View.VISIBLE);
        tv_content7.setVisibility(View.VISIBLE);
        tv_content8.setVisibility(View.VISIBLE);
        tv_content9.setVisibility(View.VISIBLE);
        tv_content4.setText(mAzStr[now_index]);
        tv_content4.setTextColor(getResources().getColor(R.color.fast_text_color_red));
        tv_content5.setText(mAzStr[now_index + 1]);
        tv_content5.setTextColor(CallUtils.getHintColor(2));
        tv_content6.setText(mAzStr[now_index + 2]);
        tv_content6.setTextColor(CallUtils.getHintColor(3));
        tv_content7.setText(mAzStr[now_index + 3]);
        tv_content7.setTextColor(CallUtils.getHintColor(4));
        tv_content8.setText(mAzStr[now_index + 4]);
        tv_content8.setTextColor(CallUtils.getHintColor(5));
        tv_content9.setText(mAzStr[now_index + 5]);
        tv_content9.setTextColor(CallUtils.getHintColor(6));
    }

    /**
     * Fills slots 1 to 4 with the three letters before the current one and the current letter in
     * red. It needs now_index >= 3; showUpLetter calls it only for indexes 22 to 26.
     */
    private void setSZ() {
        tv_content1.setVisibility(View.VISIBLE);
        tv_content2.setVisibility(View.VISIBLE);
        tv_content3.setVisibility(View.VISIBLE);
        tv_content4.setVisibility(View.VISIBLE);
        tv_content1.setText(mAzStr[now_index - 3]);
        tv_content1.setTextColor(CallUtils.getHintColor(4));
        tv_content2.setText(mAzStr[now_index - 2]);
        tv_content2.setTextColor(CallUtils.getHintColor(3));
        tv_content3.setText(mAzStr[now_index - 1]);
        tv_content3.setTextColor(CallUtils.getHintColor(2));
        tv_content4.setText(mAzStr[now_index]);
        tv_content4.setTextColor(getResources().getColor(R.color.fast_text_color_red));
    }

    /**
     * The touched child's tag is its letter. "#" jumps to the last row and turns the previous
     * highlight back to red without recording a new one. Any other letter moves the theme colour
     * from oldid to the touched view.
     */
    private void showUpLetter(View view) {
        final String letter = (String) view.getTag();
        if ("#".equals(letter)) {
            contactsListView.setSelection(contactsListView.getCount() - 1);
            if (oldid != -100) {
                TextView textView = (TextView) findViewById(oldid);
                textView.setTextColor(getResources().getColor(R.color.sort_text_color_red));
            }
        } else {
            if (oldid == -100) {
                oldid = view.getId();
                TextView newLetter = (TextView) findViewById(oldid);
                newLetter.setTextColor(getResources().getColor(R.color.sort_text_color_theme));
            } else {
                TextView oldLetter = (TextView) findViewById(oldid);
                oldLetter.setTextColor(getResources().getColor(R.color.sort_text_color_red));
                oldid = view.getId();
                TextView newLetter = (TextView) findViewById(oldid);
                newLetter.setTextColor(getResources().getColor(R.color.sort_text_color_theme));
            }
        }
        // If the tag matches no entry, now_index keeps its previous value and the previous window
        // is drawn again.
        for (int i = 0; i < mAzStr.length; i++) {
            if (letter.equals(mAzStr[i])) {
                now_index = i;
            }
        }
        // These branches choose which slots are visible, so that neither helper reads outside
        // mAzStr. Touching "B" (index 2) hides slot 1, puts "#" and "A" in slots 2 to 3, then B
        // plus C to G in 4 to 9. Touching "Y" (index 25, length - 2) shows only "Z" after it and
        // V, W, X, Y before it.
        if (now_index == 2) {
            tv_content1.setVisibility(View.GONE);
            tv_content2.setVisibility(View.VISIBLE);
            tv_content3.setVisibility(View.VISIBLE);

            tv_content2.setText(mAzStr[now_index - 2]);
            tv_content2.setTextColor(CallUtils.getHintColor(3));
            tv_content3.setText(mAzStr[now_index - 1]);
            tv_content3.setTextColor(CallUtils.getHintColor(2));
            setAD();
        } else if (now_index == 1) {
            tv_content1.setVisibility(View.GONE);
            tv_content2.setVisibility(View.GONE);
            tv_content3.setVisibility(View.VISIBLE);
            tv_content3.setText(mAzStr[now_index - 1]);
            tv_content3.setTextColor(CallUtils.getHintColor(2));
            setAD();
        } else if (now_index == 0) {
            tv_content1.setVisibility(View.GONE);
            tv_content2.setVisibility(View.GONE);
            tv_content3.setVisibility(View.GONE);
            setAD();
        } else if (now_index == mAzStr.length - 1) {
            tv_content5.setVisibility(View.GONE);
            tv_content6.setVisibility(View.GONE);
            tv_content7.setVisibility(View.GONE);
            tv_content8.setVisibility(View.GONE);
            tv_content9.setVisibility(View.GONE);
            setSZ();
        } else if (now_index == mAzStr.length - 2) {
            tv_content5.setVisibility(View.VISIBLE);
            tv_content6.setVisibility(View.GONE);
            tv_content7.setVisibility(View.GONE);
            tv_content8.setVisibility(View.GONE);
            tv_content9.setVisibility(View.GONE);
            tv_content5.setText(mAzStr[now_index + 1]);
            tv_content5.setTextColor(CallUtils.getHintColor(2));
            setSZ();
        } else if (now_index == mAzStr.length - 3) {
            tv_content5.setVisibility(View.VISIBLE);
            tv_content6.setVisibility(View.VISIBLE);
            tv_content7.setVisibility(View.GONE);
            tv_content8.setVisibility(View.GONE);
            tv_content9.setVisibility(View.GONE);
            tv_content5.setText(mAzStr[now_index + 1]);
            tv_content5.setTextColor(CallUtils.getHintColor(2));
            tv_content6.setText(mAzStr[now_index + 2]);
            tv_content6.setTextColor(CallUtils.getHintColor(3));
            setSZ();
        } else if (now_index == mAzStr.length - 4) {
            tv_content5.setVisibility(View.VISIBLE);
            tv_content6.setVisibility(View.VISIBLE);
            tv_content7.setVisibility(View.VISIBLE);
            tv_content8.setVisibility(View.GONE);
            tv_content9.setVisibility(View.GONE);
            tv_content5.setText(mAzStr[now_index + 1]);
            tv_content5.setTextColor(CallUtils.getHintColor(2));
            tv_content6.setText(mAzStr[now_index + 2]);
            tv_content6.setTextColor(CallUtils.getHintColor(3));
            tv_content7.setText(mAzStr[now_index + 3]);
            tv_content7.setTextColor(CallUtils.getHintColor(4));
            setSZ();
        } else if (now_index == mAzStr.length - 5) {
            tv_content5.setVisibility(View.VISIBLE);
            tv_content6.setVisibility(View.VISIBLE);
            tv_content7.setVisibility(View.VISIBLE);
            tv_content8.setVisibility(View.VISIBLE);
            tv_content9.setVisibility(View.GONE);
            tv_content5.setText(mAzStr[now_index + 1]);
            tv_content5.setTextColor(CallUtils.getHintColor(2));
            tv_content6.setText(mAzStr[now_index + 2]);
            tv_content6.setTextColor(CallUtils.getHintColor(3));
            tv_content7.setText(mAzStr[now_index + 3]);
            tv_content7.setTextColor(CallUtils.getHintColor(4));
            tv_content8.setText(mAzStr[now_index + 4]);
            tv_content8.setTextColor(CallUtils.getHintColor(5));
            setSZ();
        } else {
            tv_content1.setVisibility(View.VISIBLE);
            tv_content2.setVisibility(View.VISIBLE);
            tv_content3.setVisibility(View.VISIBLE);

            tv_content1.setText(mAzStr[now_index - 3]);
            tv_content1.setTextColor(CallUtils.getHintColor(4));
            tv_content2.setText(mAzStr[now_index - 2]);
            tv_content2.setTextColor(CallUtils.getHintColor(3));
            tv_content3.setText(mAzStr[now_index - 1]);
            tv_content3.setTextColor(CallUtils.getHintColor(2));
            setAD();
        }
        // Removing before posting keeps only one pending run, 300 ms after the latest touch,
        // however fast the finger moves.
        mHandle.removeCallbacks(disapearThread);
        mHandle.postDelayed(disapearThread, 300);

        // The position comes from the shared cache, not from mContacts; -1 leaves the list where
        // it is.
        int index = binSearch(ContactsCache.contacts, letter);
        if (index != -1) {
            contactsListView.setSelection(index);
        }
    }

    /**
     * Scans from the start and returns the first contact whose sort-key first letter equals the
     * letter, ignoring case, so "C" matches a contact keyed 'c'. The + "" turns that first letter
     * into a String for the comparison.
     */
    private int binSearch(ArrayList<ContactsModel> recentList, String letter) {
        int len = recentList.size();
        for (int i = 0; i < len; i++) {
            if (letter.equalsIgnoreCase(recentList.get(i).getFirstLetterFromSortKey() + "")) {
                return i;
            }
        }
        return -1;
    }


    public void SetUPLetterNavio() {
        mAtoZView = findViewById(R.id.atoz_navio);
        // The child count is read once, when the listener is installed; children added later are
        // not scanned.
        final int whichChild_NUM = ((LinearLayout) mAtoZView).getChildCount();
        mAtoZView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 获得当前点击的位置在哪一个字母上
                int x = (int) event.getX();
                int y = (int) event.getY();
                Rect sear_rect = new Rect();
                // 返回view左上右下坐标在数组中
                v.getHitRect(sear_rect);
                // DOWN and MOVE are both handled, so dragging along the bar jumps letter by
                // letter. The touch point is in the bar's coordinates, and getHitRect gives each
                // child's bounds in the same parent coordinates, which makes contains a valid
                // test.
                if ((event.getAction() == MotionEvent.ACTION_MOVE) || event.getAction() == MotionEvent.ACTION_DOWN) {
                    for (int i = 0; i < whichChild_NUM; i++) {
                        View view = ((ViewGroup) mAtoZView).getChildAt(i);
                        view.getHitRect(sear_rect); //非常关键  点击位置
                        if (sear_rect.contains(x, y)) {
                            CallUtils.hideKeyboard(v);
                            showUpLetter(view);
                            // Returning true on a hit keeps the gesture's later MOVE events
                            // coming. A DOWN outside every child returns false, and that gesture's
                            // later events do not reach this listener.
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If the user refuses, nothing is loaded and the list stays empty.
        if (requestCode == 1102) {
            if (CallUtils.hasContactsPermission(this)) {
                refreshContacts();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onEventMainThread(Message msgEvent) {
        // msgEvent.what must be a valid index into MessageTypes.table(41). Only the type whose
        // ordinal is 40 reloads contacts.
        if (MessageTypes.codeOf(MessageTypes.table(41)[msgEvent.what]) == 40) {
            refreshContacts();
        }
    }

    @Override
    public void onClick(View v) {
        // The video toggle flips isCameraCall and its icon together. The call button does not
        // require a minimum selection; an empty list is sent as is.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_contact_is_checked:
                isCameraCall = !isCameraCall;
                if (isCameraCall) {
                    ivContactChecked.setImageResource(R.drawable.ic_call_active_video_checked);
                } else {
                    ivContactChecked.setImageResource(R.drawable.ic_call_active_video_not_checked);
                }
                break;
            case R.id.btn_conference_call:
                Intent conferenceIntent = new Intent(SelectCallMembersActivity.this, ConferenceCallActivity.class);
                conferenceIntent.putExtra("isJoin", false);
                conferenceIntent.putExtra("inCall", false);
                conferenceIntent.putExtra("isVideo", isCameraCall);
                // An ArrayList goes through the Serializable overload of putExtra, so the
                // ContactsModel entries must be serializable when the intent is delivered.
                conferenceIntent.putExtra("list", mSelectContacts);
                startActivity(conferenceIntent);
                break;
            default:
        }
    }
}
