/*
 * Hosts three tab fragments (dial, contacts, me) in a ViewPager2 that cannot be swiped, and drives
 * the bottom tab bar, the dial call bar and a permission hint shown at the top of the screen. Taps
 * go through setCurrentTab. It moves the pager, repaints the bottom icons and, on entering the
 * dial or contacts tab, starts a permission flow: show a hint, wait 250 ms, then ask for
 * READ_CALL_LOG, WRITE_CALL_LOG or READ_CONTACTS. onRequestPermissionsResult handles the answers
 * by request code. It updates shared static state in CallUtils (pending call log entry, pending
 * dial, callbacks) and stores "denied" preferences that stop later prompts. No permission or
 * service work starts until the "privacy_agreed" preference is true, and a language broadcast
 * reloads result-code messages and recreates the activity.
 */
package com.bribetec.ui;

import de.greenrobot.event.EventBus;

import messages.ResultMessages;

import app.call.CallUtils;

import app.events.ImageCropController;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.bribetec.R;
import com.bribetec.SinuToneApplication;
import com.bribetec.core.config.AppConfig;
import com.bribetec.core.util.AgreementCallback;
import com.bribetec.core.util.BottomTabHelper;
import com.bribetec.core.util.CallLogHelper;
import com.bribetec.core.util.MyTouchListener;
import com.bribetec.core.util.ContactsCache;
import com.bribetec.core.util.DialBarHelper;
import com.bribetec.core.util.DialTabHost;
import com.bribetec.core.util.ListHolder;
import com.bribetec.core.util.PermissionCallback;
import com.bribetec.core.util.PushUtils;
import com.bribetec.core.util.SdkReconnectManager;
import com.bribetec.data.local.UserData;
import com.bribetec.data.model.ContactsModel;
import com.bribetec.data.model.PhoneNumModel;
import com.bribetec.data.remote.ResultCode;
import com.bribetec.service.CoreService;
import com.bribetec.ui.main.ContactsFragment;
import com.bribetec.ui.main.DialFragment;
import com.bribetec.ui.main.MeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements DialTabHost; the getters further down return the views, helpers and dial fragment
 * that this interface requires.
 */
public class MainTabActivity extends BaseActivity implements DialTabHost {

    /**
     * Intent extra key read by getIntentData; when the value equals FROM_LOGIN, the remote config
     * is fetched.
     */
    public static final String JUMP_FROM = "jump_from";

    /** 从登录跳转而来，需刷新配置 */
    public static final int FROM_LOGIN = 16;

    /**
     * Listeners told about each ACTION_DOWN before normal dispatch; registerMyTouchListener fills
     * it and keeps out null and duplicate entries.
     */
    private final ListHolder touchDispatcher = new ListHolder();

    /**
     * Delay in milliseconds between the posted service start and the check on whether the SDK is
     * online; see scheduleInitServiceIfNeeded.
     */
    private static final int RECONNECT_AFTER_SERVICE_MS = 400;

    private FrameLayout bottomLayout;
    private LinearLayout bottomTabLayout, bottomCallLayout;
    private RelativeLayout callLayout;

    private ImageView dialIV,contactsIV,meIV,meNewIV, diapadDialIV;
    private TextView dialTV,contactsTV,meTV;
    private View contractsNew ;

    /**
     * Holds the six bottom tab views; setBottomTabView reads its icon and text fields.
     */
    private BottomTabHelper tabBarHelper;
    /**
     * Holds the tab bar, the call bar and the two dial icons; keyboardTabBtn switches between the
     * two bars through it.
     */
    private DialBarHelper dialBarHelper;

    private MainTabPagerAdapter mPagerAdapter;
    private ViewPager2 mViewPager;
    /**
     * Pager pages in order: index 0 dial, 1 contacts, 2 me. MainTabPagerAdapter keeps this list
     * reference, so addTabs must fill it before initViews builds the adapter.
     */
    private List<Fragment> mTabList;
    private DialFragment mDialFragment;
    private ContactsFragment mContactsFragment;
    private MeFragment mMeFragment;
    /**
     * Position of the last setCurrentTab call that caused a switch; it starts at 0, so the dial
     * tab counts as current before any tap.
     */
    private int currentIndex = 0;
    private TextView mainTabPermHint;
    /**
     * Tab positions used by setCurrentTab and setBottomTabView. The pager has three pages, and
     * ViewPager2 clamps setCurrentItem to itemCount - 1, so ME_POSITION 3 and FLOW_POSITION 2 both
     * land on index 2, the MeFragment.
     */
    private static final int DIAL_POSITION = 0;
    private static final int CONTACTS_POSITION = 1;
    private static final int FLOW_POSITION = 2;
    private static final int ME_POSITION = 3;
    /**
     * Offscreen limit for the pager; with three pages, a limit of 3 keeps every page's fragment
     * alive while another tab is shown.
     */
    private static final int MAX_TAB_COUNT = 3;

