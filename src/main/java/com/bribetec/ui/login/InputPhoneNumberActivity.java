/*
 * Collects a country code and a local phone number, checks them, and asks the server whether the
 * number belongs to an account. initViews first gates the form behind a privacy dialog;
 * initLoginForm then wires the views and starts loadCountryCodes, whose callback fills countryList
 * and sets selectedCountryCode through applyDefaultCountryCode. The next button requires
 * agreement, checks length, rejects listed prefixes for code 86, builds a digits-only full number
 * and passes it to getClientInfoByPhone. That lookup either opens LoginActivity with cached
 * account data or, on result "000010", chains into getVerificationCode and opens
 * InputCodeActivity. selectedCountryCode and the area code field are shared by the picker, the
 * default-code callback and both navigations.
 */
package com.bribetec.ui.login;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bribetec.R;
import com.bribetec.SinuToneApplication;
import com.bribetec.core.util.AgreementCallback;
import com.bribetec.core.util.PushUtils;
import com.bribetec.data.local.AppConfig;
import com.bribetec.data.local.UserData;
import com.bribetec.data.remote.RemoteApi;
import com.bribetec.data.remote.ResultCode;
import com.bribetec.data.remote.response.BaseResponse;
import com.bribetec.data.remote.response.ClientModel;
import com.bribetec.data.remote.response2.CountryCodesResponse;
import com.bribetec.data.remote.response2.UserInfoResponse;
import com.bribetec.data.remote.CountryCodesCallback;
import com.bribetec.data.remote.BaseCallback;
import com.bribetec.data.remote.UserInfoCallback;
import com.bribetec.ui.BaseActivity;
import com.bribetec.ui.common.adapter.CountryCodeAdapter;
import com.bribetec.ui.widget.LineEditText;

import app.call.CallUtils;
import util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入电话号码验证界面
 *
 */
public class InputPhoneNumberActivity extends BaseActivity {

    /**
     * Not focusable, so it behaves as a button; its text is either "+code" or a list item's
     * display text, and that text is what gets forwarded as the areaCode extra.
     */
    private LineEditText areaCodeText; // 显示当前选中的国家代码，点击弹出选择弹窗
    private LineEditText phoneEditText; // 输入手机号码
    private Button nextButton;
    private ImageView ivAgreementCheck;
    private TextView tvTermsTxt;
    private TextView tvPrivacyPolicyTxt;
    /**
     * Starts false on every creation; only setAgreed changes it, and the next button refuses to go
     * on while it is false.
     */
    private boolean isAgree = false;

    // 当前选中的国家代码，默认 "86"
    private String selectedCountryCode = "86";
    // 国家代码列表
    private List<CountryCodesResponse.CountryItem> countryList = new ArrayList<>();
    // 国家代码选择弹窗
    private Dialog countryPickerDialog;

    @Override
    public void getIntentData() {
    }

