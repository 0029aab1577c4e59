/*
 * Content observer that turns each change into a delayed message on the service's
 * reconnectHandler, choosing the message code from its kind.
 */
package servicecore;

import android.database.ContentObserver;
import android.os.Handler;

import com.bribetec.service.CoreService;

/**
 * Watches the device's contacts (kind 0) or call log (kind 1) for the calling service: a contacts
 * change clears the name cache (reconnect handler what 1), a call-log change reloads the call log
 * (what 0).
 */
public class ContentChangeObserver extends ContentObserver {
    private final CoreService service;
    private final int kind;

    public ContentChangeObserver(CoreService service, Handler handler, int kind) {
        super(handler);
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Kind 0 maps to message code 1, and any other kind maps to code 0.
        int what = kind == 0 ? 1 : 0;
        // Removing the pending message first collapses bursts: several changes within 500 ms
        // produce one message, sent 500 ms after the last change.
        service.reconnectHandler.removeMessages(what);
        service.reconnectHandler.sendEmptyMessageDelayed(what, 500L);
    }
}
