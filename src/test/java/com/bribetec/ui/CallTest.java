/*
 * Tests PhoneOperateActivity against the StandInServer. It covers placing and receiving calls,
 * ends caused by either side or by no rate, no balance or an invalid number, and writing the call
 * log either at once or after the permission is granted later. It also covers the speaker, mute
 * and keypad, and the proximity sensor. caller() makes a funded, signed-in account with audio and
 * phone-state permission, and dialing() opens the screen with call_type 0. Most tests wait until
 * the status text shows a running timer, then hang up so the screen finishes.
 */
package com.bribetec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.provider.CallLog;
import android.widget.TextView;

import com.bribetec.AppTest;
import com.bribetec.DeviceProvider;
import com.bribetec.R;
import com.bribetec.service.CoreService;

import org.junit.Test;

import sinutone.StandInServer;

public class CallTest extends AppTest {

    /** A signed-in caller with the call permissions, online on the CS. */
    private static StandInServer.Account caller(String phone, long balance, String... morePermissions) {
        // The balance goes straight to the server account. The no-balance test relies on passing
        // 0.
        StandInServer.Account account = server.addAccount(phone, "pw", "CNY", balance);
        signedIn(account);
        // Every caller gets these two permissions. The extra ones passed in are granted on top,
        // and none are added when the list is empty.
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        grant(morePermissions);
        return account;
    }

    /** The call screen dialing the number, as the dial pad opens it. */
    private static PhoneOperateActivity dialing(String number) {
        // call_type 0 is used for dialing out. The incoming tests read 1 from the intent the
        // service starts.
        return open(new Intent().setClassName("com.bribetec", PhoneOperateActivity.class.getName())
                .putExtra("phone", number).putExtra("call_type", 0));
    }

    @Test
    public void outgoingCallRingsIsAnsweredHangsUpAndIsLogged() {
        StandInServer.Account account = caller("8613800138101", 1000, Manifest.permission.WRITE_CALL_LOG);
        // Rows the app writes under the call log authority are read back through callLog.rows.
        DeviceProvider callLog = device(CallLog.AUTHORITY);
        onlineService();

        Intent dial = new Intent().setClassName("com.bribetec", PhoneOperateActivity.class.getName())
                .putExtra("phone", "13912345678").putExtra("call_type", 0).putExtra("name", "Bob").putExtra("area", "");
        PhoneOperateActivity call = open(dial);
        // An AnimationDrawable on the dialing image shows the call is being placed.
        assertTrue(((android.widget.ImageView) call.findViewById(R.id.dialing_img)).getDrawable() instanceof android.graphics.drawable.AnimationDrawable);
        TextView status = call.findViewById(R.id.status_text);
        // The status matches 00:0 followed by one digit only while the timer runs through its
        // first ten seconds, so the call must be answered and the check done in that window.
        waitFor("the call answered", () -> status.getText().toString().matches("00:0\\d"));

        call.findViewById(R.id.call_hang_up_btn).performClick();
        waitFor("the screen closed", call::isFinishing);
        // Exactly one outgoing row for the dialed number, and the server records one fee for the
        // call.
        assertEquals(1, callLog.rows.size());
        assertEquals("13912345678", callLog.rows.get(0).get(CallLog.Calls.NUMBER));
        assertEquals(CallLog.Calls.OUTGOING_TYPE, callLog.rows.get(0).get(CallLog.Calls.TYPE));
        assertTrue(server.account("8613800138101").fees.size() == 1);
    }

    @Test
    public void dialingWhileOfflineLogsTheSdkInFirst() {
        // The service is started but not brought online, so dialing has to log the SDK in before
        // the call can be answered.
        startedService();
        StandInServer.Account account = caller("8613800138109", 1000);
        PhoneOperateActivity call = dialing("13912345683");
        TextView status = call.findViewById(R.id.status_text);
        waitFor("the call answered", () -> status.getText().toString().matches("00:0\\d"));
        assertTrue(server.isOnline(account.clientnum));
        call.findViewById(R.id.call_hang_up_btn).performClick();
        waitFor("the screen closed", call::isFinishing);
    }

