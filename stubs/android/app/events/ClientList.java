/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package app.events;

import java.util.ArrayList;
import java.util.List;

/** The clients the network listener tells. */
public final class ClientList {
    public final List<ClientEntry> clients = new ArrayList<>();
}
