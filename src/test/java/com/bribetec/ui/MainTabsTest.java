/*
 * Exercises the main tabbed screen (dial pad, call log, contacts and Me tabs) under Robolectric,
 * with device contacts and call-log rows seeded through the inherited device() helper. Most tests
 * start from mainWithDeviceData(), which signs in, seeds the data, waits for the contacts cache
 * and leaves the dial tab open. Keys are typed with press(), which pauses after each key so its
 * search settles. Results are read from adapters and from the next started intent, whose phone
 * extra carries the number a call would dial. The remaining tests cover a missing contacts
 * permission, recreation of the screen and the letter bar.
 */
package com.bribetec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetec.AppTest;
import com.bribetec.DeviceProvider;
import com.bribetec.R;
import com.bribetec.core.util.ContactsCache;
import com.bribetec.data.model.ContactsModel;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainTabsTest extends AppTest {

    /**
     * Call-log provider seeded by mainWithDeviceData; tests read its rows directly to see what the
     * screen deleted.
     */
    private DeviceProvider callLog;

    /**
     * Signs in and grants the contact, call-log, audio and phone permissions. It seeds three phone
     * rows for two contacts (contact 2 has two numbers) and two call-log entries. It visits the
     * contacts tab first so ContactsCache fills, waits until the cache holds exactly four entries,
     * and returns on the dial tab, where every caller starts.
     */
    private MainTabActivity mainWithDeviceData() {
        signedIn(server.addAccount("8613800138401", "pw", "CNY", 100));
        grant(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        device(ContactsContract.AUTHORITY)
                .add(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, "1", ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "Zhang San",
                        ContactsContract.CommonDataKinds.Phone.NUMBER, "13911112222", ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY, "Zhang San")
                .add(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, "2", ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "Li Si",
                        ContactsContract.CommonDataKinds.Phone.NUMBER, "13733334444", ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY, "Li Si")
                .add(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, "2", ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "Li Si",
                        ContactsContract.CommonDataKinds.Phone.NUMBER, "13766667777", ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY, "Li Si");
        // The incoming call is 30 s old and the outgoing one 60 s old. In the newest-first log
        // list, the incoming call is row 0 and the outgoing call row 1, which is how the later
        // tests index them.
        callLog = device(CallLog.AUTHORITY).add(CallLog.Calls.CACHED_NAME, "", CallLog.Calls.NUMBER, "075512345678",
                CallLog.Calls.DATE, System.currentTimeMillis() - 30_000, CallLog.Calls.DURATION, 0, CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE)
                .add(CallLog.Calls.CACHED_NAME, "", CallLog.Calls.NUMBER, "02088889999",
                CallLog.Calls.DATE, System.currentTimeMillis() - 60_000, CallLog.Calls.DURATION, 30, CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        click(main, R.id.ll_contacts);
        waitFor("contacts loaded", () -> ContactsCache.contacts.size() == 4);
        click(main, R.id.ll_dial);
        return main;
    }

    @Test
    public void dialPadSearchesContactsByInitialsAndCallsTheRow() {
        MainTabActivity main = mainWithDeviceData();
        // Key 9 covers W to Z, so it can match initials starting with Z. The loop then checks that
        // no alphabet header row was itself offered as a match.
        press(main, R.id.key_9);
        ListView list = main.findViewById(R.id.record_lv);
        waitFor("the T9 match", () -> list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) instanceof ContactsModel);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertFalse("a letter header matched", list.getAdapter().getItem(i) instanceof ContactsModel && ((ContactsModel) list.getAdapter().getItem(i)).isGroup());
        }
        // Adding key 7 (P to S) narrows the match to initials Z then S, leaving exactly one
        // contact.
        press(main, R.id.key_7);
        waitFor("the T9 match", () -> list.getAdapter().getCount() == 1 && list.getAdapter().getItem(0) instanceof ContactsModel);
        assertEquals("Zhang San", ((ContactsModel) list.getAdapter().getItem(0)).getDisplayName());
        // A finger put down on the row, as a scroll starts, opens nothing; lifting it opens the
        // contact.
        View tips = list.getChildAt(0).findViewById(R.id.t9_list_tips);
        tips.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        org.junit.Assert.assertNull(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
        tips.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(ContactsDetailActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // A click on the row itself, unlike the tips area, calls the contact's first number
        // through PhoneOperateActivity, passing it in the phone extra.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent call = nextStarted(main);
        assertEquals(PhoneOperateActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("13911112222", call.getStringExtra("phone"));
    }

    @Test
    public void typedNumberShowsItsAreaAndTheCallBarDialsIt() {
        MainTabActivity main = mainWithDeviceData();
        assertShows(main.findViewById(R.id.husa_phone));
        // Once the eleven keys spell 13911115555, the area label must be visible and non-empty.
        // The call bar then passes the typed number unchanged as the phone extra.
        press(main, R.id.key_1, R.id.key_3, R.id.key_9, R.id.key_1, R.id.key_1, R.id.key_1, R.id.key_1,
                R.id.key_5, R.id.key_5, R.id.key_5, R.id.key_5);
        TextView area = main.findViewById(R.id.area_tv);
        assertEquals(View.VISIBLE, area.getVisibility());
        assertTrue(area.getText().length() > 0);
        click(main, R.id.rl_call);
        Intent call = nextStarted(main);
        assertEquals("13911115555", call.getStringExtra("phone"));

        // Toggling the keypad starts a slide animation; a repeat count of 0 means it plays once
        // rather than looping.
        click(main, R.id.ll_keyboard);
        android.view.animation.Animation slide = main.findViewById(R.id.key_board).getAnimation();
        assertEquals("the keypad slides once", 0, slide.getRepeatCount());
    }

    @Test
    public void callLogRowCallsItsNumberAndUnknownNumberOffersNewContact() {
        MainTabActivity main = mainWithDeviceData();
        ListView list = main.findViewById(R.id.record_lv);
        // Checks the adapter before the count, since the log list may have no adapter yet when the
        // tab first shows.
        waitFor("the call log", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals("02088889999", nextStarted(main).getStringExtra("phone"));

        // 5550 occurs in no seeded number, and no contact's initials spell it. The screen
        // therefore shows the store layout, whose new_tv starts the system insert intent.
        press(main, R.id.key_5, R.id.key_5, R.id.key_5, R.id.key_0);
        waitFor("no match", () -> main.findViewById(R.id.store_layout).getVisibility() == View.VISIBLE);
        click(main, R.id.new_tv);
        Intent insert = nextStarted(main);
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
    }

    @Test
    public void contactWithTwoNumbersAsksWhichToCall() {
        MainTabActivity main = mainWithDeviceData();
        // Keys 5 (J to L) and 7 (P to S) match only initials L then S, the contact with two
        // numbers, so the row click opens a chooser instead of calling.
        press(main, R.id.key_5, R.id.key_7);
        ListView list = main.findViewById(R.id.record_lv);
        waitFor("the T9 match", () -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        android.app.Dialog chooser = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.ViewGroup rows = chooser.findViewById(R.id.item_lin);
        // Row 1 of the chooser is that contact's second number; choosing it dials that number and
        // must also dismiss the chooser.
        rows.getChildAt(1).performClick();
        assertEquals("13766667777", nextStarted(main).getStringExtra("phone"));
        assertTrue(!chooser.isShowing());
    }

    @Test
    public void callLogDetailListsTheNumbersCallsAndDialsIt() {
        MainTabActivity main = mainWithDeviceData();
        ListView list = main.findViewById(R.id.record_lv);
        waitFor("the call log", () -> list.getAdapter().getCount() == 2);
        // getView builds row 0, the incoming call, straight from the adapter, so the check does
        // not depend on what the ListView has laid out.
        View row = list.getAdapter().getView(0, null, list);
        android.widget.ImageView type = row.findViewById(R.id.list_calls_item_type_iv);
        assertEquals(R.drawable.list_calls_in, shadowOf(type.getDrawable()).getCreatedFromResId());
        row.findViewById(R.id.call_log_status_layout).performClick();
        CallLogDetailActivity detail = open(nextStarted(main));
        ListView calls = detail.findViewById(R.id.list_calls_detail);
        // Header views sit in front of the detail rows, so they are subtracted from the count and
        // skipped when fetching the single call this number has.
        assertEquals(1, calls.getAdapter().getCount() - calls.getHeaderViewsCount());
        View call = calls.getAdapter().getView(calls.getHeaderViewsCount(), null, calls);
        assertEquals(detail.getString(R.string.call_in), ((TextView) call.findViewById(R.id.calls_type)).getText().toString());
        assertShows(detail.findViewById(R.id.contact_cl_im));
        click(detail, R.id.contact_cl_im);
        assertEquals("075512345678", nextStarted(detail).getStringExtra("phone"));
    }

    @Test
    public void callLogDeleteModeDeletesTheSelectedNumberOrEverything() {
        MainTabActivity main = mainWithDeviceData();
        ListView list = main.findViewById(R.id.record_lv);
        waitFor("the call log", () -> list.getAdapter().getCount() == 2);
        String first = ((com.bribetec.data.model.CallLogItem) list.getAdapter().getItem(0)).getPhone();
        // Calls the long-click listener directly to enter delete mode with row 0 selected. The
        // delete button's fill color is then checked through its current state drawable.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        assertEquals(0xFFE53935, ((android.graphics.drawable.GradientDrawable) main.findViewById(R.id.delete_bottom_btn).getBackground().getCurrent()).getColor().getDefaultColor());
        click(main, R.id.delete_bottom_btn);
        // Deleting removes only the selected number's row from the device call log, so the one row
        // left must hold the other number.
        assertEquals(1, callLog.rows.size());
        assertTrue(!first.equals(callLog.rows.get(0).get(CallLog.Calls.NUMBER)));

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        // In a fresh delete mode, the title's clear action widens the selection to every row, so
        // the same button empties the log.
        click(main, R.id.delete_title_clear);
        click(main, R.id.delete_bottom_btn);
        assertEquals(0, callLog.rows.size());
    }

    @Test
    public void contactsTabSearchesByNameAndTheDetailDialsEachNumber() {
        MainTabActivity main = mainWithDeviceData();
        // press rather than click, so the tab switch settles before the search text is typed.
        press(main, R.id.ll_contacts);
        ListView contacts = main.findViewById(R.id.lv_contacts);
        // The name search for "li" matches one contact, the one with two numbers, whose row opens
        // the detail screen.
        type(main, R.id.search_edt, "li");
        waitFor("the name match", () -> contacts.getAdapter().getCount() == 1);
        View row = contacts.getAdapter().getView(0, null, contacts);
        row.findViewById(R.id.layout_contactitem_content).performClick();
        Intent toDetail = nextStarted(main);
        ContactsDetailActivity detail = open(toDetail);
        ListView numbers = detail.findViewById(R.id.contacts_details_listView);
        assertEquals(2, numbers.getAdapter().getCount() - numbers.getHeaderViewsCount());
        // The header count plus 1 is the position of the second number. Its call icon must be
        // drawn, and its call layout dials that number from the detail screen.
        View second = numbers.getAdapter().getView(numbers.getHeaderViewsCount() + 1, null, numbers);
        assertTrue(((android.widget.ImageView) second.findViewById(R.id.layout_sync_callPhone_iv)).getDrawable() != null);
        second.findViewById(R.id.callLayout).performClick();
        assertEquals("13766667777", nextStarted(detail).getStringExtra("phone"));
    }

    @Test
    public void meTabShowsThePhoneAndEachRowOpensItsScreen() {
        MainTabActivity main = mainWithDeviceData();
        click(main, R.id.ll_me);
        waitFor("the Me tab", () -> "8613800138401".equals(((TextView) main.findViewById(R.id.me_phone_number)).getText().toString()));
        // rows and screens are parallel arrays, and each row click must start the activity at the
        // same index, so both must keep the same length and order.
        int[] rows = {R.id.rl_personal_information, R.id.rl_call_forwarding_settings, R.id.rl_account_balance, R.id.rl_recharge,
                R.id.rl_self_service_refund, R.id.rl_rate_description, R.id.rl_customer_service_complaint, R.id.rl_setting};
        Class<?>[] screens = {PersonalInfoActivity.class, ForwordingActivity.class, AccountBalanceActivity.class, RechargeActivity.class,
                com.bribetec.ui.mine.SelfRefundActivity.class, com.bribetec.ui.mine.RateDescripActivity.class,
                com.bribetec.ui.mine.CustomerServiceActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
        }
        // With conferences enabled on the server, the conference button shows and opens member
        // selection.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ib_call_select).getVisibility());
        click(main, R.id.ib_call_select);
        assertEquals(com.bribetec.ui.call.conference.SelectCallMembersActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void t9AlsoMatchesFullPinyinAndNumbersAndTheFlagHidesConferences() {
        // Turns conferences off before the screen starts. The finally block sets the flag back to
        // true, even if an assertion fails, so later tests see it enabled.
        server.conferenceEnabled = false;
        try {
            MainTabActivity main = mainWithDeviceData();
            // 9-4-2 spells the first three letters of the first contact's name, which the adapter
            // reports as search type 2.
            press(main, R.id.key_9, R.id.key_4, R.id.key_2);
            ListView list = main.findViewById(R.id.record_lv);
            waitFor("the full-pinyin match", () -> list.getAdapter().getCount() == 1
                    && ((ContactsModel) list.getAdapter().getItem(0)).getSearchType() == 2);
            // Three deletes clear that input. Then 6677 occurs only inside 13766667777, which the
            // adapter reports as search type 3.
            press(main, R.id.ll_delete, R.id.ll_delete, R.id.ll_delete, R.id.key_6, R.id.key_6, R.id.key_7, R.id.key_7);
            waitFor("the number match", () -> list.getAdapter().getCount() == 1
                    && ((ContactsModel) list.getAdapter().getItem(0)).getSearchType() == 3);
            assertEquals(View.GONE, main.findViewById(R.id.ib_call_select).getVisibility());
        } finally {
            server.conferenceEnabled = true;
        }
    }

    @Test
    public void withoutContactsAccessTheContactsTabShowsTheHintAndAsks() {
        // No permissions are granted, so opening the contacts tab must show a non-empty hint and
        // request READ_CONTACTS, read back from the last permission request.
        signedIn(server.addAccount("8613800138402", "pw", "CNY", 100));
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        click(main, R.id.ll_contacts);
        TextView hint = main.findViewById(R.id.main_tab_perm_hint);
        waitFor("the hint", () -> hint.getVisibility() == View.VISIBLE && hint.getText().length() > 0);
        waitFor("the request", () -> shadowOf(main).getLastRequestedPermission() != null);
        assertTrue(java.util.Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_CONTACTS));
    }

    @Test
    public void afterTheScreenIsRecreatedTheDialPadStillWorks() {
        signedIn(server.addAccount("8613800138403", "pw", "CNY", 100));
        org.robolectric.android.controller.ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        click(controller.get(), R.id.ll_contacts);
        // recreate destroys and rebuilds the activity, and controller.get() afterwards returns the
        // new instance, which must still type on the dial pad.
        controller.recreate();
        MainTabActivity main = controller.get();
        click(main, R.id.ll_contacts);
        click(main, R.id.ll_dial);
        press(main, R.id.key_5, R.id.key_5);
        assertEquals("55", ((TextView) main.findViewById(R.id.phone_show)).getText().toString());
        click(main, R.id.ll_me);
        click(main, R.id.ll_dial);
        // The destroyed screen's receivers went with it.
        assertEquals(1, shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("com.bribetec.update.cfragment.contacts")).size());
        // The second broadcast action must likewise have exactly one receiver, the new instance's.
        assertEquals(1, shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("com.bribetec.core.intl")).size());
    }

    @Test
    public void theLetterBarJumpsToThatLettersContacts() {
        signedIn(server.addAccount("8613800138404", "pw", "CNY", 100));
        grant(Manifest.permission.READ_CONTACTS);
        // contactsAtoZ seeds the contacts used here. The list then holds 52 rows and must start at
        // the top.
        contactsAtoZ();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        press(main, R.id.ll_contacts);
        ListView list = main.findViewById(R.id.lv_contacts);
        waitFor("the contacts", () -> list.getAdapter().getCount() == 52 && list.getChildCount() > 0);
        assertEquals(0, list.getFirstVisiblePosition());
        android.view.ViewGroup bar = main.findViewById(R.id.az_container);
        // Touching the bar's last letter cell must scroll the list so the first visible row moves
        // down and the last row, index 51, comes into view.
        touchLetter(bar, main.findViewById(R.id.az_container_26));
        waitFor("the Z contacts shown", () -> list.getFirstVisiblePosition() > 0 && list.getLastVisiblePosition() >= 51);
    }

    /** Keys pressed as a user does, each one's work settling before the next. */
    private static void press(MainTabActivity main, int... keys) {
        // waitFor serves as a timed pause here: its condition only becomes true once 150 ms of
        // wall-clock time have passed after the click.
        for (int key : keys) {
            click(main, key);
            long until = System.currentTimeMillis() + 150;
            waitFor("the key's search", () -> System.currentTimeMillis() > until);
        }
    }
}
