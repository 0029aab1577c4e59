/*
 * Collects the new password twice and checks it on the device, then posts it as request 566 with
 * the account's number and phone from UserData. On success it stores the returned token and leaves
 * for the screen that flow picks. The title depends on flow, so getIntentData must have run before
 * initViews.
 */
package com.bribetec.ui.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bribetec.R;
import com.bribetec.core.util.PushUtils;
import com.bribetec.data.local.UserData;
import com.bribetec.data.remote.ApiClient;
import com.bribetec.data.remote.OkHttpClientManager;
import com.bribetec.data.remote.ResultCode;
import com.bribetec.data.remote.response2.TokenResponse;
import com.bribetec.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import app.call.CallUtils;
import okhttp3.Call;

/**
 * Sets the account's password after registration (set_password_flow 1), then opens the main tabs;
 * or after the SMS check of a forgotten password (flow 2), then goes back to the password login.
 */
public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText etNewPwd;
    private EditText etRePwd;
    private Button btnConfirm;
    /**
     * Any value other than 2, including the default of 1 used when the extra is missing, takes the
     * registration path for both the title and the exit screen.
     */
    private int flow;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_set_password);
    }

    @Override
    public void getIntentData() {
        flow = getIntent().getIntExtra("set_password_flow", 1);
    }

    @Override
    public void initViews() {
        TextView title = findViewById(R.id.tv_title);
        title.setText(getResources().getString(flow == 2 ? R.string.Resetpassword : R.string.set_password_title));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        etNewPwd = findViewById(R.id.et_new_pwd);
        etRePwd = findViewById(R.id.et_re_pwd);
        btnConfirm = findViewById(R.id.btn_confirm);
    }

    @Override
    public void initEvent() {
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both entries are trimmed before the check, so surrounding spaces never become part of
        // the password and an entry of only spaces counts as empty.
        String pwd = etNewPwd.getText().toString().trim();
        String rePwd = etRePwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            displayToast(getResources().getString(R.string.set_password_empty));
        } else if (!pwd.equals(rePwd)) {
            displayToast(getResources().getString(R.string.The_new_password_does_not_match));
        } else {
            setPassword(pwd);
        }
    }

    private void setPassword(String pwd) {
        Map<String, String> params = new HashMap<>();
        params.put("clientnum", UserData.getInstance().userId);
        params.put("phonenum", UserData.getInstance().userPhone);
        // Only the lowercase hex MD5 of the password goes into the request, never the typed text.
        params.put("userPwd", PushUtils.md5LowerHex(pwd));
        // Request 566 replies with a new token, parsed as TokenResponse.
        ApiClient.postForm(566, new OkHttpClientManager.ResultCallback<TokenResponse>() {
            @Override
            public void onError(Call call, Exception e) {
                // Every transport failure shows the same busy message, and the request is not
                // retried.
                displayToast(getResources().getString(R.string.network_busy));
            }

            @Override
            public void onResponse(TokenResponse response) {
                // Only the C000000 result counts as success; a null reply or any other code falls
                // through to the error toast below.
                if (response != null && ResultCode.C000000.code.equals(response.getResult())) {
                    // The new token and its expiry are stored before the screen changes.
                    PushUtils.saveAuthToken(response.getToken(), response.getExpires_at());
                    displayToast(getResources().getString(R.string.Password_changed_successfully));
                    if (flow == 2) {
                        // The forgotten-password path reopens the login screen, prefilled with
                        // UserData's phone and country code.
                        startActivity(new Intent(SetPasswordActivity.this, LoginActivity.class)
                                .putExtra("phoneNum", UserData.getInstance().userPhone)
                                .putExtra("countryCode", UserData.getInstance().countryCode));
                    } else {
                        CallUtils.jumpToMainTab(SetPasswordActivity.this);
                    }
                    // Closes this screen on either path, so going back doesn't return to it.
                    finish();
                } else {
                    // A null reply reads as a busy network; otherwise the text ResultCode gives
                    // for the returned code is shown.
                    displayToast(response == null ? getResources().getString(R.string.network_busy)
                            : ResultCode.messageForCode(response.getResult()));
                }
            }
        }, params);
    }
}
