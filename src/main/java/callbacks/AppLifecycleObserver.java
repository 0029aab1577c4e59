/*
 * Reacts to the lifecycle it is added to. On ON_START it hands the shared application to
 * SdkReconnectManager, which decides whether to reconnect.
 */
package callbacks;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bribetec.SinuToneApplication;
import com.bribetec.core.util.SdkReconnectManager;

/**
 * Watches the app's process coming to the foreground: a logged-in user who went offline in the
 * background is reconnected.
 */
public class AppLifecycleObserver implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onForeground() {
        SinuToneApplication application = SinuToneApplication.getSharedInstance();
        // With no application instance yet, this start triggers no reconnect.
        if (application != null) {
            SdkReconnectManager.reconnectIfOffline(application);
        }
    }
}
