/*
 * Robolectric tests of the profile screens. Each test adds an account to the server from AppTest,
 * signs it in, builds the activity under test and works its views, then checks both the screen and
 * the account the server holds. The first test reads the login-state label from three separately
 * built screens, each under a different condition. The avatar tests follow the chain from the
 * chooser dialog to a pick or capture intent, through the UCrop screen and back to the profile.
 * Results from other activities are delivered by hand with receiveResult, so each started intent
 * must be taken from the shadow before the next one.
 */
package com.bribetec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import com.bribetec.AppTest;
import com.bribetec.R;
import com.bribetec.data.local.UserData;
import com.bribetec.ui.login.InputPhoneNumberActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import sinutone.StandInServer;

public class ProfileTest extends AppTest {

    @Test
    public void profileShowsThePhoneAndTheOnlineStateTheServerReports() {
        // Each test uses its own number, and later assertions look the account up or compare
        // fields against that same number.
        StandInServer.Account account = server.addAccount("8613800138701", "pw", "CNY", 100);
        signedIn(account);
        // This first screen is built before onlineService is called, and its state label is
        // expected to read the offline string.
        PersonalInfoActivity offline = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        assertEquals("8613800138701", ((TextView) offline.findViewById(R.id.personal_phone_tv)).getText().toString());
        TextView offlineState = offline.findViewById(R.id.personal_login_state);
        String offlineText = offline.getString(R.string.str_offline);
        // The check goes through waitFor, so the label may be filled in after setup returns rather
        // than during it.
        waitFor("offline", () -> offlineText.equals(offlineState.getText().toString()));

        // A new activity is built after onlineService instead of reusing the first one, so this
        // check sees a fresh state query that must now read online.
        onlineService();
        PersonalInfoActivity online = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        TextView state = online.findViewById(R.id.personal_login_state);
        String onlineText = online.getString(R.string.str_online);
        waitFor("online", () -> onlineText.equals(state.getText().toString()));

        // Overwriting the stored auth token before building the third screen turns its answer into
        // the unknown-state string, which is distinct from both offline and online.
        com.bribetec.core.util.SecureStorage.putEncryptedString("auth_token", "revoked");
        PersonalInfoActivity refused = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        TextView unknown = refused.findViewById(R.id.personal_login_state);
        String unknownText = refused.getString(R.string.str_unkown);
        waitFor("unknown", () -> unknownText.equals(unknown.getText().toString()));
    }

    @Test
    public void nicknameIsRefusedEmptyCountsDownAndIsSaved() {
        StandInServer.Account account = server.addAccount("8613800138702", "pw", "CNY", 100);
        signedIn(account);
        SetNicknameActivity nick = Robolectric.buildActivity(SetNicknameActivity.class).setup().get();
        // Confirming before anything is typed is refused with the input_nickname toast.
        click(nick, R.id.tv_ok);
        assertEquals(nick.getString(R.string.input_nickname), latestToast());
        // The counter shows characters left. Typing "Neo" leaves 27, so the limit is 30 (30 − 3 =
        // 27), and 32 characters show 0 rather than −2, so over-long input never drives the count
        // below zero.
        type(nick, R.id.id_nikename_edit, "x".repeat(32));
        assertEquals("0", ((TextView) nick.findViewById(R.id.id_number_tv)).getText().toString());
        type(nick, R.id.id_nikename_edit, "Neo");
        assertEquals("27", ((TextView) nick.findViewById(R.id.id_number_tv)).getText().toString());
        click(nick, R.id.tv_ok);
        // Saving finishes the screen, and only after that are the server account and the local
        // UserData both expected to hold "Neo".
        waitFor("the nickname saved", nick::isFinishing);
        assertEquals("Neo", account.nickname);
        assertEquals("Neo", UserData.getInstance().nickname);
    }

