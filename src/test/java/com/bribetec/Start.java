/*
 * Runs the first-start path as one Robolectric test against a local StandInServer. Each step is
 * followed by settle(), which drains the main looper. show() is called once per screen and shares
 * the screen counter, which orders the printed headers and the PNG names. The launcher is built
 * and the privacy dialog confirmed. After that, control passes from screen to screen through the
 * intents each activity starts, until one starts nothing or ten hops are done.
 */
package com.bribetec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetec.ui.LauncherActivity;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import sinutone.StandInServer;

/**
 * Starts the app as a user would on first start: boots the application, opens the launcher,
 * agrees to the privacy terms, and follows each screen the app opens. Each screen's activity and
 * visible texts are printed, and a picture of it is written under target/screens/.
 * Run: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Screens shown so far. show() increments it before use, so the first screen is 1 and file
     * names begin at 01.
     */
    private int screen;

    @Test
    public void start() throws Exception {
        try {
            // Serves from the working directory. A BindException means the port is already taken,
            // and the test goes on with whatever server holds it.
            StandInServer.start(Paths.get("."));
        } catch (BindException e) {
            System.out.println("using the stand-in server already running");
        }
        // The crash reporter talks to this machine only.
        CrashReport.setServerUrl("http://127.0.0.1:18080/crash");
        // Robolectric's setup() runs create, start, post-create, resume and visible, so the
        // launcher's layout exists before it is settled and shown.
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        settle();
        show(activity);
        // The privacy dialog is taken to be the latest dialog Robolectric recorded. If none is
        // showing, nothing is clicked and the loop still follows whatever the launcher started.
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            privacy.findViewById(R.id.btn_enter).performClick();
        }
        // At most ten hops, so a chain of screens that keeps starting new ones cannot loop
        // forever. The loop ends early once an activity starts nothing.
        for (int i = 0; i < 10; i++) {
            settle();
            // getNextStartedActivity removes the intent it returns, and only the first one is
            // followed. Later intents from the same activity are never looked at once the next
            // screen takes over.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            // The component name is loaded as a class. asSubclass throws ClassCastException if it
            // is not an Activity.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The intent is passed along so the new screen gets its extras.
            activity = Robolectric.buildActivity(cls, next).setup().get();
            settle();
            show(activity);
        }
    }

    /**
     * Twenty-five idles with 40 ms sleeps, about one second. Work that background threads post
     * between idles also gets run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
    }

    private void show(Activity activity) throws IOException {
        screen++;
        System.out.println("== screen " + screen + ": " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogRoot = null;
        // Because && binds tighter than ||, this means a showing dialog owned by this activity, or
        // any showing dialog on screen 1, whatever its owner.
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity || dialog != null && dialog.isShowing() && screen == 1) {
            dialogRoot = dialog.getWindow().getDecorView();
            collect(dialogRoot, texts);
        }
        for (String t : texts) {
            System.out.println("   " + t);
        }
        // The path is relative to the working directory. mkdirs returns false when the directory
        // already exists, and that is ignored.
        File dir = new File("target/screens");
        dir.mkdirs();
        // %02d pads the number, so screen 3 of MainTabActivity becomes 03-MainTabActivity.png and
        // files sort in visit order.
        write(root, new File(dir, String.format("%02d-%s.png", screen, activity.getClass().getSimpleName())));
        if (dialogRoot != null) {
            write(dialogRoot, new File(dir, String.format("%02d-%s-dialog.png", screen, activity.getClass().getSimpleName())));
        }
    }

    /**
     * Walks the tree depth first and adds non-empty TextView texts in child order, so buttons and
     * edit fields are listed too. isShown() is false if the view or any ancestor is not visible,
     * so a hidden subtree is skipped whole.
     */
    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void write(View view, File file) throws IOException {
        // A view that was never laid out has width or height 0, which createBitmap rejects, so
        // each side is at least 1 pixel.
        int w = Math.max(1, view.getWidth());
        int h = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White first, so transparent parts of the view come out white in the PNG.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
