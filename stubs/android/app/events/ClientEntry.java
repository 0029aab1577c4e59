/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package app.events;

/** A client of the network listener, reached through its reporter's handler. */
public final class ClientEntry {
    public DeviceInfoReporter owner;
}
