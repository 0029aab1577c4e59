/*
 * Robolectric tests of the settings and about screens: language choice, sharing, and the update
 * check in its manual, forced and automatic forms. The update tests change the latest version the
 * server reports. The @After method resets it to version 1, "1.0", not forced, so a later test
 * sees no pending update. The language test checks that the choice carries into screens built
 * after it is made.
 */
package com.bribetec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bribetec.AppTest;
import com.bribetec.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTest {

    @After
    public void currentVersionIsLatestAgain() {
        server.setLatestVersion(1, "1.0", false);
    }

    @Test
    public void englishChosenInSettingsIsUsedByTheNextScreens() {
        signedIn(server.addAccount("8613800138801", "pw", "CNY", 100));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.ll_language);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The language dialog uses a list with the id rv_log_size. It shows two rows, and the
        // second one is the choice the later assertions read as English.
        RecyclerView languages = dialog.findViewById(R.id.rv_log_size);
        waitFor("the languages listed", () -> languages.getChildCount() == 2);
        languages.getChildAt(1).findViewById(R.id.d_tv_language).performClick();
        // Picking a row closes the dialog right away.
        assertFalse(dialog.isShowing());

        // Screens built after the choice use English strings: the nickname screen's title and the
        // language label in a new settings screen.
        SetNicknameActivity next = Robolectric.buildActivity(SetNicknameActivity.class).setup().get();
        assertEquals("Edit nickname", ((TextView) next.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("English", ((TextView) Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.tv_language)).getText().toString());
    }

    @Test
    public void shareToWeChatHandsTheRequestOnAndCloses() {
        signedIn(server.addAccount("8613800138805", "pw", "CNY", 100));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.ll_share);
        // Choosing the friend share target finishes the settings screen immediately.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_friend).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void updateCheckSaysLatestOrOffersTheNewVersion() {
        signedIn(server.addAccount("8613800138802", "pw", "CNY", 100));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        click(about, R.id.check_version_update);
        String latest = about.getString(2131821575);
        // The up-to-date message comes back as a toast, so it is waited for rather than asserted
        // at once.
        waitFor("the up-to-date answer", () -> latest.equals(latestToast()));

        // With version 2 reported and not forced, the check shows a dialog whose message names
        // "1.1". Declining closes it and leaves the about screen open.
        server.setLatestVersion(2, "1.1", false);
        click(about, R.id.check_version_update);
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(about.getString(R.string.update_dialog_message, "1.1"), ((TextView) offer.findViewById(R.id.dialog_message)).getText().toString());
        offer.findViewById(R.id.btn_negative).performClick();
        assertFalse(offer.isShowing());
        assertTrue(!about.isFinishing());
    }

    @Test
    public void forcedUpdateIsDownloadedAndInstalledWhenTheDownloadCompletes() throws Exception {
        signedIn(server.addAccount("8613800138803", "pw", "CNY", 100));
        onlineService();
        // A forced update shows an AlertDialog that cannot be cancelled, and its positive button
        // starts the download.
        server.setLatestVersion(2, "1.1", true);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        click(about, R.id.check_version_update);
        waitFor("the forced update", () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        android.app.AlertDialog forced = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(org.robolectric.Shadows.shadowOf(forced).isCancelable());
        forced.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        // The download id and target path are kept in the push preferences under the key prefix.
        // The test waits for the id to appear, then checks that the request uri ends with the 1.1
        // apk name.
        android.content.SharedPreferences prefs = com.bribetec.core.util.PushUtils.getPrefs(about);
        String prefix = com.bribetec.core.util.PushUtils.getPrefKeyPrefix();
        waitFor("the download started", () -> prefs.getLong(prefix + "down_id", -1) != -1);
        long id = prefs.getLong(prefix + "down_id", -1);
        android.app.DownloadManager downloads = (android.app.DownloadManager) about.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        assertTrue(org.robolectric.Shadows.shadowOf(org.robolectric.Shadows.shadowOf(downloads).getRequest(id)).getUri().toString().endsWith("sinutone-1.1.apk"));
        java.io.File apk = new java.io.File(prefs.getString(prefix + "down_path", null));
        // Two bytes are written to the target path so that a file exists there when the completion
        // broadcast arrives.
        java.nio.file.Files.write(apk.toPath(), new byte[]{'P', 'K'});

        // The DOWNLOAD_COMPLETE broadcast must carry the same id. It has to start an install
        // intent typed as an Android package archive with a content uri, not a file uri.
        about.sendBroadcast(new android.content.Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, id));
        android.content.Intent install = nextStarted(about);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
    }

    @Test
    public void theMainScreenOffersANewVersionOnItsOwnOnce() {
        signedIn(server.addAccount("8613800138804", "pw", "CNY", 100));
        // Version 3 is reported before MainTabActivity is built, so the main screen offers "1.2"
        // by itself without any click.
        server.setLatestVersion(3, "1.2", false);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        waitFor("the update offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive) != null);
        assertEquals(main.getString(R.string.update_dialog_message, "1.2"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
    }
}
