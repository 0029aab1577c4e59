/*
 * Keeps the calling service's last reported connection state and turns it into a delayed reconnect
 * message. notifyState must run before scheduleReconnect for the choice to follow the latest
 * state.
 */
package app.ui;

import com.bribetec.core.util.AppLog;
import com.bribetec.service.CoreService;

/**
 * The calling service's connection state: 1 login failed, 100 account expired, 101 used
 * elsewhere, 102 kicked out. A reconnect is a TCP reconnect, or a full login with fresh
 * credentials after a login failure or expiry.
 */
public class CallController {
    private static final long RECONNECT_DELAY_MS = 2_000L;
    public final Object host;
    public int state;

    public CallController(CoreService host) {
        this.host = host;
    }

    public void notifyState(int state) {
        this.state = state;
        AppLog.infoWithTag("SdkReconnect", "connection state " + state);
    }

    public void scheduleReconnect(DialogHandler handler) {
        // States 1 and 100 queue 1002 (full login), all others 1000. Removing any pending copy
        // first keeps only one queued, 2 s out.
        int what = state == 1 || state == 100 ? 1002 : 1000;
        handler.removeMessages(what);
        handler.sendEmptyMessageDelayed(what, RECONNECT_DELAY_MS);
    }
}
