/*
 * Shows the signed-in user's profile screen, with phone, nickname, avatar and a server-reported
 * online state, and lets the user change the avatar, open the password and nickname screens, log
 * out locally or log off on the server. One Handler serializes the asynchronous work: message 0
 * renders a state string, message 1 finishes a server logoff, HANDLE_SIP_RECONNECT drives a
 * 2-second reconnect loop and HANDLE_IS_ONLINE_REFRESH re-queries the state. State queries are
 * gated by an in-flight flag and a 5-second minimum gap, and the reconnect path may bypass the
 * gap. An avatar change runs from the picker or camera, through permission prompts where needed,
 * to a crop screen, a cache file and an upload. The results of each step return through
 * onActivityResult and onRequestPermissionsResult.
 */
package com.bribetec.ui;

import androidx.core.content.ContextCompat;
import util.StringUtils;

import O0.SessionHolder;

import de.greenrobot.event.EventBus;

import push.PushSwitchConfig;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.call.CallUtils;

import com.valbelia.sdk.KCSdk;
import com.bribetec.R;
import com.bribetec.SinuToneApplication;
import com.bribetec.core.util.AppLog;
import com.bribetec.core.util.AvatarLoader;
import com.bribetec.core.util.PushUtils;
import com.bribetec.core.util.SdkReconnectManager;
import com.bribetec.data.local.UserData;
import com.bribetec.data.remote.BaseCallback;
import com.bribetec.data.remote.RemoteApi;
import com.bribetec.data.remote.ResultCallback;
import com.bribetec.data.remote.StateCallback;
import com.bribetec.data.remote.UploadAvatarCallback;
import com.bribetec.data.remote.response.BaseResponse;
import com.bribetec.data.remote.response.ResultResponse;
import com.bribetec.data.remote.response.StateModel;
import com.bribetec.data.remote.response2.StateResponse;
import com.bribetec.data.remote.response2.UploadAvatarResponse;
import com.bribetec.service.CoreService;
import com.bribetec.ui.login.InputPhoneNumberActivity;

import java.io.File;
import java.util.ArrayList;

import androidx.core.app.ActivityCompat;

/**
 * Implements the BaseActivity hooks for layout, views and events, and uses its mContext and
 * displayToast. The view fields are bound in initViews, so onResume and the Handler need initViews
 * to have run first.
 */
public class PersonalInfoActivity extends BaseActivity {
    
    /**
     * onActivityResult and onRequestPermissionsResult branch on request codes alone, so these
     * values must stay distinct from each other and from 303 (crop) and 1104 (album permission).
     */
    private static final int REQ_PICK_GALLERY = 301;
    private static final int REQ_TAKE_PHOTO = 302;
    private static final int REQ_CAMERA_PERMISSION = 401;

    /** Refresh isOnline after this long while still Offline */
    private static final int IS_ONLINE_OFFLINE_RETRY_MS = 15000;
    /** Minimum gap between isOnline requests */
    private static final int MIN_IS_ONLINE_INTERVAL_MS = 5000;

    /**
     * Set by startCameraCapture before the camera launches. The camera writes to this URI, and
     * onActivityResult crops from it because the result intent need not carry the image. It is
     * never cleared, so every capture reuses the same cache-file URI.
     */
    private Uri pendingCameraUri;
    /**
     * Both dialogs are kept in fields so onDestroy can dismiss them if they are showing. The
     * avatar dialog is rebuilt on each open; the logoff dialog is created once and reused.
     */
    private Dialog mAvatarPickDialog;
    private Dialog mLogoffDialog;

    /**
     * Bound in initViews; onResume and message 0 of mHandle write to them.
     */
    private ImageView head_image_view;
    private TextView  nickname_text_view;
    private TextView personal_phone_tv;
    private TextView personalLoginState;
    private TextView avatarPermHint;

    /**
     * Blocks overlapping uploads. It is set before the request and cleared in both callbacks, so a
     * file chosen while an upload is running is dropped without a message.
     */
    private boolean avatarUploading = false;

