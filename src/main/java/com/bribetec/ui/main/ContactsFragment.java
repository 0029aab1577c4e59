/*
 * Shows the device's contacts in a searchable list with an A-Z side bar for jumping to a letter.
 * Contacts are loaded in the background into the shared ContactsCache and into this fragment's own
 * list mContacts, which the adapter displays. Typing in the search box filters the adapter, and
 * clearing the box refills mContacts from the cache. A touch on the letter bar picks a letter,
 * fills a nine-slot strip of neighbouring letters around it and scrolls the list to the first
 * contact starting with it. Contacts reload on resume when permission is granted, on a broadcast
 * action and on event code 40; onCreate must run before onCreateView because the views are wired
 * to lists created there.
 */
package com.bribetec.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.call.CallUtils;

import com.bribetec.R;
import com.bribetec.core.config.AppConfig;
import com.bribetec.core.util.AppExecutors;
import com.bribetec.core.util.ContactsCache;
import com.bribetec.data.model.ContactsModel;
import com.bribetec.ui.call.conference.SelectCallMembersActivity;
import com.bribetec.ui.common.adapter.ContactsAdapter;

import java.util.ArrayList;

import task.BackgroundTask;

import event.MessageTypes;

@SuppressLint("InflateParams")
public class ContactsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the instance returned by newInstance; onCreate overwrites it with whichever instance
     * was created last.
     */
    private static ContactsFragment mInstance;
    private ListView contactsListView;
    private TextView contactsPermHint;
    private ImageButton ibCallSelect;
    private Activity mActivity;
    private View mAtoZView;
    private View mCurrentLetterView;
    /**
     * Created once in onCreate and handed to the adapter; later loads and search resets refill it
     * in place rather than replacing it, so the adapter keeps reading the same list object.
     */
    private ArrayList<ContactsModel> mContacts;
    private ContactsAdapter mContactsAdapter;
    /**
     * Contacts whose checked flag was turned on through the adapter's listener, added and removed
     * as the flag toggles.
     */
    private ArrayList<ContactsModel> mSelectContacts;
    private View mView;
    /**
     * View id of the letter currently highlighted on the A-Z bar; -100 means no letter has been
     * highlighted yet.
     */
    private int oldid = -100;
    /**
     * Index into mAzStr of the last letter touched; setAD reads up to now_index + 5 and setSZ down
     * to now_index - 3, so they may only be called for 0..21 and 3..26 respectively.
     */
    public int now_index = 0;
    private int scrollState;
    private EditText searchEtext;
    /**
     * Nine slots of the letter strip: slots 1 to 3 hold the letters before now_index, slot 4 the
     * selected letter, and slots 5 to 9 the letters after it.
     */
    private TextView tv_content1;
    private TextView tv_content2;
    private TextView tv_content3;
    private TextView tv_content4;
    private TextView tv_content5;
    private TextView tv_content6;
    private TextView tv_content7;
    private TextView tv_content8;
    private TextView tv_content9;

    /**
     * 27 entries, with "#" at index 0 and A to Z at 1 to 26, so a letter's index equals its place
     * in the alphabet.
     */
    private final String[] mAzStr = new String[]{"#", "A", "B", "C", "D", "E", "F",
            "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z"};

    public class SearchWatcher implements TextWatcher {

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void afterTextChanged(Editable s) {
            // A non-empty query goes to the adapter's filter; an empty one rebuilds mContacts from
            // the cache, so clearing the box shows the full list again. The delete button is
            // visible only while the box has text.
            if (s.length() != 0) {
                delView.setVisibility(View.VISIBLE);
                ContactsFragment.this.mContactsAdapter.getFilter().filter(s);
            } else {
                delView.setVisibility(View.GONE);
                ContactsFragment.this.mContacts.clear();
                ContactsFragment.this.mContacts.addAll(ContactsCache.contacts);
                ContactsFragment.this.mContactsAdapter.setData(ContactsFragment.this.mContacts);
                ContactsFragment.this.mContactsAdapter.notifyDataSetChanged();
            }
        }
    }

    public class DelListener implements View.OnClickListener {

        public void onClick(View v) {
            // Setting empty text fires SearchWatcher.afterTextChanged, which hides this button and
            // restores the full list.
            ContactsFragment.this.searchEtext.setText("");
        }
    }

    public class AddContactsListener implements View.OnClickListener {

        public void onClick(View v) {
            // Opens the system's insert-contact screen; the new-task flag lets it start as a task
            // of its own.
            Intent intent = new Intent(Intent.ACTION_INSERT);
            intent.setData(ContactsContract.Contacts.CONTENT_URI);
            intent.putExtra("phone", "");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContactsFragment.this.startActivity(intent);
        }
    }

    public class DisapearThread implements Runnable {

        public void run() {
            int state = ContactsFragment.this.scrollState;
        }
    }

    public class CoolScrollListener implements AbsListView.OnScrollListener {

        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }

        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Any change of scroll state, including the start of a fling, hides the soft keyboard
            // so it does not cover the list while browsing.
            CallUtils.hideKeyboard(view);
        }
    }

    public class UpdateUi implements Runnable {

        public void run() {
            // Posted through mHandle by loadLetterNav, so the touch handler is attached only after
            // the current work on the handler's thread finishes.
            ContactsFragment.this.SetUPLetterNavio();
        }
    }

    /**
     * Scans linearly from the first element and returns the index of the first model whose
     * sort-key first letter matches mWord, ignoring case. It returns -1 when nothing matches or
     * the list is empty. For example, with first letters #, A, A, B and mWord "b", it returns 3.
     */
    private int binSearch(ArrayList<ContactsModel> model, String mWord) {
        int count = model.size();
        for (int i = 0; i < count; i++) {
            if (mWord.equalsIgnoreCase("" + model.get(i).getFirstLetterFromSortKey())) {
                return i;
            }
        }
        return -1;
    }

    @SuppressLint({"NewApi"})
    private static Notification createNotice(Context mContext) {
        Notification.Builder builder = new Notification.Builder(mContext);
        builder.setSmallIcon(android.R.drawable.arrow_down_float)
                .setTicker(mContext.getResources().getString(2131820740))
                .setWhen(System.currentTimeMillis())
                .setDefaults(3)
                .setSound(RingtoneManager.getDefaultUri(2))
                .setVibrate(new long[]{1000})
                .setLights(-65536, 0, 1)
                .setContentTitle(mContext.getResources().getString(2131820741))
                .setContentText(mContext.getResources().getString(2131821146))
                .setAutoCancel(true);
        return builder.build();
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards; because
     * onCreate also resets mInstance, a fragment recreated by the system becomes the one returned.
     */
    public static Fragment newInstance() {
        if (mInstance == null) {
            mInstance = new ContactsFragment();
        }

        return mInstance;
    }

    private void initData() {
        // The list starts empty here; only refreshContacts or clearing the search box fills it.
        mContacts.clear();

        loadLetterNav();

        populateFastClick();

        contactsListView.setOnScrollListener(new CoolScrollListener());
    }

    private void initViews() {
        contactsPermHint = mView.findViewById(R.id.tv_contacts_perm_hint);
        contactsListView = mView.findViewById(R.id.lv_contacts);
        ibCallSelect = mView.findViewById(R.id.ib_call_select);
        // Depends on ibCallSelect having just been found.
        applyConferenceCallButtonVisibility();
        contactsListView.setFocusable(false);

        searchEtext = mView.findViewById(R.id.search_edt);
        searchEtext.addTextChangedListener(new SearchWatcher());

        // delView must be bound before any text reaches the search box, because SearchWatcher sets
        // its visibility on every edit.
        delView = mView.findViewById(R.id.del_button);
        delView.setOnClickListener(new DelListener());

        // The adapter is given mContacts itself, so in-place changes to that list show after a
        // notify or a setData call.
        mContactsAdapter = new ContactsAdapter(mActivity, mContacts);
        contactsListView.setAdapter(mContactsAdapter);

        // Runs last because it attaches a scroll listener to the list and posts the letter-bar
        // setup, and both need the views found above.
        initData();
    }

    private void initListener() {
        ibCallSelect.setOnClickListener(this);

        mContactsAdapter.setOnCheckedContactListener(new ContactsAdapter.OnCheckedContactListener() {
            @Override
            public void onCheckedContact(ContactsModel model) {
                // A tap toggles the model's flag, then adds or removes the model so
                // mSelectContacts follows the flag; a null model is ignored.
                if (model != null) {
                    model.setChecked(!model.isChecked());
                    if (model.isChecked()) {
                        mSelectContacts.add(model);
                    } else {
                        mSelectContacts.remove(model);
                    }
                }
            }
        });
    }

    private void applyConferenceCallButtonVisibility() {
        // Reads AppConfig on every call, so calls on resume and on event code 38 pick up a changed
        // setting; GONE also frees the button's layout space.
        ibCallSelect.setVisibility(AppConfig.conferenceEnabled ? View.VISIBLE : View.GONE);
    }

    public void hideContactsPermHint() {
        CallUtils.hidePermHint(contactsPermHint);
    }

    public void showContactsPermHint() {
        CallUtils.showPermHint(contactsPermHint, R.string.contacts_access_hint);
    }

    public void refreshContactsIfPermitted() {
        // Without an attached activity or without contacts permission nothing loads, and the list
        // keeps its previous contents.
        if (mActivity != null && CallUtils.hasContactsPermission(mActivity)) {
            refreshContacts();
        }
    }

    private void loadLetterNav() {
        mHandle.post(new UpdateUi());
    }

    private void populateFastClick() {
        if (mCurrentLetterView == null) {
            // Inflated only on the first call and cached after that, so later calls to initData
            // reuse the same nine slot views.
            mCurrentLetterView = LayoutInflater.from(this.mActivity).inflate(R.layout.contacts_fast_item, null);
            this.tv_content1 = mCurrentLetterView.findViewById(R.id.tv_fastclick1);
            this.tv_content2 = mCurrentLetterView.findViewById(R.id.tv_fastclick2);
            this.tv_content3 = mCurrentLetterView.findViewById(R.id.tv_fastclick3);
            this.tv_content4 = mCurrentLetterView.findViewById(R.id.tv_fastclick4);
            this.tv_content5 = mCurrentLetterView.findViewById(R.id.tv_fastclick5);
            this.tv_content6 = mCurrentLetterView.findViewById(R.id.tv_fastclick6);
            this.tv_content7 = mCurrentLetterView.findViewById(R.id.tv_fastclick7);
            this.tv_content8 = mCurrentLetterView.findViewById(R.id.tv_fastclick8);
            this.tv_content9 = mCurrentLetterView.findViewById(R.id.tv_fastclick9);
        }
    }

    private void refreshContacts() {
        if (mActivity == null) {
            return;
        }

        // Clearing the search first makes SearchWatcher refill mContacts from the current cache
        // straight away, so no filtered list stays on screen while the new load runs.
        searchEtext.setText("");

        final Context ctx = mActivity.getApplicationContext();
        // The first runnable fills this list on the executor and only the second runnable reads
        // it.
        final ArrayList<ContactsModel> loaded = new ArrayList<>();

        AppExecutors.executor.execute(new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                loaded.addAll(ContactsCache.loadContacts(ctx));
            }
        }, new Runnable() {
            @Override
            public void run() {
                // The lists the screen reads change on the main thread, and under the lock that
                // keeps a T9 search from reading the cache meanwhile. The same loaded contacts go
                // into the cache and into mContacts, which are separate lists. Clearing mContacts
                // during a search therefore never empties the cache.
                synchronized (BackgroundTask.class) {
                    ContactsCache.contacts.clear();
                    ContactsCache.contacts.addAll(loaded);
                    mContacts.clear();
                    mContacts.addAll(loaded);
                }
                // setData is called after the synchronized block, so the lock is held only while
                // the lists are copied.
                mContactsAdapter.setData(mContacts);
            }
        }, 5));
    }

    /**
     * Fills slot 4 with the selected letter and slots 5 to 9 with the five letters after it, so
     * now_index must be at most 21. For example, now_index 3 ("C") gives C, D, E, F, G, H.
     */
    private void setAD() {
        this.tv_content4.setVisibility(View.VISIBLE);
        this.tv_content5.setVisibility(View.VISIBLE);
        this.tv_content6.setVisibility(View.VISIBLE);
        this.tv_content7.setVisibility(View.VISIBLE);
        this.tv_content8.setVisibility(View.VISIBLE);
        this.tv_content9.setVisibility(View.VISIBLE);

        this.tv_content4.setText(this.mAzStr[this.now_index]);
        this.tv_content4.setTextColor(getResources().getColor(R.color.io_indexBarSelectedTextColor));

        this.tv_content5.setText(this.mAzStr[this.now_index + 1]);
        this.tv_content5.setTextColor(CallUtils.getHintColor(2));

        this.tv_content6.setText(this.mAzStr[this.now_index + 2]);
        this.tv_content6.setTextColor(CallUtils.getHintColor(3));

        this.tv_content7.setText(this.mAzStr[this.now_index + 3]);
        this.tv_content7.setTextColor(CallUtils.getHintColor(4));

        this.tv_content8.setText(this.mAzStr[this.now_index + 4]);
        this.tv_content8.setTextColor(CallUtils.getHintColor(5));

        this.tv_content9.setText(this.mAzStr[this.now_index + 5]);
        this.tv_content9.setTextColor(CallUtils.getHintColor(6));
    }

    /**
     * Fills slots 1 to 3 with the three letters before the selection and slot 4 with the
     * selection, so now_index must be at least 3. For example, now_index 24 ("X") gives U, V, W,
     * X.
     */
    private void setSZ() {
        tv_content1.setVisibility(View.VISIBLE);
        tv_content2.setVisibility(View.VISIBLE);
        tv_content3.setVisibility(View.VISIBLE);
        tv_content4.setVisibility(View.VISIBLE);

        tv_content1.setText(this.mAzStr[this.now_index - 3]);
        tv_content1.setTextColor(CallUtils.getHintColor(4));

        tv_content2.setText(this.mAzStr[this.now_index - 2]);
        tv_content2.setTextColor(CallUtils.getHintColor(3));

        tv_content3.setText(this.mAzStr[this.now_index - 1]);
        tv_content3.setTextColor(CallUtils.getHintColor(2));

        tv_content4.setText(this.mAzStr[this.now_index]);
        tv_content4.setTextColor(getResources().getColor(R.color.io_indexBarSelectedTextColor));
    }

    private void showUpLetter(View v) {
        String letter = (String) v.getTag();
        // "#" jumps to the last row and only dims the previous highlight; oldid keeps its value,
        // so the next letter touched dims that same view again before highlighting itself.
        if ("#".equals(letter)) {
            this.contactsListView.setSelection(this.contactsListView.getCount() - 1);
            if (this.oldid != -100) {
                ((TextView) this.mView.findViewById(this.oldid)).setTextColor(getResources().getColor(R.color.io_dimmedTextColor));
            }
        } else if (this.oldid == -100) {
            // The first letter touched has no earlier highlight to dim.
            this.oldid = v.getId();
            ((TextView) this.mView.findViewById(this.oldid)).setTextColor(getResources().getColor(R.color.swappedNumberColor));
        } else {
            ((TextView) this.mView.findViewById(this.oldid)).setTextColor(getResources().getColor(R.color.io_dimmedTextColor));
            this.oldid = v.getId();
            ((TextView) this.mView.findViewById(this.oldid)).setTextColor(getResources().getColor(R.color.swappedNumberColor));
        }


        // Finds the tag's index in mAzStr; a tag that is not in the array leaves now_index at its
        // previous value.
        int i = 0;
        do {
            if (i >= this.mAzStr.length) {
                break;
            } else if (letter.equals(this.mAzStr[i])) {
                this.now_index = i;
            }
            i++;
        } while (true);
        // Indexes 0 to 2 have fewer than three letters before them and 22 to 26 fewer than five
        // after, so those cases hide the slots that would fall outside mAzStr, while 3 to 21 fill
        // all nine. For example, "B" is index 2: slot 1 is hidden, slots 2 and 3 show "#" and A,
        // and setAD shows B to G.
        i = this.now_index;
        if (i == 2) {
            this.tv_content1.setVisibility(View.GONE);
            this.tv_content2.setVisibility(View.VISIBLE);
            this.tv_content3.setVisibility(View.VISIBLE);

            this.tv_content2.setText(this.mAzStr[this.now_index - 2]);
            this.tv_content2.setTextColor(CallUtils.getHintColor(3));
            this.tv_content3.setText(this.mAzStr[this.now_index - 1]);
            this.tv_content3.setTextColor(CallUtils.getHintColor(2));
            setAD();
        } else if (i == 1) {
            this.tv_content1.setVisibility(View.GONE);
            this.tv_content2.setVisibility(View.GONE);
            this.tv_content3.setVisibility(View.VISIBLE);

            this.tv_content3.setText(this.mAzStr[this.now_index - 1]);
            this.tv_content3.setTextColor(CallUtils.getHintColor(2));
            setAD();
        } else if (i == 0) {
            this.tv_content1.setVisibility(View.GONE);
            this.tv_content2.setVisibility(View.GONE);
            this.tv_content3.setVisibility(View.GONE);
            setAD();
        } else if (i == 26) {
            this.tv_content5.setVisibility(View.GONE);
            this.tv_content6.setVisibility(View.GONE);
            this.tv_content7.setVisibility(View.GONE);
            this.tv_content8.setVisibility(View.GONE);
            this.tv_content9.setVisibility(View.GONE);
            setSZ();
        } else if (i == 25) {
            this.tv_content5.setVisibility(View.VISIBLE);
            this.tv_content6.setVisibility(View.GONE);
            this.tv_content7.setVisibility(View.GONE);
            this.tv_content8.setVisibility(View.GONE);
            this.tv_content9.setVisibility(View.GONE);

            this.tv_content5.setText(this.mAzStr[this.now_index + 1]);
            this.tv_content5.setTextColor(CallUtils.getHintColor(2));
            setSZ();
        } else if (i == 24) {
            this.tv_content5.setVisibility(View.VISIBLE);
            this.tv_content6.setVisibility(View.VISIBLE);
            this.tv_content7.setVisibility(View.GONE);
            this.tv_content8.setVisibility(View.GONE);
            this.tv_content9.setVisibility(View.GONE);

            this.tv_content5.setText(this.mAzStr[this.now_index + 1]);
            this.tv_content5.setTextColor(CallUtils.getHintColor(2));
            this.tv_content6.setText(this.mAzStr[this.now_index + 2]);
            this.tv_content6.setTextColor(CallUtils.getHintColor(3));
            setSZ();
        } else if (i == 23) {
            this.tv_content5.setVisibility(View.VISIBLE);
            this.tv_content6.setVisibility(View.VISIBLE);
            this.tv_content7.setVisibility(View.VISIBLE);
            this.tv_content8.setVisibility(View.GONE);
            this.tv_content9.setVisibility(View.GONE);

            this.tv_content5.setText(this.mAzStr[this.now_index + 1]);
            this.tv_content5.setTextColor(CallUtils.getHintColor(2));
            this.tv_content6.setText(this.mAzStr[this.now_index + 2]);
            this.tv_content6.setTextColor(CallUtils.getHintColor(3));
            this.tv_content7.setText(this.mAzStr[this.now_index + 3]);
            this.tv_content7.setTextColor(CallUtils.getHintColor(4));
            setSZ();
        } else if (i == 22) {
            this.tv_content5.setVisibility(View.VISIBLE);
            this.tv_content6.setVisibility(View.VISIBLE);
            this.tv_content7.setVisibility(View.VISIBLE);
            this.tv_content8.setVisibility(View.VISIBLE);
            this.tv_content9.setVisibility(View.GONE);

            this.tv_content5.setText(this.mAzStr[this.now_index + 1]);
            this.tv_content5.setTextColor(CallUtils.getHintColor(2));
            this.tv_content6.setText(this.mAzStr[this.now_index + 2]);
            this.tv_content6.setTextColor(CallUtils.getHintColor(3));
            this.tv_content7.setText(this.mAzStr[this.now_index + 3]);
            this.tv_content7.setTextColor(CallUtils.getHintColor(4));
            this.tv_content8.setText(this.mAzStr[this.now_index + 4]);
            this.tv_content8.setTextColor(CallUtils.getHintColor(5));
            setSZ();
        } else {
            this.tv_content1.setVisibility(View.VISIBLE);
            this.tv_content2.setVisibility(View.VISIBLE);
            this.tv_content3.setVisibility(View.VISIBLE);

            this.tv_content1.setText(this.mAzStr[this.now_index - 3]);
            this.tv_content1.setTextColor(CallUtils.getHintColor(4));
            this.tv_content2.setText(this.mAzStr[this.now_index - 2]);
            this.tv_content2.setTextColor(CallUtils.getHintColor(3));
            this.tv_content3.setText(this.mAzStr[this.now_index - 1]);
            this.tv_content3.setTextColor(CallUtils.getHintColor(2));
            setAD();
        }

        // Removing first keeps at most one pending disapearThread, run 300 ms after the latest
        // touch however fast the finger moves.
        this.mHandle.removeCallbacks(this.disapearThread);
        this.mHandle.postDelayed(this.disapearThread, 300);

        // Positions come from ContactsCache.contacts, not from the possibly filtered
        // mContacts shown by the adapter. A letter with no contact leaves the list where it is.
        int position = binSearch(ContactsCache.contacts, letter);
        if (position != -1) {
            this.contactsListView.setSelection(position);
        }
    }

    public void SetUPLetterNavio() {
        this.mAtoZView = this.mView.findViewById(R.id.az_container);

        // Read once here, so letter views added to the bar later are not hit-tested.
        final int count = ((LinearLayout) this.mAtoZView).getChildCount();
        // Maps a touch or drag on the A-Z bar to the letter view under the finger
        this.mAtoZView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint({"ClickableViewAccessibility"})
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                Rect r = new Rect();
                v.getHitRect(r);

                // Only action codes 2 and 0 are handled; any other action, or a point outside
                // every letter, returns false and leaves the event unconsumed.
                if (event.getAction() == 2 || event.getAction() == 0) {
                    for (int i = 0; i < count; i++) {
                        View child = ((ViewGroup) ContactsFragment.this.mAtoZView).getChildAt(i);
                        // A child's hit rect is in the bar's own coordinates, the same space as
                        // the event's x and y, so the two can be compared directly.
                        child.getHitRect(r);
                        if (r.contains(x, y)) {
                            CallUtils.hideKeyboard(v);
                            ContactsFragment.this.showUpLetter(child);
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_call_select:
                // Opens member selection only while conference calling is enabled in AppConfig,
                // whatever the button's visibility.
                if (AppConfig.conferenceEnabled) {
                    Intent intent = new Intent(mActivity, SelectCallMembersActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        // The activity is taken once here and used later for the adapter, permission checks and
        // receiver registration, so it must be set before onCreateView runs.
        mActivity = getActivity();
        mContacts = new ArrayList<>();
        mSelectContacts = new ArrayList<>();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_contacts, container, false);
        // Order matters: initViews creates the adapter that initListener attaches to, and
        // registerReceiver relies on mActivity from onCreate.
        initViews();
        initListener();
        // Registered on every view creation, matching the unregister in onDestroyView, so each
        // view lifetime holds one registration.
        registerReceiver();
        return mView;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // The receiver registered with this view goes with it.
        mActivity.unregisterReceiver(this.broadcastReceiver);
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onEventMainThread(Message msg) {
        // msg.what is used as an index into the array from table(41), so it must lie
        // inside that array.
        switch (MessageTypes.codeOf(MessageTypes.table(41)[msg.what])) {
            // Code 38 reapplies the conference button's visibility, code 40 reloads contacts, and
            // any other code is ignored.
            case 38:
                applyConferenceCallButtonVisibility();
                break;
            case 40:
                refreshContacts();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the button's visibility and the contacts list
        // catch up with changes made while the screen was away.
        applyConferenceCallButtonVisibility();
        refreshContactsIfPermitted();
    }

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        // This is the only action the receiver accepts, and it answers by reloading contacts.
        filter.addAction("com.bribetec.update.cfragment.contacts");
        CallUtils.registerReceiverCompat(mActivity, this.broadcastReceiver, filter);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.bribetec.update.cfragment.contacts")) {
                ContactsFragment.this.refreshContacts();
            }
        }
    };

    /**
     * Created without a Looper argument, so it runs posted work on the thread that constructs the
     * fragment; its callback handles no message itself.
     */
    private Handler mHandle = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    return false;
            }
        }
    });
    private View delView;
    private DisapearThread disapearThread = new DisapearThread();
}
