/*
 * Runnable that triggers a TCP connect on the KCSdk singleton, to the current server or the next
 * one depending on kind.
 */
package tasks;

import com.valbelia.sdk.KCSdk;

/**
 * A TCP reconnect of the calling SDK: kind 2 to the current server, kind 3 to the next one.
 */
public final class ReconnectTask implements Runnable {
    private final int kind;

    public ReconnectTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        // Every kind other than 2 takes the next-server branch.
        if (kind == 2) {
            KCSdk.getInstance().TcpConnect();
        } else {
            KCSdk.getInstance().NextTcpConnect();
        }
    }
}
