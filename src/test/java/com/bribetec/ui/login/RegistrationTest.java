/*
 * Robolectric tests of the SMS flows: registering a new number, resetting a forgotten password,
 * choosing a country, and the resend countdown. phoneEntered works the phone-number screen and
 * returns the intent it starts. That intent goes to the code screen for a number the server does
 * not know, and to the login screen for one it does. The code screen passes SetPasswordActivity a
 * set_password_flow extra, 1 after registration and 2 after a reset. That extra decides whether
 * setting the password ends on the main tabs or back on login.
 */
package com.bribetec.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bribetec.AppTest;
import com.bribetec.R;
import com.bribetec.core.util.PushUtils;
import com.bribetec.data.local.UserData;
import com.bribetec.ui.MainTabActivity;

import org.junit.Test;

import java.time.Duration;

import sinutone.StandInServer;

public class RegistrationTest extends AppTest {

    /** The intent the phone-number screen starts for a number typed after the agreement tick. */
    static Intent phoneEntered(String number) {
        // Callers store consent with agreedBefore before calling this helper.
        InputPhoneNumberActivity phone = open(new Intent().setClassName("com.bribetec", InputPhoneNumberActivity.class.getName()));
        click(phone, R.id.iv_privacy_check);
        type(phone, R.id.phone_edittext, number);
        click(phone, R.id.next_button);
        return nextStarted(phone);
    }

    @Test
    public void newNumberIsVerifiedBySmsRegisteredAndGetsAPassword() {
        agreedBefore();
        Intent toCode = phoneEntered("13800138201");
        assertEquals(InputCodeActivity.class.getName(), toCode.getComponent().getClassName());
        InputCodeActivity code = open(toCode);

        String sent = server.smsCode("8613800138201");
        // The code the server sent is read back, and the wrong code is whichever of two six-digit
        // strings differs from it. Rejecting the wrong code empties the field.
        String wrong = sent.equals("000000") ? "111111" : "000000";
        type(code, R.id.code_editText, wrong);
        click(code, R.id.confirm_code_button);
        waitFor("the wrong code rejected", () -> ((android.widget.TextView) code.findViewById(R.id.code_editText)).length() == 0);

        type(code, R.id.code_editText, sent);
        click(code, R.id.confirm_code_button);
        // The correct code creates the account on the server and signs it in before any password
        // is set, so UserData and the token are checked here.
        Intent toPassword = nextStarted(code);
        assertEquals(1, toPassword.getIntExtra("set_password_flow", 0));
        StandInServer.Account account = server.account("8613800138201");
        assertEquals(account.clientnum, UserData.getInstance().userId);
        assertTrue(PushUtils.hasAuthToken());

        SetPasswordActivity password = open(toPassword);
        type(password, R.id.et_new_pwd, "newpass");
        type(password, R.id.et_re_pwd, "other");
        // Mismatched entries give the does-not-match toast. Matching entries open the main tabs
        // and store the MD5 of "newpass".
        click(password, R.id.btn_confirm);
        assertEquals(password.getString(R.string.The_new_password_does_not_match), latestToast());
        type(password, R.id.et_re_pwd, "newpass");
        click(password, R.id.btn_confirm);
        assertEquals(MainTabActivity.class.getName(), nextStarted(password).getComponent().getClassName());
        assertEquals(PushUtils.md5LowerHex("newpass"), account.passwordMd5);
    }

    @Test
    public void forgottenPasswordIsResetBySmsAndTheNewOneLogsIn() {
        StandInServer.Account account = server.addAccount("8613800138202", "old", "CNY", 100);
        agreedBefore();
        LoginActivity login = open(phoneEntered("13800138202"));
        // The forgot button sends isForgetPassword to the code screen. After the code, flow value
        // 2 makes the password screen return to login instead of the main tabs.
        click(login, R.id.forget_pwd_button);
        Intent toCode = nextStarted(login);
        assertTrue(toCode.getBooleanExtra("isForgetPassword", false));
        InputCodeActivity code = open(toCode);
        type(code, R.id.code_editText, server.smsCode("8613800138202"));
        click(code, R.id.confirm_code_button);
        Intent toPassword = nextStarted(code);
        assertEquals(2, toPassword.getIntExtra("set_password_flow", 0));

        SetPasswordActivity password = open(toPassword);
        type(password, R.id.et_new_pwd, "fresh");
        type(password, R.id.et_re_pwd, "fresh");
        click(password, R.id.btn_confirm);
        Intent back = nextStarted(password);
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());