    /**
     * elapsedRealtime of the last onDialInputCleared call; the "me" tab ignores taps for 1000 ms
     * after it.
     */
    private long deleteFinishTime = 0;
    /**
     * Set once a service start has been posted. It is cleared only when the posted run finds the
     * activity finishing, so otherwise each instance schedules the start at most once.
     */
    private boolean serviceInitScheduled;
    /**
     * True from a successful READ_CONTACTS request until its result (code 1102) arrives or the
     * permission is found granted; no second request is made while it is true.
     */
    private boolean contactsPermissionRequestInFlight;
    /** 进入通讯录页时自动申请 READ_CONTACTS 仅触发一次 */
    private boolean contactsAutoPromptDone;
    /** 读写通话记录：均为拨号页进入时提示；各权限独立标记 */
    private boolean callLogReadDialVisitPrompted;
    /**
     * True once the WRITE_CALL_LOG request action has run during the current dial tab visit; while
     * true, ensureDialTabCallLogWritePermissions returns true without prompting again. It is reset
     * on entering or leaving the dial tab and when no call is pending.
     */
    private boolean callLogWriteDialVisitPrompted;
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
        }
    };
    
    /**
     * One click handler for every bottom bar and call bar view, chosen by the clicked view's id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View tab) {
            switch (tab.getId()) {
                case R.id.ll_dial:
                    setCurrentTab(0);
                    break;
                case R.id.ll_contacts:
                    setCurrentTab(1);
                    break;
                case R.id.ll_me:
                    // Ignores a tap that lands right after the dial input was cleared. Example:
                    // input cleared at 5000 ms and tap at 5600 ms gives 600, which is not above
                    // 1000, so the tap is ignored; a tap at 6200 ms switches. The tap is also
                    // skipped when the "me" tab is already current.
                    if (currentIndex != 3
                            && SystemClock.elapsedRealtime() - deleteFinishTime > 1000) {
                        setCurrentTab(3);
                    }
                    break;
                case R.id.rl_call:
                    try {
                        mDialFragment.setCallLogVisible();
                        String phoneText = mDialFragment.getPhoneString();
                        String area = mDialFragment.getArea();
                        String dialDisplayName = "";
                        // Looks up a display name for the typed number by exact string equality
                        // over every cached contact. The break leaves only the inner loop, so a
                        // later contact with the same number overwrites the name and the last
                        // match wins; with no match the name stays empty. Formatting must match
                        // too: a stored "555 0100" does not equal a typed "5550100".
                        for (int i = 0; i < ContactsCache.contacts.size(); i++) {
                            ContactsModel model = ContactsCache.contacts.get(i);
                            ArrayList<PhoneNumModel> list = model
                                    .getPhoneNums();
                            if (list != null) {
                                for (int j = 0; j < list.size(); j++) {
                                    if (list.get(j).phoneNum != null
                                            && list.get(j).phoneNum
                                                    .equals(phoneText)) {
                                        dialDisplayName = model
                                                .getDisplayName();
                                        break;
                                    }
                                }
                            }
                        }
                        // The input is cleared only after dial returns. Any exception is
                        // printed and told to the user, and the typed number stays.
                        CallUtils.dial(MainTabActivity.this, phoneText,
                                dialDisplayName, area);
                        mDialFragment.setPhoneString("");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        displayToast(getString(R.string.string_call_failed));
                    }
                    break;
                // Shows the tab bar (explicit show), then flips the dial keyboard: it is hidden if
                // showing and shown otherwise.
                case R.id.ll_keyboard:
                    keyboardTabBtn(true);
                    if (mDialFragment.isShowKeyBoardState()) {
                        handleKeyboard(false);
                    } else {
                        handleKeyboard(true);
                    }
                    break;
                // Posts the delete key code on the default EventBus under what 17 instead of
                // calling the dial fragment; the subscriber that handles that code acts on it.
                case R.id.ll_delete:
                    Message msg = Message.obtain();
                    msg.what = 17;
                    msg.arg1 = KeyEvent.KEYCODE_DEL;
                    EventBus.getDefault().post(msg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Adds a touch listener once; null is ignored, and a listener equal to one already in the list
     * is not added again.
     */
    public void registerMyTouchListener(MyTouchListener mcallback) {
        if (mcallback != null) {
            if (!touchDispatcher.items.contains(mcallback)) {
                touchDispatcher.items.add(mcallback);
            }
        }
    }

    /**
     * Removes the first equal listener; removing a listener that is not in the list does nothing.
     */
    public void unRegisterMyTouchListener(MyTouchListener mcallback) {
        touchDispatcher.items.remove(mcallback);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN reaches the registered listeners, in registration order, and they are
        // told before the event is dispatched.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            for (Object listener : touchDispatcher.items) {
                ((MyTouchListener) listener).onTouchEvent(ev);
            }
        }

        // ACTION_DOWN 走默认分发，其余事件直接交给窗口分发
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            return super.dispatchTouchEvent(ev);
        }
        // Takes the same steps as Activity's own dispatch: the window first, then onTouchEvent if
        // no view consumed the event. Any superclass override of dispatchTouchEvent therefore runs
        // only for ACTION_DOWN.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Builds the three-page list; its order sets pager positions 0, 1 and 2.
     */
    private void addTabs() {
        mTabList = new ArrayList<>();

        // After a recreate the pager re-attaches the fragments it restored (tags "f0".."f2")
        // and never asks for new ones, so those are the tabs.
        androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
        // Each lookup reuses the restored fragment when the tag holds the expected type and
        // creates a new one otherwise, so after a recreate the fields point at the same instances
        // the pager shows.
        mDialFragment = fm.findFragmentByTag("f0") instanceof DialFragment ? (DialFragment) fm.findFragmentByTag("f0") : new DialFragment();
        mContactsFragment = fm.findFragmentByTag("f1") instanceof ContactsFragment ? (ContactsFragment) fm.findFragmentByTag("f1") : new ContactsFragment();
        mMeFragment = fm.findFragmentByTag("f2") instanceof MeFragment ? (MeFragment) fm.findFragmentByTag("f2") : new MeFragment();

        mTabList.add(mDialFragment);
        mTabList.add(mContactsFragment);
        mTabList.add(mMeFragment);
    }

    /**
     * Inflates the layout, then runs addTabs. The tab list must exist before initViews builds the
     * pager adapter, because the adapter copies the list reference.
     */
    @Override
    public void setContentView() {
        setContentView(2131492992);
        this.addTabs();
    }


    @Override
    public void initViews() {
        bottomLayout = (FrameLayout) findViewById(R.id.frame_bottom);
        // The bottom layout is measured at once so its measured size is ready before the first
        // layout pass; getBottomLayout returns this view.
        measureView(bottomLayout);

        bottomTabLayout = (LinearLayout) findViewById(R.id.ll_bottom_tab);
        bottomCallLayout = (LinearLayout) findViewById(R.id.ll_call);

        LinearLayout dialLayout = (LinearLayout) findViewById(R.id.ll_dial);
        dialLayout.setOnClickListener(onClickListener);
        dialIV = (ImageView) findViewById(R.id.iv_dial);
        dialTV = (TextView) findViewById(R.id.tv_dial);
        LinearLayout contactsLayout = (LinearLayout) findViewById(R.id.ll_contacts);
        contactsLayout.setOnClickListener(onClickListener);
        contactsTV = (TextView) findViewById(R.id.tv_contacts);
        contactsIV = (ImageView) findViewById(R.id.iv_contacts);
        contractsNew = findViewById(R.id.iv_contracts_new);
        LinearLayout meLayout = (LinearLayout) findViewById(R.id.ll_me);
        meLayout.setOnClickListener(onClickListener);
        meTV = (TextView) findViewById(R.id.tv_me);
        meIV = (ImageView) findViewById(R.id.iv_me);
        meNewIV = (ImageView) findViewById(R.id.iv_me_newtag);

        // Gets the icon and text views in dial, contacts, me order; setBottomTabView uses its
        // fields to repaint the bar.
        tabBarHelper = new BottomTabHelper(dialIV, contactsIV, meIV, dialTV, contactsTV, meTV);

        LinearLayout keyboardLayout = (LinearLayout) findViewById(R.id.ll_keyboard);
        keyboardLayout.setOnClickListener(onClickListener);
        diapadDialIV = (ImageView) findViewById(R.id.iv_diapad_dial);

        // Gets the two bars and both dial icons so keyboardTabBtn can swap bars and set icons from
        // one place.
        dialBarHelper = new DialBarHelper(bottomTabLayout, bottomCallLayout, dialIV, diapadDialIV);

        callLayout = (RelativeLayout) findViewById(R.id.rl_call);
        callLayout.setOnClickListener(onClickListener);
        LinearLayout deleteLayout = (LinearLayout) findViewById(R.id.ll_delete);
        deleteLayout.setOnClickListener(onClickListener);

        mViewPager = (ViewPager2) findViewById(R.id.main_tab_view_pager);
        mainTabPermHint = (TextView) findViewById(R.id.main_tab_perm_hint);
        mViewPager.setOffscreenPageLimit(MAX_TAB_COUNT);
        mPagerAdapter = new MainTabPagerAdapter(this);
        // The adapter reads mTabList in its constructor, so this line relies on setContentView
        // having already run addTabs.
        mViewPager.setAdapter(mPagerAdapter);
        // Swiping is off, so pages change only through setCurrentTab and its call to the pager.
        mViewPager.setUserInputEnabled(false);

        // A long press clears the whole dial input; returning true consumes the long press, so the
        // delete click does not also fire.
        deleteLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mDialFragment.setPhoneString("");
                return true;
            }
        });
    }

    @Override
    public void getIntentData() {
        // A missing extra reads as -1, so only an intent carrying FROM_LOGIN (16) triggers the
        // config fetch.
        if (getIntent().getIntExtra(JUMP_FROM, -1) == FROM_LOGIN) {
            AppConfig.fetchFromServer();
        }
    }

    @Override
    public void initEvent() {
        // Until "privacy_agreed" is true, the rest of initialisation waits on the dialog. Agreeing
        // continues it; disagreeing calls finishAffinity, which closes this activity and those
        // below it with the same affinity.
        if (!PushUtils.getBooleanPref(this, "privacy_agreed")) {
            PushUtils.showPrivacyDialog(this, new AgreementCallback() {
                @Override
                public void onAgreed() {
                    continueInitAfterPrivacyConsent();
                }

                @Override
                public void onDisagreed() {
                    finishAffinity();
                }
            });
            return;
        }
        continueInitAfterPrivacyConsent();
    }

    /** 隐私已同意后的初始化：延迟组件与拨号页权限检查。 */
    private void continueInitAfterPrivacyConsent() {
        // Deferred components start first. The dial tab permission check is posted to the decor
        // view so it runs after the current message, and it is skipped if the activity is
        // finishing by then; without a window it runs at once.
        SinuToneApplication.getApplication().initDeferredComponents();
        // 等 DecorView 就绪后再请求运行时权限。
        View root = getWindow() != null ? getWindow().getDecorView() : null;
        if (root != null) {
            root.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    ensureDialTabPermissionsOnDialVisit();
                }
            });
        } else {
            ensureDialTabPermissionsOnDialVisit();
        }
    }

    /**
     * 拨号页进入时的通话记录相关权限流程（隐私同意后调用）。
     * 1. 写通话记录：有待写号码时优先处理；已发起申请则跳过读权限检查。
     * 2. 否则按配置请求读通话记录。
     */
    public void ensureDialTabPermissionsOnDialVisit() {
        // A pending write request takes precedence: when it returns true the read check is not
        // made in this call and waits for a later visit or resume.
        if (ensureDialTabCallLogWritePermissions()) {
            return;
        }
        // Read permission is asked here only when the remote config value is 1; with any other
        // value, ensureCallLogReadBeforeDial asks at dial time instead.
        if (AppConfig.callLogReadOnDialTab == 1) {
            ensureDialTabCallLogReadPermissions();
        }
    }

    /**
     * 拨号页进入时的通话记录写权限检查。
     * 若有待写号码且未授权 WRITE_CALL_LOG，显示提示后申请；
     * 已授权则写入待写记录并静默插入最新通话；已拒绝则清空待写。
     *
     * @return true 表示已发起或正在申请，调用方应跳过读权限检查
     */
    private boolean ensureDialTabCallLogWritePermissions() {
        // Returns false, letting the read check go ahead, in every case that needs no new prompt;
        // returns true only while a prompt is scheduled or has already run on this visit.
        if (!PushUtils.getBooleanPref(this, "privacy_agreed")) {
            return false;
        }
        // With no pending number there is nothing to write; the visit flag is cleared so the next
        // pending call can prompt again.
        if (TextUtils.isEmpty(CallUtils.pendingPhoneNumber)) {
            callLogWriteDialVisitPrompted = false;
            return false;
        }
        // Already granted: the pending entry is written and the dial fragment adds the newest call
        // without a full reload.
        if (CallUtils.hasPermission(this, Manifest.permission.WRITE_CALL_LOG)) {
            CallUtils.flushPendingCallLog(MainTabActivity.this);
            if (mDialFragment != null) {
                mDialFragment.prependLatestCallLogSilently();
            }
            return false;
        }
        // A denial stored after request code 1106 drops the pending entry without asking again.
        if (PushUtils.getBooleanPref(this, "perm_call_log_write_denied")) {
            CallUtils.clearPendingCall();
            return false;
        }
        if (callLogWriteDialVisitPrompted) {
            return true;
        }
        // The request action runs 250 ms after the hint appears, so it checks the permission and
        // the denied flag again, since either may change in that time. If CallUtils already has a
        // WRITE_CALL_LOG request in flight, only the callback is swapped so this visit's handler
        // gets the result.
        showHintThenRequest(2131821376, new Runnable() {
            @Override
            public void run() {
                callLogWriteDialVisitPrompted = true;
                Activity activity = MainTabActivity.this;
                PermissionCallback callback = new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        CallUtils.flushPendingCallLog(MainTabActivity.this);
                        if (mDialFragment != null) {
                            mDialFragment.prependLatestCallLogSilently();
                        }
                        hideMainTabPermHint();
                    }

                    @Override
                    public void onDenied() {
                        CallUtils.clearPendingCall();
                        hideMainTabPermHint();
                    }
                };
                // This finishing check matters because the action runs after a delay; a finishing
                // activity reports false to CallUtils instead of requesting.
                if (activity != null && !activity.isFinishing()) {
                    if (CallUtils.hasPermission(activity, Manifest.permission.WRITE_CALL_LOG)) {
                        callback.onGranted();
                    } else if (PushUtils.getBooleanPref(activity, "perm_call_log_write_denied")) {
                        callback.onDenied();
                    } else if (CallUtils.writeCallLogRequesting) {
                        // 申请进行中：只替换回调
                        CallUtils.writeCallLogCallback = callback;
                    } else {
                        CallUtils.writeCallLogCallback = callback;
                        // The in-flight flag is set before the system request. If
                        // CallUtils.requestPermissions returns false, the flag is cleared and
                        // notifyPermissionResult(true) is reported at once.
                        CallUtils.writeCallLogRequesting = true;
                        ArrayList<String> list = new ArrayList<>();
                        list.add(Manifest.permission.WRITE_CALL_LOG);
                        if (!CallUtils.requestPermissions(activity, list, 1106)) {
                            CallUtils.writeCallLogRequesting = false;
                            CallUtils.notifyPermissionResult(true);
                        }
                    }
                } else {
                    CallUtils.notifyPermissionResult(false);
                }
            }
        });
        return true;
    }

    /**
     * 权限结果处理。仅处理拨号/通讯录/呼叫相关权限，其余交给基类。
     * 1000 通话相关权限；1101 RECORD_AUDIO；1102 READ_CONTACTS；1103 READ_CALL_LOG；1106 WRITE_CALL_LOG。
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Each case asks the system for the current permission state instead of reading
        // grantResults, so the outcome does not depend on the arrays, even when they are empty.
        switch (requestCode) {
            case 1000:
                // After request code 1000 returns, the first-request preference is cleared and a
                // contacts update is broadcast. Deferred components, the network listener and the
                // service start only when CallUtils.hasCallPermissions is true.
                PushUtils.putBooleanPref(mContext, "isFirstGerPermission", false);
                sendBroadcast(new Intent("com.bribetec.update.cfragment.contacts"));
                if (CallUtils.hasCallPermissions(this)) {
                    SinuToneApplication.getApplication().initDeferredComponents();
                    SinuToneApplication.getApplication().initNetListener();
                    scheduleInitServiceIfNeeded();
                }
                break;
            case 1106: {
                boolean granted = CallUtils.hasPermission(this, Manifest.permission.WRITE_CALL_LOG);
                if (granted) {
                    CallUtils.flushPendingCallLog(MainTabActivity.this);
                    if (mDialFragment != null) {
                        mDialFragment.prependLatestCallLogSilently();
                    }
                } else {
                    // The stored denial makes later dial visits clear the pending entry instead of
                    // prompting (see ensureDialTabCallLogWritePermissions).
                    PushUtils.putBooleanPref(this, "perm_call_log_write_denied", true);
                    CallUtils.clearPendingCall();
                }
                hideMainTabPermHint();
                // The result goes to CallUtils in both branches, after the hint is hidden.
                CallUtils.notifyPermissionResult(granted);
                break;
            }
            case 1101:
                // Without RECORD_AUDIO, the pending dial name, number and area are cleared and a
                // toast is shown.
                if (!CallUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    CallUtils.pendingDialName = null;
                    CallUtils.pendingDialPhone = null;
                    CallUtils.pendingDialArea = null;
                    Toast.makeText(this, 2131821343,
                            Toast.LENGTH_SHORT).show();
                    hideMainTabPermHint();
                } else {
                    // With audio granted, the pending dial resumes only if hasCallPermissions is
                    // also true; otherwise the hint is shown and, 250 ms later,
                    // CallUtils.requestRecordAudioPermission is called.
                    if (CallUtils.hasCallPermissions(this)) {
                        CallUtils.resumePendingDial(this);
                        scheduleInitServiceIfNeeded();
                        hideMainTabPermHint();
                    } else {
                        showHintThenRequest(2131821380,
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        CallUtils.requestRecordAudioPermission(MainTabActivity.this);
                                    }
                                });
                    }
                }
                break;
            case 1102: {
                // Cleared first so a new contacts request can be made whatever the outcome.
                contactsPermissionRequestInFlight = false;
                if (CallUtils.hasContactsPermission(this)) {
                    notifyContactsUpdated();
                } else {
                    Toast.makeText(this, 2131821343, Toast.LENGTH_SHORT).show();
                }
                hideMainTabPermHint();
                break;
            }
            case 1103: {
                boolean granted = CallUtils.hasPermission(this, Manifest.permission.READ_CALL_LOG);
                if (granted) {
                    notifyCallLogsUpdated();
                    if (mDialFragment != null) {
                        mDialFragment.reloadCallLogsIfPermitted();
                    }
                } else {
                    // Once this denial is stored, both ensureDialTabCallLogReadPermissions and
                    // ensureCallLogReadBeforeDial return early instead of prompting.
                    PushUtils.putBooleanPref(this, "perm_call_log_read_denied", true);
                }
                hideMainTabPermHint();
                CallUtils.notifyPermissionCheckResult(granted);
                break;
            }
            default:
                // Codes other than 1107 go to the base class. For 1107, the pending dial is
                // resumed when hasCallPermissions is true and cleared with a toast when it is not.
                if (requestCode != 1107) {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
                }
                if (CallUtils.hasCallPermissions(this)) {
                    CallUtils.resumePendingDial(this);
                    scheduleInitServiceIfNeeded();
                } else {
                    CallUtils.pendingDialName = null;
                    CallUtils.pendingDialPhone = null;
                    CallUtils.pendingDialArea = null;
                    Toast.makeText(this, 2131821343, Toast.LENGTH_SHORT).show();
                }
                hideMainTabPermHint();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 前台服务初始化延后到 DecorView 就绪之后。
        scheduleInitServiceIfNeeded();
        // 仅首次且已登录时执行一次。
        if (!PushUtils.enabled && !isFinishing() && UserData.getInstance().isLoggedIn()) {
            PushUtils.enabled = true;
            PushUtils.checkUpdate(new ImageCropController(10, this), false,
                    MainTabActivity.this);
        }
        // 仅拨号页检查通话记录权限。
        if (currentIndex == DIAL_POSITION) {
            ensureDialTabPermissionsOnDialVisit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued messages and callbacks for mHandle after the base teardown.
        mHandle.removeCallbacksAndMessages(null);
    }

    /**
     * 延后到 DecorView 就绪后再启动 CoreService，并避免重复调度。
     */
    private void scheduleInitServiceIfNeeded() {
        // Worked order: the first call sets the flag and posts. The posted run starts the service
        // if CoreService.serviceRunning is false, and 400 ms later asks SdkReconnectManager to
        // reconnect if CoreService.sdkOnline is false. Later calls return here.
        if (serviceInitScheduled) {
            return;
        }
        serviceInitScheduled = true;
        View root = getWindow().getDecorView();
        root.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    // Clearing the flag when the activity is finishing lets a later call schedule
                    // the start again.
                    serviceInitScheduled = false;
                    return;
                }
                if (!CoreService.serviceRunning) {
                    SinuToneApplication.getApplication().initService();
                }
                root.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        if (!CoreService.sdkOnline) {
                            SdkReconnectManager.reconnectIfOffline(MainTabActivity.this);
                        }
                    }
                }, RECONNECT_AFTER_SERVICE_MS);
            }
        });
    }

    /**
     * Measures a view before it is laid out, using specs built from its own layout params, or
     * MATCH_PARENT by WRAP_CONTENT when it has none.
     */
    private void measureView(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // With a parent spec of 0 (UNSPECIFIED), a fixed width becomes EXACTLY that width, while
        // MATCH_PARENT or WRAP_CONTENT become UNSPECIFIED.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int height = p.height;
        // Height follows its own rule: a height of 56 px gives EXACTLY 56, while WRAP_CONTENT
        // (-2), MATCH_PARENT (-1) or 0 measure UNSPECIFIED, so the view takes its content height.
        int childHeightSpec = height > 0
                ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public Context getContext() {
        // Returns the context field kept by the base class.
        return mContext;
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public View getBottomLayout() {
        return bottomLayout;
    }

    public View getContactsNew() { return contractsNew; }

    @Override
    public void registerReceiver() {
        // Adds the language-change receiver on top of whatever the base class registers;
        // unregisterReceiver below removes it, so the two calls must stay paired.
        super.registerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bribetec.core.intl");
        CallUtils.registerReceiverCompat(this, broadcastReceiver, filter);
    }

    @Override
    public void unregisterReceiver() {
        super.unregisterReceiver();
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Reacts only to the "com.bribetec.core.intl" action and ignores any other action.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.bribetec.core.intl")) {
                // Every ResultCode message is copied from ResultMessages before recreate(), so the
                // rebuilt screens read the new texts. A code that is not listed here keeps its old
                // message.
                ResultMessages.getInstance(MainTabActivity.this.mContext).flush();
                ResultCode.C000000.message = ResultMessages.MSG_000000;
                ResultCode.C000001.message = ResultMessages.MSG_000001;
                ResultCode.C000002.message = ResultMessages.MSG_000002;
                ResultCode.C000003.message = ResultMessages.MSG_000003;
                ResultCode.C000004.message = ResultMessages.MSG_000004;
                ResultCode.C000005.message = ResultMessages.MSG_000005;
                ResultCode.C000006.message = ResultMessages.MSG_000006;
                ResultCode.C000007.message = ResultMessages.MSG_000007;
                ResultCode.C000008.message = ResultMessages.MSG_000008;
                ResultCode.C000009.message = ResultMessages.MSG_000009;
                ResultCode.C000010.message = ResultMessages.MSG_000010;
                ResultCode.C000011.message = ResultMessages.MSG_000011;
                ResultCode.C100000.message = ResultMessages.MSG_100000;
                ResultCode.C100001.message = ResultMessages.MSG_100001;
                ResultCode.C100002.message = ResultMessages.MSG_100002;
                ResultCode.C100003.message = ResultMessages.MSG_100003;
                ResultCode.C100004.message = ResultMessages.MSG_100004;
                ResultCode.C100005.message = ResultMessages.MSG_100005;
                ResultCode.C100006.message = ResultMessages.MSG_100006;
                ResultCode.C100015.message = ResultMessages.MSG_100015;
                ResultCode.C100500.message = ResultMessages.MSG_100500;
                ResultCode.C100007.message = ResultMessages.MSG_100007;
                ResultCode.C100008.message = ResultMessages.MSG_100008;
                ResultCode.C100009.message = ResultMessages.MSG_100009;
                ResultCode.C100010.message = ResultMessages.MSG_100010;
                ResultCode.C100011.message = ResultMessages.MSG_100011;
                ResultCode.C100012.message = ResultMessages.MSG_100012;
                ResultCode.C100013.message = ResultMessages.MSG_100013;
                ResultCode.C100014.message = ResultMessages.MSG_100014;
                ResultCode.C100016.message = ResultMessages.MSG_100016;
                ResultCode.C100018.message = ResultMessages.MSG_100018;
                ResultCode.C100699.message = ResultMessages.MSG_100699;
                ResultCode.C100019.message = ResultMessages.MSG_100019;
                ResultCode.C100020.message = ResultMessages.MSG_100020;
                ResultCode.C100021.message = ResultMessages.MSG_100021;
                ResultCode.C100104.message = ResultMessages.MSG_100104;
                ResultCode.C100105.message = ResultMessages.MSG_100105;
                ResultCode.C100106.message = ResultMessages.MSG_100106;
                ResultCode.C100107.message = ResultMessages.MSG_100107;
                ResultCode.C100108.message = ResultMessages.MSG_100108;
                ResultCode.C100109.message = ResultMessages.MSG_100109;
                ResultCode.C101100.message = ResultMessages.MSG_101100;
                ResultCode.C101101.message = ResultMessages.MSG_101101;
                ResultCode.C101102.message = ResultMessages.MSG_101102;
                ResultCode.C101103.message = ResultMessages.MSG_101103;
                ResultCode.C101104.message = ResultMessages.MSG_101104;
                ResultCode.C101105.message = ResultMessages.MSG_101105;
                ResultCode.C101106.message = ResultMessages.MSG_101106;
                ResultCode.C101107.message = ResultMessages.MSG_101107;
                ResultCode.C101108.message = ResultMessages.MSG_101108;
                ResultCode.C101109.message = ResultMessages.MSG_101109;
                ResultCode.C101110.message = ResultMessages.MSG_101110;
                ResultCode.C101111.message = ResultMessages.MSG_101111;
                ResultCode.C101112.message = ResultMessages.MSG_101112;
                ResultCode.C101113.message = ResultMessages.MSG_101113;
                ResultCode.C101114.message = ResultMessages.MSG_101114;
                ResultCode.C101115.message = ResultMessages.MSG_101115;
                ResultCode.C101116.message = ResultMessages.MSG_101116;
                ResultCode.C101117.message = ResultMessages.MSG_101117;
                ResultCode.C101118.message = ResultMessages.MSG_101118;
                ResultCode.C102100.message = ResultMessages.MSG_102100;
                ResultCode.C102101.message = ResultMessages.MSG_102101;
                ResultCode.C102102.message = ResultMessages.MSG_102102;
                ResultCode.C102103.message = ResultMessages.MSG_102103;
                ResultCode.C102104.message = ResultMessages.MSG_102104;
                ResultCode.C102105.message = ResultMessages.MSG_102105;
                ResultCode.C102106.message = ResultMessages.MSG_102106;
                ResultCode.C102107.message = ResultMessages.MSG_102107;
                ResultCode.C102108.message = ResultMessages.MSG_102108;
                ResultCode.C102109.message = ResultMessages.MSG_102109;
                ResultCode.C102110.message = ResultMessages.MSG_102110;
                ResultCode.C102111.message = ResultMessages.MSG_102111;
                ResultCode.C102112.message = ResultMessages.MSG_102112;
                ResultCode.C102113.message = ResultMessages.MSG_102113;
                ResultCode.C102114.message = ResultMessages.MSG_102114;
                ResultCode.C103100.message = ResultMessages.MSG_103100;
                ResultCode.C103101.message = ResultMessages.MSG_103101;
                ResultCode.C103102.message = ResultMessages.MSG_103102;
                ResultCode.C103103.message = ResultMessages.MSG_103103;
                ResultCode.C103104.message = ResultMessages.MSG_103104;
                ResultCode.C103105.message = ResultMessages.MSG_103105;
                ResultCode.C103106.message = ResultMessages.MSG_103106;
                ResultCode.C103107.message = ResultMessages.MSG_103107;
                ResultCode.C103108.message = ResultMessages.MSG_103108;
                ResultCode.C103109.message = ResultMessages.MSG_103109;
                ResultCode.C103110.message = ResultMessages.MSG_103110;
                ResultCode.C103111.message = ResultMessages.MSG_103111;
                ResultCode.C103112.message = ResultMessages.MSG_103112;
                ResultCode.C103113.message = ResultMessages.MSG_103113;
                ResultCode.C103114.message = ResultMessages.MSG_103114;
                ResultCode.C103115.message = ResultMessages.MSG_103115;
                ResultCode.C103116.message = ResultMessages.MSG_103116;
                ResultCode.C103117.message = ResultMessages.MSG_103117;
                ResultCode.C103118.message = ResultMessages.MSG_103118;
                ResultCode.C103119.message = ResultMessages.MSG_103119;
                ResultCode.C103120.message = ResultMessages.MSG_103120;
                ResultCode.C103121.message = ResultMessages.MSG_103121;
                ResultCode.C103122.message = ResultMessages.MSG_103122;
                ResultCode.C103123.message = ResultMessages.MSG_103123;
                ResultCode.C103124.message = ResultMessages.MSG_103124;
                ResultCode.C103125.message = ResultMessages.MSG_103125;
                ResultCode.C103126.message = ResultMessages.MSG_103126;
                ResultCode.C103127.message = ResultMessages.MSG_103127;
                ResultCode.C103128.message = ResultMessages.MSG_103128;
                ResultCode.C103129.message = ResultMessages.MSG_103129;
                ResultCode.C103130.message = ResultMessages.MSG_103130;
                ResultCode.C103131.message = ResultMessages.MSG_103131;
                ResultCode.C103132.message = ResultMessages.MSG_103132;
                ResultCode.C103133.message = ResultMessages.MSG_103133;
                ResultCode.C103134.message = ResultMessages.MSG_103134;
                ResultCode.C104100.message = ResultMessages.MSG_104100;
                ResultCode.C104101.message = ResultMessages.MSG_104101;
                ResultCode.C104102.message = ResultMessages.MSG_104102;
                ResultCode.C104103.message = ResultMessages.MSG_104103;
                ResultCode.C104104.message = ResultMessages.MSG_104104;
                ResultCode.C104105.message = ResultMessages.MSG_104105;
                ResultCode.C104106.message = ResultMessages.MSG_104106;
                ResultCode.C104107.message = ResultMessages.MSG_104107;
                ResultCode.C104108.message = ResultMessages.MSG_104108;
                ResultCode.C104109.message = ResultMessages.MSG_104109;
                ResultCode.C104110.message = ResultMessages.MSG_104110;
                ResultCode.C104111.message = ResultMessages.MSG_104111;
                ResultCode.C104112.message = ResultMessages.MSG_104112;
                ResultCode.C104113.message = ResultMessages.MSG_104113;
                ResultCode.C104114.message = ResultMessages.MSG_104114;
                ResultCode.C104115.message = ResultMessages.MSG_104115;
                ResultCode.C104116.message = ResultMessages.MSG_104116;
                ResultCode.C104117.message = ResultMessages.MSG_104117;
                ResultCode.C104118.message = ResultMessages.MSG_104118;
                ResultCode.C104119.message = ResultMessages.MSG_104119;
                ResultCode.C104120.message = ResultMessages.MSG_104120;
                ResultCode.C104121.message = ResultMessages.MSG_104121;
                ResultCode.C104122.message = ResultMessages.MSG_104122;
                ResultCode.C104123.message = ResultMessages.MSG_104123;
                ResultCode.C104124.message = ResultMessages.MSG_104124;
                ResultCode.C104125.message = ResultMessages.MSG_104125;
                ResultCode.C104126.message = ResultMessages.MSG_104126;
                ResultCode.C104127.message = ResultMessages.MSG_104127;
                ResultCode.C104128.message = ResultMessages.MSG_104128;
                ResultCode.C104129.message = ResultMessages.MSG_104129;
                ResultCode.C104130.message = ResultMessages.MSG_104130;
                ResultCode.C104131.message = ResultMessages.MSG_104131;
                ResultCode.C104132.message = ResultMessages.MSG_104132;
                ResultCode.C104133.message = ResultMessages.MSG_104133;
                ResultCode.C104134.message = ResultMessages.MSG_104134;
                ResultCode.C104135.message = ResultMessages.MSG_104135;
                ResultCode.C104136.message = ResultMessages.MSG_104136;
                ResultCode.C105100.message = ResultMessages.MSG_105100;
                ResultCode.C105101.message = ResultMessages.MSG_105101;
                ResultCode.C105102.message = ResultMessages.MSG_105102;
                ResultCode.C105103.message = ResultMessages.MSG_105103;
                ResultCode.C105104.message = ResultMessages.MSG_105104;
                ResultCode.C105105.message = ResultMessages.MSG_105105;
                ResultCode.C105106.message = ResultMessages.MSG_105106;
                ResultCode.C105107.message = ResultMessages.MSG_105107;
                ResultCode.C105108.message = ResultMessages.MSG_105108;
                ResultCode.C105109.message = ResultMessages.MSG_105109;
                ResultCode.C105110.message = ResultMessages.MSG_105110;
                ResultCode.C105111.message = ResultMessages.MSG_105111;
                ResultCode.C105121.message = ResultMessages.MSG_105121;
                ResultCode.C105112.message = ResultMessages.MSG_105112;
                ResultCode.C105113.message = ResultMessages.MSG_105113;
                ResultCode.C105114.message = ResultMessages.MSG_105114;
                ResultCode.C105115.message = ResultMessages.MSG_105115;
                ResultCode.C105116.message = ResultMessages.MSG_105116;
                ResultCode.C105117.message = ResultMessages.MSG_105117;
                ResultCode.C105118.message = ResultMessages.MSG_105118;
                ResultCode.C105119.message = ResultMessages.MSG_105119;
                ResultCode.C105120.message = ResultMessages.MSG_105120;
                ResultCode.C105122.message = ResultMessages.MSG_105122;
                ResultCode.C105123.message = ResultMessages.MSG_105123;
                ResultCode.C105124.message = ResultMessages.MSG_105124;
                ResultCode.C105125.message = ResultMessages.MSG_105125;
                ResultCode.C105126.message = ResultMessages.MSG_105126;
                ResultCode.C105127.message = ResultMessages.MSG_105127;
                ResultCode.C105128.message = ResultMessages.MSG_105128;
                ResultCode.C105129.message = ResultMessages.MSG_105129;
                ResultCode.C105130.message = ResultMessages.MSG_105130;
                ResultCode.C105131.message = ResultMessages.MSG_105131;
                ResultCode.C105132.message = ResultMessages.MSG_105132;
                ResultCode.C105133.message = ResultMessages.MSG_105133;
                ResultCode.S101.message = ResultMessages.MSG_101;
                ResultCode.C102.message = ResultMessages.MSG_102;
                ResultCode.C103.message = ResultMessages.MSG_103;
                ResultCode.C104.message = ResultMessages.MSG_104;
                ResultCode.C105.message = ResultMessages.MSG_105;
                ResultCode.C106.message = ResultMessages.MSG_106;
                ResultCode.C107.message = ResultMessages.MSG_107;
                ResultCode.C108.message = ResultMessages.MSG_108;
                ResultCode.C109.message = ResultMessages.MSG_109;
                recreate();
            }
        }
    };

    @Override
    public void onEventMainThread(Message msg) {
        // Base handling runs first, then CallUtils gets the same EventBus message together with
        // this activity.
        super.onEventMainThread(msg);
        CallUtils.handleMessage(msg, MainTabActivity.this);
    }

    @Override
    public void onDialInputCleared() {
        // Timestamp read by the "me" tab click guard.
        deleteFinishTime = SystemClock.elapsedRealtime();
    }

    @Override
    public ImageView getDialIV() {
        return dialIV;
    }

    @Override
    public DialBarHelper getDialBarHelper() {
        return dialBarHelper;
    }

    @Override
    public ImageView getDiapadDialIV() {
        return diapadDialIV;
    }

    @Override
    public ImageView getMeNewIV() {
        return meNewIV;
    }

    @Override
    public DialFragment getDialFragment() {
        return mDialFragment;
    }

    @Override
    public void handleKeyboard(boolean showKeyboard) {
        // Posts what 25 on EventBus, with arg1 set to View.VISIBLE to show the keyboard or
        // View.GONE to hide it.
        Message message = Message.obtain();
        message.what = 25;
        message.arg1 = showKeyboard ? View.VISIBLE : View.GONE;
        EventBus.getDefault().post(message);
    }

    private void keyboardTabBtn(boolean explicitShow) {
        // Picks the visible bar: explicitShow or empty input shows the tab bar and hides the call
        // bar, while non-empty input without explicitShow shows the call bar. Example: input "123"
        // with explicitShow false shows the call bar. getPhoneString must not return null here.
        boolean hasInput = !mDialFragment.getPhoneString().isEmpty();
        boolean showKeyBoard = mDialFragment.isShowKeyBoardState();
        View callBar = dialBarHelper.callLayout;
        View tabBar = dialBarHelper.tabLayout;
        if (explicitShow) {
            tabBar.setVisibility(View.VISIBLE);
            callBar.setVisibility(View.GONE);
        } else if (hasInput) {
            tabBar.setVisibility(View.GONE);
            callBar.setVisibility(View.VISIBLE);
        } else {
            tabBar.setVisibility(View.VISIBLE);
            callBar.setVisibility(View.GONE);
        }
        // Both dial icons get the same drawable, chosen from the keyboard state read at the start
        // of this call, before any toggle the caller makes afterwards.
        int iconRes;
        if (showKeyBoard) {
            iconRes = 2131231255;
        } else {
            iconRes = 2131231256;
        }
        dialBarHelper.dialIcon.setBackgroundResource(iconRes);
        dialBarHelper.dialpadIcon.setBackgroundResource(iconRes);
    }

    @Override
    public void onBackPressed() {
        DialFragment dialFragment = mDialFragment;
        // When the dial fragment reports title status 1, back resets its bottom tab and title
        // views instead of leaving the screen; any other status uses the default back handling.
        if (dialFragment.getTitleStatus() == 1) {
            dialFragment.changeMainBottomTab(2);
            dialFragment.changeTitleViews(0);
        } else
            super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each start: a message with what 22 goes straight to CallUtils.handleMessage,
        // without EventBus.
        showMeTagNew();
    }

    @Override
    public void setCurrentTab(int position) {
        // Only a real switch updates currentIndex and moves the pager. Example from dial (0) to
        // contacts (1): the dial visit flags are reset and the hint hidden, the contacts icons are
        // painted, the contacts permission check runs, then currentIndex becomes 1 and the pager
        // shows page 1.
        boolean switchState = false;

        // Leaving the dial tab ends its visit, so the next entry may prompt again.
        if(position != 0 && currentIndex == 0) {
            resetCallLogDialVisitPrompt();
            hideMainTabPermHint();
        }
        if (position != 1 && currentIndex == 1) {
            hideMainTabPermHint();
        }

        switch (position) {
            case DIAL_POSITION:
                // The bar choice runs even when staying on the dial tab; tapping dial while on it
                // only toggles the keyboard and makes no permission check.
                keyboardTabBtn(false);
                if (position != currentIndex) {
                    resetCallLogDialVisitPrompt();
                    if (!mDialFragment.isShowKeyBoardState()) {
                        handleKeyboard(true);
                    }
                    switchState = true;
                    setBottomTabView(DIAL_POSITION);
                } else {
                    if (! mDialFragment.isShowKeyBoardState()) {
                        handleKeyboard(true);
                    } else {
                        handleKeyboard(false);
                    }
                }
                if (switchState) {
                    ensureDialTabPermissionsOnDialVisit();
                }
                break;
            case CONTACTS_POSITION:
                if (position != currentIndex) {
                    switchState = true;
                    setBottomTabView(CONTACTS_POSITION);
                }
                if (switchState) {
                    ensureContactsTabPermissions();
                }
                break;
            case FLOW_POSITION:
                if (position != currentIndex) {
                    switchState = true;
                    setBottomTabView(FLOW_POSITION);
                }
                break;
            case ME_POSITION:
                if (position != currentIndex) {
                    switchState = true;
                    setBottomTabView(ME_POSITION);
                }
                break;
            default:
                break;
        }

        if (switchState) {
            currentIndex = position;
            mViewPager.setCurrentItem(position, false);
        }
    }

    /**
     * Repaints the bottom icons for the chosen tab; only the FLOW_POSITION branch also sets the
     * three label colours.
     */
    private void setBottomTabView(int position) {
        View meIcon = tabBarHelper.meIcon;
        View contactsIcon = tabBarHelper.contactsIcon;
        View dialIcon = tabBarHelper.dialIcon;
        switch (position) {
            case DIAL_POSITION:
                dialIcon.setBackgroundResource(2131231255);
                contactsIcon.setBackgroundResource(2131231232);
                meIcon.setBackgroundResource(2131231227);
                break;
            case CONTACTS_POSITION:
                dialIcon.setBackgroundResource(2131231254);
                contactsIcon.setBackgroundResource(2131231234);
                meIcon.setBackgroundResource(2131231227);
                break;
            case FLOW_POSITION:
                tabBarHelper.dialText.setTextColor(mContext.getResources().getColor(2131100451));
                dialIcon.setBackgroundResource(2131231254);
                tabBarHelper.contactsText.setTextColor(mContext.getResources().getColor(2131100451));
                contactsIcon.setBackgroundResource(2131231232);
                tabBarHelper.meText.setTextColor(mContext.getResources().getColor(2131100451));
                meIcon.setBackgroundResource(2131231303);
                break;
            case ME_POSITION:
                dialIcon.setBackgroundResource(2131231254);
                contactsIcon.setBackgroundResource(2131231232);
                meIcon.setBackgroundResource(2131231228);
                break;
            default:
                break;
        }
    }

    /**
     * 进入通讯录页时触发通讯录权限检查（非用户主动时仅自动申请一次）。
     */
    public void ensureContactsTabPermissions() {
        // Used on a tab switch as the automatic check, limited to one automatic request per
        // instance.
        ensureContactsTabPermissions(false);
    }

    /**
     * @param userInitiated 用户主动进入通讯录页时传 true 以重新检查权限
     */
    public void ensureContactsTabPermissions(boolean userInitiated) {
        // Checks run in this order: privacy agreed, already granted (refresh and clear the
        // in-flight flag), automatic prompt already used, request already in flight. Only after
        // all of them come the hint and the delayed request.
        if (!PushUtils.getBooleanPref(this, "privacy_agreed")) {
            return;
        }
        if (CallUtils.hasContactsPermission(this)) {
            contactsPermissionRequestInFlight = false;
            notifyContactsUpdated();
            return;
        }
        // userInitiated true skips the one-time automatic limit but not the in-flight guard below.
        if (!userInitiated && contactsAutoPromptDone) {
            return;
        }
        if (contactsPermissionRequestInFlight) {
            return;
        }
        showHintThenRequest(2131821379, new Runnable() {
            @Override
            public void run() {
                ArrayList<String> list = new ArrayList<>();
                list.add(Manifest.permission.READ_CONTACTS);
                // Flags change only if CallUtils.requestPermissions returns true; an automatic
                // call marks the automatic prompt as used, so later tab switches stop prompting.
                if (CallUtils.requestPermissions(MainTabActivity.this, list, 1102)) {
                    contactsPermissionRequestInFlight = true;
                    if (!userInitiated) {
                        contactsAutoPromptDone = true;
                    }
                }
            }
        });
    }

    /**
     * Sends two broadcasts limited to this app by setPackage, then refreshes the contacts fragment
     * directly.
     */
    private void notifyContactsUpdated() {
        Intent contactsIntent = new Intent("com.bribetec.update.cfragment.contacts");
        contactsIntent.setPackage(getPackageName());
        sendBroadcast(contactsIntent);
        Intent permIntent = new Intent("com.bribetec.action.get_permission_read_contacts");
        permIntent.setPackage(getPackageName());
        sendBroadcast(permIntent);
        if (mContactsFragment != null) {
            mContactsFragment.refreshContactsIfPermitted();
        }
    }

    /**
     * @deprecated 仅转调 {@link #ensureDialTabCallLogReadPermissions()}。
     */
    @Deprecated
    public void ensureDialTabCallLogPermissions() {
        ensureDialTabCallLogReadPermissions();
    }

    /**
     * 通话记录读权限：已授权则刷新缓存；已拒绝则跳过；每次进入拨号页仅提示一次。
     */
    public void ensureDialTabCallLogReadPermissions() {
        if (!PushUtils.getBooleanPref(this, "privacy_agreed")) {
            return;
        }
        // Granted: the visit flag is cleared and call logs are reloaded and announced.
        if (CallUtils.hasPermission(this, Manifest.permission.READ_CALL_LOG)) {
            callLogReadDialVisitPrompted = false;
            notifyCallLogsUpdated();
            return;
        }
        if (PushUtils.getBooleanPref(this, "perm_call_log_read_denied")) {
            return;
        }
        // One prompt per dial visit: the flag is set when the delayed request runs and cleared by
        // resetCallLogDialVisitPrompt on entering or leaving the tab.
        if (callLogReadDialVisitPrompted) {
            return;
        }
        showHintThenRequest(2131821375, new Runnable() {
            @Override
            public void run() {
                callLogReadDialVisitPrompted = true;
                // Both outcomes hide the hint; only a grant reloads the logs and refreshes the
                // dial fragment.
                CallUtils.requestCallLogPermission(MainTabActivity.this, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        notifyCallLogsUpdated();
                        if (mDialFragment != null) {
                            mDialFragment.reloadCallLogsIfPermitted();
                        }
                        hideMainTabPermHint();
                    }

                    @Override
                    public void onDenied() {
                        hideMainTabPermHint();
                    }
                });
            }
        });
    }

    /**
     * Clears both call-log visit flags; setCurrentTab calls it when entering and when leaving the
     * dial tab.
     */
    private void resetCallLogDialVisitPrompt() {
        resetCallLogReadDialVisitPrompt();
        resetCallLogWriteDialVisitPrompt();
    }

    private void resetCallLogReadDialVisitPrompt() {
        callLogReadDialVisitPrompted = false;
    }

    private void resetCallLogWriteDialVisitPrompt() {
        callLogWriteDialVisitPrompted = false;
    }


    /** 在主页顶部显示权限提示 */
    public void showMainTabPermHint(int messageRes) {
        // CallUtils.showPermHint writes the message into the hint text view at the top of the
        // screen.
        CallUtils.showPermHint(mainTabPermHint, messageRes);
    }

    /** 提示展示后稍延迟再申请权限 */
    private void showHintThenRequest(int messageRes, final Runnable requestAction) {
        // Shows the hint first and makes the request 250 ms later on the decor view, so the hint
        // is on screen before the request; the action is skipped if the activity is finishing by
        // then. Without a decor view the action runs straight away.
        showMainTabPermHint(messageRes);
        View root = getWindow() != null ? getWindow().getDecorView() : null;
        if (root == null) {
            if (requestAction != null) {
                requestAction.run();
            }
            return;
        }
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && requestAction != null) {
                    requestAction.run();
                }
            }
        }, 250);
    }

    public void showDialCallPermHint() {
        // Only shows the dial-call hint text; no permission is requested here.
        showMainTabPermHint(2131821381);
    }

    /**
     * 拨号前检查通话记录读权限；需申请时保存待拨信息并返回 false，申请结束后继续拨号。
     */
    public boolean ensureCallLogReadBeforeDial(final String displayName, final String phoneNum, final String area) {
        // Returns true when the caller may dial now: no privacy consent yet, config value 1 (read
        // is asked on the dial tab instead), permission granted, or a stored denial. Otherwise it
        // stores the dial and returns false.
        if (!PushUtils.getBooleanPref(this, "privacy_agreed")) {
            return true;
        }
        if (AppConfig.callLogReadOnDialTab == 1) {
            return true;
        }
        if (CallUtils.hasPermission(this, Manifest.permission.READ_CALL_LOG)) {
            return true;
        }
        if (PushUtils.getBooleanPref(this, "perm_call_log_read_denied")) {
            return true;
        }
        // Kept in CallUtils statics so resumePendingDial can use them after the answer; both grant
        // and denial call resumePendingDial.
        CallUtils.pendingDialName = displayName;
        CallUtils.pendingDialPhone = phoneNum;
        CallUtils.pendingDialArea = area;
        showHintThenRequest(2131821375, new Runnable() {
            @Override
            public void run() {
                CallUtils.requestCallLogPermission(MainTabActivity.this, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        notifyCallLogsUpdated();
                        if (mDialFragment != null) {
                            mDialFragment.reloadCallLogsIfPermitted();
                        }
                        hideMainTabPermHint();
                        CallUtils.resumePendingDial(MainTabActivity.this);
                    }

                    @Override
                    public void onDenied() {
                        hideMainTabPermHint();
                        CallUtils.resumePendingDial(MainTabActivity.this);
                    }
                });
            }
        });
        return false;
    }

    /**
     * 重新加载通话记录，并广播读通话记录权限已获取。
     */
    private void notifyCallLogsUpdated() {
        // Reloads the call logs, then broadcasts only to this package.
        CallLogHelper.loadCallLogs(MainTabActivity.this);
        Intent intent = new Intent("com.bribetec.action.get_permission_read_call_logs");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    public void hideMainTabPermHint() {
        // Hides the activity's hint plus the hints in the dial and contacts fragments, whichever
        // tab raised it.
        CallUtils.hidePermHint(mainTabPermHint);
        if (mDialFragment != null) {
            mDialFragment.hideAllPermHints();
        }
        if (mContactsFragment != null) {
            mContactsFragment.hideContactsPermHint();
        }
    }

    private void showMeTagNew() {
        // A message with what 22 and no target handler, handed directly to CallUtils.
        Message msg = Message.obtain(null, 22);
        CallUtils.handleMessage(msg, MainTabActivity.this);
    }

    /**
     * Pager adapter over the activity's tab list. createFragment returns the existing instance at
     * that index instead of building a new one, and getItemCount follows the list size, which is 3
     * here.
     */
    public static class MainTabPagerAdapter extends FragmentStateAdapter {
        private final List<Fragment> tabs;

        public MainTabPagerAdapter(MainTabActivity activity) {
            super(activity);
            // Shares the activity's list, not a copy, so mTabList must already be set when the
            // adapter is built.
            this.tabs = activity.mTabList;
        }

        @Override
        public Fragment createFragment(int position) {
            return tabs.get(position);
        }

        @Override
        public int getItemCount() {
            return tabs.size();
        }
    }

}
