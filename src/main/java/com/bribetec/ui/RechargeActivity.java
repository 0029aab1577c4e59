/*
 * Lets the user pick a recharge product from a grid and pay for it through Alipay, WeChat Pay or
 * an Airwallex hosted page, with the choice depending on the currency. The product list is fetched
 * in initEvent and again on every resume, cached as JSON in shared preferences, and shown through
 * an adapter that shares mList. Tapping a product marks it selected and opens a bottom payment
 * dialog; confirming creates a server order whose type code picks the payment path. Network and
 * SDK results are posted as Messages to mHandler, which handles them on the main thread and ends
 * the activity after a successful Alipay or WeChat payment. WeChat results arrive through the
 * BaseResp event method, while an Airwallex payment is followed up in onResume when the user comes
 * back.
 */
package com.bribetec.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.bribetec.R;
import com.bribetec.core.util.AppLog;
import com.bribetec.core.util.PushUtils;
import com.bribetec.data.local.UserData;
import com.bribetec.data.model.ProductModel;
import com.bribetec.data.remote.ApiClient;
import com.bribetec.data.remote.OrderCallback;
import com.bribetec.data.remote.ProductsCallback;
import com.bribetec.data.remote.RemoteApi;
import com.bribetec.data.remote.ResultCode;
import com.bribetec.data.remote.response.OrderResponse;
import com.bribetec.data.remote.response.ProductsResponse;
import com.bribetec.ui.common.adapter.MerchandiseVoiceAdapter;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.call.CallUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import event.MessageTypes;
import com.bribetec.core.util.AppExecutors;

