/*
 * Runs in the background as an Android service that hosts the calling SDK for the app. It turns
 * the SDK's callbacks into EventBus events, broadcasts and screen launches that the rest of the
 * app reacts to. It also registers a broadcast receiver for the app's own action strings. onCreate
 * must initialise the SDK and register this service as its listener before any login is attempted;
 * onDestroy undoes that and stops the conference timer. State is shared through two static flags
 * (SDK online, service running) and through the timer whose counters the conference screens read.
 */
package com.bribetec.service;

import servicecore.ConferenceTimer;
import servicecore.ConferenceTimerTask;
import servicecore.CallManager;
import servicecore.ServiceCallback;
import servicecore.ServiceHolder;
import servicecore.ServiceHost;
import servicecore.ContentChangeObserver;

import app.events.InstallerCallback;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import androidx.activity.DeferredJob;

import de.greenrobot.event.EventBus;

import com.valbelia.sdk.KCBase;
import com.valbelia.sdk.KCSdk;
import com.valbelia.sdk.listen.ConferenceEntity;
import com.valbelia.sdk.listen.KCEventListen;
import com.valbelia.sdk.util.KCLog;
import com.bribetec.core.util.AppLog;
import com.bribetec.core.util.SdkReconnectManager;
import com.bribetec.data.local.UserData;
import com.bribetec.data.remote.ApiClient;
import com.bribetec.ui.PhoneOperateActivity;
import com.bribetec.ui.call.UIAction;
import com.bribetec.ui.call.conference.ConferenceCallActivity;

import app.call.CallUtils;

import app.ui.AppBroadcastReceiver;
import app.ui.CallController;
import control.CallResult;
import app.ui.DialogHandler;

