/*
 * Screen where the user enters the SMS code sent to their phone, with a resend countdown, a
 * formatted phone display and verification of the code. getIntentData must fill the phone, country
 * code and forget-password fields before initViews reads them, and initEvent then starts the first
 * 60-second countdown. The confirm button sends the code to RemoteApi.verifyCode. On success, the
 * forget-password flow copies the cached client model into UserData and opens SetPasswordActivity
 * with flow 2. Otherwise the account is registered, its credentials and tokens are stored, and
 * SetPasswordActivity opens with flow 1. mTimer is shared by the countdown start, stop and
 * onDestroy code.
 */
package com.bribetec.ui.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.bribetec.R;
import com.bribetec.SinuToneApplication;
import com.bribetec.core.util.SdkReconnectManager;
import com.bribetec.core.util.PushUtils;
import com.bribetec.data.local.AppConfig;
import com.bribetec.data.local.UserData;
import com.bribetec.data.remote.BaseCallback;
import com.bribetec.data.remote.RemoteApi;
import com.bribetec.data.remote.ResultCode;
import com.bribetec.data.remote.VerifyResultCallback;
import com.bribetec.data.remote.UserInfoCallback;
import com.bribetec.data.remote.response.BaseResponse;
import com.bribetec.data.remote.response.ClientModel;
import com.bribetec.data.remote.response2.ResultResponse;
import com.bribetec.data.remote.response2.UserInfoResponse;
import com.bribetec.ui.BaseActivity;
import com.bribetec.ui.widget.LineEditText;

import util.StringUtils;

public class InputCodeActivity extends BaseActivity {
    /**
     * Holds the typed code. Confirm accepts exactly 6 characters, and the field is cleared
     * whenever the server rejects a code.
     */
    private LineEditText codeEditText;

    private TextView areaCodeText;
    private TextView phoneText;
    private TextView countDownText;
    private View reSendLayout;
    private TextView reSendText;

    private String areaCode;
    /**
     * Sent unchanged to the resend, verify and register calls and stored as userPhone; only the
     * on-screen text strips the country prefix.
     */
    private String phoneNum;
    /**
     * Null means no countdown is running. stopCountDownTimer resets it to null so the next start
     * builds a fresh timer.
     */
    private CountDownTimer mTimer;

    /**
     * Seconds. initCountDownTimer turns 60 into a 60000 ms timer that ticks every 1000 ms.
     */
    private final int MAX_DURATION = 60;
    private String countryCode;

    private boolean isForgetPassword ;

