package com.bribetec.ui;

import util.StringUtils;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.call.CallUtils;

import com.bribetec.R;
import com.bribetec.core.util.PushUtils;
import com.bribetec.ui.common.adapter.DialogAdapter;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

public class SettingActivity extends BaseActivity{
    /**
     * Built once by initShareDialog on the first showDialog, then reused.
     */
    private Dialog mShareDialog;
    /**
     * Created once on first use; its content view is replaced on every showLanguageDialog call.
     */
    private Dialog mLanguageDialog;
    private LinearLayout llChooseLanguage;
    /**
     * Used only by showSizeListPopWindow, and set back to null after a pick so the next call
     * builds a new one.
     */
    private PopupWindow popupWindow;
    //分享SDK需要
    private IWXAPI iwxapi;
    /**
     * Shows the current language name; set from preferences at start and directly on each pick.
     */
    private TextView tvLanguage;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void getIntentData() {

    }

    @Override
    public void initViews() {
        TextView title = findViewById(R.id.tv_title);
        title.setText(mContext.getResources().getString(R.string.Setting_title));

        TextView tv_copyright =findViewById(R.id.tv_copyright);
        tv_copyright.setText(mContext.getResources().getString(R.string.application_copyright));

        View ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
              }
        );
        View llShare = findViewById(R.id.ll_share);
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        View llAbout = findViewById(R.id.ll_about);
        llAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, AboutActivity.class));
            }
        });

        tvLanguage = findViewById(R.id.tv_language);
        // Must follow the assignment of tvLanguage above, since setTvLanguage writes into it.
        setTvLanguage();
        llChooseLanguage = findViewById(R.id.ll_language);
        llChooseLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguageDialog();
            }
        });

        // 添加“用户协议”的点击事件
        View llAgreement = findViewById(R.id.ll_agreement);
        llAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushUtils.showAgreement(SettingActivity.this);
            }
        });
    }

    @Override
    public void initEvent() {
        // The instance is created with a null app id and registered right after; share calls
        // sendReq on it, so share depends on this having run.
        iwxapi = WXAPIFactory.createWXAPI(this, null);
        //注册Id
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void setTvLanguage(){

        // A missing key returns the "" default, which counts as unset and takes the fallback
        // branch. Otherwise the stored name is shown unchanged.
        if (!mContext.getSharedPreferences("config",MODE_PRIVATE).getString("international_language","").isEmpty()){
            tvLanguage.setText(mContext.getSharedPreferences("config",MODE_PRIVATE).getString("international_language",""));
        } else {
            StringUtils.setText(mContext,R.string.chinese_simplified,tvLanguage);
        }
    }


    /**
     * Configures the bottom-anchored share sheet. Flag 0 means a chat and 1 means the timeline,
     * and cancel only dismisses the sheet.
     */
    private void initShareDialog(){
        /**
         * 实例化对象
         */
        mShareDialog = new Dialog(this, R.style.BottomDialog);
        /**
         * 设置触摸dialog外围是否关闭
         */
        mShareDialog.setCanceledOnTouchOutside(true);
        /**
         * 设置是否可以按返回键关闭
         */
        mShareDialog.setCancelable(true);
        /**
         * 获取当前dialog的window对象
         */
        Window window = mShareDialog.getWindow();
        /**
         * 底部显示
         */
        window.setGravity(Gravity.BOTTOM);
        /**
         * 设置出入场动画
         */
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        /**
         *布局填充获取布局对象
         */
        View view = View.inflate(this, R.layout.share_layout, null);

        view.findViewById(R.id.tv_share_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(0);
            }
        });

        view.findViewById(R.id.tv_share_friend_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(1);
            }
        });

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against dismissing a dialog that is null or already hidden.
                if (mShareDialog == null ||
                        !mShareDialog.isShowing()){
                    return;
                }
                mShareDialog.dismiss();
            }
        });

        // The content view goes on first; setLayout then stretches the sheet to full screen width
        // with height wrapping its content.
        window.setContentView(view);
        /**
         * 设置窗口宽度为充满全屏
         */
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    //微信分享
    private void share(int flag){
        // Builds a web page message from the app name, the share description and the logo as a
        // thumbnail. It sends the message to the scene chosen by flag, then dismisses the sheet
        // and closes the settings screen.
        String url = "https://www.appsite.example/";
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = getResources().getString(R.string.app_name);
        msg.description = getResources().getString(R.string.Wechat_share_desc);

        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
        // The decoded logo is encoded to PNG bytes and recycled right away, because needRecycle is
        // true.
        msg.thumbData = bmpToByteArray(thumb,true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Gives each request an id of "Req" followed by the current time in milliseconds.
        req.transaction = buildTransaction("Req");
        req.message = msg;

        // A flag other than 0 or 1 leaves req.scene at whatever the SDK's default is.
        switch (flag){
            case 0:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case 1:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
        }
        iwxapi.sendReq(req);
        // The screen finishes right after the request is handed off, so no later share-sheet state
        // is kept.
        mShareDialog.dismiss();
        finish();
    }

    private void showDialog(){
        if (mShareDialog == null) {
            initShareDialog();
        }
        mShareDialog.show();
    }

    private void showLanguageDialog(){
        // Only the dialog object is cached. The list view, adapter and click listener below are
        // rebuilt on every call.
        if (mLanguageDialog == null){
            int languageDialogStyle = 2131887209;
            mLanguageDialog = new Dialog(mContext,languageDialogStyle);
            mLanguageDialog.setCanceledOnTouchOutside(true);
            mLanguageDialog.setCancelable(true);
        }
        View view = View.inflate(mContext,R.layout.obtain_size_list,null);
        RecyclerView mRv = view.findViewById(R.id.rv_log_size);
        DialogAdapter adapter = new DialogAdapter(mContext);
        mRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRv.setAdapter(adapter);
        // The choices come straight from the array_language resource, in resource order.
        List<String> languages = Arrays.asList(mContext.getResources().getStringArray(R.array.array_language));
        adapter.setList(languages);

        adapter.setOnLanguageClickListener(new DialogAdapter.OnLanguageClickListener() {
            @Override
            public void onLanguageClick(int posiiton,String language) {

                // Dismisses the dialog and stores and broadcasts the choice before the activity is
                // rebuilt. On the new instance, setTvLanguage sets the label again from
                // preferences.
                tvLanguage.setText(language);
                mLanguageDialog.dismiss();
                Intent intent = new Intent("com.bribetec.core.intl");
                intent.putExtra("international_language",language);
                SettingActivity.this.sendBroadcast(intent);
                CallUtils.saveSettingValue(SettingActivity.this,language);
                // Recreating is the last step because it tears down and rebuilds this activity,
                // including its views and dialogs.
                SettingActivity.this.recreate();


            }
        });

        mLanguageDialog.setContentView(view);

        // CallUtils places the dialog at the top of the screen before it is shown.
        CallUtils.setDialogGravity(mContext,mLanguageDialog, Gravity.TOP);

        mLanguageDialog.show();


    }




    private String buildTransaction(final String type) {
        // Returns the current time in milliseconds, prefixed with type when type is non-null.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : StringUtils.toStringBuilder(type).append(System.currentTimeMillis()).toString();
    }

    /**
     * Encodes bmp as PNG. PNG is lossless, so the quality of 100 has no effect. When needRecycle
     * is true the bitmap is recycled after encoding, so callers must not touch it afterwards.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the bytes were already copied out by
            // toByteArray.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Shows the same language list as a drop-down anchored under llChooseLanguage, with the list
     * title hidden. The popup is reused until a pick clears it.
     */
    public void showSizeListPopWindow(){
        View view = View.inflate(mContext,R.layout.obtain_size_list,null);
        TextView title = view.findViewById(R.id.tv_list_title);
        title.setVisibility(View.GONE);

        RecyclerView mRv = view.findViewById(R.id.rv_log_size);
        DialogAdapter adapter = new DialogAdapter(mContext);
        mRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRv.setAdapter(adapter);
        List<String> languages = Arrays.asList(mContext.getResources().getStringArray(R.array.array_language));
        adapter.setList(languages);
        if (popupWindow == null) {
            // The constructor's content view is replaced by the inflated list a few lines below.
            popupWindow = new PopupWindow(llChooseLanguage);
        }
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that outside touches can dismiss the popup on platform
        // versions that need one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(view);
        popupWindow.showAsDropDown(llChooseLanguage,0,0);

        adapter.setOnLanguageClickListener(new DialogAdapter.OnLanguageClickListener() {
            @Override
            public void onLanguageClick(int posiiton,String language) {

                tvLanguage.setText(language);
                Intent intent = new Intent("com.bribetec.core.intl");
                intent.putExtra("international_language",language);
                SettingActivity.this.sendBroadcast(intent);
                CallUtils.saveSettingValue(SettingActivity.this,language);
                SettingActivity.this.recreate();
                popupWindow.dismiss();
                // Cleared so the next call builds a fresh popup instead of reusing this one.
                popupWindow = null;

            }
        });


    }
}