    @Test
    public void incomingCallIsAnsweredAndEndsWhenTheCallerHangsUp() {
        StandInServer.Account account = caller("8613800138102", 1000);
        CoreService service = onlineService();

        // ring returns whether the server could deliver the incoming call to this client.
        assertTrue(server.ring(account.clientnum, "13700000001"));
        // The service starts the call screen itself. The intent carries call_type 1 and the
        // caller's number.
        Intent ringing = nextStarted(service);
        assertEquals(1, ringing.getIntExtra("call_type", -1));
        assertEquals("13700000001", ringing.getStringExtra("phone"));
        PhoneOperateActivity call = open(ringing);
        android.os.Vibrator vibrator = (android.os.Vibrator) call.getSystemService(android.content.Context.VIBRATOR_SERVICE);
        // Ringing is checked through the vibrator's shadow.
        waitFor("the ring and vibration", () -> org.robolectric.Shadows.shadowOf(vibrator).isVibrating());
        call.findViewById(R.id.call_answer_btn).performClick();
        TextView status = call.findViewById(R.id.status_text);
        waitFor("the call running", () -> status.getText().toString().matches("00:0\\d"));

        // The remote side hangs up, and the screen must close without any tap.
        assertTrue(server.hangupRemote(account.clientnum));
        waitFor("the screen closed", call::isFinishing);
    }

    @Test
    public void anIncomingCallScreenThatGoesWithoutEndingTheCallStopsRinging() {
        StandInServer.Account account = caller("8613800138110", 1000);
        CoreService service = onlineService();
        assertTrue(server.ring(account.clientnum, "13700000002"));
        org.robolectric.android.controller.ActivityController<PhoneOperateActivity> screen =
                org.robolectric.Robolectric.buildActivity(PhoneOperateActivity.class, nextStarted(service)).setup();
        android.os.Vibrator vibrator = (android.os.Vibrator) screen.get().getSystemService(android.content.Context.VIBRATOR_SERVICE);
        waitFor("the ring and vibration", () -> org.robolectric.Shadows.shadowOf(vibrator).isVibrating());
        // The screen goes through pause, stop and destroy without hanging up, and vibration must
        // still be off afterwards.
        screen.pause().stop().destroy();
        org.junit.Assert.assertFalse(org.robolectric.Shadows.shadowOf(vibrator).isVibrating());
    }

    @Test
    public void aNumberWithoutARateEndsWithItsReason() {
        caller("8613800138107", 1000);
        onlineService();
        // The server has no rate for this number, so the status must show callout_error_no_rate.
        PhoneOperateActivity call = dialing("00999123456");
        TextView status = call.findViewById(R.id.status_text);
        String expected = call.getString(R.string.callout_error_no_rate);
        waitFor("the no-rate end", () -> expected.equals(status.getText().toString()));
    }

    @Test
    public void callWithoutBalanceEndsWithReasonThreeAndOffersRecharge() {
        caller("8613800138103", 0);
        onlineService();

        PhoneOperateActivity call = dialing("13912345679");
        TextView status = call.findViewById(R.id.status_text);
        String expected = call.getString(R.string.callin_error_finish);
        // After the low-balance end shows callin_error_finish, the latest dialog's OK button
        // starts RechargeActivity from the call screen.
        waitFor("the low-balance end", () -> expected.equals(status.getText().toString()));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals(RechargeActivity.class.getName(), nextStarted(call).getComponent().getClassName());
    }

    @Test
    public void invalidNumberShowsTheErrorAndDialsNothing() {
        StandInServer.Account account = caller("8613800138104", 1000);
        onlineService();
        // 1* must close the screen, leave an error dialog and record no fee.
        PhoneOperateActivity call = dialing("1*");
        waitFor("the screen closed", call::isFinishing);
        android.app.Dialog error = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(error != null);
        assertTrue(account.fees.isEmpty());
    }