/**
 * 余额充值
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 支付宝订单成功
     */
    private static final int ALIPAY_ORDER_SUCCESS = 0x30;
    /**
     * 支付宝结果通知
     */
    private static final int ALIPAY_RESULT = 0x31;
    /**
     * 微信订单成功
     */
    private static final int WECHAT_ORDER_SUCCESS = 0x20;
    /**
     * 微信结果通知
     */
    private static final int WECHAT_RESULT = 0x21;
    /**
     * 获取产品列表成功
     */
    private static final int MERCHANDISE_LIST_SUCCESS = 0x10;
    /**
     * 获取产品列表失败
     */
    private static final int MERCHANDISE_LIST_FAILED = 0x11;
    /**
     * Airwallex order created, open the hosted payment page.
     */
    private static final int AIRWALLEX_ORDER_SUCCESS = 0x40;
    /**
     * 支付宝支付
     */
    public static final int ORDER_BY_ALIPAY = 0x0F;
    /**
     * 微信支付
     */
    public static final int ORDER_BY_WX = 0x11;
    /** 充值产品列表 */
    private ArrayList<ProductModel> mList;

    private MerchandiseVoiceAdapter mMerchandiseAdapter;

    private GridView mGridView;

    private EditText phoneEdit;

    /**
     * Product last tapped in the grid; surePay orders this one, and each tap replaces it.
     */
    private ProductModel mProductModel = null;

    /** 微信api */
    private IWXAPI api;

    /**
     * 支付窗口
     */
    private Dialog mPayDialog;
    /**
     * Views of the payment dialog, set by initPayDialog; they stay null until the dialog is first
     * shown.
     */
    private TextView payMoneyTv;
    private TextView payNameTv;
    private TextView alipayPriceTV;
    private TextView wxPriceTV;
    private CheckBox payZFBCheckBox;
    private CheckBox payWechatCheckBox;
    private CheckBox payAirwallexCheckBox;
    private View payAirwallexLayout;
    private View payAirwallexDivider;
    private View payZfbLayout;
    private View payWechatLayout;
    private Button paySureBtn;
    private LinearLayout payTypeLayout;

    private Gson gson = null;
    /**
     * True from the moment the user leaves for an Airwallex payment page until the next onResume.
     */
    private boolean pendingAirwallexReturn = false;

    /**
     * Shows only the Airwallex row and its divider when the app currency is USD, otherwise only
     * the Alipay and WeChat rows, and pre-checks the first visible option. It runs once, when the
     * dialog is first built and after the checkbox listeners are attached, so each setChecked here
     * also fires those listeners and leaves one box checked. The Airwallex views are null-checked,
     * while the Alipay and WeChat boxes are used directly and must exist in the layout.
     */
    private void configurePayOptionsForCurrency() {
        // The comparison ignores case, so "usd" also selects USD mode; a null currency code gives
        // false.
        boolean usdMode = "USD".equalsIgnoreCase(CallUtils.getCurrencyCode());
        if (payAirwallexLayout != null) {
            payAirwallexLayout.setVisibility(usdMode ? View.VISIBLE : View.GONE);
        }
        if (payAirwallexDivider != null) {
            payAirwallexDivider.setVisibility(usdMode ? View.VISIBLE : View.GONE);
        }
        if (payZfbLayout != null) {
            payZfbLayout.setVisibility(usdMode ? View.GONE : View.VISIBLE);
        }
        if (payWechatLayout != null) {
            payWechatLayout.setVisibility(usdMode ? View.GONE : View.VISIBLE);
        }

        if (usdMode && payAirwallexCheckBox != null) {
            payAirwallexCheckBox.setChecked(true);
            payZFBCheckBox.setChecked(false);
            payWechatCheckBox.setChecked(false);
        } else {
            payZFBCheckBox.setChecked(true);
            payWechatCheckBox.setChecked(false);
            if (payAirwallexCheckBox != null) {
                payAirwallexCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Created as an activity field, so it is bound to the main thread's looper; results from
     * network callbacks and the Alipay worker are funnelled through it so that UI updates happen
     * on that thread. Each order case closes the loading dialog and then passes msg.obj, cast to
     * the type its sender attached, to the matching payment step.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case WECHAT_ORDER_SUCCESS: {
                hideTipsDialog();
                requestWxPay((OrderResponse) msg.obj);

                break;
            }
            case AIRWALLEX_ORDER_SUCCESS: {
                hideTipsDialog();
                openAirwallexPayment((OrderResponse) msg.obj);
                break;
            }
            case ALIPAY_ORDER_SUCCESS: {
                hideTipsDialog();
                requestAlipay((OrderResponse) msg.obj);
                break;
            }
            case MERCHANDISE_LIST_SUCCESS: {
                hideTipsDialog();
                refreshListView((ProductsResponse) msg.obj);
                break;
            }
            case MERCHANDISE_LIST_FAILED: {
                hideTipsDialog();
                // msg.obj goes through String.valueOf, so a null obj is shown as the text "null".
                CallUtils.showToast(Gravity.CENTER, Toast.LENGTH_SHORT, mContext, String.valueOf(msg.obj));
                break;
            }

            case WECHAT_RESULT: {
                final BaseResp resp = (BaseResp) msg.obj;
                String result = "";
                // errCode 0 is success and -2 is the WeChat SDK's user-cancel code; any other
                // value is shown as a failure. Only success calls requestVerifyCode and closes the
                // page, so after a cancel or failure the user stays on the list and can try again.
                switch (resp.errCode) {
                case 0:
                    result = getResources().getString(2131821372);
                    ApiClient.requestVerifyCode(UserData.getInstance().userId, UserData.getInstance().userPhone, null);
                    finish();
                    break;
                case -2:
                    result = getResources().getString(2131821370);
                    break;
                default:
                    result = getResources().getString(2131821371);
                    break;

                }
                CallUtils.showToast(Gravity.CENTER, Toast.LENGTH_SHORT, mContext, result);
            }

                break;
            case ALIPAY_RESULT: {
                getWindow().setBackgroundDrawableResource(2131100476);
                @SuppressWarnings("unchecked")
                Map<String, String> payResult = (Map<String, String>) msg.obj;
                String resultInfo = null;
                String resultStatus = null;
                String memo = null;
                if (payResult != null) {
                    // Picks the three known keys out of the SDK's result map; other keys are
                    // ignored and any missing key stays null.
                    for (String key : payResult.keySet()) {
                        if (TextUtils.equals(key, "resultStatus")) {
                            resultStatus = payResult.get(key);
                        } else if (TextUtils.equals(key, "result")) {
                            resultInfo = payResult.get(key);
                        } else if (TextUtils.equals(key, "memo")) {
                            memo = payResult.get(key);
                        }
                    }
                }

                AppLog.info("resultInfo : " + resultInfo);
                AppLog.info("resultStatus : " + resultStatus);

                // Status "9000" counts as paid: a toast is shown, requestVerifyCode is called and
                // the page finishes. "8000" gets its own message but keeps the page open. Every
                // other status, including null when the map was empty, shows the failure message
                // and is logged.
                if (TextUtils.equals(resultStatus, "9000")) {
                    displayToast(getResources().getString(2131821476));
                    ApiClient.requestVerifyCode(UserData.getInstance().userId, UserData.getInstance().userPhone, null);
                    finish();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    CallUtils.showToast(Gravity.CENTER, Toast.LENGTH_SHORT, mContext, getString(2131821368));
                } else {
                    CallUtils.showToast(Gravity.CENTER, Toast.LENGTH_SHORT, mContext, getString(2131821366));
                    AppLog.error("failure : code = " + resultStatus);
                }

                break;
            }
            default:
                break;
            }
        }
    };

    /**
     * 初始化支付对话框
     */
    private void initPayDialog() {
        mPayDialog = new Dialog(this, 2131887205);
        mPayDialog.setCanceledOnTouchOutside(true);
        mPayDialog.setCancelable(true);
        Window window = mPayDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(2131887212);
        @SuppressLint("InflateParams")
        View view = View.inflate(this, 2131493061, null);
        // 取消按钮关闭支付框
        view.findViewById(R.id.pay_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPayDialog != null && mPayDialog.isShowing()) {
                    mPayDialog.dismiss();
                }
            }

        });
        // These views are cached in fields here, and showDialog and configurePayOptionsForCurrency
        // use them, so initPayDialog must run before either of them.
        payMoneyTv = (TextView) view.findViewById(R.id.tv_pay_money);
        payNameTv = (TextView) view.findViewById(R.id.tv_pay_recharge);
        payZFBCheckBox = (CheckBox) view.findViewById(R.id.cb_select_pay_zfb);
        payWechatCheckBox = (CheckBox) view.findViewById(R.id.cb_select_pay_wechat);
        payAirwallexCheckBox = (CheckBox) view.findViewById(R.id.cb_select_pay_airwallex);
        payAirwallexLayout = view.findViewById(R.id.ll_airwallex);
        payAirwallexDivider = view.findViewById(R.id.view_pay_divider);
        // The Alipay and WeChat rows are taken as the checkboxes' direct parents, so hiding a row
        // depends on each checkbox sitting directly inside its row view.
        payZfbLayout = (View) payZFBCheckBox.getParent();
        payWechatLayout = (View) payWechatCheckBox.getParent();
        paySureBtn = (Button) view.findViewById(R.id.btn_sure_pay);
        window.setContentView(view);
        // MATCH_PARENT width with WRAP_CONTENT height, together with the bottom gravity set above,
        // makes the dialog a full-width sheet along the bottom edge.
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

    }

    /**
     * Returns the product's own currency when it is not blank, otherwise the app-wide code from
     * CallUtils; for example, a product whose currency is "" falls back to the app setting.
     */
    private String productCurrency(ProductModel product) {
        if (product != null && !PushUtils.isBlank(product.getCurrency())) {
            return product.getCurrency();
        }
        return CallUtils.getCurrencyCode();
    }

    /**
     * Closes the pay dialog and opens the order's payment URL in whatever app handles ACTION_VIEW.
     * The flag set before leaving tells onResume to run the requestVerifyCode follow-up once on
     * return; the page itself is not finished here. A null response or blank URL shows the same
     * failure toast as a failed Alipay payment and leaves the flag unchanged.
     */
    private void openAirwallexPayment(OrderResponse response) {
        if (response == null || PushUtils.isBlank(response.getPayment_url())) {
            displayToast(getString(2131821366));
            return;
        }
        if (mPayDialog != null && mPayDialog.isShowing()) {
            mPayDialog.dismiss();
        }
        pendingAirwallexReturn = true;
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.getPayment_url())));
    }

    @Override
    public void initEvent() {
        // The adapter keeps this same list object, so refreshListView updates it in place and
        // notifies the adapter rather than building a new list.
        mList = new ArrayList<ProductModel>();
        mMerchandiseAdapter = new MerchandiseVoiceAdapter(mContext, mList);
        mGridView.setAdapter(mMerchandiseAdapter);
        // gson must exist before the first product response reaches refreshListView, which
        // serializes that response for the cache.
        gson = new Gson();
        requestDataFromServer();

        // Registers the WeChat API used by requestWxPay; its results come back through
        // onEventMainThread(BaseResp).
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /* 刷新listview */
    private void refreshListView(ProductsResponse response) {
        // A null response or a null product list leaves both the cache and the grid as they were.
        if (response == null || response.getProducts() == null) {
            return;
        }
        // 缓存充值数据
        Context context = mContext;
        // The whole response is stored as JSON; commit writes synchronously on the calling thread,
        // which here is the main thread via mHandler.
        String responseJson = gson.toJson(response);
        SharedPreferences preferences = context.getSharedPreferences("other_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("recharge_product_list", responseJson);
        editor.commit();

        // The list is cleared and refilled in place, so after a refresh mProductModel points to a
        // product object that is no longer in mList.
        mList.clear();
        mList.addAll(response.getProducts());
        mMerchandiseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onEventMainThread(Message msg) {
        // A null message returns before super is called, so the base class never sees it.
        if (msg == null) {
            return;
        }

        super.onEventMainThread(msg);
        // 序号为7的消息类型关闭页面
        if (MessageTypes.codeOf(MessageTypes.table(41)[msg.what]) == 7) {
            finish();
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // Refetches the product list on every resume; the loading dialog appears only while mList
        // is still empty.
        this.requestDataFromServer();
        // Only openAirwallexPayment sets this flag, so the follow-up runs once, on the first
        // resume after leaving for the Airwallex page, whatever the payment outcome was.
        if (pendingAirwallexReturn) {
            pendingAirwallexReturn = false;
            ApiClient.requestVerifyCode(UserData.getInstance().userId, UserData.getInstance().userPhone, null);
        }
    }

    @Override
    public void getIntentData() {

    }

    @Override
    public void setContentView() {
        setContentView(2131493059);
    }

    @Override
    public void initViews() {
        // Sets the title and the right-hand label from resources; only the return area gets a
        // click listener, which onClick handles.
        TextView iv = (TextView) findViewById(R.id.title_tv);
        iv.setText(2131821165);
        TextView withdrawTV = (TextView) findViewById(R.id.right_tv);
        withdrawTV.setText(mContext.getResources().getString(2131820691));

        findViewById(R.id.return_ll).setOnClickListener(this);
        mGridView = (GridView) findViewById(R.id.charge_list_gv);
        mGridView.setOnItemClickListener(new MerchandiseItemListener());

        // Prefills the phone field with the stored user phone, then gives focus to the grid rather
        // than to this field.
        phoneEdit = (EditText) findViewById(R.id.phone_et);
        phoneEdit.setText(UserData.getInstance().userPhone);
        mGridView.requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.return_ll: {
            finish();
            break;
        }
        default:
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any loading dialog still open from a pending request so that it does not outlive
        // the activity.
        hideTipsDialog();
    }

    /**
     * 获取充值产品列表数据
     *
     */
    private void requestDataFromServer() {
        // The loading dialog is shown only when the grid is empty, so refreshes on resume run
        // silently once products are already displayed.
        if (mList.isEmpty()) {
            showTipsDialog("");
        }
        RemoteApi.fetchProducts(UserData.getInstance().userPhone, UserData.getInstance().userId, new ProductsCallback() {

            @Override
            public void onError(Exception e) {
                hideTipsDialog();
                displayToast(e.toString());
            }

            @Override
            public void onSuccess(ProductsResponse obj) {
                hideTipsDialog();
                // Only result "000000" with a non-null product list reaches the grid, posted
                // through mHandler; any other result shows the text that ResultCode maps it to and
                // keeps the current list.
                if ("000000".equals(obj.getResult()) && obj.getProducts() != null) {
                    Message message = mHandler.obtainMessage(MERCHANDISE_LIST_SUCCESS);
                    message.obj = obj;
                    mHandler.sendMessage(message);
                } else {
                    displayToast(ResultCode.messageForCode(obj.getResult()));
                }
            }
        });

    }

    /**
     * 微信支付
     */
    private void requestWxPay(OrderResponse response) {
        // Copies the server-signed fields from the order into a PayReq; packageValue is the fixed
        // "Sign=WXPay" value that WeChat app payments use. sendReq only hands the request to
        // WeChat; the payment outcome arrives later as a BaseResp in onEventMainThread.
        PayReq payReq = new PayReq();
        payReq.appId = response.getWchatAppid();
        payReq.partnerId = response.getPartnerid();
        payReq.prepayId = response.getPrepayid();
        payReq.nonceStr = response.getNoncestr();
        payReq.timeStamp = response.getTimestamp();
        payReq.packageValue = "Sign=WXPay";
        payReq.sign = response.getSign();
        String signType = response.getSign_type();
        payReq.signType = signType;
        AppLog.info("=======》appid:" + payReq.appId + ", partnerid:" + payReq.partnerId + ", prepayid:" + payReq.prepayId + ", noncestr:"
                + payReq.nonceStr + ", timestamp:" + payReq.timeStamp + ", " + "packagevalue:" + payReq.packageValue + ", sign:" + payReq.sign
                + ", signtype:" + signType);
        boolean wxPayResult = api.sendReq(payReq);
        AppLog.info("wxPayResult : " + wxPayResult);
    }

    /**
     * 支付宝支付
     */
    public void requestAlipay(OrderResponse data) {
        // Rebuilds the Alipay order string from the server's order fields. biz_content prefers the
        // raw JSON string and falls back to serializing the biz_content object when that string is
        // blank.
        Map<String, String> params = new HashMap<>();
        params.put("app_id", data.getApp_id());
        String bizContent = data.getBiz_content_json();
        if (PushUtils.isBlank(bizContent) && data.getBiz_content() != null) {
            bizContent = data.getBiz_content().toJson();
        }
        params.put("biz_content", bizContent);
        params.put("charset", data.getCharset());
        params.put("method", data.getMethod());
        params.put("notify_url", data.getNotify_url());
        params.put("sign_type", data.getSign_type());
        params.put("timestamp", data.getTimestamp());
        params.put("version", data.getVersion());

        // The keys are sorted and joined with "&" in the order app_id, biz_content, charset,
        // method, notify_url, sign_type, timestamp, version. The loop stops one short, and the
        // last key is appended without a trailing "&". This split relies on the map not being
        // empty; the eight puts above always give it eight keys.
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size() - 1; i++) {
            String key = keys.get(i);
            sb.append(CallUtils.buildQueryParam(key, params.get(key)));
            sb.append("&");
        }
        String tailKey = keys.get(keys.size() - 1);
        sb.append(CallUtils.buildQueryParam(tailKey, params.get(tailKey)));
        String orderInfo = sb.toString();

        // The blank-sign check comes after the string is built; when the sign is blank, a toast is
        // shown and nothing is sent to Alipay.
        if (PushUtils.isBlank(data.getSign())) {
            displayToast(getString(2131820670));
            return;
        }

        String sign = data.getSign();
        // The sign is URL-encoded as UTF-8 and appended last as sign=...; if encoding throws, the
        // raw sign is used as it is.
        try {
            sign = URLEncoder.encode(data.getSign(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            AppLog.error("requestAlipay encode sign failed: " + e.getMessage());
        }
        orderInfo += "&" + "sign=" + sign;

        Log.i("orderInfo:", orderInfo);

        final String payInfo = orderInfo;
        // PayTask.payV2 blocks while the Alipay flow runs, so it runs on a background executor and
        // the result map comes back to the main thread as ALIPAY_RESULT.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);
                Log.i("requestAlipay msp", result.toString());

                Message msg = mHandler.obtainMessage(ALIPAY_RESULT);
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        AppExecutors.executor.execute(payRunnable);

    }

    /**
     * 创建支付订单
     */
    private void surePay(final String payType) {
        // Without a selected product, no order is created and the confirm button does nothing.
        if (mProductModel == null) {
            return;
        }
        // Opens the loading dialog; both callbacks below close it before doing anything else.
        showTipsDialog("", false);
        final String phone = UserData.getInstance().userPhone;
        final String uid = UserData.getInstance().userId;
        String productId = mProductModel.getProduct_id();
        RemoteApi.createRecharge(phone, uid, productId, payType, new OrderCallback() {

            @Override
            public void onError(Exception e) {
                hideTipsDialog();
                displayToast(e.toString());
            }

            @Override
            public void onSuccess(OrderResponse obj) {
                hideTipsDialog();
                // On result "000000" the pay type picks the handler case: "1" goes to WeChat, "3"
                // to Airwallex, and any other value, "2" from the dialog, to Alipay. The
                // OrderResponse travels in msg.obj to the chosen payment step.
                if ("000000".equals(obj.getResult())) {
                    Message msg = mHandler.obtainMessage();
                    if (payType.equals("1")) {
                        msg.what = WECHAT_ORDER_SUCCESS;
                    } else if (payType.equals("3")) {
                        msg.what = AIRWALLEX_ORDER_SUCCESS;
                    } else {
                        msg.what = ALIPAY_ORDER_SUCCESS;
                    }
                    msg.obj = obj;
                    mHandler.sendMessage(msg);
                } else {
                    displayToast(ResultCode.messageForCode(obj.getResult()));
                }
            }
        });
    }

    private void hideSoftKeyboard() {
        // Uses the phone field's window token, so phoneEdit must already be bound by initViews.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
    }

    /**
     * 打开支付弹框
     */
    private void showDialog(ProductModel product) {
        if (product == null) {
            return;
        }
        // The dialog and its listeners are built once and reused; later taps only refresh the
        // price and the product name.
        if (mPayDialog == null) {// 第一次初始化支付对话框
            initPayDialog();

            paySureBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The boxes are checked in order Airwallex, Alipay, WeChat, giving pay types
                    // "3", "2" and "1"; if no box is checked, the button does nothing.
                    if (payAirwallexCheckBox != null && payAirwallexCheckBox.isChecked()) {
                        surePay("3");
                    } else if (payZFBCheckBox.isChecked()) {
                        surePay("2");
                    } else {
                        if (payWechatCheckBox.isChecked()) {
                            surePay("1");
                        }
                    }
                }
            });

            // These listeners keep the checkboxes mutually exclusive: checking one clears the
            // other two, while unchecking one changes nothing, so all three can end up unchecked.
            payZFBCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        payWechatCheckBox.setChecked(false);
                        if (payAirwallexCheckBox != null) {
                            payAirwallexCheckBox.setChecked(false);
                        }
                    }
                }
            });

            payWechatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        payZFBCheckBox.setChecked(false);
                        if (payAirwallexCheckBox != null) {
                            payAirwallexCheckBox.setChecked(false);
                        }
                    }
                }
            });

            if (payAirwallexCheckBox != null) {
                payAirwallexCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            payZFBCheckBox.setChecked(false);
                            payWechatCheckBox.setChecked(false);
                        }
                    }
                });
            }

            configurePayOptionsForCurrency();
        }

        // 设置金额及name
        String productCurrency = productCurrency(product);
        // 设置金额
        String priceStr;
        // A non-blank display_price takes priority: it is parsed and formatted in the product
        // currency, or shown unchanged if it is not a number. For example, "9.9" is formatted as a
        // price while "9.9 USD" appears as written.
        if (!PushUtils.isBlank(product.getDisplay_price())) {
            try {
                double displayPrice = Double.parseDouble(product.getDisplay_price());
                priceStr = CallUtils.formatPrice(mContext, displayPrice, productCurrency);
            } catch (NumberFormatException ignored) {
                priceStr = product.getDisplay_price();
            }
        } else {
            // Otherwise value is treated as hundredths and rounded to two places; value 1999 gives
            // 19.99, and 500 gives 5.0 (formatted as "5.00", then parsed back). Locale.ROOT keeps
            // the decimal separator a dot, so Double.valueOf can parse the formatted text under
            // any device locale.
            Double value = Double.valueOf(product.getValue());
            double money = value / 100;
            DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
            money = Double.valueOf(df.format(money));
            priceStr = CallUtils.formatPrice(mContext, money, productCurrency);
        }
        payMoneyTv.setText(priceStr);

        // 设置name
        payNameTv.setText(product.getProduct_name());

        mPayDialog.show();
    }

    public class MerchandiseItemListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Walks the whole list so that only the tapped item has isSelected set; mProductModel
            // becomes that item, and surePay orders it. If position is outside the list, every
            // item is cleared and mProductModel keeps its earlier value.
            for (int i = 0; i < mList.size(); i++) {
                if (position != i) {
                    mList.get(i).isSelected = false;
                } else {
                    mProductModel = mList.get(i);
                    mProductModel.isSelected = true;
                }
            }
            mMerchandiseAdapter.notifyDataSetChanged();

            // 弹出支付框
            showDialog(mProductModel);
        }

    }

    /**
     * Receives the WeChat payment response as an event and reposts it to mHandler as
     * WECHAT_RESULT; a null response is dropped.
     */
    public void onEventMainThread(BaseResp resp) {
        if (resp == null) {
            return;
        }
        Message msg = this.mHandler.obtainMessage(WECHAT_RESULT);
        msg.obj = resp;
        this.mHandler.sendMessage(msg);
    }

    /**
     * 弹框提示绑定手机号
     */
    private void tipBindPhoneDialog() {
        // Cancelling the prompt and pressing its positive button both finish the activity, so
        // either way out of this dialog closes the page.
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setTitle(mContext.getResources().getString(2131821600)).setMessage(mContext.getResources().getString(2131821264))
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                }).setPositiveButton(mContext.getResources().getString(2131821164), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }
}
