/*
 * Drives the call-forwarding screen under Robolectric against account data set up through the
 * inherited server. Each test opens the screen through forwarding(), which waits for the status
 * fetch and checks the fetched roam flag. It then clicks the set or verify icon and reads the
 * dialed code back with dialed(). The first test turns forwarding on, verifies it and, on a second
 * visit, turns it off. The second shows that without the overlay permission nothing is dialed, and
 * that an unanswered verification lapses.
 */
package com.bribetec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.bribetec.AppTest;
import com.bribetec.R;
import com.bribetec.data.local.UserData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import sinutone.StandInServer;

public class ForwardingTest extends AppTest {

    /**
     * Waits for the toast that follows the status fetch, then idles the main looper one more
     * second so work queued behind it runs before UserData.isRoam is compared with the expected
     * state.
     */
    private static ForwordingActivity forwarding(boolean on) {
        ForwordingActivity screen = Robolectric.buildActivity(ForwordingActivity.class).setup().get();
        String fetched = screen.getString(R.string.getroam);
        waitFor("the forwarding status", () -> org.robolectric.shadows.ShadowToast.showedToast(fetched));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(on, UserData.getInstance().isRoam);
        return screen;
    }

    /** The code the screen dialed. */
    private static String dialed(ForwordingActivity screen) {
        Intent dial = nextStarted(screen);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // Tel URIs carry '#' percent-encoded, so decoding turns '%23' back into '#' before the
        // code is compared.
        return Uri.decode(dial.getData().getSchemeSpecificPart());
    }

    @Test
    public void forwardingIsSetVerifiedByTheRingingAppAndTurnedOff() {
        StandInServer.Account account = server.addAccount("8613800138901", "pw", "CNY", 100);
        signedIn(account);
        grant(Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        onlineService();

        ForwordingActivity screen = forwarding(false);
        assertShows(screen.findViewById(R.id.set_dail_icon));
        assertShows(screen.findViewById(R.id.veri_dail_icon));
        click(screen, R.id.set_dail_icon);
        String code = dialed(screen);
        // The set icon dials the GSM MMI code that registers unconditional forwarding to the
        // account's forwarding number.
        assertEquals("**21*" + account.fwdnum + "#", code);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With forwarding just dialed, back does not close the screen; it raises a dialog, which
        // is dismissed so the verify click can reach the screen.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        Dialog leave = ShadowDialog.getLatestDialog();
        assertTrue(leave.isShowing());
        leave.dismiss();
        click(screen, R.id.veri_dail_icon);
        String verified = screen.getString(R.string.setfwdsucess);
        waitFor("the verification call", () -> org.robolectric.shadows.ShadowToast.showedToast(verified));
        // By the time the success toast shows, the verification flag has already been cleared.
        assertFalse(UserData.getInstance().isRoamVeri);
        click(screen, R.id.complete_settings_view);
        assertTrue(screen.isFinishing());

        // The earlier set left the account forwarding, so the second visit must see isRoam true.
        // The same icon now dials the erase code, after which the account's forwarding number is
        // empty.
        ForwordingActivity again = forwarding(true);
        click(again, R.id.set_dail_icon);
        assertEquals("##21#", dialed(again));
        assertEquals("", account.fwdnum);
    }

    @Test
    public void withoutTheOverlayGrantNothingChangesAndAnUnansweredCheckTimesOut() {
        StandInServer.Account account = server.addAccount("8613800138902", "pw", "CNY", 100);
        account.roam = true;
        account.fwdnum = "10690000";
        signedIn(account);
        // Without the overlay permission the set icon only shows a dialog offering to open that
        // grant; no call is placed and the stored number stays as seeded.
        ShadowSettings.setCanDrawOverlays(false);
        ForwordingActivity screen = forwarding(true);
        click(screen, R.id.set_dail_icon);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(ask.findViewById(R.id.defined_dialog_info_open) != null);
        assertEquals("10690000", account.fwdnum);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(screen, R.id.veri_dail_icon);
        waitFor("the check started", () -> UserData.getInstance().isRoamVeri);
        // Advances the main-looper clock 31 seconds with no verifying call arriving; the flag
        // being false afterwards shows the check has given up within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(UserData.getInstance().isRoamVeri);
    }
}