    @Test
    public void aCallMadeWithoutCallLogAccessIsWrittenOnceItIsGranted() {
        // Only READ_CALL_LOG is granted, without WRITE_CALL_LOG, so the row cannot be written at
        // hang-up.
        caller("8613800138105", 1000, Manifest.permission.READ_CALL_LOG);
        DeviceProvider callLog = device(CallLog.AUTHORITY);
        onlineService();
        PhoneOperateActivity call = dialing("13912345680");
        TextView status = call.findViewById(R.id.status_text);
        waitFor("the call answered", () -> status.getText().toString().matches("00:0\\d"));
        call.findViewById(R.id.call_hang_up_btn).performClick();
        waitFor("the screen closed", call::isFinishing);
        assertTrue(callLog.rows.isEmpty());
        // The number is kept in CallUtils.pendingPhoneNumber until it can be written.
        assertEquals("13912345680", app.call.CallUtils.pendingPhoneNumber);

        grant(Manifest.permission.WRITE_CALL_LOG);
        // Once WRITE_CALL_LOG is granted, opening MainTabActivity must write the kept call as one
        // row.
        org.robolectric.Robolectric.buildActivity(MainTabActivity.class).setup();
        waitFor("the parked call written", () -> callLog.rows.size() == 1);
        assertEquals("13912345680", callLog.rows.get(0).get(CallLog.Calls.NUMBER));
    }

    @Test
    public void inCallSpeakerMuteAndKeypadReachTheEngineAndTheLine() {
        StandInServer.Account account = caller("8613800138106", 1000);
        onlineService();
        PhoneOperateActivity call = dialing("13912345681");
        TextView status = call.findViewById(R.id.status_text);
        waitFor("the call answered", () -> status.getText().toString().matches("00:0\\d"));
        click(call, R.id.call_speaker_btn);
        // The speaker and mute buttons are checked through KCSdk's reported state, not through the
        // views.
        assertTrue(com.valbelia.sdk.KCSdk.getInstance().GetSpeaker());
        click(call, R.id.call_mute_btn);
        assertTrue(com.valbelia.sdk.KCSdk.getInstance().GetMute());
        // The second mute tap turns mute off again before the keypad is used.
        click(call, R.id.call_mute_btn);
        click(call, R.id.call_key_pad_btn);
        click(call, R.id.key_board_1);
        click(call, R.id.key_board_5);
        // The keys pressed in order reach the server as the tone string 15.
        waitFor("the tones on the line", () -> "15".equals(server.tones(account.clientnum)));
        call.findViewById(R.id.call_hang_up_btn).performClick();
        waitFor("the screen closed", call::isFinishing);
    }

    @Test
    public void holdingThePhoneToTheEarHidesTheScreen() throws Exception {
        caller("8613800138108", 1000);
        android.hardware.SensorManager sensors = (android.hardware.SensorManager)
                org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
        android.hardware.Sensor proximity = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_PROXIMITY);
        // With a maximum range of 5, a reading of 0 must hide the screen's content and a reading
        // of 5 must show it again.
        org.robolectric.Shadows.shadowOf(proximity).setMaximumRange(5f);
        org.robolectric.Shadows.shadowOf(sensors).addSensor(proximity);
        onlineService();
        PhoneOperateActivity call = dialing("13912345682");
        Thread.sleep(1600);
        org.robolectric.Shadows.shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
                .setSensor(proximity).setValues(new float[]{0f}).setTimestamp(1).build());
        // The first child of android.R.id.content is the root of the activity's own layout.
        android.view.View content = ((android.view.ViewGroup) call.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(android.view.View.INVISIBLE, content.getVisibility());
        org.robolectric.Shadows.shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
                .setSensor(proximity).setValues(new float[]{5f}).setTimestamp(2).build());
        assertEquals(android.view.View.VISIBLE, content.getVisibility());
    }
}