import event.BusEvent;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoreService extends Service implements KCEventListen, ServiceHolder, ServiceHost,
    ServiceCallback {

    /** SDK 是否在线（TCP 连接成功后为 true，断开后为 false） */
    public static boolean sdkOnline;

    /**
     * Volatile so that code on other threads sees the change made in onCreate and onDestroy
     * without further locking.
     */
    public static volatile boolean serviceRunning;

    /**
     * Points back at this instance once onCreate has run; the callback code reaches the service
     * through the controller's host and then this field to get a Context.
     */
    public CoreService serviceRef;

    public CallManager callManager;

    public InstallerCallback sipManager;

    public CallController controller;

    public ConferenceTimer timer;

    /**
     * Receives the actions listed in onCreate and hands them to this service; it is unregistered
     * in onDestroy.
     */
    public final AppBroadcastReceiver actionReceiver = new AppBroadcastReceiver(2, this);

    /**
     * Takes the delayed reconnect messages (what = 1001) that CallBackFunc posts after a lost TCP
     * connection.
     */
    public final DialogHandler reconnectHandler = new DialogHandler(this);

    public final ContentChangeObserver contactObserver = new ContentChangeObserver(this, new Handler(), 0);

    public final ContentChangeObserver callLogObserver = new ContentChangeObserver(this, new Handler(), 1);

    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not supported, so clients reach the service only through the broadcasts it
        // registers for.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Set first so that code checking the flag during the rest of start-up already sees the
        // service as running.
        serviceRunning = true;
        serviceRef = this;
        // Initialize component managers
        sipManager = new InstallerCallback(this);
        controller = new CallController(this);
        timer = new ConferenceTimer(this);
        // Each action below is delivered to actionReceiver; a download-complete broadcast from the
        // system DownloadManager is also routed here.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bribetec.action.init_sut_sdk");
        filter.addAction("com.bribetec.action.connect_sut");
        filter.addAction("com.bribetec.action.dial_phone");
        filter.addAction("com.bribetec.action.hangup_phone");
        filter.addAction("com.bribetec.action.incoming_answer");
        filter.addAction("com.bribetec.action.system_phone");
        filter.addAction("com.bribetec.action.forword_listen");
        filter.addAction("com.bribetec.action.cancel_forword_phone");
        filter.addAction("com.bribetec.action.recv_push_req");
        filter.addAction("com.bribetec.action.get_permission_read_contacts");
        filter.addAction("com.bribetec.action.get_permission_read_call_logs");
        filter.addAction("com.bribetec.action.get_permission_read_phone_state");
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        CallUtils.registerReceiverCompat(this, actionReceiver, filter);
        // The SDK is initialised before this listener is added, and both happen before the login
        // below, so no connection event can arrive without a handler.
        KCSdk.getInstance().Init(this);
        KCSdk.getInstance().AddCallBack(this);
        // serviceRef was just set to this, so the null check below cannot fail here; the login
        // runs only when the user is logged in and the SDK is not already online.
        CoreService service = serviceRef;
        // Log in to the SDK once the service is ready, if the user is logged in and not yet online
        if (!sdkOnline && service != null && UserData.getInstance().isLoggedIn()) {
            if (!SdkReconnectManager.hasCredentials()) {
                AppLog.infoWithTag("SdkReconnect", "onCoreServiceReady: SIP credentials incomplete");
            } else {
                AppLog.infoWithTag("SdkReconnect", "onCoreServiceReady: refresh clientInfo then CPS login");
                SdkReconnectManager.connectAfterRefresh(service);
            }
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Posted to the main looper rather than run directly, so the job runs after onStartCommand
        // returns.
        new Handler(Looper.getMainLooper()).post(new DeferredJob(14, this));
        // Returns the start mode chosen by the Service base class.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public final void onDestroy() {
        serviceRunning = false;
        super.onDestroy();
        // The listener is removed before the SDK is freed, which reverses the order used in
        // onCreate.
        KCSdk.getInstance().RemoveCallBack(this);
        KCSdk.getInstance().Free();
        // The conference time stops counting with the service that broadcasts it.
        if (timer.timer != null) {
            timer.timer.cancel();
        }
        AppBroadcastReceiver receiver = actionReceiver;
        // The field is final and set when the object is built, so this check always passes.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        getContentResolver().unregisterContentObserver(callLogObserver);
        getContentResolver().unregisterContentObserver(contactObserver);
    }

    /**
     * Single entry point for every SDK event. Each event type is tested in its own if, not an
     * else-if chain, and each branch either updates the online flag, posts a BusEvent or Message,
     * sends a broadcast or starts an activity.
     */
    @Override
    public final void CallBackFunc(int nEventType, int nCode, Object nParam, String strMsg,
        boolean isVideo, boolean isMeeting) {
        CallController callController = controller;
        int param;
        // A non-numeric or null nParam counts as 0; for example an Integer 5 gives param 5, while
        // a String gives 0.
        if (nParam instanceof Number) {
            param = ((Number) nParam).intValue();
        } else {
            param = 0;
        }
        if (nEventType == KCBase.TCP_CONNECT) {
            KCLog.e("TCP_CONNECT");
            AppLog.infoWithTag("SdkReconnect", "TCP_CONNECT ok, SDK online");
            sdkOnline = true;
            // Once the connection is up, any reconnect task still queued on the reconnect
            // manager's handler is dropped.
            SdkReconnectManager.mainHandler.removeCallbacks(SdkReconnectManager.reconnectTask);
        }
        if (nEventType == KCBase.TCP_DISCONNECT) {
            AppLog.infoWithTag("SdkReconnect", "TCP_DISCONNECT nCode=" + nCode + " param=" + param);
            AppLog.info("******************************* connection failed *******************************");
            KCLog.e("TCP_DISCONNECT code = " + nCode + ", param = " + param);
            sdkOnline = false;
            // The handler is reached through the controller's host cast to CoreService, so that
            // host must be a CoreService or the cast throws.
            DialogHandler handler = ((CoreService) callController.host).reconnectHandler;
            if (nCode == 0) {
                // For param 1, any pending 1001 message is removed before a new one is queued 500
                // ms later, so several quick disconnects lead to only one reconnect message.
                if (param == 1) {
                    handler.removeMessages(1001);
                    handler.sendEmptyMessageDelayed(1001, 500L);
                } else if (param != 2 && param != 3 && param != 4) {
                    if (param == 5) {
                        callController.notifyState(100);
                        callController.scheduleReconnect(handler);
                    } else if (param == 6) {
                        callController.notifyState(101);
                    } else if (param == 7) {
                        callController.notifyState(102);
                    }
                } else {
                    callController.scheduleReconnect(handler);
                }
            } else if (nCode == 1 || nCode == 2 || nCode == 3) {
                KCLog.e("\u8d26\u53f7/\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25 code=" + nCode);
                callController.notifyState(1);
                callController.scheduleReconnect(handler);
            }
        }
        if (nEventType == KCBase.CALL_OUTFAIL) {
            AppLog.info("*******************************onDialFailed*******************************");
            BusEvent busEvent = new BusEvent(0);
            // The SDK code and message travel with the event so that subscribers can show why the
            // dial failed.
            busEvent.result = new CallResult(nCode, strMsg, 3);
            EventBus.getDefault().post(busEvent);
        }
        if (nEventType == KCBase.CALL_INCOME) {
            AppLog.info("*******************************onIncomingCall*******************************");
            KCLog.e("CALL_INCOME nCode = " + nCode + ", nParam = " + nParam + ", strMsg = " + strMsg
                + ", isVideo = " + isVideo + ", isMeeting = " + isMeeting);
            // While roaming is being verified the incoming call is hung up at once: it arrived
            // through the forwarding, so the check succeeded (10). The flag is then cleared and
            // saved, so only the first such call is rejected.
            if (UserData.getInstance().isRoamVeri) {
                AppLog.info("***************************\u9a8c\u8bc1\u56fd\u9645\u6f2b\u6e38\u547c\u53eb\uff0c\u81ea\u52a8\u6302\u65ad\uff01*******************************");
                KCSdk.getInstance().Hangup();
                Message message = Message.obtain();
                message.what = 10;
                EventBus.getDefault().post(message);
                UserData userData = UserData.getInstance();
                userData.isRoamVeri = false;
                userData.saveToPreferences();
            } else {
                Intent intent = new Intent();
                // The activity is chosen by call kind: an audio meeting opens the conference
                // screen with an empty member list, and an ordinary call opens the phone screen
                // with call_type 1.
                if (isMeeting) {
                    if (!isVideo) {
                        intent.setClass(((CoreService) callController.host).serviceRef,
                            ConferenceCallActivity.class);
                        intent.putExtra("phoneNumber", strMsg);
                        intent.putExtra("inCall", true);
                        intent.putExtra("callType", 3);
                        intent.putExtra("list", new ArrayList());
                    }
                } else {
                    intent.setClass(((CoreService) callController.host).serviceRef,
                        PhoneOperateActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", strMsg);
                    bundle.putInt("call_type", 1);
                    intent.putExtras(bundle);
                }
                // Needed because the activity is started from a service context, which has no task
                // of its own.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // An incoming video meeting has no screen here, so its intent names none.
                if (intent.getComponent() != null) {
                    ((CoreService) callController.host).serviceRef.startActivity(intent);
                }
            }
        }
        if (nEventType == KCBase.CALL_ANSWER) {
            AppLog.info("*******************************onAnswer*******************************");
            EventBus.getDefault().post(new BusEvent(4));
        }
        if (nEventType == KCBase.CALL_ALERT) {
            AppLog.info("*******************************onAlerting*******************************");
            EventBus.getDefault().post(new BusEvent(3));
        }
        if (nEventType == KCBase.CALL_HANDUP) {
            AppLog.info("*****************************onHangUp**********************reasonCode = " + nCode);
            // Hang-up reasons 3 and 30 to 33 also trigger a request to the API with the stored
            // user id and phone before the hang-up event is posted; for any other reason only the
            // event is posted.
            if (nCode == 3 || nCode == 30 || nCode == 31 || nCode == 33 || nCode == 32) {
                AppLog.info("refresh client information >>>>>>>");
                ApiClient.requestVerifyCode(UserData.getInstance().userId,
                    UserData.getInstance().userPhone, null);
            }
            // Posted for every hang-up, whatever the reason code, carrying the same code and
            // message.
            BusEvent busEvent = new BusEvent(2);
            busEvent.result = new CallResult(nCode, strMsg, 3);
            EventBus.getDefault().post(busEvent);
        }
        if (nEventType == KCBase.DTMF_RECV) {
            AppLog.info("*******************************onDTMF*******************************");
            BusEvent busEvent = new BusEvent(6);
            EventBus.getDefault().post(busEvent);
        }
        if (nEventType == KCBase.CALL_VNETWORK) {
            Intent intent = new Intent(UIAction.ACTION_NETWORK_STATE);
            // The extra holds the event type itself, not nCode, so receivers always get the
            // CALL_VNETWORK value.
            intent.putExtra("state", nEventType);
            intent.putExtra("msg", strMsg);
            ((CoreService) callController.host).serviceRef.sendBroadcast(intent);
        }
        if (nEventType == KCBase.CALL_AUDIO_MODE) {
            ((CoreService) callController.host).serviceRef.sendBroadcast(new Intent(UIAction.ACTION_AUDIO_MODE));
        }
        if (nEventType == KCBase.CONF_EVENT) {
            Context context = ((CoreService) callController.host).serviceRef;
            // nCode 0 means the meeting was created or joined; any earlier timer is cancelled and
            // the counters are reset, so a rejoin starts the clock from zero.
            if (nCode == 0) {
                KCLog.e("CONFERENCE CREATE/JOIN SUCCESS!!!");
                ConferenceTimer conferenceTimer = ((CoreService) callController.host).timer;
                Timer oldTimer = conferenceTimer.timer;
                if (oldTimer != null) {
                    oldTimer.cancel();
                    conferenceTimer.timer = null;
                }
                Timer newTimer = conferenceTimer.timer = new Timer();
                conferenceTimer.seconds = 0;
                conferenceTimer.minutes = 0;
                conferenceTimer.hours = 0;
                // The first tick runs at once and later ticks follow every 1000 ms;
                // scheduleAtFixedRate catches up on missed ticks instead of drifting.
                newTimer.scheduleAtFixedRate(new ConferenceTimerTask(conferenceTimer), 0L, 1000L);
                // The video flag picks which action is broadcast, and strMsg is passed on as the
                // conference id.
                Intent intent = new Intent(isVideo ? UIAction.ACTION_CONFERENCE_VIDEO
                    : UIAction.ACTION_CONFERENCE);
                intent.putExtra("reason", nCode);
                intent.putExtra("confId", strMsg);
                context.sendBroadcast(intent);
            } else if (nCode == 60) {
                context.sendBroadcast(new Intent(UIAction.ACTION_CONF_NO_EXIST));
            } else if (nCode == 61) {
                context.sendBroadcast(new Intent(UIAction.ACTION_CONF_STATE_ERR));
            } else if (nCode == 62) {
                context.sendBroadcast(new Intent(UIAction.ACTION_CONF_FULL));
            } else if (nCode == 68) {
                // Code 68 stops the clock but keeps the counters, so the last elapsed time can
                // still be read.
                KCLog.e("CONFERENCE finish!!!");
                ConferenceTimer conferenceTimer = ((CoreService) callController.host).timer;
                Timer oldTimer = conferenceTimer.timer;
                if (oldTimer != null) {
                    oldTimer.cancel();
                    conferenceTimer.timer = null;
                }
            } else if (nCode == 70) {
                String parties_types = "parties";
                ArrayList<ConferenceEntity> list = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(strMsg);
                    if (jsonObject.has(parties_types)) {
                        JSONArray array = jsonObject.getJSONArray(parties_types);
                        // Each member keeps only the keys it contains. A parse error ends the loop
                        // but keeps the members already added, and malformed JSON leaves the list
                        // empty.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            ConferenceEntity member = new ConferenceEntity();
                            if (obj.has("uid")) {
                                member.setUid(obj.getString("uid"));
                            }
                            if (obj.has("phone")) {
                                member.setPhone(obj.getString("phone"));
                            }
                            if (obj.has("state")) {
                                member.setState(obj.getInt("state"));
                            }
                            if (obj.has("reason")) {
                                member.setReason(obj.getInt("reason"));
                            }
                            list.add(member);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The text is parsed a second time here, so a broken member list does not stop the
                // id from being read. The id stays "unknown" when the key is missing or the JSON
                // is malformed.
                String confId = "unknown";
                try {
                    JSONObject jsonObject = new JSONObject(strMsg);
                    if (jsonObject.has("conferenceId")) {
                        confId = jsonObject.getString("conferenceId");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(isVideo ? UIAction.ACTION_CONFERENCE_VIDEO
                    : UIAction.ACTION_CONFERENCE);
                intent.putExtra("reason", nCode);
                intent.putExtra("confId", confId);
                // ArrayList is Serializable, so the whole list can go as one extra, provided
                // ConferenceEntity is serializable as well.
                intent.putExtra("parties", list);
                context.sendBroadcast(intent);
            }
        }
    }

}