    /**
     * Reconnect budget. triggerSipReconnect starts at 2000 and each tick adds 2000, so ticks run
     * at t=2, 4, 6 and 8 s, and the tick at t=10 s (elapsed 10000, not below 10000) makes a final
     * attempt and stops. That is six connect attempts in all unless the SDK comes online first.
     */
    private static final int SIP_RECONNECT_TIMEOUT_MS = 10000;
    /** Handler: background SIP reconnect */
    private static final int HANDLE_SIP_RECONNECT = 2;
    /** Handler: re-query isOnline */
    private static final int HANDLE_IS_ONLINE_REFRESH = 3;

    /**
     * Also acts as the loop-running flag: a non-zero value makes triggerSipReconnect return early.
     * It drops back to 0 when the SDK is online, when the state reads "1", or when the budget runs
     * out.
     */
    private int sipReconnectElapsedMs = 0;
    /**
     * Wall-clock time at which the last state request started. 0 means no request yet, which
     * disables the gap check for the first call.
     */
    private long lastIsOnlineRequestAt = 0;
    /**
     * Cleared in both callbacks of fetchPersonalState; while it is set, every updateClientStateNew
     * call returns at once, even with ignoreThrottle.
     */
    private boolean isOnlineRequestInFlight = false;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the activity. State results are posted here as message 0 so the views are updated
     * on that looper.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // A null obj becomes "" and falls to the unknown branch. Callers use
                    // sendEmptyMessage(0) on null or failed responses to reach that branch.
                    String state = (msg.obj == null) ? "" : msg.obj.toString();
                    // Online: the pending re-query is cancelled and the reconnect counter is
                    // reset, so a later offline reading can start a fresh loop.
                    if ("1".equals(state)) {
                        StringUtils.setText(mContext, R.string.str_online,
                                personalLoginState);
                        personalLoginState.setTextColor(
                                mContext.getResources().getColor(R.color.primary_Color));
                        mHandle.removeMessages(HANDLE_IS_ONLINE_REFRESH);
                        sipReconnectElapsedMs = 0;
                    } else if ("2".equals(state)) {
                        StringUtils.setText(mContext, R.string.str_offline,
                                personalLoginState);
                        personalLoginState.setTextColor(0xff959595);
                        triggerSipReconnect();
                        scheduleIsOnlineRefresh(IS_ONLINE_OFFLINE_RETRY_MS);
                    } else {
                        StringUtils.setText(mContext, R.string.str_unkown,
                                personalLoginState);
                        personalLoginState.setTextColor(0xff959595);
                    }
                    break;
                // Posted only by logOff after the server returned "000000". It runs the same local
                // teardown as the logout row, adding a toast: EventBus message 34, reconnect
                // reset, session cleared, loggedIn false, login screen, then SDK LoginOut.
                case 1:
                    displayToast(getResources().getString(R.string.stringLogoffSucc));
                    Message msgForLoginSucc = Message.obtain();
                    msgForLoginSucc.what = 34;
                    EventBus.getDefault().post(msgForLoginSucc);

                    SdkReconnectManager.reset();
                    UserData.getInstance().clearSession();
                    SessionHolder.session.loggedIn.set(false);

                    Activity activity = (Activity) PersonalInfoActivity.this;
                    if (activity == null || activity.isFinishing()) {
                        // ignore
                    } else {
                        Intent goOnlineIntent = new Intent(PersonalInfoActivity.this,
                                InputPhoneNumberActivity.class);
                        // NEW_TASK with CLEAR_TASK finishes every activity in the task, so Back
                        // cannot return to this profile screen after logout.
                        goOnlineIntent.addFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(goOnlineIntent);
                    }