    @Override
    public void initViews() {
        // While the privacy flag is unset, the form is not built until the dialog reports
        // agreement; declining calls finishAffinity, closing this task's activities.
        if (!PushUtils.getBooleanPref(this, "privacy_agreed")) {
            PushUtils.showPrivacyDialog(this, new AgreementCallback() {
                @Override
                public void onAgreed() {
                    initLoginForm();
                }

                @Override
                public void onDisagreed() {
                    finishAffinity();
                }
            });
            // Returning here leaves every view field null and unwired until onAgreed runs
            // initLoginForm.
            return;
        }
        initLoginForm();
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_input_phone_number);
    }

    /** 初始化登录表单 */
    private void initLoginForm() {
        setIsRegisterAndLogin(true);
        ivAgreementCheck = findViewById(R.id.iv_privacy_check);
        tvTermsTxt =  findViewById(R.id.tv_terms_txt);
        tvPrivacyPolicyTxt = findViewById(R.id.tv_privacy_policy_txt);
        areaCodeText = findViewById(R.id.code_edittext);
        nextButton = findViewById(R.id.next_button);
        phoneEditText = findViewById(R.id.phone_edittext);
        // Without focus the keyboard does not open on the code field, so a tap reaches the click
        // listener and opens the picker instead.
        areaCodeText.setFocusable(false);
        areaCodeText.setClickable(true);
        // 点击国家代码弹出选择弹窗
        areaCodeText.setOnClickListener(v -> showCountryPicker());
        // All three watcher callbacks are empty, so typing triggers no checks; validation happens
        // only when the next button is pressed.
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        nextButton.setOnClickListener(v -> {
            // Checks run in a fixed order: agreement, then length, then the prefix filter for code
            // 86; each failure shows a centered toast and returns before any network call.
            if (!isAgree) {
                CallUtils.showToast(Gravity.CENTER, 0, mContext, getResources().getString(R.string.regagreement));
                return;
            }
            final String phoneNum = phoneEditText.getText().toString().trim();
            if (!isLocalNumberValid(phoneNum)) {
                CallUtils.showToast(Gravity.CENTER, 0, mContext, getResources().getString(R.string.error_phone_number_warn));
                return;
            } else if ("86".equals(selectedCountryCode) && !TextUtils.isEmpty(phoneNum)) {
                // Separators are stripped before prefix matching, so "171 2345 6789" becomes
                // 17123456789, eleven digits starting with 171, and is rejected with the
                // virtual-number message.
                String digits = phoneNum.replaceAll("[^0-9]", "");
                if (digits.length() >= 11 && (digits.startsWith("170") || digits.startsWith("171") || digits.startsWith("162") || digits.startsWith("165") || digits.startsWith("167") || digits.startsWith("1349"))) {
                    CallUtils.showToast(Gravity.CENTER, 0, mContext, getString(R.string.error_virtual_number));
                    return;
                }
            }
            // 拼出完整号码：国家代码（去掉 "+"）与去掉前导 0 的本地号码组合
            String fullPhoneNum = "";
            String code = selectedCountryCode;
            if (!TextUtils.isEmpty(phoneNum)) {
                // Worked example: input "0 123 456" with code "+44" gives digits 0123456, leading
                // zeros drop to 123456, the code loses its plus, and the full number becomes
                // 44123456.
                String trimmed = phoneNum.trim().replaceAll("[^0-9]", "");
                // The length guard keeps a single zero, so an input of only zeros yields "0"
                // rather than an empty string.
                while (trimmed.startsWith("0") && trimmed.length() > 1) {
                    trimmed = trimmed.substring(1);
                }
                // A null or empty code sends the local digits alone, without any country prefix.
                if (TextUtils.isEmpty(code)) {
                    fullPhoneNum = trimmed;
                } else {
                    String cleanCode = StringUtils.concat(code.trim().replace("+", ""), trimmed);
                    fullPhoneNum = cleanCode;
                }
            }
            // The number passed on has no plus sign; the same string later becomes the phoneNum
            // extra for LoginActivity or InputCodeActivity.
            getClientInfoByPhone(fullPhoneNum);
        });
        // 点击复选框切换同意状态
        ivAgreementCheck.setOnClickListener(v -> setAgreed(!isAgree));
        // 点击用户条款或隐私声明，打开协议页面
        android.view.View.OnClickListener openAgreement = v -> PushUtils.showAgreement(this);
        // Both texts share one listener, so the terms and the privacy policy open the same
        // agreement page.
        tvTermsTxt.setOnClickListener(openAgreement);
        tvPrivacyPolicyTxt.setOnClickListener(openAgreement);
        // 从服务器获取国家代码列表
        loadCountryCodes();
    }

    /** 切换协议同意状态，更新复选框图标 */
    private void setAgreed(boolean agreed) {
        // The flag and the icon change together, so the shown check state always matches what the
        // next button tests.
        isAgree = agreed;
        ivAgreementCheck.setImageDrawable(getResources().getDrawable(
                isAgree ? R.drawable.register_checked : R.drawable.register_unchecked
        ));
    }

    /** 从服务器异步获取国家代码列表及默认国家代码 */
    private void loadCountryCodes() {
        RemoteApi.fetchCountryCodes(new CountryCodesCallback() {
            @Override
            public void onSuccess(CountryCodesResponse response) {
                // Only result "000000" replaces countryList; any other result or a null response
                // keeps the previous list and falls back to 86.
                if (response != null && "000000".equals(response.getResult())) {
                    countryList = response.getCountries();
                    String defaultCode = response.getDefault_country_code();
                    // The default is applied after the list is stored so that
                    // applyDefaultCountryCode can look up its display text in the new list.
                    applyDefaultCountryCode(defaultCode);
                } else {
                    // 服务器返回非成功码时，降级使用本地默认配置
                    applyDefaultCountryCode("86");
                }
            }

            @Override
            public void onError(Exception e) {
                // 网络请求失败，降级使用本地默认配置
                applyDefaultCountryCode("86");
            }
        });
    }

    // 设置默认选中国家并更新输入框
    private void applyDefaultCountryCode(String defaultCountryCode) {
        // Null or empty input falls back to 86, so this method never leaves selectedCountryCode
        // empty.
        if (defaultCountryCode == null || defaultCountryCode.length() == 0) {
            defaultCountryCode = "86";
        }
        selectedCountryCode = defaultCountryCode;
        // "+code" is shown first and replaced only when a list item has the same code; with an
        // empty list, for example after a network error, the field keeps "+86".
        areaCodeText.setText("+".concat(defaultCountryCode));
        // 在列表中查找匹配项，更新显示名称
        for (CountryCodesResponse.CountryItem item : countryList) {
            // The first match wins, and comparison is exact string equality, so a stored "+86"
            // would not match "86".
            if (defaultCountryCode.equals(item.getCountry_code())) {
                areaCodeText.setText(item.getDisplay());
                break;
            }
        }
    }

    /**
     * 验证本地号码长度是否合法
     * 中国（86）要求 11 位，其他国家最少 6 位
     */
    private boolean isLocalNumberValid(String phoneNum) {
        // Length is counted on the trimmed text as typed, so spaces or dashes count too; "138 0013
        // 800" has 12 characters and meets the 11-character rule for 86.
        if (phoneNum == null || phoneNum.length() < 6) {
            return false;
        }
        if ("86".equals(selectedCountryCode)) {
            return phoneNum.length() >= 11;
        }
        return phoneNum.length() >= 6;
    }

    /** 弹出国家代码选择弹窗 */
    private void showCountryPicker() {
        // 列表为空时重新请求
        if (countryList.isEmpty()) {
            // An empty list starts a reload instead of opening an empty dialog; the callback does
            // not open the picker, so the user taps again once codes arrive.
            loadCountryCodes();
            return;
        }

        // A still-visible earlier picker is dismissed before the field is replaced, so only one
        // picker is on screen.
        if (countryPickerDialog != null && countryPickerDialog.isShowing()) {
            countryPickerDialog.dismiss();
        }

        // A new dialog, view and adapter are built on every open, so search text and filtering
        // never carry over between opens.
        countryPickerDialog = new Dialog(mContext, R.style.country_picker_dialog);
        countryPickerDialog.setCanceledOnTouchOutside(true);
        countryPickerDialog.setCancelable(true);

        // 加载弹窗布局
        android.view.View dialogView = android.view.View.inflate(mContext, R.layout.dialog_country_picker, null);
        EditText etSearch = dialogView.findViewById(R.id.et_search);
        RecyclerView rvCountries = dialogView.findViewById(R.id.rv_countries);
        TextView tvEmpty = dialogView.findViewById(R.id.tv_empty);
        android.view.View tvCancel = dialogView.findViewById(R.id.tv_cancel);

        tvCancel.setOnClickListener(v -> {
            if (countryPickerDialog != null) countryPickerDialog.dismiss();
        });

        CountryCodeAdapter adapter = new CountryCodeAdapter(mContext);
        adapter.setItems(countryList);
        adapter.setSelectedCountryCode(selectedCountryCode);
        rvCountries.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rvCountries.setAdapter(adapter);

        // 选中某个国家后更新输入框并关闭弹窗
        adapter.setOnCountryClickListener(item -> {
            // A pick updates selectedCountryCode and the field text together; they later travel as
            // the countryCode and areaCode extras.
            selectedCountryCode = item.getCountry_code();
            areaCodeText.setText(item.getDisplay());
            if (countryPickerDialog != null) countryPickerDialog.dismiss();
        });

        // 搜索框输入时实时过滤列表
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every keystroke, and the empty-state text and the list then
                // swap visibility based on the adapter's displayed count.
                adapter.filter(s != null ? s.toString() : "");
                boolean isEmpty = adapter.getDisplayCount() == 0;
                tvEmpty.setVisibility(isEmpty ? android.view.View.VISIBLE : android.view.View.GONE);
                rvCountries.setVisibility(isEmpty ? android.view.View.GONE : android.view.View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // 弹窗样式：底部弹出、全屏宽度、点击空白区域关闭
        Window window = countryPickerDialog.getWindow();
        // When the dialog has no window, the content is set on the dialog itself and the bottom,
        // full-width styling is skipped.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.country_picker_anim);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setContentView(dialogView);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            countryPickerDialog.setContentView(dialogView);
        }

        // 每次打开重置搜索状态
        etSearch.setText("");
        // Visibility is set explicitly just before show so each open starts with the list visible
        // and the empty text hidden.
        tvEmpty.setVisibility(android.view.View.GONE);
        rvCountries.setVisibility(android.view.View.VISIBLE);
        countryPickerDialog.show();
    }

    /**
     * 查询用户信息，成功后跳转到输入密码页
     *
     * @param phoneNum 完整号码（无 "+"）
     */
    private void getClientInfoByPhone(final String phoneNum) {
        // The progress dialog shown here stays up through the chained getVerificationCode call on
        // "000010" and is hidden by whichever callback ends the flow.
        showTipsDialog("");
        RemoteApi.fetchUserInfo(phoneNum, new UserInfoCallback() {
            @Override
            public void onSuccess(UserInfoResponse response) {
                String result = response.getResult();
                // 返回 "000010" 时申请验证码
                if ("000010".equals(result)) {
                    getVerificationCode(phoneNum);
                    // 返回 "000000" 时跳转到密码输入页
                } else if ("000000".equals(result)) {
                    hideTipsDialog();
                    Intent loginIntent = new Intent(mContext, LoginActivity.class);
                    // areaCode carries the field's display text, which may be "+86" or an item's
                    // display string, while countryCode carries the bare code.
                    loginIntent.putExtra("areaCode", areaCodeText.getText().toString());
                    loginIntent.putExtra("phoneNum", phoneNum);
                    loginIntent.putExtra("countryCode", selectedCountryCode);
                    // 缓存本次查询到的用户信息，供 LoginActivity 使用
                    ClientModel cachedClient = new ClientModel();
                    cachedClient.setBalance(response.getBalance());
                    cachedClient.setClientNumber(response.getClientnum());
                    cachedClient.setClientPwd(response.getClientpwd());
                    cachedClient.setFriendlyName(response.getNickname());
                    cachedClient.setMobile(response.getPhonenum());
                    AppConfig.getInstance().sutSid = response.getSid();
                    AppConfig.getInstance().sutToken = response.getToken();
                    // Currency is overwritten only when the server sends one; otherwise the
                    // earlier value stays.
                    if (response.getCurrency() != null) {
                        UserData.getInstance().setCurrency(response.getCurrency());
                    }
                    String returnedCountryCode = response.getCountry_code();
                    // A null country code leaves UserData untouched, while a blank one is stored
                    // as 86; LoginViewModel keeps this value across its session clear.
                    if (returnedCountryCode != null) {
                        UserData userData = UserData.getInstance();
                        // 返回的国家代码为空白时使用默认的 "86"
                        userData.countryCode = PushUtils.isBlank(returnedCountryCode) ? "86" : returnedCountryCode;
                        userData.saveToPreferences();
                    }
                    SinuToneApplication.getApplication().setCacheClientModel(cachedClient);
                    mContext.startActivity(loginIntent);
                } else {
                    hideTipsDialog();
                    // Any other result code is turned into a user message by
                    // ResultCode.messageForCode.
                    displayToast(ResultCode.messageForCode(response.getResult()));
                }
            }

            @Override
            public void onError(Exception e) {
                hideTipsDialog();
                // The toast shows the exception's toString, its class name followed by its
                // message.
                displayToast(e.toString());
            }
        });
    }

    /**
     * 向指定号码发送验证码，成功后跳转到验证码输入页
     *
     * @param fullNumber 完整号码（无 "+"）
     */
    private void getVerificationCode(final String fullNumber) {
        // The request uses the same digits-only number and the bare selected code; this activity
        // is not finished, so back returns here.
        RemoteApi.sendVerificationCode(fullNumber, selectedCountryCode, new BaseCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                hideTipsDialog();
                // The dialog is hidden before branching, so both success and failure end the
                // loading state begun in getClientInfoByPhone.
                if ("000000".equals(response.getResult())) {
                    Intent inputCodeIntent = new Intent(mContext, InputCodeActivity.class);
                    inputCodeIntent.putExtra("phoneNum", fullNumber);
                    inputCodeIntent.putExtra("countryCode", selectedCountryCode);
                    inputCodeIntent.putExtra("areaCode", areaCodeText.getText().toString());
                    startActivity(inputCodeIntent);
                } else {
                    displayToast(ResultCode.messageForCode(response.getResult()));
                }
            }

            @Override
            public void onError(Exception e) {
                hideTipsDialog();
                displayToast(e.toString());
            }
        });
    }

}
