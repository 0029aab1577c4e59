/*
 * Receives each new network type. The type is stored on the application before any reconnect is
 * attempted.
 */
package callbacks;

import com.bribetec.SinuToneApplication;
import com.bribetec.core.util.SdkReconnectManager;

import net.NetworkCallBack;

/**
 * Keeps the application's network type, and brings the calling SDK back online when a network
 * comes back.
 */
public class NetworkCallbackImpl implements NetworkCallBack {
    private final SinuToneApplication application;

    public NetworkCallbackImpl(SinuToneApplication application) {
        this.application = application;
    }

    @Override
    public void onNetworkChanged(int netType) {
        application.setNetType(netType);
        // Type 0 is stored but starts no reconnect; every other type asks for one.
        if (netType != 0) {
            SdkReconnectManager.reconnectIfOffline(application);
        }
    }
}
