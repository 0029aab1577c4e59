/*
 * Robolectric tests of the launcher: consent on first start, the jump to the main tabs for a
 * signed-in user, the size cap of the picture disk cache, and the event-bus message that closes
 * screens. The consent tests read the privacy_agreed preference to see what agreeing or refusing
 * stored. The consent tests also check which activity, if any, the launcher started next.
 */
package com.bribetec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.bribetec.AppTest;
import com.bribetec.R;
import com.bribetec.core.util.PushUtils;
import com.bribetec.ui.login.InputPhoneNumberActivity;
import com.bribetec.ui.register.RegisterAgreementActivity;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTest {

    @Test
    public void firstStartAsksForConsentShowsTheAgreementAndAgreeingGoesToPhoneLogin() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.tv_privacy_content);
        // The privacy text carries exactly two clickable spans. The first one opens the agreement
        // screen, whose WebView must load a page from the server ending in privacy.html.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(content);
        Intent agreement = nextStarted(launcher);
        RegisterAgreementActivity page = open(agreement);
        String url = shadowOf((WebView) page.findViewById(R.id.wv_register)).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:18080/", url.substring(0, 23));
        assertTrue(url.endsWith("privacy.html"));

        // Agreeing stores privacy_agreed, starts the phone-number login and finishes the launcher.
        dialog.findViewById(R.id.btn_enter).performClick();
        assertTrue(PushUtils.getBooleanPref(launcher, "privacy_agreed"));
        assertEquals(InputPhoneNumberActivity.class.getName(), nextStarted(launcher).getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void disagreeingClosesTheAppAndStoresNothing() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_feedback).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(launcher.isFinishing());
        assertFalse(PushUtils.getBooleanPref(launcher, "privacy_agreed"));
        // Refusing must start no activity at all, which is checked on the application's shadow
        // rather than the launcher's.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void laterStartOfASignedInUserGoesStraightToTheMainTabs() throws Exception {
        signedIn(server.addAccount("8613800138301", "pw", "CNY", 100));
        // The image loader is torn down if it is already set up, so the cache checked below is the
        // one configured when the launcher sets the loader up again.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        // A signed-in start shows no dialog and goes straight to the main tabs.
        assertEquals(MainTabActivity.class.getName(), nextStarted(launcher).getComponent().getClassName());

        // The pictures' disk cache keeps at most 100 files.
        DiskCache pictures = ImageLoader.getInstance().getDiskCache();
        // 101 entries, numbered 0 through 100, are saved. The wait passes once exactly 100 files
        // ending in ".0" remain, meaning one entry was trimmed.
        for (int i = 0; i <= 100; i++) {
            pictures.save("http://127.0.0.1:18080/" + i + ".png", new java.io.ByteArrayInputStream(new byte[] {1}), null);
        }
        waitFor("the cache trimmed", () -> pictures.getDirectory().list((dir, name) -> name.endsWith(".0")).length == 100);
    }

    @Test
    public void busCodeThreeClosesEveryScreen() {
        signedIn(server.addAccount("8613800138302", "pw", "CNY", 100));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // A Message with what set to 3, posted on the default EventBus, must make both open
        // screens finish.
        android.os.Message close = android.os.Message.obtain();
        close.what = 3;
        de.greenrobot.event.EventBus.getDefault().post(close);
        waitFor("every screen closed", () -> settings.isFinishing() && about.isFinishing());
    }
}
