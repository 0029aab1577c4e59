/*
 * Asks for the password of an account found by the number lookup and signs in through
 * LoginViewModel, or starts a forgot-password code request. getIntentData reads the number, the
 * display area code and the bare country code from the intent, and reads the client number from
 * the model cached on the application object. pwdVeri hands these to the view model created in
 * initEvent and moves to the main tab on success; the forgot-password path requests a code and
 * opens InputCodeActivity flagged as a password reset.
 */
package com.bribetec.ui.login;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.bribetec.R;
import com.bribetec.SinuToneApplication;
import com.bribetec.core.config.AppConfig;
import com.bribetec.data.remote.ApiClient;
import com.bribetec.data.remote.OkHttpClientManager;
import com.bribetec.data.remote.ResultCode;
import com.bribetec.data.remote.response.BaseResponse;
import com.bribetec.data.remote.response.ClientModel;
import com.bribetec.ui.BaseActivity;

import app.call.CallUtils;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 登录页面
 *
 */
public class LoginActivity extends BaseActivity {

    private LoginViewModel loginViewModel;
    private EditText pwdEditText; // 输入密码
    private Button loginButton;
    private String areaCode; // 从上一界面传入的国家区号显示文本
    private String phoneNum; // 从上一界面传入的手机号码
    private String countryCode; // 国家代码，如 "86"

    @Override
    public void getIntentData() {
        areaCode = getIntent().getStringExtra("areaCode");
        phoneNum = getIntent().getStringExtra("phoneNum");
        countryCode = getIntent().getStringExtra("countryCode");
        // A missing or empty country code defaults to 86, so the forgot-password request never
        // sends it empty.
        if (countryCode == null || countryCode.length() == 0) {
            countryCode = "86";
        }
        ClientModel model = SinuToneApplication.getApplication().getCacheClientModel();
        // Without a cached model clientId stays null and is passed to login as it is.
        if (model != null) {
            clientId = model.getClientNumber();
        }
    }

    @Override
    public void initViews() {
        setIsRegisterAndLogin(true);
        TextView tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText(mContext.getResources().getString(R.string.log_num));
        findViewById(R.id.back_button).setOnClickListener(v -> finish());
        pwdEditText = (EditText) findViewById(R.id.pwd_edittext);
        loginButton = (Button) findViewById(R.id.login_button);
        loginButton.setOnClickListener(v -> {
            pwdVeri(pwdEditText.getText().toString().trim());
        });
        findViewById(R.id.forget_pwd_button).setOnClickListener(v -> {
            getVerificationCode();
        });
    }

    @Override
    public void initEvent() {
        loginViewModel = new ViewModelProvider(this).get(LoginViewModel.class);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_login);
    }

    /**
     * Holds the cached model's client number; LoginViewModel stores it as userId after a
     * successful login.
     */
    private String clientId;

    /**
     * The password arrives already trimmed from the click handler; no emptiness check runs before
     * it is sent.
     */
    private void pwdVeri(String password) {
        showTipsDialog(getResources().getString(R.string.login_message));
        loginViewModel.login(phoneNum, clientId, password, new LoginViewModel.LoginResultListener() {
            @Override
            public void onLoading() {
                // already showing dialog
            }

            @Override
            public void onSuccess() {
                hideTipsDialog();
                // The result may arrive after the activity has begun closing; the check is
                // repeated inside the posted runnable because finishing can start between posting
                // and running.
                if (isFinishing()) return;
                // Posting through the button queues the toast and navigation on the view's message
                // queue, so they run on the UI thread.
                loginButton.post(() -> {
                    if (isFinishing()) return;
                    displayToast(getResources().getString(R.string.login_success));
                    // Server configuration is requested before leaving for the main tab.
                    AppConfig.fetchFromServer();
                    CallUtils.jumpToMainTab(LoginActivity.this);
                });
            }

            @Override
            public void onError(String message) {
                hideTipsDialog();
                displayToast(message);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /** 发送忘记密码验证码，成功后跳转到输入验证码页 */
    private void getVerificationCode() {
        HashMap<String, String> params = new HashMap<>();
        params.put("phonenum", phoneNum);
        params.put("country_code", countryCode);
        // The 512 argument is passed through to ApiClient unchanged, and params carry the phone
        // number and the bare country code.
        ApiClient.getWithParams(512, new OkHttpClientManager.ResultCallback<BaseResponse>() {
            @Override
            public void onError(Call request, Exception e) {
                hideTipsDialog();
                displayToast(e.toString());
            }

            @Override
            public void onResponse(BaseResponse response) {
                hideTipsDialog();
                if ("000000".equals(response.getResult())) {
                    Intent intent = new Intent(mContext, InputCodeActivity.class);
                    intent.putExtra("phoneNum", phoneNum);
                    intent.putExtra("areaCode", areaCode);
                    intent.putExtra("countryCode", countryCode);
                    // The flag marks this as a password reset for InputCodeActivity; this screen
                    // then finishes, so back does not return to password entry.
                    intent.putExtra("isForgetPassword", true);
                    startActivity(intent);
                    finish();
                } else {
                    hideTipsDialog();
                    displayToast(ResultCode.messageForCode(response.getResult()));
                }
            }
        }, params);
    }
}
