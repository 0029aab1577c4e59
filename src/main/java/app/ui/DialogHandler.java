/*
 * A Handler whose behaviour depends on kind. Kind 0 serves a dialog: it runs button click
 * listeners against a weakly held dialog and dismisses dialogs. Kind 1 serves the core service: it
 * loads call logs, clears cached names and notifies EventBus subscribers. It also starts
 * reconnects while the user is logged in but the SDK is offline. Kind 2 takes over dispatch to
 * retry syncing a push id with the next provider, counting the tries in PushStore.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.bribetec.core.util.AppLog;
import com.bribetec.core.util.CallLogHelper;
import com.bribetec.core.util.NameResolver;
import com.bribetec.core.util.SdkReconnectManager;
import com.bribetec.data.local.UserData;
import com.bribetec.service.CoreService;

import de.greenrobot.event.EventBus;
import pushsdk.AssemblePushType;
import push.PushHeader;
import pushsdk.PushSender;
import push.PushStore;
import tasks.ReconnectTask;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class DialogHandler extends Handler {

    public final int kind;

    public final Object source;

    /**
     * Both one-argument constructors use the looper-less Handler constructor, so they bind to the
     * calling thread's Looper and throw if that thread has none.
     */
    public DialogHandler(DialogInterface dialog) {
        this.kind = 0;
        // Holding the dialog weakly means a queued message does not keep it alive. A click
        // delivered after the dialog is collected passes null to the listener.
        this.source = new WeakReference<>(dialog);
    }

    public DialogHandler(CoreService service) {
        this.kind = 1;
        this.source = service;
    }

    /**
     * Used for kind 2, whose source must be a PushSender, and lets the handler run on any given
     * looper.
     */
    public DialogHandler(Object source, Looper looper, int kind) {
        super(looper);
        this.kind = kind;
        this.source = source;
    }

    /**
     * For kind 2 only what 19 is acted on, and neither handleMessage nor a posted callback runs
     * for that kind. Other kinds dispatch normally.
     */
    @Override
    public final void dispatchMessage(Message msg) {
        switch (kind) {
            case 2:
                if (msg.what == 19) {
                    String pushId = (String) msg.obj;
                    int provider = msg.arg1;
                    // Locking on PushStore.class keeps the contains, retry-count and increase
                    // steps of one retry together against other code that locks the same class.
                    synchronized (PushStore.class) {
                        if (PushStore.getInstance(((PushSender) this.source).context).contains(pushId)) {
                            // A push id is retried while its count is below 10 and removed once
                            // the count reaches 10. arg1 is the provider just tried, and slot arg1
                            // + 1 is synced only if its status is "syncing". Example: arg1 2 with
                            // status 3 "syncing" syncs through slot 3. If no status matches,
                            // nothing is sent, but the retry still counts.
                            if (PushStore.getInstance(((PushSender) this.source).context).getRetryCount(pushId) < 10) {
                                if (0 == provider && "syncing".equals(PushStore.getInstance(((PushSender) this.source).context).getStatus(1))) {
                                    ((PushSender) this.source).sync(pushId, 1, true, null);
                                } else if (1 == provider && "syncing".equals(PushStore.getInstance(((PushSender) this.source).context).getStatus(2))) {
                                    ((PushSender) this.source).sync(pushId, 2, true, null);
                                } else if (2 == provider && "syncing".equals(PushStore.getInstance(((PushSender) this.source).context).getStatus(3))) {
                                    PushSender pushSender = (PushSender) source;
                                    // Slots 3 to 6 send with false and a header assembled for
                                    // their push type, while slots 1 and 2 send with true and no
                                    // header.
                                    HashMap pushHeader = PushHeader.assemble(pushSender.context, AssemblePushType.ASSEMBLE_PUSH_HUAWEI);
                                    pushSender.sync(pushId, 3, false, pushHeader);
                                } else if (3 == provider && "syncing".equals(PushStore.getInstance(((PushSender) this.source).context).getStatus(4))) {
                                    PushSender pushSender = (PushSender) source;
                                    HashMap pushHeader = PushHeader.assemble(pushSender.context, AssemblePushType.ASSEMBLE_PUSH_FCM);
                                    pushSender.sync(pushId, 4, false, pushHeader);
                                } else if (4 == provider && "syncing".equals(PushStore.getInstance(((PushSender) this.source).context).getStatus(5))) {
                                    PushSender pushSender = (PushSender) source;
                                    HashMap pushHeader = PushHeader.assemble(pushSender.context, AssemblePushType.ASSEMBLE_PUSH_COS);
                                    pushSender.sync(pushId, 5, false, pushHeader);
                                } else if (5 == provider && "syncing".equals(PushStore.getInstance(((PushSender) this.source).context).getStatus(6))) {
                                    PushSender pushSender = (PushSender) source;
                                    HashMap pushHeader = PushHeader.assemble(pushSender.context, AssemblePushType.ASSEMBLE_PUSH_FTOS);
                                    pushSender.sync(pushId, 6, false, pushHeader);
                                }
                                PushStore.getInstance(((PushSender) this.source).context).increaseRetry(pushId);
                            } else {
                                PushStore.getInstance(((PushSender) this.source).context).remove(pushId);
                            }
                        }
                    }
                }
                break;
            default:
                super.dispatchMessage(msg);
                break;
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (kind) {
            // DialogInterface button ids are negative constants, so they never clash with what 1.
            // The listener receives the dialog held in source, not msg.obj.
            case 0:
                // For a DialogInterface button id msg.obj is the click listener. For what 1 it is
                // the dialog to dismiss.
                if (msg.what != DialogInterface.BUTTON_NEUTRAL && msg.what != DialogInterface.BUTTON_NEGATIVE
                        && msg.what != DialogInterface.BUTTON_POSITIVE) {
                    if (msg.what == 1) {
                        ((DialogInterface) msg.obj).dismiss();
                        break;
                    }
                } else {
                    ((DialogInterface.OnClickListener) msg.obj).onClick((DialogInterface) ((WeakReference) this.source).get(), msg.what);
                    break;
                }
                break;
            case 1:
                if (msg.what == 0) {
                    CallLogHelper.loadCallLogs(((CoreService) source).serviceRef);
                    break;
                } else if (msg.what == 1) {
                    // After the name cache is cleared, a fresh Message with what 40 is posted on
                    // EventBus for its subscribers.
                    NameResolver.getInstance().nameCache.clear();
                    Message mainActivityMessage = Message.obtain();
                    mainActivityMessage.what = 40;
                    EventBus.getDefault().post(mainActivityMessage);
                    break;
                } else {
                    switch (msg.what) {
                        case 1000: {
                            // The reconnect runs only when the user is logged in and the SDK is
                            // offline.
                            if (!UserData.getInstance().isLoggedIn() || CoreService.sdkOnline) {
                                break;
                            } else {
                                long currentTime = SystemClock.elapsedRealtime();
                                // lastConnectAttempt is shared by 1000 and 1001, so together they
                                // allow one attempt per 2 seconds of elapsedRealtime, which does
                                // not jump with clock changes. Example: a last attempt at 10,000
                                // ms and now 11,500 gives 1,500, so it skips. At 12,100 the gap is
                                // 2,100, so it proceeds and stores 12,100.
                                if (currentTime - SdkReconnectManager.lastConnectAttempt < 2_000L) {
                                    break;
                                } else {
                                    SdkReconnectManager.lastConnectAttempt = currentTime;
                                    AppLog.infoWithTag("SdkReconnect", "TCP reconnect: TcpConnect");
                                    // The reconnect runs on a new thread so the handler's thread
                                    // is not blocked.
                                    new Thread(new ReconnectTask(2)).start();
                                }
                                break;
                            }
                        }
                        // Same as 1000, but starts ReconnectTask with 3 and logs NextTcpConnect.
                        case 1001: {
                            if (!UserData.getInstance().isLoggedIn() || CoreService.sdkOnline) {
                                break;
                            } else {
                                long currentTime = SystemClock.elapsedRealtime();
                                if (currentTime - SdkReconnectManager.lastConnectAttempt < 2_000L) {
                                    break;
                                } else {
                                    SdkReconnectManager.lastConnectAttempt = currentTime;
                                    AppLog.infoWithTag("SdkReconnect", "TCP reconnect: NextTcpConnect");
                                    new Thread(new ReconnectTask(3)).start();
                                }
                                break;
                            }
                        }
                        // The full reconnect is not throttled and does not update
                        // lastConnectAttempt. With a serviceRef it refreshes client info before
                        // connecting; otherwise it logs in without it.
                        case 1002: {
                            CoreService coreService = ((CoreService) source).serviceRef;
                            if (CoreService.sdkOnline || !UserData.getInstance().isLoggedIn()) {
                                break;
                            } else {
                                if (coreService != null) {
                                    AppLog.infoWithTag("SdkReconnect", "full CPS reconnect: refresh clientInfo first");
                                    SdkReconnectManager.connectAfterRefresh(coreService);
                                } else {
                                    SdkReconnectManager.loginCps();
                                }
                                break;
                            }
                        }
                    }
                    break;
                }
            case 3:
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
