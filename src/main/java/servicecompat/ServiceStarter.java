/*
 * Static helper that starts a service through Context.startForegroundService; its private
 * constructor prevents instances.
 */
package servicecompat;

import android.content.Context;
import android.content.Intent;

/**
 * Starts a service that will put itself in the foreground (Android 8 and later).
 */
public final class ServiceStarter {

    private ServiceStarter() {
    }

    public static void startForeground(Context context, Intent intent) {
        // The started service must call startForeground soon after this, or the system stops it.
        context.startForegroundService(intent);
    }
}
