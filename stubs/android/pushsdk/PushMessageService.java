/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package pushsdk;

import android.app.IntentService;
import android.content.Intent;

/** The push SDK's message service. */
public class PushMessageService extends IntentService {
    public PushMessageService() {
        super("PushMessageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        log.Logger.debug("push " + intent);
    }
}
