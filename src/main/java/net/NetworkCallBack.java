/*
 * Callback interface that receives one network-type code each time connectivity changes.
 */
package net;

/**
 * Told when the network changes: 0 none, 1 Wi-Fi, 2 to 4 mobile (PushUtils.getNetworkType).
 */
public interface NetworkCallBack {
    void onNetworkChanged(int netType);
}
