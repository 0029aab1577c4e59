/*
 * Contract for adding and removing a Protocol observer; either call may throw ListenerException.
 */
package app.events;

import protocol.Protocol;

import java.io.Serializable;

public interface Registrable extends Serializable, Comparable {

    void register(Protocol observer) throws ListenerException;

    void unregister(Protocol observer) throws ListenerException;
}
