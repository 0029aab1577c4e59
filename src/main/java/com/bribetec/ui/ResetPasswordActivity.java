/*
 * Lets the signed-in user change their password through two chained network calls. On confirm, the
 * two new-password fields must match after trimming. Then verifyOldPassword posts a digest of the
 * old password with the stored phone and user id. Only a "000000" result leads to changePassword,
 * which posts the new password's digest. Each successful step saves the returned token and expiry
 * through PushUtils. The tips dialog opened in verifyOldPassword stays up across both requests and
 * is hidden on every final branch and in onDestroy.
 */
package com.bribetec.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bribetec.R;
import com.bribetec.core.util.PushUtils;
import com.bribetec.data.local.UserData;
import com.bribetec.data.remote.OkHttpClientManager;
import com.bribetec.data.remote.ApiClient;
import com.bribetec.data.remote.ResultCode;
import com.bribetec.data.remote.response2.TokenResponse;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener{

    private EditText etOldPwd;
    private EditText etNewPwd;
    private EditText etReNewPwd;
    private Button btnConfirm;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_reset_password);
    }

    @Override
    public void getIntentData() {

    }

    @Override
    public void initEvent() {
        // Relies on initViews having already assigned btnConfirm.
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        TextView title = findViewById(R.id.tv_title);
        title.setText(mContext.getResources().getString(R.string.Resetpassword));
        View ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
              }
        );
        etOldPwd = findViewById(R.id.et_old_pwd);
        etNewPwd = findViewById(R.id.et_new_pwd);
        etReNewPwd = findViewById(R.id.et_re_pwd);
        btnConfirm = findViewById(R.id.btn_confirm);
    }

    /**
     * First step: checks the old password against the server as a JSON body, and passes newPwd
     * through to changePassword only once that check succeeds.
     */
    private void verifyOldPassword(String oldPwd, final String newPwd) {
        showTipsDialog(getResources().getString(R.string.verifying_password));

        try {
            JSONObject requestParams = new JSONObject();
            requestParams.put("phonenum", UserData.getInstance().userPhone);
            requestParams.put("clientnum", UserData.getInstance().userId);
            // The old password is never sent in plain text, only as the lower-case hex digest from
            // PushUtils.
            requestParams.put("password", PushUtils.md5LowerHex(oldPwd).toLowerCase());

            ApiClient.postJson(new OkHttpClientManager.ResultCallback<TokenResponse>() {
                @Override
                public void onError(Call request, Exception e) {
                    hideTipsDialog();
                    displayToast(e.toString());
                }

                @Override
                public void onResponse(TokenResponse response) {
                    // Success means exactly the string "000000". A null response maps to the
                    // network_busy text, and any other code goes through
                    // ResultCode.messageForCode.
                    if (response != null && "000000".equals(response.getResult())) {
                        // 旧密码验证成功，保存Token并发起修改密码请求
                        PushUtils.saveAuthToken(response.getToken(), response.getExpires_at());
                        // The dialog is deliberately left showing here, because changePassword's
                        // callbacks are the ones that hide it.
                        changePassword(newPwd);
                    } else {
                        hideTipsDialog();
                        String msg = response == null ? getResources().getString(R.string.network_busy) :
                                ResultCode.messageForCode(response.getResult());
                        displayToast(msg);
                    }
                }
            }, requestParams);
        } catch (Exception e) {
            hideTipsDialog();
            displayToast(e.toString());
        }
    }

    /**
     * Second step: sends the new password's digest as form fields on request 566. It assumes the
     * tips dialog is already showing.
     */
    private void changePassword(String pwd) {
        Map<String, String> params = new HashMap<>();
        params.put("clientnum", UserData.getInstance().userId);
        params.put("phonenum", UserData.getInstance().userPhone);
        params.put("userPwd", PushUtils.md5LowerHex(pwd));

        ApiClient.postForm(566, new OkHttpClientManager.ResultCallback<TokenResponse>() {
            @Override
            public void onError(Call request, Exception e) {
                hideTipsDialog();
                displayToast(e.toString());
            }

            @Override
            public void onResponse(TokenResponse response) {
                // Hidden first, so every branch below runs with the dialog gone.
                hideTipsDialog();
                if (response != null && "000000".equals(response.getResult())) {
                    PushUtils.saveAuthToken(response.getToken(), response.getExpires_at());
                    displayToast(getResources().getString(R.string.Password_changed_successfully));
                    // The screen closes only on success; error codes and null responses leave it
                    // open so the user can retry.
                    finish();
                } else if (response != null) {
                    displayToast(ResultCode.messageForCode(response.getResult()));
                } else {
                    displayToast(getResources().getString(R.string.network_busy));
                }
            }
        }, params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_confirm:
                // All three inputs are trimmed, so surrounding spaces never count. An empty old
                // password is not rejected here and is sent to the server as-is.
                String oldPwd = etOldPwd.getText().toString().trim();
                String newPwd = etNewPwd.getText().toString().trim();
                String reNewPwd = etReNewPwd.getText().toString().trim();
                // For example, "abc " and "abc" match after trimming and go on to verification,
                // while "abc" and "abd" stop here with a toast.
                if (!newPwd.equals(reNewPwd)) {
                    displayToast(getResources().getString(R.string.The_new_password_does_not_match));
                } else {
                    verifyOldPassword(oldPwd, newPwd);
                }
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any dialog still open from a request that has not answered before the screen goes
        // away.
        hideTipsDialog();
    }
}