                    KCSdk.getInstance().LoginOut();
                    break;
                // If the SDK is online, the state is re-queried with the gap check bypassed; an
                // in-flight request still blocks it. Within the budget, it reconnects through the
                // application when there is one, otherwise through loginCps, and then reposts
                // itself. Once the budget is spent, it makes one last attempt with the activity
                // context and stops.
                case HANDLE_SIP_RECONNECT:
                    if (CoreService.sdkOnline) {
                        sipReconnectElapsedMs = 0;
                        updateClientStateNew(true);
                    } else if (sipReconnectElapsedMs < SIP_RECONNECT_TIMEOUT_MS) {
                        SinuToneApplication application = SinuToneApplication.getApplication();
                        if (application == null) {
                            SdkReconnectManager.loginCps();
                        } else {
                            SdkReconnectManager.connectAfterRefresh(application);
                        }
                        sipReconnectElapsedMs += 2000;
                        mHandle.sendEmptyMessageDelayed(HANDLE_SIP_RECONNECT, 2000);
                    } else {
                        sipReconnectElapsedMs = 0;
                        SdkReconnectManager.connectAfterRefresh(mContext);
                    }
                    break;
                // Goes through the normal 5-second gap check; refreshes scheduled 15 s apart
                // always pass it.
                case HANDLE_IS_ONLINE_REFRESH:
                    updateClientStateNew(false);
                    break;
            }
        }
    };

    /**
     * Only the re-query is cancelled here. A running reconnect loop keeps ticking while the screen
     * is paused and stops only when its budget runs out, the SDK comes online, or onDestroy runs.
     */
    @Override
    public void onPause() {
        super.onPause();
        mHandle.removeMessages(HANDLE_IS_ONLINE_REFRESH);
    }

    /**
     * Re-reads UserData so changes made on the nickname screen or by an upload show on return. The
     * state query is subject to the gap check, so returning within 5 s of the last request sends
     * none.
     */
    @Override
    public void onResume() {
        super.onResume();

        personal_phone_tv.setText(UserData.getInstance().userPhone);
        nickname_text_view.setText(UserData.getInstance().nickname);
        AvatarLoader.loadForCurrentUser(head_image_view);

        updateClientStateNew();

        Log.d("FORWARDING_TAG","onResume:");

    }

    @Override
    public void onRestart() {
        super.onRestart();

        Log.d("FORWARDING_TAG","onRestart:");
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_personal_info_layout);
    }

    @Override
    public void getIntentData() {
    }

    @Override
    public void initViews() {
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PersonalInfoActivity.this.finish();
            }
        });
        ((TextView)findViewById(R.id.title_text_view)).setText(mContext.getResources().getString(R.string.stringPersonalCent));
        ((TextView)findViewById(R.id.personal_info_label_tv)).setText(mContext.getResources().getString(R.string.set_avatar));

        findViewById(R.id.personal_info_reset_password_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent goOnlineIntent = new Intent(mContext, ResetPasswordActivity.class );
                startActivity(goOnlineIntent);
            }
        });

        findViewById(R.id.nickname_setting_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent goOnlineIntent = new Intent(mContext, SetNicknameActivity.class );
                startActivity(goOnlineIntent);
            }
        });

        // The view fields are bound after the click listeners are set, which works because the
        // listeners read nothing until they are clicked.
        nickname_text_view = (TextView)findViewById(R.id.nickname_text_view);

        personal_phone_tv = findViewById(R.id.personal_phone_tv);

        personalLoginState = findViewById(R.id.personal_login_state);

        head_image_view = (ImageView)findViewById(R.id.head_image_view);
        avatarPermHint = (TextView)findViewById(R.id.tv_personal_avatar_perm_hint);

        findViewById(R.id.personal_info_head_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAvatarPickDialog();
            }
        });

        // Local logout without the server-side logoff request
        findViewById(R.id.logout_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors case 1 of mHandle without the toast and without any server call. A
                // change to the teardown order belongs in both places.
                Message logoutMsg = Message.obtain();
                logoutMsg.what = 34;
                EventBus.getDefault().post(logoutMsg);

                SdkReconnectManager.reset();
                UserData.getInstance().clearSession();
                SessionHolder.session.loggedIn.set(false);

                Activity activity = PersonalInfoActivity.this;
                if (activity != null && !activity.isFinishing()) {
                    Intent loginIntent = new Intent(PersonalInfoActivity.this,
                            InputPhoneNumberActivity.class);
                    loginIntent.addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(loginIntent);
                }

                KCSdk.getInstance().LoginOut();
            }
        });
    }

    /**
     * Copies the cropped image into the app cache through CallUtils and hands the file to
     * uploadAvatar. An exception from the copy, or from the synchronous part of the upload call,
     * shows the load-failed toast.
     */
    private void processCroppedImage(Uri croppedUri) {
        try {
            File avatarFile = CallUtils.saveAvatarToCache(mContext, croppedUri);
            uploadAvatar(avatarFile);
        } catch (Exception e) {
            displayToast(getString(R.string.tip_personal_avatar_load_failed));
        }
    }

    /**
     * The logoff row only opens the confirmation dialog; the server logoff runs from its OK
     * button.
     */
    @Override
    public void initEvent() {
        findViewById(R.id.logoff_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLogOffDialog();
            }
        });
    }

    /**
     * Returns without a message when an upload is running or the file is null or missing. On a
     * "000000" result with a non-blank URL, the cache for the old avatar and version is
     * invalidated first, because setAvatar then overwrites those values. After that the new
     * version is stamped, the data is saved and the image reloaded.
     */
    private void uploadAvatar(final File file) {
        if (avatarUploading || file == null || !file.exists()) {
            return;
        }
        avatarUploading = true;
        displayToast(getString(R.string.tip_personal_avatar_uploading));
        RemoteApi.uploadAvatar(file, new UploadAvatarCallback() {
            @Override
            public void onSuccess(UploadAvatarResponse response) {
                avatarUploading = false;
                if (response != null
                        && "000000".equals(response.getResult())
                        && !PushUtils.isBlank(response.getAvatar())) {
                    String newAvatarUrl = response.getAvatar();
                    UserData userData = UserData.getInstance();
                    AvatarLoader.invalidateCacheForUser(userData.avatar, userData.avatarCacheVersion);
                    userData.setAvatar(newAvatarUrl);
                    // Tests the value stored by setAvatar, not the response string, before
                    // stamping and saving.
                    if (!PushUtils.isBlank(userData.avatar)) {
                        // A fresh timestamp gives every successful upload a new (avatar, version)
                        // pair, even when the server returns the same URL. That is the pair
                        // invalidateCacheForUser receives on the next upload.
                        userData.avatarCacheVersion = System.currentTimeMillis();
                        userData.saveToPreferences();
                    }
                    AvatarLoader.loadForCurrentUser(head_image_view);
                    displayToast(getString(R.string.tip_personal_avatar_upload_success));
                } else {
                    displayToast(getString(R.string.tip_personal_avatar_upload_failed));
                }
            }

            @Override
            public void onError(Exception exp) {
                avatarUploading = false;
                displayToast(getString(R.string.tip_personal_avatar_upload_failed));
            }
        });
    }

    /**
     * Removes both delayed messages so no tick or re-query touches views after destruction, and
     * dismisses any showing dialog so its window is not left attached.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandle.removeMessages(HANDLE_SIP_RECONNECT);
        mHandle.removeMessages(HANDLE_IS_ONLINE_REFRESH);
        if(null != mAvatarPickDialog && mAvatarPickDialog.isShowing()){
            mAvatarPickDialog.dismiss();
        }
        if(null != mLogoffDialog && mLogoffDialog.isShowing()){
            mLogoffDialog.dismiss();
        }
        if (PushSwitchConfig.instance == null) {
            PushSwitchConfig.instance = new PushSwitchConfig();
        }
        PushSwitchConfig.instance.getClass();
    }

    /**
     * Any showing instance is dismissed and a new dialog is built on every open. Each option
     * dismisses the dialog before starting its flow, so the permission prompt or picker opens with
     * no dialog above it.
     */
    private void showAvatarPickDialog() {
        if (mAvatarPickDialog != null && mAvatarPickDialog.isShowing()) {
            mAvatarPickDialog.dismiss();
        }
        mAvatarPickDialog = new Dialog(this, R.style.setting_dialog_style);
        mAvatarPickDialog.setCanceledOnTouchOutside(true);
        mAvatarPickDialog.setCancelable(true);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout_avatar_source, null);
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAvatarPickDialog != null) {
                    mAvatarPickDialog.dismiss();
                }
            }
        };
        view.findViewById(R.id.iv_btn_close).setOnClickListener(dismiss);
        view.findViewById(R.id.tv_cancel).setOnClickListener(dismiss);
        view.findViewById(R.id.rl_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAvatarPickDialog != null) {
                    mAvatarPickDialog.dismiss();
                }
                requestGalleryAndPick();
            }
        });
        view.findViewById(R.id.rl_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAvatarPickDialog != null) {
                    mAvatarPickDialog.dismiss();
                }
                requestCameraAndCapture();
            }
        });

        // Styled as a full-width bottom sheet: bottom gravity, transparent background and zero
        // decor padding. If there is no window, the content is set on the dialog as it is.
        Window window = mAvatarPickDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.setting_dialog_animationStyle);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setContentView(view);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            mAvatarPickDialog.setContentView(view);
        }
        mAvatarPickDialog.show();
    }

    private void requestGalleryAndPick() {
        ArrayList<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (CallUtils.hasAllPermissions(this, permissions)) {
            CallUtils.hidePermHint(avatarPermHint);
            Intent pickIntent = new Intent(Intent.ACTION_PICK);
            pickIntent.setType("image/*");
            startActivityForResult(pickIntent, REQ_PICK_GALLERY);
        } else {
            CallUtils.showPermHint(avatarPermHint, R.string.dialog_album_permission_hint);
            if (!isFinishing()) {
                ArrayList<String> perms = new ArrayList<>();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    perms.add(Manifest.permission.READ_MEDIA_IMAGES);
                } else {
                    perms.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    perms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (!CallUtils.hasAllPermissions(this, perms)) {
                    ArrayList<String> requestPerms = new ArrayList<>();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        requestPerms.add(Manifest.permission.READ_MEDIA_IMAGES);
                    } else {
                        requestPerms.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        requestPerms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    // 1104: album permission request code
                    CallUtils.requestPermissions(this, requestPerms, 1104);
                }
            }
        }
    }

    /**
     * Only CAMERA is checked. The hint stays visible while the system prompt is open and is hidden
     * in onRequestPermissionsResult whatever the outcome.
     */
    private void requestCameraAndCapture() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            CallUtils.hidePermHint(avatarPermHint);
            startCameraCapture();
        } else {
            CallUtils.showPermHint(avatarPermHint, R.string.dialog_camera_permission_hint);
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA}, REQ_CAMERA_PERMISSION);
        }
    }

    /**
     * The fixed file name means each capture overwrites the previous one. getUriForFile needs a
     * provider registered under the package name plus ".fileprovider"; if it throws, the catch
     * shows the upload-failed toast. The grant flags let the camera app write to the URI.
     */
    private void startCameraCapture() {
        try {
            File photoFile = new File(getCacheDir(), "avatar_capture.jpg");
            pendingCameraUri = FileProvider.getUriForFile(
                    this,
                    getPackageName() + ".fileprovider",
                    photoFile);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, pendingCameraUri);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(cameraIntent, REQ_TAKE_PHOTO);
        } catch (Exception e) {
            displayToast(getString(R.string.tip_personal_avatar_upload_failed));
        }
    }

    /**
     * The crop screen's result comes back to onActivityResult with code 303.
     */
    private void startAvatarCrop(Uri sourceUri) {
        try {
            CallUtils.startAvatarCrop(this, sourceUri);
        } catch (Exception e) {
            displayToast(getString(R.string.tip_personal_avatar_load_failed));
        }
    }

    /**
     * Crop results are handled first and always return, whatever the resultCode; every other code
     * needs RESULT_OK. A gallery result supplies its data URI and a camera result uses
     * pendingCameraUri, and both go to the crop screen, whose output leads to processCroppedImage
     * and then uploadAvatar.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 303: result of the crop screen, 96: crop error result
        if (requestCode == 303) {
            if (resultCode == RESULT_OK && data != null) {
                // The extra key must match the one the crop screen writes. A cancelled crop
                // matches neither branch, so nothing happens.
                Uri croppedUri = (Uri) data.getParcelableExtra("com.yalantis.ucrop.OutputUri");
                if (croppedUri != null) {
                    processCroppedImage(croppedUri);
                }
            } else if (resultCode == 96 && data != null) {
                Throwable cropError = (Throwable) data.getSerializableExtra("com.yalantis.ucrop.Error");
                AppLog.info("avatar crop error: " + cropError);
                displayToast(getString(R.string.tip_personal_avatar_crop_failed));
            }
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQ_PICK_GALLERY && data != null && data.getData() != null) {
            startAvatarCrop(data.getData());
        } else if (requestCode == REQ_TAKE_PHOTO && pendingCameraUri != null) {
            startAvatarCrop(pendingCameraUri);
        }
    }

    /**
     * Only one permission is requested for the camera, so only grantResults[0] is read, and an
     * empty array (interrupted request) counts as denied. For 1104 the grants are re-checked with
     * hasAllPermissions, so every permission in the set must be granted. Other codes go to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        if (requestCode == REQ_CAMERA_PERMISSION) {
            CallUtils.hidePermHint(avatarPermHint);
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCameraCapture();
            } else {
                displayToast(getString(R.string.toast_media_permission_denied));
            }
            return;
        }
        if (requestCode == 1104) {
            CallUtils.hidePermHint(avatarPermHint);
            ArrayList<String> perms = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                perms.add(Manifest.permission.READ_MEDIA_IMAGES);
            } else {
                perms.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                perms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (CallUtils.hasAllPermissions(this, perms)) {
                Intent pickIntent = new Intent(Intent.ACTION_PICK);
                pickIntent.setType("image/*");
                startActivityForResult(pickIntent, REQ_PICK_GALLERY);
            } else {
                displayToast(getString(R.string.dialog_album_permission_denied_hint));
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * The dialog object is created once, but its content view is inflated and its listeners
     * rebound on every open.
     */
    private void showLogOffDialog() {
        if (mLogoffDialog == null) {
            mLogoffDialog = new Dialog(mContext, R.style.setting_dialog_style_common);
            mLogoffDialog.setCanceledOnTouchOutside(true);
            mLogoffDialog.setCancelable(true);
        }

        View view = View.inflate(mContext, R.layout.dialog_layout_dyn, null);
        TextView txt_dialog_leave_message = (TextView) view.findViewById(R.id.txt_dialog_title);
        Button btn_dialog_cancel = (Button) view.findViewById(R.id.btn_dialog_cancel);
        Button btn_dialog_ok = (Button) view.findViewById(R.id.btn_dialog_ok);

        txt_dialog_leave_message.setText(getResources().getString(R.string.stringLogoffConfirm));
        btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLogoffDialog != null) {
                    mLogoffDialog.dismiss();
                }
            }
        });

        btn_dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // logOff is asynchronous, so the dialog closes before the server replies, and the
                // outcome appears later as a toast or as message 1.
                logOff();
                mLogoffDialog.dismiss();
            }
        });
        mLogoffDialog.setContentView(view);
        CallUtils.applyDialogLayout(mContext, mLogoffDialog, 40);
        mLogoffDialog.show();
    }

    /**
     * On error, the exception text is shown as a toast. On success, "000000" posts message 1 so
     * the teardown runs on mHandle's looper; any other result shows the failure toast. Exceptions
     * while reading the response are only printed.
     */
    private void logOff() {
        RemoteApi.logOff(new BaseCallback() {

            @Override
            public void onError(Exception exp) {
                displayToast(exp.toString());
            }

            @Override
            public void onSuccess(BaseResponse response) {
                try {
                    if ("000000".equals(response.getResult())) {
                        mHandle.sendEmptyMessage(1);
                    } else {
                        displayToast(getResources().getString(R.string.stringLogoffFailed));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Default entry point from onResume; it keeps the 5-second gap check.
     */
    private void updateClientStateNew() {
        updateClientStateNew(false);
    }

    /**
     * The in-flight flag blocks every call. The gap check applies unless ignoreThrottle is set,
     * and skipped calls are dropped, not deferred. Example: a request starting at t=0 makes a call
     * at t=3 s return (3000 < 5000) and lets one at t=6 s through. The time is stored when the
     * request starts, not when it completes.
     */
    private void updateClientStateNew(boolean ignoreThrottle) {
        long now = System.currentTimeMillis();
        if (isOnlineRequestInFlight) {
            return;
        }
        if (!ignoreThrottle && lastIsOnlineRequestAt > 0
                && now - lastIsOnlineRequestAt < MIN_IS_ONLINE_INTERVAL_MS) {
            return;
        }
        isOnlineRequestInFlight = true;
        lastIsOnlineRequestAt = now;
        RemoteApi.fetchPersonalState(new StateCallback() {

            @Override
            public void onError(Exception exp) {
                isOnlineRequestInFlight = false;
                displayToast(exp.toString());
            }

            @Override
            public void onSuccess(StateResponse response) {
                // The flag is cleared before the response is parsed, so a parsing exception still
                // frees the next request.
                isOnlineRequestInFlight = false;
                try {
                    if (response == null) {
                        AppLog.info("isOnline response null");
                        mHandle.sendEmptyMessage(0);
                        return;
                    }
                    String result = response.getResult();
                    String state = response.getStateText();
                    AppLog.info(
                            "isOnline response result=" + result + " state=" + state
                                    + " raw=" + response.getState());
                    // The state is forwarded only with result "000000" and non-empty text; for
                    // example "000000" with "2" reaches the offline branch. Any other combination
                    // sends "" and shows unknown. A null state text throws, and the catch sends an
                    // empty message 0 instead.
                    Message msg = "000000".equals(result) && state.length() > 0
                            ? mHandle.obtainMessage(0, state)
                            : mHandle.obtainMessage(0, "");
                    mHandle.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandle.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Does nothing if the SDK is online or a loop is already counting. Otherwise it drops any
     * stale tick, makes one attempt at once, sets the elapsed time to 2000 and schedules the first
     * tick 2 s out.
     */
    private void triggerSipReconnect() {
        if (CoreService.sdkOnline) {
            return;
        }
        if (sipReconnectElapsedMs > 0) {
            return;
        }
        mHandle.removeMessages(HANDLE_SIP_RECONNECT);
        if (mContext == null) {
            SdkReconnectManager.loginCps();
        } else {
            SdkReconnectManager.connectAfterRefresh(mContext);
        }
        sipReconnectElapsedMs = 2000;
        mHandle.sendEmptyMessageDelayed(HANDLE_SIP_RECONNECT, 2000);
    }

    /**
     * Removing first keeps at most one re-query queued, so a new offline reading replaces the
     * earlier deadline.
     */
    private void scheduleIsOnlineRefresh(long delayMs) {
        mHandle.removeMessages(HANDLE_IS_ONLINE_REFRESH);
        mHandle.sendEmptyMessageDelayed(HANDLE_IS_ONLINE_REFRESH, delayMs);
    }

    /**
     * Another way to query the state, through postUserInfo, reading respCode and state from the
     * nested resp and feeding message 0 in the same way. It has no gap check or in-flight flag. An
     * exception while reading is only printed, and no message is sent.
     */
    private void updateClientState() {
        RemoteApi.postUserInfo(new ResultCallback() {
            @Override
            public void onError(Exception exp) {
                displayToast(exp.toString());
            }

            @Override
            public void onSuccess(ResultResponse<StateModel> response) {
                try {
                    if ("000000".equals(response.getResp().getRespCode())) {
                        String state = response.getResp().getState();
                        Message msg = mHandle.obtainMessage(0, state);
                        mHandle.sendMessage(msg);
                    }else{
                        mHandle.sendMessage(mHandle.obtainMessage(0, ""));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
