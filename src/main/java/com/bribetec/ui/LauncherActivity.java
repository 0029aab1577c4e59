/*
 * Entry screen with no layout that sends the user either to phone-number login or to the main
 * tabs, then finishes itself. While the "privacy_agreed" preference is false it shows the privacy
 * dialog first: agreeing routes onward and finishes, and disagreeing closes the task's activities
 * through finishAffinity.
 */
package com.bribetec.ui;

import android.content.Context;
import android.content.Intent;

import com.bribetec.SinuToneApplication;
import com.bribetec.core.util.AgreementCallback;
import com.bribetec.core.util.PushUtils;
import com.bribetec.data.local.UserData;
import com.bribetec.ui.login.InputPhoneNumberActivity;

public class LauncherActivity extends BaseActivity {

    @Override
    public void setContentView() {
        // No layout needed — displays nothing
    }

    @Override
    public void getIntentData() {
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initEvent() {
        if (!PushUtils.getBooleanPref(this, "privacy_agreed")) {
            PushUtils.showPrivacyDialog(this, new AgreementCallback() {
                @Override
                public void onAgreed() {
                    navigateToMain(LauncherActivity.this);
                    finish();
                }

                @Override
                public void onDisagreed() {
                    finishAffinity();
                }
            });
            return;
        }
        // Reached only once agreement is recorded; deferred application components are started
        // before leaving.
        SinuToneApplication.getApplication().initDeferredComponents();
        navigateToMain(this);
        finish();
    }

    public static void navigateToMain(Context context) {
        // Login is required if the user id or the SIP password is blank or no auth token exists;
        // all three must be present to open MainTabActivity.
        if (PushUtils.isBlank(UserData.getInstance().userId)
                || PushUtils.isBlank(UserData.getInstance().sipPassword)
                || !PushUtils.hasAuthToken()) {
            context.startActivity(new Intent(context, InputPhoneNumberActivity.class));
        } else {
            context.startActivity(new Intent(context, MainTabActivity.class));
        }
    }
}
