/*
 * Edits the user's nickname. A live counter shows 30 minus the current text length, and OK posts
 * the text as form request 560 with the stored user id and phone. On a "000000" result the
 * callback sends message 1000 to mHandle, which writes the nickname into UserData, persists it and
 * closes the screen. The nickname saved locally is read back from the edit field when the message
 * is handled, not taken from the server response.
 */
package com.bribetec.ui;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bribetec.R;
import com.bribetec.data.local.UserData;
import com.bribetec.data.remote.OkHttpClientManager;
import com.bribetec.data.remote.ResultCode;
import com.bribetec.data.remote.ApiClient;
import com.bribetec.data.remote.response2.UserInfoResponse;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SetNicknameActivity extends BaseActivity {

    private EditText nikenameEdit;
    private TextView numberTV;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the activity. Overriding dispatchMessage handles every message directly; only what == 1000
     * does anything.
     */
    private Handler mHandle = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {

            switch (msg.what) {
                case 1000:
                    UserData user = UserData.getInstance();
                    // Takes the field's text at handling time, so an edit made between the server
                    // reply and this message is the text that gets saved.
                    user.nickname = nikenameEdit.getText().toString();
                    user.saveToPreferences();
                    SetNicknameActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_set_nickname);
    }

    @Override
    public void getIntentData() {

    }

    @Override
    public void initViews() {
        View ivReturn = findViewById(R.id.iv_back);
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvTitle = (TextView)findViewById(R.id.tv_title);
        tvTitle.setText(mContext.getResources().getString(R.string.Modify_nickname));

        TextView tvOk = findViewById(R.id.tv_ok);
        tvOk.setText(mContext.getResources().getString(R.string.determine));


        nikenameEdit = findViewById(R.id.id_nikename_edit);

        numberTV = findViewById(R.id.id_number_tv);

        nikenameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int num = charSequence.length();
                // Counts down from 30, for example 12 characters shows 18. Nothing here caps the
                // input, so 35 characters shows -5.
                numberTV.setText(String.valueOf(30-num));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is rejected. Text is not trimmed, so a nickname made only of
                // spaces is still sent.
                if (nikenameEdit.getText().length() == 0){
                    displayToast(getResources().getString(R.string.input_nickname));
                    return;
                }
                String nikeName = nikenameEdit.getText().toString();
                updateNikeName(nikeName);
            }
        });
    }

    @Override
    public void initEvent() {

    }

    private void updateNikeName(String nikeName){

        // Shows the tips dialog with an empty message while the request is pending.
        showTipsDialog("");

        Map<String, String> loginParameters = new HashMap<>();
        loginParameters.put("clientnum", UserData.getInstance().userId);
        loginParameters.put("phonenum", UserData.getInstance().userPhone);
        loginParameters.put("nickname", nikeName);

        ApiClient.postForm(560, new OkHttpClientManager.ResultCallback<UserInfoResponse>() {

            @Override
            public void onError(Call request, Exception e) {
                hideTipsDialog();
                displayToast(e.toString());
            }

            @Override
            public void onResponse(final UserInfoResponse response) {
                // Success means exactly "000000"; any other code is turned into text by
                // ResultCode.messageForCode.
                if ("000000".equals(response.getResult())) {
                    hideTipsDialog();
                    displayToast(getResources().getString(R.string.Modify_nickname_succeeded));
                    // The local save and finish go through the handler instead of running here;
                    // obtainMessage takes a pooled Message already tagged 1000.
                    Message msg = mHandle.obtainMessage(1000);
                    mHandle.sendMessage(msg);
                } else {
                    hideTipsDialog();
                    displayToast(ResultCode.messageForCode(response.getResult()));
                }
            }
        }, loginParameters);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog left open by a request still pending when the screen is destroyed.
        hideTipsDialog();
    }
}
