/*
 * Plain state holder for the network listener, with no logic of its own: the list of callbacks to
 * notify on a change and two flags for whether it is active and registered.
 */
package net;

import java.util.ArrayList;

/**
 * The app's network listener: the callbacks to tell, whether it is active, and whether its
 * receiver is registered.
 */
public class NetChangeReceiver {
    public ArrayList<NetworkCallBack> callbacks = new ArrayList<>();
    public boolean active;
    public boolean registered;
}
