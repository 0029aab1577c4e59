/*
 * Runs the password login call and, on success, rebuilds the local session from the response and
 * from the account data cached during the number lookup. login reports through
 * LoginResultListener: onLoading at once, then onSuccess or onError from the RemoteApi callback.
 * restoreSession is static, so it copies password, balance and nickname from the application's
 * cached ClientModel without needing an instance.
 */
package com.bribetec.ui.login;

import androidx.lifecycle.ViewModel;

import com.bribetec.SinuToneApplication;
import com.bribetec.core.util.PushUtils;
import com.bribetec.core.util.SdkReconnectManager;
import com.bribetec.data.local.UserData;
import com.bribetec.data.remote.RemoteApi;
import com.bribetec.data.remote.ResultCode;
import com.bribetec.data.remote.TokenCallback;
import com.bribetec.data.remote.response.ClientModel;
import com.bribetec.data.remote.response2.TokenResponse;

/**
 * 登录 ViewModel，封装登录 API 的调用逻辑和结果处理，供 LoginActivity 使用。
 * 登录成功后负责：保存 token、保存 clientId（userId）和 phoneNum（userPhone），
 * 并从缓存恢复用户信息。
 */
public class LoginViewModel extends ViewModel {

    /**
     * 发起登录请求，通过 LoginResultListener 回调通知 Activity 登录结果（加载中 / 成功 / 失败）
     *
     * @param phoneNum  用户手机号码
     * @param clientId  客户端编号，登录成功后作为 userId 保存
     * @param password  用户输入的密码
     * @param listener  登录结果回调
     */
    public void login(String phoneNum, String clientId, String password, LoginResultListener listener) {
        // Every listener call is null-guarded, so login can be started without a listener.
        if (listener != null) {
            listener.onLoading(); // 通知 Activity 显示加载状态
        }
        // 调用后台登录接口
        RemoteApi.login(phoneNum, clientId, password, new TokenCallback() {
            @Override
            public void onSuccess(TokenResponse response) {
                if (response == null) {
                    if (listener != null) listener.onError("empty response");
                    return;
                }
                if ("000000".equals(response.getResult())) {
                    // 重置 SDK 重连管理器
                    SdkReconnectManager.reset();
                    // 清空旧的用户信息; the currency and country just stored by the number
                    // lookup belong to this account and are kept.
                    String currency = UserData.getInstance().currency;
                    // Both values must be read before clearSession; with the order swapped, the
                    // values written back would be the cleared ones.
                    String countryCode = UserData.getInstance().countryCode;
                    UserData.getInstance().clearSession();
                    // 保存 token 及其过期时间
                    PushUtils.saveAuthToken(response.getToken(), response.getExpires_at());
                    // 保存 clientId 作为 userId
                    UserData idData = UserData.getInstance();
                    // clientId is stored as given, which may be null when no cached model existed.
                    idData.userId = clientId;
                    idData.currency = currency;
                    idData.countryCode = countryCode;
                    idData.saveToPreferences();
                    // 保存手机号码
                    UserData phoneData = UserData.getInstance();
                    phoneData.userPhone = phoneNum;
                    phoneData.saveToPreferences();
                    // Restoring runs after the ids are saved and before onSuccess, so the activity
                    // finds password, balance and nickname already in UserData.
                    restoreSession();
                    if (listener != null) listener.onSuccess();
                } else {
                    if (listener != null) {
                        listener.onError(ResultCode.messageForCode(response.getResult()));
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // Network failures reach the listener as the exception's toString.
                if (listener != null) listener.onError(e.toString());
            }
        });
    }

    public static void restoreSession() {
        restoreSipCredentialsFromCache();
    }

    /** 从 SinuToneApplication 缓存的 ClientModel 中恢复密码、余额和昵称到 UserData */
    private static void restoreSipCredentialsFromCache() {
        ClientModel cachedClient = SinuToneApplication.getApplication().getCacheClientModel();
        // Without a cached model nothing is restored and the current UserData values stay as they
        // are.
        if (cachedClient == null) return;

        // Each field is copied and saved only when not blank, so a blank cached value never
        // overwrites a stored one.
        if (!PushUtils.isBlank(cachedClient.getClientPwd())) {
            UserData userData = UserData.getInstance();
            userData.sipPassword = cachedClient.getClientPwd();
            userData.saveToPreferences();
        }

        if (!PushUtils.isBlank(cachedClient.getBalance())) {
            UserData userData = UserData.getInstance();
            userData.balance = cachedClient.getBalance();
            userData.saveToPreferences();
        }

        if (!PushUtils.isBlank(cachedClient.getFriendlyName())) {
            UserData userData = UserData.getInstance();
            userData.nickname = cachedClient.getFriendlyName();
            userData.saveToPreferences();
        }
    }

    /**
     * onLoading fires synchronously inside login before the request is made; onSuccess and onError
     * come later from the RemoteApi callback.
     */
    public interface LoginResultListener {
        void onLoading();

        void onSuccess();

        void onError(String message);
    }
}
