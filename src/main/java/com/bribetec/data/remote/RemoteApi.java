/*
 * Static entry points for the app's remote calls: each method packs its arguments into a parameter
 * map or JSON body, wraps the caller's callback in a matching reply object, and hands both to
 * ApiClient under an integer endpoint code. Most calls go through ApiClient.postForm,
 * getWithParams, getAsync or postJson. uploadAvatar and postUserInfo build the OkHttp request
 * themselves: they call refreshTokenIfNeeded, resolve the URL with CallUtils.buildApiUrl, add the
 * auth header and enqueue. Several methods read the shared UserData and AppConfig singletons,
 * which must be filled before those calls run. Results arrive only through the callbacks; no
 * method returns a value.
 */
package com.bribetec.data.remote;

import android.text.TextUtils;

import com.bribetec.core.util.Base64Codec;
import com.bribetec.core.util.PushUtils;
import com.bribetec.data.local.AppConfig;
import com.bribetec.data.local.UserData;

import app.call.CallUtils;
import util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public abstract class RemoteApi {

    public static void uploadAvatar(File file, UploadAvatarCallback uploadAvatarCallback) {
        // The caller's callback is wrapped first, so the error path at the end reports through the
        // same reply object as a real response would.
        UploadAvatarReply callback = new UploadAvatarReply(uploadAvatarCallback);
        ApiClient client = ApiClient.getInstance();
        // A null or missing file, or an empty URL, skips the request and falls through to the
        // IOException report below.
        if (file != null && file.exists()) {
            client.refreshTokenIfNeeded(567);
            String url = CallUtils.buildApiUrl(567);
            if (!TextUtils.isEmpty(url)) {
                // The file goes out as one multipart form part named file, with filename
                // avatar.jpg and the JPEG media type.
                RequestBody fileBody = RequestBody.create(file, ApiClient.JPEG_MEDIA_TYPE);
                MultipartBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("file", "avatar.jpg", fileBody).build();
                Request.Builder builder = new Request.Builder().url(url).post(multipartBody);
                ApiClient.addAuthHeader(builder, 567);
                client.enqueue(callback, builder.build());
                // Returning here skips the error report, so on this path only the enqueued request
                // reaches the callback.
                return;
            }
        }
        callback.onError(null, new IOException("avatar not uploaded"));
    }

    public static void fetchCountryCodes(CountryCodesCallback countryCodesCallback) {
        // No parameters are needed, so this uses getAsync rather than getWithParams.
        ApiClient.getAsync(568, new CountryCodesReply(countryCodesCallback));
    }

    public static void verifyCode(String phoneNum, String code, VerifyResultCallback resultCallback) {
        // The code itself is never sent: vericode carries the lowercase hex MD5 of the joined
        // phone number and code followed by AppConfig.httpKey, so the server must build the same
        // string to compare.
        String digest = PushUtils.md5LowerHex(StringUtils.join(phoneNum, code).append(AppConfig.getInstance().httpKey).toString());
        HashMap params = new HashMap();
        params.put("phonenum", phoneNum);
        params.put("vericode", digest);
        ApiClient.postForm(561, new VerifyCodeReply(resultCallback), params);
    }

    public static void registerAccount(String phoneNum, String countryCode, UserInfoCallback userInfoCallback) {
        HashMap params = new HashMap();
        params.put("appname", "sinutone");
        params.put("phonenum", phoneNum);
        // The nickname starts out equal to the phone number; appname is a fixed value.
        params.put("nickname", phoneNum);
        params.put("country_code", countryCode);
        ApiClient.postForm(515, new RegisterAccountReply(userInfoCallback), params);
    }

    public static void fetchUserInfo(String phoneNum, UserInfoCallback userInfoCallback) {
        HashMap params = new HashMap();
        params.put("appname", "sinutone");
        params.put("phonenum", phoneNum);
        ApiClient.getWithParams(526, new UserInfoReply(userInfoCallback), params);
    }

    public static void sendVerificationCode(String phoneNum, String countryCode, BaseCallback baseCallback) {
        HashMap params = new HashMap();
        params.put("phonenum", phoneNum);
        params.put("country_code", countryCode);
        ApiClient.getWithParams(512, new SendCodeReply(baseCallback), params);
    }

    public static void requestRegisterToken(String phoneNum, String clientNum, String mode, TokenCallback tokenCallback) {
        HashMap params = new HashMap();
        params.put("phonenum", phoneNum);
        params.put("clientnum", clientNum);
        // mode is sent only when non-empty, so an empty string leaves the parameter out entirely.
        if (!mode.isEmpty()) {
            params.put("mode", mode);
        }
        ApiClient.postForm(570, new RegisterTokenReply(tokenCallback), params);
    }

    public static void applyRefund(int amount, RefundApplyCallback refundApplyCallback) {
        HashMap params = new HashMap();
        // A zero or negative amount omits the amount parameter, but the request is still posted,
        // with an empty map.
        if (amount > 0) {
            params.put("amount", String.valueOf(amount));
        }
        ApiClient.postForm(574, new RefundApplyReply(refundApplyCallback), params);
    }

    public static void fetchRefundList(RefundListCallback refundListCallback) {
        HashMap params = new HashMap();
        // Always asks for page 1 with size 50; no other page is requested here.
        params.put("page", "1");
        params.put("size", "50");
        ApiClient.getWithParams(575, new RefundListReply(refundListCallback), params);
    }

    public static void fetchRefundPreview(RefundPreviewCallback refundPreviewCallback) {
        // An empty map is passed rather than null, since the endpoint takes no parameters.
        ApiClient.getWithParams(573, new RefundPreviewReply(refundPreviewCallback), new HashMap());
    }

    public static void fetchProducts(String phoneNum, String clientNum, ProductsCallback productsCallback) {
        HashMap params = new HashMap();
        params.put("phonenum", phoneNum);
        params.put("clientnum", clientNum);
        ApiClient.getWithParams(519, new ProductsReply(productsCallback), params);
    }

    public static void createRecharge(String phoneNum, String clientNum, String productId, String payType, OrderCallback orderCallback) {
        HashMap params = new HashMap();
        params.put("phonenum", phoneNum);
        params.put("clientnum", clientNum);
        params.put("product_id", productId);
        params.put("pay_type", payType);
        // trade_type is the same fixed value for every recharge order.
        params.put("trade_type", "2");
        ApiClient.postForm(520, new OrderReply(orderCallback), params);
    }

    public static void fetchFeeList(String phoneNum, String clientNum, long fromDate, long toDate, FeeListCallback feeListCallback) {
        HashMap params = new HashMap();
        params.put("phonenum", phoneNum);
        params.put("clientnum", clientNum);
        // The date bounds are sent as decimal strings of the raw long values, with no unit
        // conversion here.
        params.put("fromdate", String.valueOf(fromDate));
        params.put("todate", String.valueOf(toDate));
        ApiClient.postForm(521, new FeeListReply(feeListCallback), params);
    }

    public static void submitComplaint(String phoneNum, String clientNum, String issue, String appeal, ComplaintSubmitCallback complaintSubmitCallback) {
        HashMap params = new HashMap();
        params.put("phonenum", phoneNum);
        params.put("clientnum", clientNum);
        params.put("issue", issue);
        params.put("appeal", appeal);
        ApiClient.postForm(571, new ComplaintSubmitReply(complaintSubmitCallback), params);
    }

    public static void fetchComplaintsList(String phoneNum, String clientNum, ComplaintsListCallback complaintsListCallback) {
        HashMap params = new HashMap();
        params.put("phonenum", phoneNum);
        params.put("clientnum", clientNum);
        ApiClient.getWithParams(572, new ComplaintsListReply(complaintsListCallback), params);
    }

    public static void login(String phoneNum, String clientNum, String password, TokenCallback tokenCallback) {
        // A failure while building the JSON body reaches the callback's onError instead of
        // escaping to the caller.
        try {
            JSONObject body = new JSONObject();
            body.put("phonenum", phoneNum);
            body.put("clientnum", clientNum);
            // The password is replaced by its lowercase hex MD5 digest before it leaves the
            // device.
            body.put("password", PushUtils.md5LowerHex(password).toLowerCase());
            // postJson takes no endpoint code, unlike the other ApiClient helpers used here.
            ApiClient.postJson(new LoginReply(tokenCallback), body);
        } catch (Exception e) {
            tokenCallback.onError(e);
        }
    }

    public static void logOff(BaseCallback baseCallback) {
        HashMap params = new HashMap();
        // Identity comes from the UserData singleton, not from arguments, so the user must be
        // loaded before this call.
        params.put("clientnum", UserData.getInstance().userId);
        params.put("phonenum", UserData.getInstance().userPhone);
        ApiClient.postForm(531, new LogOffReply(baseCallback), params);
    }

    public static void fetchPersonalState(StateCallback stateCallback) {
        HashMap params = new HashMap();
        params.put("clientnum", UserData.getInstance().userId);
        params.put("phonenum", UserData.getInstance().userPhone);
        // deviceid is a fixed value for every request.
        params.put("deviceid", "4");
        ApiClient.getWithParams(530, new PersonalStateReply(stateCallback), params);
    }

    public static void postUserInfo(ResultCallback resultCallback) {
        // One timestamp, 14 digits in the device's default time zone, feeds both the sig parameter
        // and the Authorization header, so the two always match.
        String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        JSONObject body = new JSONObject();
        try {
            // userInfoKey is the user id, a colon and the constant 4; a user id of 42 gives
            // "42:4".
            StringBuilder userInfoKey = new StringBuilder();
            userInfoKey.append(UserData.getInstance().userId);
            userInfoKey.append(":");
            userInfoKey.append(4);
            body.put("userInfoKey", userInfoKey.toString());
        } catch (Exception e) {
            // A JSON error is reported and the method returns before any request is built.
            resultCallback.onError(e);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        StringBuilder sigSource = new StringBuilder();
        sigSource.append(AppConfig.getInstance().sutSid);
        sigSource.append(AppConfig.getInstance().sutToken);
        sigSource.append(timestamp);
        // sig is the MD5 of sutSid, sutToken and the timestamp joined in that order, then
        // uppercased.
        params.put("sig", PushUtils.md5LowerHex(sigSource.toString()).toUpperCase());
        HashMap<String, String> headers = new HashMap<>();
        try {
            StringBuilder authSource = new StringBuilder();
            authSource.append(AppConfig.getInstance().sutSid);
            authSource.append(":");
            authSource.append(timestamp);
            // Authorization is the Base64 of sutSid, a colon and the timestamp, with bytes taken
            // in the platform default charset.
            headers.put("Authorization", Base64Codec.encode(authSource.toString().getBytes()));
        } catch (Exception e) {
            resultCallback.onError(e);
            return;
        }
        UserInfoPostReply callback = new UserInfoPostReply(resultCallback);
        ApiClient client = ApiClient.getInstance();
        client.refreshTokenIfNeeded(293);
        // addAuth gets params before the query string is built, so anything it adds ends up in the
        // URL.
        ApiClient.addAuth(params, 293);
        String url = CallUtils.buildApiUrl(293);
        // A request is only built and enqueued when the URL is non-empty.
        if (!TextUtils.isEmpty(url)) {
            // Append the parameters to the URL as a query string.
            StringBuffer query = new StringBuffer();
            for (String key : params.keySet()) {
                // The separator goes before every pair except the first; HashMap iteration order
                // is unspecified, so parameter order in the URL can vary.
                if (query.length() != 0) {
                    query.append("&");
                }
                query.append(key);
                query.append("=");
                query.append(params.get(key));
            }
            if (query.length() > 0) {
                // The two inserts at index 0 put "?" and then the URL in front, so a query
                // "sig=AB&x=1" becomes url?sig=AB&x=1; an empty query leaves the URL unchanged.
                url = query.insert(0, "?").insert(0, url).toString();
            }
            // The JSON body holds only userInfoKey.
            RequestBody requestBody = RequestBody.create(body.toString(), ApiClient.JSON_MEDIA_TYPE);
            Request.Builder builder = new Request.Builder();
            // Custom headers are added first; the auth header follows once the URL and POST body
            // are set.
            for (String key : headers.keySet()) {
                builder.addHeader(key, headers.get(key));
            }
            Request.Builder postBuilder = builder.url(url).post(requestBody);
            ApiClient.addAuthHeader(postBuilder, 293);
            client.enqueue(callback, postBuilder.build());
        }
    }
}
