/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package app.events;

import protocol.Protocol;

/** A push struct with no fields the app reads: written as an empty struct, read by skipping. */
public class EmptyStructPayload implements Registrable {
    @Override
    public void register(Protocol protocol) throws ListenerException {
        protocol.writeFieldStop();
    }

    @Override
    public void unregister(Protocol protocol) throws ListenerException {
        DeviceUtils.skipStruct(protocol);
    }

    @Override
    public int compareTo(Object o) {
        return o == null ? 1 : getClass().getName().compareTo(o.getClass().getName());
    }
}
