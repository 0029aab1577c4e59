/*
 * Tests conference calls against the StandInServer and a contacts provider the test fills. The
 * member picker must search, toggle video, cap the choice at five, and jump by letter. The
 * conference screen must show one tile per party and work its controls. An invitation must be
 * answerable, and a full conference must close the screen. The picker passes the chosen members to
 * ConferenceCallActivity as a serializable list extra named list.
 */
package com.bribetec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetec.AppTest;
import com.bribetec.DeviceProvider;
import com.bribetec.R;
import com.bribetec.ui.call.conference.ConferenceCallActivity;
import com.bribetec.ui.call.conference.SelectCallMembersActivity;
import com.bribetec.ui.widget.FlowLayout;
import com.valbelia.sdk.KCSdk;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class ConferenceTest extends AppTest {

    @Test
    public void atMostFiveMembersArePickedAndTheConferenceShowsTheirTiles() throws Exception {
        sinutone.StandInServer.Account account = server.addAccount("8613800139101", "pw", "CNY", 1000);
        signedIn(account);
        grant(Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        DeviceProvider contacts = device(ContactsContract.AUTHORITY);
        // 'A' + i for i from 1 to 6 gives names Member B through Member G and numbers 13900000001
        // through 13900000006.
        for (int i = 1; i <= 6; i++) {
            contacts.add(Phone.CONTACT_ID, String.valueOf(i), Phone.DISPLAY_NAME, "Member " + (char) ('A' + i),
                    Phone.NUMBER, "1390000000" + i, Phone.SORT_KEY_PRIMARY, "Member " + (char) ('A' + i));
        }
        com.bribetec.service.CoreService service = onlineService();

        SelectCallMembersActivity select = Robolectric.buildActivity(SelectCallMembersActivity.class).setup().get();
        ListView list = select.findViewById(R.id.lv_call_contacts);
        // Seven rows for six contacts. The tap loop below starts at position 1, so row 0 is not
        // one of the contacts.
        waitFor("the contacts", () -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
        // Member D matches one contact, and the clear button then restores all seven rows.
        type(select, R.id.et_call_search, "Member D");
        waitFor("the search match", () -> list.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, select.findViewById(R.id.iv_call_search_del).getVisibility());
        click(select, R.id.iv_call_search_del);
        waitFor("the whole list again", () -> list.getAdapter().getCount() == 7);
        android.widget.ImageView video = select.findViewById(R.id.iv_contact_is_checked);
        assertShows(video);
        click(select, R.id.iv_contact_is_checked);
        // The tapped video toggle must show ic_call_active_video_checked, read from the resource
        // id the drawable was created from.
        assertEquals(R.drawable.ic_call_active_video_checked, org.robolectric.Shadows.shadowOf(video.getDrawable()).getCreatedFromResId());
        // All six contacts are tapped, but the started intent carries five members.
        for (int position = 1; position <= 6; position++) {
            View row = list.getAdapter().getView(position, null, list);
            row.findViewById(R.id.layout_contactitem_content).performClick();
        }
        click(select, R.id.btn_conference_call);
        Intent start = nextStarted(select);
        assertEquals(5, ((List<?>) start.getSerializableExtra("list")).size());

        ConferenceCallActivity conference = open(start);
        FlowLayout tiles = conference.findViewById(R.id.flowlayout);
        waitFor("the parties' tiles", () -> tiles.getChildCount() == 5);
        assertEquals(0xFF424242, ((android.graphics.drawable.ColorDrawable) tiles.getBackground()).getColor());
        // The conference id shown on the screen starts with C.
        assertTrue(((TextView) conference.findViewById(R.id.tv_conference_callid)).getText().toString().startsWith("C"));
        assertTrue("the video choice reached the conference server", account.conferenceVideoAsked);
        // An empty piece in the numbers is skipped.
        assertTrue(KCSdk.getInstance().InviteParties("13900000007,,13900000008", false));
        // user_attr in the dial parameters holds a JSON array with one entry per number kept.
        assertEquals(2, new org.json.JSONArray(com.gl.softphone.UGoAPIParam.getInstance().stConferenceCallDialPara.user_attr).length());
        TextView time = conference.findViewById(R.id.calling_tv_time);
        // The pattern accepts 00:01 to 00:09, so at least one second must have been counted.
        waitFor("the call time counting", () -> time.getText().toString().matches("00:0[1-9]"));

        click(conference, R.id.calling_btn_mute);
        assertTrue(KCSdk.getInstance().GetMute());
        click(conference, R.id.calling_btn_mute);
        // The speaker state is read first, so the hands-free tap only has to flip it, whatever it
        // started as.
        boolean speaker = KCSdk.getInstance().GetSpeaker();
        click(conference, R.id.calling_btn_handfree);
        assertEquals(!speaker, KCSdk.getInstance().GetSpeaker());
        click(conference, R.id.calling_btn_hang_up);
        assertTrue(conference.isFinishing());
        // The service's timer field must become null after the conference screen has finished.
        waitFor("the conference timer stopped once the conference finished", () -> service.timer.timer == null);
    }

    @Test
    public void thePickersLetterBarJumpsToThatLettersContacts() {
        signedIn(server.addAccount("8613800139104", "pw", "CNY", 1000));
        grant(Manifest.permission.READ_CONTACTS);
        contactsAtoZ();
        SelectCallMembersActivity select = Robolectric.buildActivity(SelectCallMembersActivity.class).setup().get();
        ListView list = select.findViewById(R.id.lv_call_contacts);
        // 52 rows are expected for the A-to-Z contacts, and the list must have laid out children
        // before the touch.
        waitFor("the contacts", () -> list.getAdapter() != null && list.getAdapter().getCount() == 52 && list.getChildCount() > 0);
        android.view.ViewGroup bar = select.findViewById(R.id.atoz_navio);
        // The bar's last child is touched. The list must then move off its first row and show row
        // 51, the last one.
        touchLetter(bar, bar.getChildAt(bar.getChildCount() - 1));
        waitFor("the Z contacts shown", () -> list.getFirstVisiblePosition() > 0 && list.getLastVisiblePosition() >= 51);
    }

    @Test
    public void anInvitationIsAnsweredAndThenShowsTheCallControls() {
        com.bribetec.ui.call.conference.ConferenceCallActivity invited;
        sinutone.StandInServer.Account account = server.addAccount("8613800139102", "pw", "CNY", 1000);
        signedIn(account);
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        com.bribetec.service.CoreService service = onlineService();
        // With true as the last argument, the service starts the conference screen with inCall
        // set, not the ordinary call screen.
        assertTrue(server.ring(account.clientnum, "13900000009", true));
        Intent start = nextStarted(service);
        assertTrue(start.getBooleanExtra("inCall", false));
        invited = open(start);
        View answer = invited.findViewById(R.id.calling_btn_answer);
        // Before answering, the answer button shows and the mute row is gone. Answering swaps the
        // two.
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals(View.GONE, invited.findViewById(R.id.ll_conf_mute).getVisibility());
        answer.performClick();
        assertEquals(View.GONE, answer.getVisibility());
        assertEquals(View.VISIBLE, invited.findViewById(R.id.ll_conf_mute).getVisibility());
        click(invited, R.id.calling_btn_hang_up);
        assertTrue(invited.isFinishing());

        // A video meeting has no screen here, so its invitation opens none.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
        // Calls the service's callback directly with CALL_INCOME and both trailing flags true.
        service.CallBackFunc(com.valbelia.sdk.KCBase.CALL_INCOME, 0, null, "13900000010", true, true);
        org.junit.Assert.assertNull(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aFullConferenceIsReportedAndTheScreenCloses() {
        signedIn(server.addAccount("8613800139103", "pw", "CNY", 1000));
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        onlineService();
        // One member with one number, built by hand instead of through the picker.
        com.bribetec.data.model.ContactsModel member = new com.bribetec.data.model.ContactsModel();
        com.bribetec.data.model.PhoneNumModel number = new com.bribetec.data.model.PhoneNumModel();
        number.setPhoneNum("13900000011");
        member.getPhoneNums().add(number);
        java.util.ArrayList<com.bribetec.data.model.ContactsModel> list = new java.util.ArrayList<>();
        list.add(member);
        ConferenceCallActivity conference = open(new Intent().setClassName("com.bribetec", ConferenceCallActivity.class.getName())
                .putExtra("list", list));
        FlowLayout tiles = conference.findViewById(R.id.flowlayout);
        waitFor("the party's tile", () -> tiles.getChildCount() == 1);
        // ACTION_CONF_FULL sent as a broadcast must close the screen and show conference_is_full
        // as the latest toast.
        conference.sendBroadcast(new Intent(com.bribetec.ui.call.UIAction.ACTION_CONF_FULL));
        waitFor("the screen closed", conference::isFinishing);
        assertEquals(conference.getString(R.string.conference_is_full), latestToast());
    }
}
