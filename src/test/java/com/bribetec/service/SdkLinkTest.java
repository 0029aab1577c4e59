/*
 * Checks the CS link of KCSdk and CoreService against the StandInServer. A dropped link must come
 * back. Switching to the next server must end the old link's threads. A kicked account must stay
 * offline, and expired or occupied accounts must leave the controller in their own state.
 * threadsOf reads the private fields mRecvThread and mHeatThread by reflection, so renaming them
 * in KCTcp breaks these tests.
 */
package com.bribetec.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bribetec.AppTest;
import com.bribetec.core.util.SdkReconnectManager;
import com.valbelia.sdk.KCSdk;

import org.junit.Test;

import java.time.Duration;

import sinutone.StandInServer;

public class SdkLinkTest extends AppTest {

    @Test
    public void aDroppedLinkReconnectsAndLoggingOutGoesOffline() throws Exception {
        StandInServer.Account account = server.addAccount("8613800139301", "pw", "CNY", 100);
        signedIn(account);
        onlineService();
        assertTrue(server.isOnline(account.clientnum));

        server.dropConnection(account.clientnum);
        // Waiting for offline first means the next wait cannot pass on the link from before the
        // drop.
        waitFor("the drop noticed", () -> !CoreService.sdkOnline);
        waitFor("the link back", () -> CoreService.sdkOnline && server.isOnline(account.clientnum));

        // Moving to the next CS server ends the old link's reader and heartbeat.
        java.lang.reflect.Field session = KCSdk.class.getDeclaredField("mKCSession");
        session.setAccessible(true);
        com.valbelia.sdk.tcp.KCTcp link = com.valbelia.sdk.KCSession.getTcp((com.valbelia.sdk.KCSession) session.get(KCSdk.getInstance()));
        // Captured before NextTcpConnect, which moves the SDK onto a new link.
        Thread[] old = threadsOf(link);
        KCSdk.getInstance().NextTcpConnect();
        waitFor("online on the new link", () -> server.isOnline(account.clientnum));
        waitFor("the old link's threads ended", () -> !old[0].isAlive() && !old[1].isAlive());

        KCSdk.getInstance().LoginOut();
        waitFor("offline", () -> !server.isOnline(account.clientnum));
    }

    @Test
    public void aLinkClosedBeforeItsConnectMessageEndsItsThreads() throws Exception {
        // Port 0 gives a free port on loopback with a backlog of 1. The closer thread accepts one
        // connection and closes it at once, so the link loses its socket before any connect
        // message goes through.
        try (java.net.ServerSocket cs = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            Thread closer = new Thread(() -> {
                try {
                    cs.accept().close();
                } catch (java.io.IOException e) {
                    // The test ends the socket.
                }
            });
            closer.start();
            com.valbelia.sdk.tcp.KCTcp link = new com.valbelia.sdk.tcp.KCTcp();
            link.Start("127.0.0.1", cs.getLocalPort());
            Thread[] threads = threadsOf(link);
            waitFor("the link's threads ended", () -> !threads[0].isAlive() && !threads[1].isAlive());
            // Stop runs after both threads have ended. The listening socket closes when the try
            // block exits.
            link.Stop();
        }
    }

    /** The reader and heartbeat threads of a CS link. */
    private static Thread[] threadsOf(com.valbelia.sdk.tcp.KCTcp link) throws Exception {
        // Index 0 is the reader thread and index 1 the heartbeat thread, in the order of names.
        Thread[] threads = new Thread[2];
        String[] names = {"mRecvThread", "mHeatThread"};
        for (int i = 0; i < 2; i++) {
            java.lang.reflect.Field field = com.valbelia.sdk.tcp.KCTcp.class.getDeclaredField(names[i]);
            field.setAccessible(true);
            threads[i] = (Thread) field.get(link);
        }
        return threads;
    }

    @Test
    public void aKickedAccountStaysOffline() {
        StandInServer.Account account = server.addAccount("8613800139302", "pw", "CNY", 100);
        signedIn(account);
        onlineService();

        server.kick(account.clientnum);
        waitFor("the kick noticed", () -> !CoreService.sdkOnline);
        // The time of the last login attempt before the wait. Any new login attempt would change
        // it.
        long lastLogin = SdkReconnectManager.lastLoginAttempt;
        // Past the login retry's three tries, five seconds apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("the kicked account was logged in again", lastLogin, SdkReconnectManager.lastLoginAttempt);
        assertFalse(CoreService.sdkOnline);
        assertFalse(server.isOnline(account.clientnum));
    }

    @Test
    public void anExpiredOrOccupiedAccountIsRefusedWithItsState() {
        StandInServer.Account expired = server.addAccount("8613800139303", "pw", "CNY", 100);
        expired.expired = true;
        signedIn(expired);
        // create() and then startCommand(0, 1) run onCreate, then onStartCommand with flags 0 and
        // start id 1.
        CoreService service = org.robolectric.Robolectric.buildService(CoreService.class).create().startCommand(0, 1).get();
        // The expired account is expected to leave the controller in state 100, with the SDK
        // offline.
        waitFor("the expiry reported", () -> service.controller.state == 100);
        assertFalse(CoreService.sdkOnline);
        service.onDestroy();

        StandInServer.Account occupied = server.addAccount("8613800139304", "pw", "CNY", 100);
        occupied.inUse = true;
        // Clearing the UserData singleton and the reconnect state lets the second account sign in
        // without the first account's data or retry timing.
        com.bribetec.data.local.UserData.instance = null;
        com.bribetec.core.util.SdkReconnectManager.reset();
        signedIn(occupied);
        CoreService second = org.robolectric.Robolectric.buildService(CoreService.class).create().startCommand(0, 1).get();
        // The occupied account is expected to give state 101 and never appear online.
        waitFor("the other user reported", () -> second.controller.state == 101);
        assertFalse(server.isOnline(occupied.clientnum));
        second.onDestroy();
    }
}
