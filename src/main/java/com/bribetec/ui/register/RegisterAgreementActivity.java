/*
 * Shows a web page inside the activity. The BaseActivity hooks inflate the layout, then initViews
 * turns on JavaScript in the WebView and loads a page whose URL is two AppConfig strings plus a
 * fixed file name.
 */
package com.bribetec.ui.register;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bribetec.R;
import com.bribetec.data.local.AppConfig;
import com.bribetec.ui.BaseActivity;

public class RegisterAgreementActivity extends BaseActivity {

    public static final String EXTRA_READ_ONLY = "read_only";

    @Override
    public void getIntentData() {

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_register_agreement);
    }

    @Override
    public void initViews() {
        WebView webView = (WebView) findViewById(R.id.wv_register);
        //启用js
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        AppConfig appConfig = AppConfig.getInstance();
        // No separator is inserted between the parts, so any slash must already be part of
        // asvAddress or businessUrl for the page path to resolve.
        String link = appConfig.asvAddress + appConfig.businessUrl + "privacy.html";
        webView.loadUrl(link);
    }

    @Override
    public void initEvent() {

    }
}
