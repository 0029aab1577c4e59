/*
 * Base for the app's screens. It wraps the context in the language chosen in the "config"
 * preferences. onCreate then runs a fixed setup order (intent data, layout, views, receivers,
 * events), and subclasses fill in each step through abstract hooks. Each instance hears app
 * messages from both EventBus and the LiveMessages LiveData and routes them into
 * onEventMainThread, where some codes finish the screen. It also owns one loading dialog, toast
 * and dialog sizing helpers, and a runtime permission request whose result starts application
 * services and sends permission broadcasts.
 */
package com.bribetec.ui;

import androidx.core.content.ContextCompat;

import messages.LiveMessages;

import de.greenrobot.event.EventBus;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import app.call.CallUtils;

import com.bribetec.R;
import com.bribetec.SinuToneApplication;
import com.bribetec.core.util.PushUtils;
import com.bribetec.core.util.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import event.MessageTypes;

import androidx.core.app.ActivityCompat;

/**
 * 自定义Activity，所有的Activity应该集成此Activity
 */
public
abstract
class BaseActivity
extends FragmentActivity
{

  /**
   * Request code used by addSysAlertWinPermission; onRequestPermissionsResult answers it by
   * opening settings screens, not by reading the grant results.
   */
  public static final int     PERMISSION_SYSTEM_ALERT_WINDOW = 1001;// 悬浮窗权限
  /**
   * Request code used by checkPermission; its result runs the application start-up calls and the
   * permission broadcasts.
   */
  public static final int     REQUEST_PERMISSION_CODE = 1000;

  /**
   * When true, message code 4 finishes this activity; set through setIsRegisterAndLogin and false
   * by default.
   */
  private     boolean             isRegisterAndLogin = false;

  protected Context mContext;

  /**
   * Entries of R.array.num read in attachBaseContext; entry 0 selects simplified Chinese and entry
   * 1 English.
   */
  protected String[] languageArr;

  /**
   * Permissions a subclass lists for checkPermission; addSysAlertWinPermission replaces the whole
   * content with the overlay permission.
   */
  protected ArrayList<String> permissionList = new ArrayList<String>();
  /**
   * Scratch list rebuilt on every request, holding only the entries not yet granted.
   */
  private ArrayList<String> requestPermissionList = new ArrayList<String>();

  // 记录已授予的权限
  private Map<String, Integer> grantedPermissionMap = new HashMap<String, Integer>();

  /**
   * The single loading dialog handled by showTipsDialog and hideTipsDialog; mDialogTipTV points at
   * the text view of the most recently created dialog.
   */
  protected Dialog mTipsDialog;
  protected                    TextView mDialogTipTV;
  /**
   * Screen size in pixels, filled in onCreate; it stays zero before that, so the sizing helpers
   * must run after onCreate.
   */
  protected          int                mWindowWidth;
  protected          int                mWindowHeight;
  /**
   * Set in attachBaseContext, before onCreate, to the array entry of the locale that was applied.
   */
  protected          String             language = "";


  private
  void getWindowSize()
  {
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    mWindowWidth = dm.widthPixels;
    mWindowHeight = dm.heightPixels;
  }

  private
  boolean isIntentAvailable(Intent intent)
  {
    final
    PackageManager pm = getPackageManager();
    // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which are the ones
    // an implicit startActivity can reach, so true means the intent has a handler.
    return pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
  }

  /**
   * @description 设置布局
   **/
  public abstract
  void setContentView();

  /**
   * @description 初始化变量
   **/
  public abstract
  void initViews();

  /**
   * @description 初始化控件事件
   **/
  public abstract
  void initEvent();

  /**
   * @description 获取Intent中传递的数据
   **/
  public abstract
  void getIntentData();

  /**
   * @description 注册广播接受者
   **/
  public
  void registerReceiver()
  { // 默认不处理
  }

  /**
   * @description 解除广播接收者
   **/
  public
  void unregisterReceiver()
  { // 默认不处理
  }

  @Override
  public
  void attachBaseContext(final
                         Context context)
  {
    // Runs before onCreate with the incoming context, so the language entries come from that
    // context's resources rather than from this activity.
    languageArr = context.getResources().getStringArray(R.array.num);

    Locale locale;

    // A stored value equal to entry 0 gives simplified Chinese and one equal to entry 1 gives
    // English. Any other stored value falls back to simplified Chinese with entry 0. For example,
    // a value matching entry 1 sets language to that entry and loads English resources.
    if (context.getSharedPreferences("config", MODE_PRIVATE).getString("international_language", "").equals(languageArr[0]))
    {
      locale = Locale.SIMPLIFIED_CHINESE;
      language = languageArr[0];
    }
    else if (context.getSharedPreferences("config", MODE_PRIVATE).getString("international_language", "").equals(languageArr[1]))
    {
      locale = Locale.ENGLISH;
      language = languageArr[1];
    }
    else
    {
      locale = Locale.SIMPLIFIED_CHINESE;
      language = languageArr[0];
    }

    // The incoming context's Configuration is changed in place and then used to build a new
    // context that carries the locale.
    final
    Configuration configuration = context.getResources().getConfiguration();
    Context localeContext;
    // From API 24 the locale list is set as well, and LocaleList.setDefault changes the default
    // list for the whole process, not only for this activity.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
    {
      configuration.setLocale(locale);
      LocaleList localeList = new LocaleList(locale);
      LocaleList.setDefault(localeList);
      configuration.setLocales(localeList);
      localeContext = context.createConfigurationContext(configuration);
    }
    else
    {
      configuration.setLocale(locale);
      localeContext = context.createConfigurationContext(configuration);
    }
    // Attaching the wrapped locale context makes this activity's resources resolve in the chosen
    // language.
    super.attachBaseContext(new ContextWrapper(localeContext));
  }

  @Override
  public
  Resources getResources()
  {
    final
    Resources res = super.getResources();
    // On every call, a Configuration reset by setToDefaults is applied to the activity's Resources
    // through updateConfiguration before they are returned.
    final
    Configuration newConfig = new Configuration();
    newConfig.setToDefaults();
    res.updateConfiguration(newConfig, res.getDisplayMetrics());
    return res;
  }

  public
  void setIsRegisterAndLogin(boolean isRegisterAndLogin)
  {
    this.isRegisterAndLogin = isRegisterAndLogin;
  }

  @Override
  public
  void onCreate(final
                Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Must come before the subclass's setContentView below, because a window rejects feature
    // requests once content is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Registered here and unregistered in onDestroy; the LiveData observer needs no removal
    // because it is bound to this activity's lifecycle.
    EventBus.getDefault().register(this);
    LiveMessages.liveData.observe(BaseActivity.this, liveMessageObserver);
    // Sizes are ready before any subclass hook runs, so initViews and initEvent can size dialogs.
    getWindowSize();

    // mContext is set before the hooks, which use it for toasts, dialogs and intents.
    mContext = this;
    // Order matters: intent data comes first so setContentView, initViews and initEvent can read
    // it, and views exist before initEvent wires them. CallLogDetailActivity.initEvent relies on
    // both datas and the header views being ready.
    getIntentData();
    setContentView();
    initViews();
    registerReceiver();
    initEvent();
  }

  @Override
  public
  void onResume()
  {
    super.onResume();
  }

  @Override
  public
  void onPause()
  {
    super.onPause();
  }

  @Override
  public
  void onStop()
  {
    super.onStop();
  }

  @Override
  public
  void onDestroy()
  {
    // Dismisses the loading dialog before the window goes away, then undoes registerReceiver and
    // the EventBus registration.
    hideTipsDialog();
    unregisterReceiver();
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  /**
   * 创建加载对话框
   *
   * @param context 上下文环境
   * @param msg     对话框提示信息
   * @return 返回新创建的对话框
   */
  public
  Dialog createLoadingDialog(Context context, String msg)
  {
    // 通过LayoutInflater来加载一个xml的布局文件作为一个View对象
    final
    View v = LayoutInflater.from(context)
            .inflate(R.layout.layout_custom_progressdialog, null);
    // 找到LinearLayout 布局
    LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_diverView);
    // 找到加载图片的ImageView
    ImageView spaceshipIV = (ImageView) v.findViewById(R.id.iv_loading);
    // 找到显示加载文字的TextView
    mDialogTipTV = (TextView) v.findViewById(R.id.dialog_msgTv);

    // 加载动画
    final
    Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.progressbar_anim);
    // 使用ImageView显示动画
    spaceshipIV.startAnimation(hyperspaceJumpAnimation);
    // Building a dialog also repoints mDialogTipTV at this dialog's text. A blank message hides
    // that line, and showTipsDialog makes it visible again when it reuses the dialog.
    if (PushUtils.isBlank(msg))
    {
      mDialogTipTV.setVisibility(View.GONE);
    }
    else
    {
      mDialogTipTV.setText(msg);
    }
   // 创建自定义样式的Dialog

    Dialog loadingDialog = new Dialog(context, R.style.CustomProgressDialog);
    // Every dialog built here starts non-cancelable, so a back press does not dismiss it.
    loadingDialog.setCancelable(false);
// 设置布局
    loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    return loadingDialog;
  }

  public
  void showTipsDialog(String str)
  {
    showTipsDialog(str, true);
  }

  public
  void showTipsDialog(String str, boolean cancelable)
  {
    // While a dialog is showing, only its text is updated, so repeated calls never stack dialogs
    // and the cancelable argument has no effect.
    if (mTipsDialog != null && mTipsDialog.isShowing() && mDialogTipTV != null)
    {
      mDialogTipTV.setVisibility(View.VISIBLE);
      mDialogTipTV.setText(str);
      return;
    }
    // Otherwise the field gets a new dialog, and a previous one that is not showing is simply
    // dropped.
    mTipsDialog = createLoadingDialog(this, str);
    // Passing false also stops a touch outside the dialog from closing it.
    if (!cancelable)
    {
      mTipsDialog.setCancelable(false);
      mTipsDialog.setCanceledOnTouchOutside(false);
    }
    mTipsDialog.show();
    // Sized after show() to a centred, wrap-content window.
    setProgressDialogSizeAndPosition(mTipsDialog);

  }

  public
  void hideTipsDialog()
  {
    // Only a showing dialog is dismissed; a failure in dismiss is logged and swallowed, so
    // onDestroy carries on.
    if (mTipsDialog != null && mTipsDialog.isShowing())
    {
      try
      {
        mTipsDialog.dismiss();
      }
      catch (Exception e)
      {
        AppLog.infoWithTag("BaseActivity","hideTipsDialog: " + e.getMessage());
      }
    }
  }


  public
  void setProgressDialogSizeAndPosition(Dialog dialog)
  {
    Window dialogWindow = dialog.getWindow();
    WindowManager.LayoutParams lp = dialogWindow.getAttributes();

    lp.gravity = Gravity.CENTER;
    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

    dialogWindow.setAttributes(lp);
  }


  public
  void displayToast(String content)
  {
    displayToast(content, Toast.LENGTH_SHORT);
  }

  public
  void displayToast(String content, int duration)
  {
    // Null or empty text shows nothing. The toast goes through CallUtils at the top of the screen
    // using mContext, so it needs onCreate to have run.
    if (getApplicationContext() == null || content == null || content.length() == 0)
      return;
    CallUtils.showToast(Gravity.TOP, duration, mContext, content);
  }

  public
  void displayToast(int resId)
  {
    // The resource variants resolve the text and then go through the same checks.
    displayToast(getText(resId).toString(), Toast.LENGTH_SHORT);
  }

  public
  void displayToast(int resId, int duration)
  {
    displayToast(getText(resId).toString(), duration);
  }


  public
  void setDialogSizeAndPosition(Dialog dialog)
  {
    Window dialogWindow = dialog.getWindow();
    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
    lp.gravity = Gravity.CENTER;
    // The dialog is six sevenths of the screen width, using integer division; for example, 1080 *
    // 6 / 7 = 925 pixels. Its height wraps its content.
    lp.width = mWindowWidth * 6 / 7;

    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    dialogWindow.setAttributes(lp);
  }


  public
  void addSysAlertWinPermission()
  {
    // The subclass's permissionList is cleared and left holding only the overlay permission, so a
    // later checkPermission asks for that alone.
    permissionList.clear();
    permissionList.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
    requestPermissionList.clear();
    for (String permission : permissionList)
    {
      if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
      {
        requestPermissionList.add(permission);
      }
    }
    // Nothing is requested when the permission is already granted, and then
    // onRequestPermissionsResult is not called.
    if (requestPermissionList.size() > 0)
    {
      ActivityCompat.requestPermissions(this, requestPermissionList.toArray(new String[0]), PERMISSION_SYSTEM_ALERT_WINDOW);
    }
  }


  public
  void checkPermission()
  {

    // Only permissions not yet granted are requested. When all are granted nothing is requested,
    // so the start-up work in onRequestPermissionsResult does not run.
    requestPermissionList.clear();
    for (String permission : permissionList)
    {
      if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
      {
        requestPermissionList.add(permission);
      }
    }

    if (requestPermissionList.size() > 0)
    {
      ActivityCompat.requestPermissions(this, requestPermissionList.toArray(new String[0]), REQUEST_PERMISSION_CODE);
    }

  }

  @Override
  public
  void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    switch (requestCode)
    {
      case REQUEST_PERMISSION_CODE:
      {
        AppLog.infoWithTag("BaseActivity ", "init mipush service");
        // 取消提示需要获取手机权限
        PushUtils.putBooleanPref(mContext, "isFirstGerPermission", false);
        // Sent on every result of this request, whether anything was granted or not.
        sendBroadcast(new Intent("com.bribetec.update.cfragment.contacts"));

        // The service starts only with call permissions. Posting to the decor view runs it after
        // the current main-thread work; without a window it starts at once.
        if (CallUtils.hasCallPermissions(this))
        {
          View decorView = (getWindow() != null) ? getWindow().getDecorView() : null;
          if (decorView != null)
          {
            decorView.post(() -> SinuToneApplication.getApplication().initService());
          }
          else
          {
            SinuToneApplication.getApplication().initService();
          }
        }
        // These two run on every result of this request, whatever was granted.
        SinuToneApplication.getApplication().initDeferredComponents();
        SinuToneApplication.getApplication().initNetListener();


        // Logs one line per permission; permissions and grantResults share the same indexes.
        for (int i = 0; i < grantResults.length; i++)
        {
          String res = permissions[i] + ":" + (grantResults[i] == PackageManager.PERMISSION_GRANTED ? getResources().getString(R.string.permission_is_allowed) : getResources().getString(R.string.permission_is_denied));
          if (res != null)
          {
            Log.d("TAG", res);
            AppLog.writeLogFile("TAG", res);
          }
        }


        // grantedPermissionMap collects granted entries across all callbacks and never drops any,
        // so a permission granted in an earlier request still counts below.
        int count = 0;
        for (int value : grantResults)
        {
          if (value == PackageManager.PERMISSION_GRANTED)
          {
            grantedPermissionMap.put(permissions[count], value);
            AppLog.infoWithTag("cool_test", "Permission: " + permissions[count] + "result: " + value);
          }
          count++ ;
        }

        // Each broadcast below tells listeners that a permission is now usable.
        if (grantedPermissionMap.get(Manifest.permission.READ_CONTACTS) != null && grantedPermissionMap.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
        {
          AppLog.infoWithTag("cool_test", "Send Broadcast: " + "com.bribetec.action.get_permission_read_contacts");
          Intent intentContacts = new Intent("com.bribetec.action.get_permission_read_contacts");
          sendBroadcast(intentContacts);
        }


        if (grantedPermissionMap.get(Manifest.permission.READ_CALL_LOG) != null && grantedPermissionMap.get(Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED)
        {
          AppLog.infoWithTag("cool_test", "Send Broadcast: " + "com.bribetec.action.get_permission_read_call_logs");
          Intent intentCallLogs = new Intent("com.bribetec.action.get_permission_read_call_logs");
          sendBroadcast(intentCallLogs);
        }

        // The phone-state broadcast also needs the storage access for the platform level:
        // READ_MEDIA_IMAGES on API 33 and above, both external storage permissions below that. For
        // example, on API 33 with images granted in an earlier callback and phone state granted
        // now, it is sent.
        if (grantedPermissionMap != null)
        {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
          {
            Integer mediaImages = grantedPermissionMap.get(Manifest.permission.READ_MEDIA_IMAGES);
            if (mediaImages != null && mediaImages == PackageManager.PERMISSION_GRANTED)
            {
              if (grantedPermissionMap.get(Manifest.permission.READ_PHONE_STATE) != null && grantedPermissionMap.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
              {
                AppLog.infoWithTag("cool_test", "Send Broadcast: " + "com.bribetec.action.get_permission_read_phone_state");
                Intent intentPhoneState = new Intent("com.bribetec.action.get_permission_read_phone_state");
                sendBroadcast(intentPhoneState);
              }
            }
          } else
          {
            Integer readStorage = grantedPermissionMap.get(Manifest.permission.READ_EXTERNAL_STORAGE);
            Integer writeStorage = grantedPermissionMap.get(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (readStorage != null && readStorage == PackageManager.PERMISSION_GRANTED && writeStorage != null && writeStorage == PackageManager.PERMISSION_GRANTED)
            {
              if (grantedPermissionMap.get(Manifest.permission.READ_PHONE_STATE) != null && grantedPermissionMap.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
              {
                AppLog.infoWithTag("cool_test", "Send Broadcast: " + "com.bribetec.action.get_permission_read_phone_state");
                Intent intentPhoneState = new Intent("com.bribetec.action.get_permission_read_phone_state");
                sendBroadcast(intentPhoneState);
              }
            }
          }
        }


        break;
      }

      // Grant results are not read for this code. From API 23 the overlay settings page for this
      // package opens, falling back to app details when no activity handles it; below API 23
      // nothing happens.
      case PERMISSION_SYSTEM_ALERT_WINDOW:
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
          Intent intentSystemAlertWinDetail = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
          intentSystemAlertWinDetail.setData(Uri.parse("package:" + mContext.getPackageName()));

          if (!isIntentAvailable(intentSystemAlertWinDetail))
          {
            launchAppDetailsSettings();
          }
          else
          {
            // The permission request code is reused as the activity request code.
            startActivityForResult(intentSystemAlertWinDetail, requestCode);
          }

        }
        break;

    }
  }


  public
  void launchAppDetailsSettings()
  {
    final
    Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    i.setData(Uri.parse("package:" + mContext.getPackageName()));
    // Returns without doing anything when no activity can show app details.
    if (!isIntentAvailable(i))
    {
      return;
    }
    startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
  }

  public
  boolean isGrantedDrawOverlays()
  {
    // Settings.canDrawOverlays exists only from API 23, so callers must be on that level or
    // higher.
    return Settings.canDrawOverlays(mContext);
  }

  public
  void startActivity(Class<?> cls)
  {
    // These helpers build explicit intents from mContext, which is set in onCreate.
    Intent intent = new Intent(mContext, cls);
    startActivity(intent);
  }

  public
  void startActivity(Class<?> cls,
                     Bundle bundle)
  {
    Intent intent = new Intent(mContext, cls);
    // Every extra in bundle is copied into the intent.
    intent.putExtras(bundle);
    startActivity(intent);
  }

  public
  void startActivityForResult(Class<?> cls,
                              int requestCode)
  {
    Intent intent = new Intent(mContext, cls);
    startActivityForResult(intent, requestCode);
  }

  public
  View getViewById(int id)
  {
    return findViewById(id);
  }

  /**
   * Called both by EventBus and by the LiveData observer. msg.what must be a valid index into
   * MessageTypes.table(41).
   */
  public
  void onEventMainThread(Message msg)
  {
    // A null message is ignored.
    if (msg == null)
    {
      return;
    }
    // Code 3 finishes every instance that receives it, which closes all screens using this handler
    // unless a subclass replaces it. Code 4 finishes only screens marked with
    // setIsRegisterAndLogin(true), and other codes are ignored.
    switch (MessageTypes.codeOf(MessageTypes.table(41)[msg.what]))
    {
      case 3:
        AppLog.infoWithTag("cool_test", "onEventMainThread, CLOSE_ALL_ACTIVITY_MSG = " + this.toString());
        finish();
        break;
      case 4:
        if (isRegisterAndLogin)
        {
          finish();
        }
        break;
      default:
        // other MSG
        break;
    }
  }

  /**
   * Null values from the LiveData are dropped; the rest take the same path as EventBus messages,
   * so a subclass override of onEventMainThread handles both.
   */
  private final
  Observer<Message> liveMessageObserver = new Observer<Message>()
  {
    @Override
    public
    void onChanged(@Nullable
                   Message message)
    {
      if (message != null)
      {
        onEventMainThread(message);
      }
    }
  };
}
