/*
 * Robolectric tests of password login and password change, driven through the real screens against
 * the server. The first test walks through phone entry, login and the main tabs, then checks the
 * session in UserData and the stored auth token. The second test checks that the server's stored
 * MD5 changes only after the correct old password is given.
 */
package com.bribetec.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.bribetec.AppTest;
import com.bribetec.R;
import com.bribetec.core.util.PushUtils;
import com.bribetec.data.local.UserData;
import com.bribetec.ui.MainTabActivity;

import org.junit.Test;

import sinutone.StandInServer;

public class LoginFlowTest extends AppTest {

    /**
     * Every listed field must mask its input with PasswordTransformationMethod and carry a
     * non-empty hint. A field with no hint throws NullPointerException instead of failing the
     * assertion.
     */
    private static void assertMaskedWithHint(android.app.Activity screen, int... fields) {
        for (int id : fields) {
            TextView field = screen.findViewById(id);
            assertTrue(field.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod && field.getHint().length() > 0);
        }
    }

    @Test
    public void knownNumberLogsInWithPasswordAndOpensMainTabs() {
        StandInServer.Account account = server.addAccount("8613800138001", "secret1", "CNY", 1000);
        agreedBefore();
        InputPhoneNumberActivity phone = open(new Intent().setClassName("com.bribetec", InputPhoneNumberActivity.class.getName()));
        // The agreement tick is clicked before the number is accepted.
        click(phone, R.id.iv_privacy_check);
        // The number is typed without its country code. The account was added with 86 in front,
        // and that full form is what UserData must hold afterwards.
        type(phone, R.id.phone_edittext, "13800138001");
        click(phone, R.id.next_button);
        Intent toLogin = nextStarted(phone);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = open(toLogin);
        assertMaskedWithHint(login, R.id.pwd_edittext);
        type(login, R.id.pwd_edittext, "secret1");
        click(login, R.id.login_button);
        Intent toMain = nextStarted(login);
        assertEquals(MainTabActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals(account.clientnum, UserData.getInstance().userId);
        assertEquals("8613800138001", UserData.getInstance().userPhone);
        assertTrue(PushUtils.hasAuthToken());
        assertTrue(UserData.getInstance().isLoggedIn());
        // Both login screens are expected to finish once the main tabs open.
        waitFor("the login screens closed", () -> phone.isFinishing() && login.isFinishing());
    }

    @Test
    public void passwordChangeChecksTheOldPasswordFirst() {
        StandInServer.Account account = server.addAccount("8613800138002", "first", "CNY", 100);
        signedIn(account);
        com.bribetec.ui.ResetPasswordActivity change = org.robolectric.Robolectric.buildActivity(com.bribetec.ui.ResetPasswordActivity.class).setup().get();
        assertMaskedWithHint(change, R.id.et_old_pwd, R.id.et_new_pwd, R.id.et_re_pwd);
        // A wrong old password gives a toast and leaves the stored MD5 as that of "first".
        type(change, R.id.et_old_pwd, "wrong");
        type(change, R.id.et_new_pwd, "second");
        type(change, R.id.et_re_pwd, "second");
        click(change, R.id.btn_confirm);
        waitFor("the old password refused", () -> latestToast() != null);
        assertEquals(PushUtils.md5LowerHex("first"), account.passwordMd5);

        // Only the old field is retyped, because the new and repeat fields still hold "second".
        type(change, R.id.et_old_pwd, "first");
        click(change, R.id.btn_confirm);
        waitFor("the password changed", change::isFinishing);
        assertEquals(PushUtils.md5LowerHex("second"), account.passwordMd5);
    }
}