    @Test
    public void avatarFromTheAlbumIsCroppedSquareAndUploaded() throws Exception {
        StandInServer.Account account = server.addAccount("8613800138703", "pw", "CNY", 100);
        signedIn(account);
        // READ_MEDIA_IMAGES is granted before the screen opens, so choosing the album leads
        // straight to a pick intent and not to a permission request.
        grant(Manifest.permission.READ_MEDIA_IMAGES);
        PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        click(profile, R.id.personal_info_head_rl);
        // The avatar row opens a chooser dialog, and its album entry starts an ACTION_PICK intent,
        // which is read from the shadow rather than launched.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_album).performClick();
        ShadowActivity shadow = shadowOf(profile);
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A 60 by 40 blue PNG is written to the cache directory and returned as the picked image,
        // so the crop step starts from a source that is not square.
        File photo = new File(profile.getCacheDir(), "album.png");
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivering the pick result makes the profile start the UCrop screen for the picked file.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadow.getNextStartedActivity();
        // The crop intent is run in its own Robolectric activity, and the third child of its
        // content root is clicked to confirm the crop, found by position rather than by id.
        ActivityController<UCropActivity> cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup();
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) cropper.get().findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(2).performClick();
        ShadowActivity cropShadow = shadowOf(cropper.get());
        // If UCrop reports a failure, the assertion message carries its EXTRA_ERROR. On success
        // the crop result is handed back to the profile through the original crop intent.
        assertEquals(String.valueOf(cropShadow.getResultIntent().getSerializableExtra(UCropActivity.EXTRA_ERROR)), Activity.RESULT_OK, cropShadow.getResultCode());
        shadow.receiveResult(crop, cropShadow.getResultCode(), cropShadow.getResultIntent());

        // The server keys uploads by clientnum. Decoding the upload must give 40 by 40, which is
        // the 60 by 40 source cut to a square of its shorter side.
        waitFor("the upload", () -> server.avatars.containsKey(account.clientnum));
        Bitmap uploaded = android.graphics.BitmapFactory.decodeByteArray(server.avatars.get(account.clientnum), 0, server.avatars.get(account.clientnum).length);
        assertEquals(40, uploaded.getWidth());
        assertEquals(40, uploaded.getHeight());
        // The local UserData avatar is expected to end up equal to the value the server stored for
        // the account.
        waitFor("the new avatar stored", () -> account.avatar.equals(UserData.getInstance().avatar));
    }

    @Test
    public void cameraAvatarAsksForTheCameraThenCropsTheCapturedPhoto() throws Exception {
        signedIn(server.addAccount("8613800138705", "pw", "CNY", 100));
        PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        click(profile, R.id.personal_info_head_rl);
        // No camera permission has been granted yet, so choosing the camera shows the permission
        // hint and requests CAMERA as the first permission.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_camera).performClick();
        assertEquals(android.view.View.VISIBLE, profile.findViewById(R.id.tv_personal_avatar_perm_hint).getVisibility());
        ShadowActivity shadow = shadowOf(profile);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // The grant is recorded, and then the result callback is called directly with 0, which is
        // PackageManager.PERMISSION_GRANTED.
        grant(Manifest.permission.CAMERA);
        profile.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});

        // Once granted, the profile starts ACTION_IMAGE_CAPTURE with an EXTRA_OUTPUT uri, and the
        // test writes a 30 by 50 JPEG into that uri as the captured photo.
        Intent capture = shadow.getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri photo = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        Bitmap picture = Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888);
        try (java.io.OutputStream out = profile.getContentResolver().openOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The capture result carries no data intent, so the crop screen must take its input from
        // the EXTRA_OUTPUT uri chosen before the capture.
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadow.getNextStartedActivity();
        assertEquals(photo, crop.getParcelableExtra(UCropActivity.EXTRA_INPUT_URI));
    }

    @Test
    public void logoutClearsTheSessionAndAccountDeletionRemovesTheAccount() {
        StandInServer.Account account = server.addAccount("8613800138704", "pw", "CNY", 100);
        signedIn(account);
        PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        // Logout must start the phone-number screen with FLAG_ACTIVITY_CLEAR_TASK and leave
        // UserData reporting logged out.
        click(profile, R.id.logout_rl);
        Intent login = nextStarted(profile);
        assertEquals(InputPhoneNumberActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(UserData.getInstance().isLoggedIn());

        // The same account is signed in again so that deletion is checked on its own. Its confirm
        // dialog's OK button is what removes the number from the server and ends the session.
        signedIn(account);
        PersonalInfoActivity again = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        click(again, R.id.logoff_rl);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_dialog_ok).performClick();
        assertEquals(InputPhoneNumberActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        assertNull(server.account("8613800138704"));
        assertFalse(UserData.getInstance().isLoggedIn());
    }
}
