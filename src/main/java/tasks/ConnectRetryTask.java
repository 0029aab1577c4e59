/*
 * Self-rescheduling connect attempt that stops as soon as the SDK is online or the service is no
 * longer running. It shares its retry count through a one-element array.
 */
package tasks;

import android.content.Context;
import android.os.SystemClock;

import com.bribetec.core.util.SdkReconnectManager;
import com.bribetec.service.CoreService;

/**
 * The delayed SDK connect of SdkReconnectManager.scheduleConnect: logs in while offline, and
 * tries again after the login cooldown, three times at most. Kind 7 is the only kind.
 */
public final class ConnectRetryTask implements Runnable {
    private static final int MAX_RETRIES = 3;
    private final int[] retryCount;

    public ConnectRetryTask(int[] retryCount, Context context, int kind) {
        this.retryCount = retryCount;
    }

    @Override
    public void run() {
        if (CoreService.sdkOnline || !CoreService.serviceRunning) {
            return;
        }
        SdkReconnectManager.lastConnectAttempt = SystemClock.elapsedRealtime();
        SdkReconnectManager.loginCps();
        // If the count starts at 0, the task re-posts itself three times, giving up to four login
        // attempts 5 seconds apart. The count lives in the caller's array, so it persists across
        // re-posts.
        if (retryCount[0] < MAX_RETRIES) {
            retryCount[0]++;
            SdkReconnectManager.mainHandler.postDelayed(this, 5_000L);
        }
    }
}
