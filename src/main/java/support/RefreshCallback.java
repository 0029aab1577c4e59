/*
 * Under SdkReconnectManager's lock, this clears the connecting flag, stamps the time and user, and
 * takes over the list of waiting contexts. Outside the lock, it then schedules a connect for each
 * of those contexts.
 */
package support;

import android.content.Context;
import android.os.SystemClock;

import callbacks.VerifyCodeCallback;

import com.bribetec.core.util.AppLog;
import com.bribetec.core.util.SdkReconnectManager;
import com.bribetec.data.remote.response2.UserInfoResponse;

import java.util.ArrayList;

/**
 * Ends the user-info refresh that SdkReconnectManager.connectAfterRefresh started: the SIP
 * credentials are fresh in UserData by now, so every context that waited on this refresh gets a
 * delayed connect. Kind 6 is the only kind.
 */
public final class RefreshCallback implements VerifyCodeCallback {
    private final String clientNum;

    public RefreshCallback(Context context, int kind, String clientNum) {
        this.clientNum = clientNum;
    }

    @Override
    public void onComplete(UserInfoResponse response) {
        ArrayList<Context> waiting;
        // Copying and then clearing the list inside the lock hands each waiting context to this
        // call exactly once. The scheduling loop runs after the lock is released.
        synchronized (SdkReconnectManager.lock) {
            SdkReconnectManager.connecting = false;
            SdkReconnectManager.connectingSince = SystemClock.elapsedRealtime();
            SdkReconnectManager.pendingUserId = clientNum;
            waiting = new ArrayList<>(SdkReconnectManager.pendingContexts);
            SdkReconnectManager.pendingContexts.clear();
        }
        // A null response is still treated as finished and is logged as ok=false; the connects are
        // scheduled either way.
        AppLog.infoWithTag("SdkReconnect", "userInfo done clientnum=" + clientNum + " ok=" + (response != null));
        for (Context context : waiting) {
            SdkReconnectManager.scheduleConnect(context);
        }
    }
}
