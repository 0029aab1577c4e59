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

import org.junit.Test;

import sinutone.StandInServer;

public class CallTest extends AppTest {

    @Test
    public void outgoingCallRingsIsAnsweredHangsUpAndIsLogged() {
        StandInServer.Account account = server.addAccount("8613800138101", "pw", "CNY", 1000);
        signedIn(account);
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_CALL_LOG);
        DeviceProvider callLog = device(CallLog.AUTHORITY);
        onlineService();

        Intent dial = new Intent().setClassName("com.bribetec", PhoneOperateActivity.class.getName())
                .putExtra("phone", "13912345678").putExtra("call_type", 0).putExtra("name", "Bob").putExtra("area", "");
        PhoneOperateActivity call = open(dial);
        TextView status = call.findViewById(R.id.status_text);
        waitFor("the call answered", () -> status.getText().toString().matches("00:0\\d"));

        call.findViewById(R.id.call_hang_up_btn).performClick();
        waitFor("the screen closed", call::isFinishing);
        assertEquals(1, callLog.rows.size());
        assertEquals("13912345678", callLog.rows.get(0).get(CallLog.Calls.NUMBER));
        assertEquals(CallLog.Calls.OUTGOING_TYPE, callLog.rows.get(0).get(CallLog.Calls.TYPE));
        assertTrue(server.account("8613800138101").fees.size() == 1);
    }
}