        LoginActivity again = open(back);
        type(again, R.id.pwd_edittext, "old");
        click(again, R.id.login_button);
        // The old password is refused with a non-empty toast, and the new one then logs in as the
        // same clientnum.
        waitFor("the old password refused", () -> latestToast() != null && !latestToast().isEmpty());
        type(again, R.id.pwd_edittext, "fresh");
        click(again, R.id.login_button);
        assertEquals(MainTabActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        assertEquals(account.clientnum, UserData.getInstance().userId);
    }

    @Test
    public void countryIsPickedFromTheSearchableListAndVirtualNumbersAreRefused() {
        agreedBefore();
        InputPhoneNumberActivity phone = open(new Intent().setClassName("com.bribetec", InputPhoneNumberActivity.class.getName()));
        click(phone, R.id.iv_privacy_check);
        type(phone, R.id.phone_edittext, "138001");
        click(phone, R.id.next_button);
        // A six-digit entry is refused as a bad number, and 17012345678 is refused as virtual.
        assertEquals(phone.getString(R.string.error_phone_number_warn), latestToast());
        type(phone, R.id.phone_edittext, "17012345678");
        click(phone, R.id.next_button);
        assertEquals(phone.getString(R.string.error_virtual_number), latestToast());

        TextView area = phone.findViewById(R.id.code_edittext);
        // The area field shows +86 once the country codes have loaded, and clicking it opens the
        // picker dialog.
        waitFor("the country codes", () -> area.getText().toString().contains("+86"));
        area.performClick();
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TextView empty = picker.findViewById(R.id.tv_empty);
        assertFalse(empty.isShown());
        ((TextView) picker.findViewById(R.id.et_search)).setText("Zzz");
        // A search with no match shows the no-country label. "Singa" leaves one row with its
        // selected marker set, and choosing that row switches the area to +65.
        assertTrue(empty.isShown() && phone.getString(R.string.label_no_country).equals(empty.getText().toString()));
        ((TextView) picker.findViewById(R.id.et_search)).setText("Singa");
        androidx.recyclerview.widget.RecyclerView countries = picker.findViewById(R.id.rv_countries);
        waitFor("one match", () -> countries.getAdapter().getItemCount() == 1 && countries.getChildCount() == 1);
        assertTrue(((android.widget.ImageView) countries.getChildAt(0).findViewById(R.id.iv_country_selected)).getDrawable() != null);
        countries.getChildAt(0).performClick();
        assertTrue(area.getText().toString().contains("+65"));
        // With +65, the eight-digit number passes, and the server records a code under 65 followed
        // by the number.
        type(phone, R.id.phone_edittext, "81234567");
        click(phone, R.id.next_button);
        assertEquals(InputCodeActivity.class.getName(), nextStarted(phone).getComponent().getClassName());
        assertTrue(server.smsCode("6581234567") != null);
    }

    @Test
    public void codeCanBeSentAgainOnlyAfterTheCountdown() {
        agreedBefore();
        InputCodeActivity code = open(phoneEntered("13800138203"));
        String first = server.smsCode("8613800138203");
        android.view.View resend = code.findViewById(R.id.input_code_resend_layout);
        // Two seconds after opening, resend is not clickable. After 62 seconds of main-looper time
        // in total it is, and clicking it leaves the server holding a different code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(resend.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(resend.isClickable());
        resend.performClick();
        waitFor("a new code", () -> !first.equals(server.smsCode("8613800138203")));
    }
}
