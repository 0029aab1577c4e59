/*
 * Shows the about screen: a top bar with a back button, the installed app's version name, and rows
 * that open a feature dialog or start a manual update check. The update check shows a tips dialog
 * first, and each of the three callback branches hides it again, so the dialog is always closed
 * whatever the result. All setup happens in initViews; the other lifecycle hooks are empty or only
 * call the superclass.
 */
package com.bribetec.ui;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.bribetec.R;
import com.bribetec.core.util.PushUtils;
import com.bribetec.core.util.UpdateCheckCallback;
import com.bribetec.data.remote.response.VersionResponse;

import app.call.CallUtils;

/**
 * 功能說明顯示界面
 */
public class AboutActivity extends BaseActivity {
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_about);
    }

    @Override
    public void getIntentData() {
    }

    @Override
    public void initViews() {
        ((TextView)findViewById(R.id.tv_topbar_center)).setText(mContext.getResources().getString(R.string.string_title_feature_description_menu_txt));
        // 返回键
        findViewById(R.id.btn_topbar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
            }
        });
        // 显示功能
        findViewById(R.id.show_function_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFunctionDialog();
            }
        });

        // 检查更新
        findViewById(R.id.check_version_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerUpdate();
            }
        });


        TextView about_version = (TextView) findViewById(R.id.about_version);

        String version = "";
        try {
            // The version name is read for this app's own package. If the lookup throws
            // NameNotFoundException, the label keeps the empty string set just above.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        about_version.setText(version);
    }

    @Override
    public void initEvent() {   }


    /**
     * 功能介绍对话框
     */
    public void showFunctionDialog() {
        String title = mContext.getResources().getString(R.string.string_btn_show_function_list);
        String btn1 = mContext.getResources().getString(R.string.string_btn_cancel);
        String btn2 = mContext.getResources().getString(R.string.string_btn_show_all_function);
        // The cancel text and the show-all text are passed as the dialog's two button labels,
        // together with the title; the last argument is null.
        CallUtils.showThreeButtonDialog(AboutActivity.this, title, btn1, btn2, null);
    }

    /**
     * 手动检查更新响应
     */
    private void requestVerUpdate() {
        // A blocking tips dialog covers the request. Each callback below calls hideTipsDialog
        // before doing anything else.
        showTipsDialog("", false);

        PushUtils.checkUpdate(new UpdateCheckCallback() {
            @Override
            public void onUpdateAvailable(VersionResponse entity) {
                hideTipsDialog();
                // Only this branch shows anything beyond hiding the tips dialog: the update dialog
                // is built from the returned version entity.
                PushUtils.showUpdateDialog(AboutActivity.this, entity);
            }

            @Override
            public void onLatest() {
                hideTipsDialog();
            }

            @Override
            public void onError(String msg) {
                hideTipsDialog();

                // The message comes from the update check, and the toast shows it unchanged.
                displayToast(msg);
            }
        }, true, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