    /**
     * Handles Delete by hand. On key down it drops the last character, puts the cursor at the end
     * and returns false without calling super. For example "1234" becomes "123" with the cursor at
     * 3. On empty text nothing changes but the key is still consumed. Key-up events and other keys
     * go to super.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {

        //删除监听
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                String content = codeEditText.getText().toString();
                if (content.length() > 0){
                    String codeStr = content.substring(0, content.length() - 1);
                    codeEditText.setText(codeStr);
                    // Keeps the cursor after the remaining digits, so further typing appends.
                    codeEditText.setSelection(codeStr.length());
                }
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void getIntentData() {
        areaCode = getIntent().getStringExtra("areaCode");
        phoneNum = getIntent().getStringExtra("phoneNum");
        countryCode = getIntent().getStringExtra("countryCode");
        // A null or empty extra becomes "86", and that value reaches the display, the resend
        // request and account registration.
        if (countryCode == null || countryCode.length() == 0){
            countryCode = "86";
        }

        // A missing extra means false, which is the registration flow.
        isForgetPassword = getIntent().getBooleanExtra("isForgetPassword",false);
    }

    @Override
    public void initEvent() {
        // The resend area stays unclickable until this first countdown finishes.
        initCountDownTimer(MAX_DURATION);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_input_code);
    }



    @Override
    public void initViews() {
        setIsRegisterAndLogin(true);
        TextView topTitleText = (TextView) findViewById(R.id.tv_title);
        topTitleText.setText(mContext.getResources().getString(R.string.login_input_code_input));
        findViewById(R.id.title_left_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView messageText = (TextView) findViewById(R.id.message_text);
        if (isForgetPassword) {
            StringUtils.setText(mContext, R.string.set_code_message, messageText);
        }else {
            StringUtils.setText(mContext, R.string.login_input_code_message, messageText);
        }

        areaCodeText = (TextView) findViewById(R.id.phone_area_text);
        // The country code is shown inside phoneText instead, so this view stays hidden.
        areaCodeText.setVisibility(View.GONE);
        phoneText = (TextView) findViewById(R.id.phone_num_text);
        
        // Formats the number for display only. Any leading digits that equal the country code
        // (with "+" removed) are cut off, then "+code" is prepended. Example: countryCode "1" and
        // phone "1555" give "+1 555"; countryCode "+44" and phone "7700" give "+44 7700".
        String codeRaw = (countryCode == null) ? "" : countryCode;
        String phoneRaw = (phoneNum == null) ? "" : phoneNum;
        if (!TextUtils.isEmpty(phoneRaw)) {
            String code = TextUtils.isEmpty(codeRaw) ? "" : codeRaw.trim().replace("+", "");
            if (!TextUtils.isEmpty(code) && phoneRaw.startsWith(code)) {
                phoneRaw = phoneRaw.substring(code.length());
            }
        }
        // A code that already starts with "+" is used as is. Otherwise every "+" is removed and
        // one is added in front.
        String prefix = codeRaw.startsWith("+") ? codeRaw : ("+" + codeRaw.replace("+", ""));
        phoneText.setText(prefix + " " + phoneRaw);
        reSendLayout = findViewById(R.id.input_code_resend_layout);
        countDownText = (TextView) findViewById(R.id.countdown_text);
        reSendText = (TextView) findViewById(R.id.countdown_hint_text);

        codeEditText = (LineEditText) findViewById(R.id.code_editText);
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Clears the field and opens the keyboard on it.
        showSoftInput();

        reSendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新发送验证码
                getVerificationCode();
            }
        });

        findViewById(R.id.confirm_code_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any other length makes the click do nothing, with no message.
                if (codeEditText.getText().length() != 6) {
                    return;
                }
                String sms_code = codeEditText.getText().toString();

                registerRequest(sms_code);
            }

        });

    }

    /**
     * 重新获取验证码
     */
    private void getVerificationCode() {
        showTipsDialog("");
        RemoteApi.sendVerificationCode(phoneNum, countryCode, new BaseCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                hideTipsDialog();
                //判断返回值
                // A successful resend restarts the 60-second countdown. A failure shows the server
                // message and clears the entered code.
                if ("000000".equals(response.getResult())) {
                    displayToast(getResources().getString(R.string.login_send_success));
                    // Resend can only be clicked after onFinish has nulled mTimer, so this builds
                    // a new 60-second timer.
                    initCountDownTimer(MAX_DURATION);
                } else {
                    hideTipsDialog();
                    displayToast(ResultCode.messageForCode(response.getResult()));
                    // Clears the field so the user types the code again.
                    codeEditText.setText("");
                }

            }

            @Override
            public void onError(Exception e) {
                hideTipsDialog();
                displayToast(e.toString());
            }
        });
    }

    /**
     * 软键盘输入
     */
    private void showSoftInput() {
        codeEditText.setVisibility(View.VISIBLE);
        codeEditText.setText("");

        // Focus and the keyboard request run 200 ms later rather than inline. If the input manager
        // is null, the field is not focused.
        codeEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                if (manager != null) {
                    codeEditText.requestFocus();
                    manager.showSoftInput(codeEditText, 0);
                }
            }
        }, 200);
    }

    /**
     * 倒计时
     * 结束后开启重新发送点击功能
     */
    private void initCountDownTimer(long time) {
        // An existing timer is only restarted, with the duration it was built with; the time
        // argument matters only when a timer is created.
        if (mTimer == null) {
            mTimer = new CountDownTimer(time * 1000, 1000) {

                @Override
                public void onTick(final long millisUntilFinished) {
                    // Integer division truncates, so 59400 ms left shows "(59)".
                    final long time = millisUntilFinished / 1000;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each tick keeps the resend area unclickable and greyed out.
                            reSendLayout.setClickable(false);
                            countDownText.setVisibility(View.VISIBLE);
                            countDownText.setText("(" + time +")");
                            countDownText.setTextColor(Color.parseColor("#c6c6c6"));
                            reSendText.setTextColor(Color.parseColor("#c6c6c6"));
                        }
                    });
                }

                @Override
                public void onFinish() {
                    // Nulls mTimer so a later resend creates a new timer instead of reusing this
                    // one.
                    stopCountDownTimer();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reSendLayout.setClickable(true);
                            countDownText.setVisibility(View.GONE);
                            // Resets the hidden label to "(60)" for the next countdown.
                            countDownText.setText("(" + MAX_DURATION +")");
                            countDownText.setTextColor(Color.parseColor("#666666"));
                            reSendText.setTextColor(Color.parseColor("#666666"));
                        }
                    });
                }
            };
        }

        mTimer.start();
    }

    /**
     * Safe to call repeatedly: it does nothing once mTimer is null. onFinish and onDestroy both
     * call it.
     */
    private void stopCountDownTimer() {
        if (mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void registerRequest(String sms_code) {
        showTipsDialog(getResources().getString(R.string.login_registering));
        // Only the phone number and the code are sent; the result arrives in
        // mVerificationCodeSenderListener.
        RemoteApi.verifyCode(phoneNum, sms_code, mVerificationCodeSenderListener);

    }

    private VerifyResultCallback mVerificationCodeSenderListener = new VerifyResultCallback() {
        @Override
        public void onSuccess(ResultResponse response) {
            hideTipsDialog();
            // A null response only hides the dialog, and the user stays on this screen.
            if (response == null) {
                return;
            }

            if ("000000".equals(response.getResult())){
                if (isForgetPassword){
                    // Forget-password flow: each field of the cached client model is copied into
                    // UserData, and saveToPreferences runs after every assignment.
                    ClientModel model = SinuToneApplication.getApplication().getCacheClientModel();
                    UserData.getInstance().userId = model.getClientNumber();
                    UserData.getInstance().saveToPreferences();
                    UserData.getInstance().userPhone = model.getMobile();
                    UserData.getInstance().saveToPreferences();
                    UserData.getInstance().sipPassword = model.getClientPwd();
                    UserData.getInstance().saveToPreferences();
                    UserData.getInstance().createDate = model.getCreateDate();
                    UserData.getInstance().saveToPreferences();
                    UserData.getInstance().balance = model.getBalance();
                    UserData.getInstance().saveToPreferences();
                    UserData.getInstance().nickname = model.getFriendlyName();
                    UserData.getInstance().saveToPreferences();

                    Intent intent = new Intent(mContext, SetPasswordActivity.class);
                    // Flow 2 tells SetPasswordActivity this is a password reset; registration
                    // passes 1.
                    intent.putExtra("set_password_flow", 2);
                    startActivity(intent);
                    finish();
                }else {
                    // A new account is registered only after the code has been verified.
                    registerUserInfo(phoneNum);
                }
            }else {
                displayToast(ResultCode.messageForCode(response.getResult()));
                codeEditText.setText("");
            }
        }

        @Override
        public void onError(Exception e) {
            hideTipsDialog();
            displayToast(e.toString());
        }
    };

    /**
     * Registers the number with countryCode; the response is handled by mRegisterSenderListener.
     */
    private void registerUserInfo(final String phoneNumber) {
        showTipsDialog("");
        RemoteApi.registerAccount(phoneNumber, countryCode, mRegisterSenderListener);
    }

    private UserInfoCallback mRegisterSenderListener = new UserInfoCallback() {
        @Override
        public void onSuccess(UserInfoResponse response) {
            if ("000000".equals(response.getResult())) {
                displayToast(getResources().getString(R.string.login_registering_success));
                // data clean
                SdkReconnectManager.reset();
                // clearSession runs before the new values are written, so the writes below come
                // after whatever it resets.
                UserData.getInstance().clearSession();
                // save userid & phone & pwd
                UserData.getInstance().userId = response.getClientnum();
                UserData.getInstance().saveToPreferences();
                UserData.getInstance().userPhone = phoneNum;
                UserData.getInstance().saveToPreferences();
                UserData.getInstance().sipPassword = response.getClientpwd();
                UserData.getInstance().saveToPreferences();
                // The numeric balance is stored as a string.
                UserData.getInstance().balance = String.valueOf(response.getBalance());
                UserData.getInstance().saveToPreferences();
                // Currency is only overwritten when the response carries one.
                if (response.getCurrency() != null) {
                    UserData.getInstance().setCurrency(response.getCurrency());
                }

                if (response.getCountry_code() != null) {
                    UserData userData = UserData.getInstance();
                    String country_code = response.getCountry_code();
                    // A blank code falls back to "86". A null code skips this block entirely.
                    userData.countryCode = PushUtils.isBlank(country_code) ? "86" : country_code;
                    userData.saveToPreferences();
                }

                // Sid and token are set on AppConfig here and not saved to preferences in this
                // code.
                AppConfig.getInstance().sutSid = response.getSid();
                AppConfig.getInstance().sutToken = response.getToken();

                saveJwtFromRegisterResponse(response);

                Intent intent = new Intent(mContext, SetPasswordActivity.class);
                intent.putExtra("set_password_flow", 1);
                startActivity(intent);

            } else {
                displayToast(ResultCode.messageForCode(response.getResult()));
            }
            // Runs on both success and failure, so a rejected registration also closes this
            // screen.
            finish();
        }

        @Override
        public void onError(Exception e) {
            hideTipsDialog();
            displayToast(e.toString());
        }
    };

    /**
     * Stores the access token with its expiry only when the token is non-null and non-empty;
     * otherwise stored auth is left untouched.
     */
    private void saveJwtFromRegisterResponse(UserInfoResponse response) {
        if (response == null) {
            return;
        }
        String token = response.getAccess_token();
        if (token != null && !token.isEmpty()) {
            PushUtils.saveAuthToken(token, response.getAccess_expires_at());
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the countdown so its callbacks do not keep updating this activity's views after
        // it is destroyed.
        stopCountDownTimer();
        super.onDestroy();
    }

}
