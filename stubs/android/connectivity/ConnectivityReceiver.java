/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The push SDK's connectivity receiver. */
public class ConnectivityReceiver extends BroadcastReceiver {
    public static boolean registered;

    @Override
    public void onReceive(Context context, Intent intent) {
        log.Logger.debug("connectivity " + intent.getAction());
    }
}
