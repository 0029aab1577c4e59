/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package app.events;

/** The kinds of push actions. */
public enum ActionType {
    REGISTER, UNREGISTER, SUBSCRIBE, SEND_MESSAGE, MESSAGE, NOTIFICATION, CONFIRM, PING, STATS, MISC_CONFIG
}
