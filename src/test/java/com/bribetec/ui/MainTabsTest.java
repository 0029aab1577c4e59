package com.bribetec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetec.AppTest;
import com.bribetec.R;
import com.bribetec.core.util.ContactsCache;
import com.bribetec.data.model.ContactsModel;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainTabsTest extends AppTest {

    private MainTabActivity mainWithDeviceData() {
        signedIn(server.addAccount("8613800138401", "pw", "CNY", 100));
        grant(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        device(ContactsContract.AUTHORITY)
                .add(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, "1", ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "Zhang San",
                        ContactsContract.CommonDataKinds.Phone.NUMBER, "13911112222", ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY, "Zhang San")
                .add(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, "2", ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "Li Si",
                        ContactsContract.CommonDataKinds.Phone.NUMBER, "13733334444", ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY, "Li Si");
        device(CallLog.AUTHORITY).add(CallLog.Calls.CACHED_NAME, "", CallLog.Calls.NUMBER, "02088889999",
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
        press(main, R.id.key_9, R.id.key_7);
        ListView list = main.findViewById(R.id.record_lv);
        waitFor("the T9 match", () -> list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) instanceof ContactsModel);
        assertEquals("Zhang San", ((ContactsModel) list.getAdapter().getItem(0)).getDisplayName());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent call = nextStarted(main);
        assertEquals(PhoneOperateActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("13911112222", call.getStringExtra("phone"));
    }

    @Test
    public void typedNumberShowsItsAreaAndTheCallBarDialsIt() {
        MainTabActivity main = mainWithDeviceData();
        press(main, R.id.key_1, R.id.key_3, R.id.key_9, R.id.key_1, R.id.key_1, R.id.key_1, R.id.key_1,
                R.id.key_5, R.id.key_5, R.id.key_5, R.id.key_5);
        TextView area = main.findViewById(R.id.area_tv);
        assertEquals(View.VISIBLE, area.getVisibility());
        assertTrue(area.getText().length() > 0);
        click(main, R.id.rl_call);
        Intent call = nextStarted(main);
        assertEquals("13911115555", call.getStringExtra("phone"));
    }

    @Test
    public void callLogRowCallsItsNumberAndUnknownNumberOffersNewContact() {
        MainTabActivity main = mainWithDeviceData();
        ListView list = main.findViewById(R.id.record_lv);
        waitFor("the call log", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("02088889999", nextStarted(main).getStringExtra("phone"));

        press(main, R.id.key_5, R.id.key_5, R.id.key_5, R.id.key_0);
        waitFor("no match", () -> main.findViewById(R.id.store_layout).getVisibility() == View.VISIBLE);
        click(main, R.id.new_tv);
        Intent insert = nextStarted(main);
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
    }

    /** Keys pressed as a user does, each search settling before the next key. */
    private static void press(MainTabActivity main, int... keys) {
        for (int key : keys) {
            click(main, key);
            long until = System.currentTimeMillis() + 150;
            waitFor("the key's search", () -> System.currentTimeMillis() > until);
        }
    }
}
