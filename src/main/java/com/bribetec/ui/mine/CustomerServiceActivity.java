/*
 * Customer service hub with a toolbar, an FAQ list built by CustomerServiceFaqHelper and shown by
 * CustomerServiceFaqAdapter, and three actions handled in onClick. One action copies a support
 * email address to the clipboard, one opens CustomerComplaintActivity, and one opens a WeChat
 * customer service chat through the WeChat open SDK. The chat needs the WeChat app installed plus
 * a corp id and URL from AppConfig. If any of these is missing, a toast explains why and the phone
 * dialer opens with a support number instead.
 */
package com.bribetec.ui.mine;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.call.CallUtils;

import com.bribetec.R;
import com.bribetec.data.local.AppConfig;
import com.bribetec.ui.BaseActivity;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 客服投诉界面
 */
public class CustomerServiceActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void getIntentData() {
    }

    @Override
    public void setContentView() {
        setContentView( R.layout.activity_customer_service );
    }

    @Override
    public void initViews() {
        TextView title = (TextView) findViewById( R.id.tv_toolbar_title );
        title.setText( R.string.string_customer_service_complaint );

        TextView skip = (TextView) findViewById( R.id.tv_toolbar_right_text );
        skip.setText( R.string.string_rate_description_skip );
        findViewById( R.id.btn_toolbar_back ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        } );

        findViewById( R.id.btn_customer_service_email_copy ).setOnClickListener( this );
        findViewById( R.id.btn_customer_service_complaint_submit ).setOnClickListener( this );
        findViewById( R.id.iv_customer_service_wechat ).setOnClickListener( this );

        RecyclerView rvFaq = (RecyclerView) findViewById( R.id.rv_customer_service_faq );
        rvFaq.setLayoutManager( new LinearLayoutManager( this ) );
        // The FAQ list is built fresh for each activity. Expanded state lives in the items, so
        // every question starts collapsed when the activity is created.
        rvFaq.setAdapter( new CustomerServiceFaqAdapter( CustomerServiceFaqHelper.buildItems() ) );
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_customer_service_email_copy:
                // getSystemService may return null, so the copy and its toast happen only when a
                // clipboard manager is available.
                ClipboardManager clipboard = (ClipboardManager) getSystemService( Context.CLIPBOARD_SERVICE );
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText( "email", "service@support.example" );
                    clipboard.setPrimaryClip( clip );
                    CallUtils.showToast( Gravity.CENTER, 0, this,
                            getString( R.string.string_customer_email_copy_tips ) );
                }
                break;
            case R.id.btn_customer_service_complaint_submit:
                startActivity( new Intent( this, CustomerComplaintActivity.class ) );
                break;
            case R.id.iv_customer_service_wechat:
                // The API object is created and registered again on every tap, not cached.
                IWXAPI wxApi = WXAPIFactory.createWXAPI( this, "YOUR_WECHAT_APP_ID", true );
                wxApi.registerApp( "YOUR_WECHAT_APP_ID" );
                if (wxApi.isWXAppInstalled()) {
                    AppConfig config = AppConfig.getInstance();
                    String kfCorpId = config.wechatKfCorpId;
                    String kfUrl = config.wechatKfUrl;
                    // Both values must be non-empty. If either is missing, the result is the same
                    // as when WeChat is not installed: a toast, then the dialer.
                    if (!TextUtils.isEmpty( kfCorpId ) && !TextUtils.isEmpty( kfUrl )) {
                        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                        req.corpId = kfCorpId;
                        req.url = kfUrl;
                        wxApi.sendReq( req );
                    } else {
                        CallUtils.showToast( Gravity.CENTER, 0, this, getString( R.string.string_customer_service_wechat_unavailable ) );
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call, so no call permission is needed.
                        startActivity( new Intent( Intent.ACTION_DIAL, Uri.parse( "tel:15500000000" ) ) );
                    }
                } else {
                    CallUtils.showToast( Gravity.CENTER, 0, this, getString( R.string.string_customer_service_wechat_not_installed ) );
                    startActivity( new Intent( Intent.ACTION_DIAL, Uri.parse( "tel:15500000000" ) ) );
                }
                break;
            default:
                break;
        }
    }
}
