/*
 * Shows the signed-in user's phone number and balance, with links to the bill details screen and
 * the recharge screen. The balance is first drawn from the cached UserData value. Each onResume
 * then asks the server for fresh figures and stores them back into UserData, so the cache and the
 * label stay in step. updateBalanceUI is the only place that turns the stored balance string into
 * the label text. It reads accountBalanceView, so that field must be set before it runs.
 */
package com.bribetec.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bribetec.R;
import com.bribetec.core.util.PushUtils;
import com.bribetec.data.local.UserData;
import com.bribetec.data.remote.OkHttpClientManager;
import com.bribetec.data.remote.ApiClient;
import com.bribetec.data.remote.response2.UserInfoResponse;

import app.call.CallUtils;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 账户余额界面
 */
public class AccountBalanceActivity extends BaseActivity {
    /**
     * Kept as a field because the network callback redraws it after the initial layout pass.
     */
    private TextView accountBalanceView;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_account_balance);
    }

    @Override
    public void getIntentData() {
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void initViews() {
        // 返回键
        findViewById(R.id.btn_topbar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountBalanceActivity.this.finish();
            }
        });

        ((TextView)findViewById(R.id.tv_topbar_center)).setText(mContext.getResources().getString(R.string.string_title_account_balance_menu_txt));
        ((TextView)findViewById(R.id.tv_cost_structure)).setText(mContext.getResources().getString(R.string.string_btn_cost_structure_text));

        TextView textView = (TextView) findViewById(R.id.tv_call_detail);
        textView.setText(mContext.getResources().getString(R.string.string_txt_call_detail));
        findViewById(R.id.tv_call_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击账单详情
                Intent intent = new Intent(AccountBalanceActivity.this.mContext, AccountDetailsActivity.class);
                startActivity(intent);
            }
        });

        // 显示手机号码
        ((TextView)findViewById(R.id.tv_phonenum)).setText(UserData.getInstance().userPhone);

        // 显示余额
        accountBalanceView = (TextView) findViewById(R.id.temp_value_balance);
        // Draws the cached balance straight away, before any network reply. A screen with no
        // stored balance shows zero in the current currency.
        updateBalanceUI();

        findViewById(R.id.tv_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入充值界面
                Intent intent = new Intent(AccountBalanceActivity.this.mContext, RechargeActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (push.PushSwitchConfig.instance == null) {
            push.PushSwitchConfig.instance = new push.PushSwitchConfig();
        }

        push.PushSwitchConfig.instance.getClass();
    }

    @Override
    public void onRestart() {
        super.onRestart();

        Log.d("FORWARDING_TAG", "onRestart:");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, for example after coming back from
        // RechargeActivity, so a new top-up shows without restarting the activity.
        refreshBalanceFromServer();
        Log.d("FORWARDING_TAG", "onResume:");
    }

    private void refreshBalanceFromServer() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("clientnum", UserData.getInstance().userId);
        paramMap.put("phonenum", UserData.getInstance().userPhone);

        // Request 514 sends the client number and phone number from UserData. A failed call is
        // only logged, and the balance already on screen stays as it is.
        ApiClient.getWithParams(514, new OkHttpClientManager.ResultCallback<UserInfoResponse>() {
            @Override
            public void onError(Call request, Exception e) {
                Log.w("AccountBalance", "refresh balance failed: " + e);
            }

            @Override
            public void onResponse(UserInfoResponse response) {
                if (response == null) {
                    return;
                }
                // Only the result code "000000" updates anything. Any other code, like a null
                // response, leaves both UserData and the label untouched.
                if ("000000".equals(response.getResult())) {
                    if (response.getBalance() != null) {
                        UserData localUserData = UserData.getInstance();
                        localUserData.balance = response.getBalance();
                        localUserData.saveToPreferences();
                    }
                    if (response.getCurrency() != null) {
                        // The currency is stored separately from the balance, so a reply may
                        // update either one alone.
                        UserData.getInstance().setCurrency(response.getCurrency());
                    }
                    // Redraws from UserData rather than from the response, so the label always
                    // matches what was stored.
                    updateBalanceUI();
                }
            }
        }, paramMap);
    }

    private void updateBalanceUI() {
        String currencyCode = CallUtils.getCurrencyCode();
        double amount = 0;
        String balanceText = UserData.getInstance().balance;
        // A blank or unparsable balance becomes 0. For example, "12.5" parses to 12.5 and is
        // passed to formatPrice with the currency code from CallUtils.
        if (!PushUtils.isBlank(balanceText)) {
            try {
                amount = Double.parseDouble(balanceText);
            } catch (NumberFormatException exception) {
                amount = 0;
            }
        }
        accountBalanceView.setText(CallUtils.formatPrice(mContext, amount, currencyCode));
    }
}
