/*
 * Bundles menu, toolbar, pager, crop, profile-install and UTF-8 decoding callbacks around one
 * payload field. Each method casts payload to the type it needs, such as OverflowPresenter,
 * Toolbar, PagerHolder, UCropActivity, ProfileInstallReceiver or char[], so an instance serves
 * only the methods that match its payload. The int constructor picks a payload by kind, and the
 * Object constructor stores one as given. decodeUtf8 calls checkContinuation on each trailing byte
 * and checkMinimal on each multi-byte value, so malformed, overlong, surrogate and out-of-range
 * input all end in an IOException.
 */
package app.events;

import android.graphics.RectF;
import android.os.Build;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.profileinstaller.ProfileInstallReceiver;
import androidx.viewpager2.widget.ViewPager2;

import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.GestureCropImageView;

import command.ViewCommand;
import compat.Api29Builder;
import compat.Api30Builder;
import compat.BaseBuilder;
import compat.MenuListener;
import entry.EntryReader;
import menus.MenuCallback;
import menus.MenuModel;
import menus.PresenterCallback;
import menus.SubMenuModel;
import pager.PagerHolder;
import profile.ProfileResultCallback;
import scroll.ScrollListener;
import util.StringUtils;
import util.ResourceEntry;
import widget.OverflowPresenter;
import widget.ToolbarCallback;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayDeque;

public class InstallerCallback
        implements ToolbarCallback, PresenterCallback,
        MenuCallback, ViewCommand, ProfileResultCallback, EntryReader, ScrollListener {

    public static volatile InstallerCallback instance;
    public Object payload;

    public InstallerCallback(int kind) {
        initByKind(kind);
    }

    /**
     * The mask also works on the sign-extended bytes that decodeUtf8 passes: 0xA9 arrives as -87,
     * and -87 & 0xc0 is 0x80, while 0x41 & 0xc0 is 0x40 and throws. position and length only feed
     * the message.
     */
    public static final void checkContinuation(int b, int position, int length) throws IOException {
        // every trailing byte must be in the range 10xxxxxx
        if ((b & 0xc0) != 0x80) {
            throw new IOException(//
                    MessageFormat.format(//
                            "Illegal UTF-8 sequence: byte {0} of {1} byte sequence is not 10xxxxxx: {2}",//
                            position, length, b
                    )//
            );
        }
    }

    /**
     * Rejects overlong encodings, where a value used more bytes than it needs. minValue must be
     * 0x80, 0x800 or 0x10000, the smallest 2-, 3- and 4-byte values; any other minValue throws
     * IllegalArgumentException, but only once ch is below it.
     */
    public static final void checkMinimal(int ch, int minValue) throws IOException {
        if (ch < minValue) {
            // bytes needed for the smallest value of this sequence length
            int expected;
            if (minValue == 0x80) {
                expected = 2;
            } else if (minValue == 0x800) {
                expected = 3;
            } else if (minValue == 0x10000) {
                expected = 4;
            } else {
                throw new IllegalArgumentException(
                        StringUtils.concat("unexpected minValue passed to checkMinimal: ", minValue));
            }

            // bytes actually needed for the decoded value
            int length;
            if (ch < 0x80) {
                length = 1;
            } else if (ch < 0x800) {
                length = 2;
            } else if (ch < 0x10000) {
                length = 3;
            } else {
                throw new IllegalArgumentException(
                        StringUtils.concat("unexpected ch passed to checkMinimal: ", ch));
            }

            // For example, C0 80 decodes to 0 against minValue 0x80, giving "2 bytes used to
            // encode a 1 byte value".
            throw new IOException(MessageFormat.format(
                    "Illegal UTF-8 sequence: {0} bytes used to encode a {1} byte value: {2}",
                    expected,
                    length,
                    ch));
        }
    }


    @Override
    public final void onMenuClosed(MenuModel menuModel, boolean all) {
        // A closing submenu first closes its root menu, passing false, and the event then goes on
        // to the presenter's callback if one is set.
        if (menuModel instanceof SubMenuModel) {
            menuModel.getRootMenu().close(false);
        }
        PresenterCallback callback = ((OverflowPresenter) this.payload).callback;
        if (callback != null) {
            callback.onMenuClosed(menuModel, all);
        }
    }

    @Override
    public final boolean onSubMenuOpened(MenuModel subMenu) {
        MenuModel previousMenu = ((OverflowPresenter) this.payload).menu;
        if (subMenu == previousMenu) {
            return false;
        } else {
            ((SubMenuModel) subMenu).item.getClass();
            PresenterCallback callback = ((OverflowPresenter) this.payload).callback;
            if (callback != null) {
                return callback.onSubMenuOpened(subMenu);
            }
            return false;
        }
    }

    @Override
    public final boolean perform(View view) {
        // Steps back one item. The index comes from the view passed in, so 3 gives 2, but the move
        // goes to the holder's pager and happens only while user input is enabled; true is
        // returned either way.
        PagerHolder holder = (PagerHolder) this.payload;
        ViewPager2 vp = (ViewPager2) view;
        int previousPos = vp.getCurrentItem() - 1;

        ViewPager2 viewPager2 = holder.pager;
        boolean userInput = viewPager2.isUserInputEnabled();
        if (userInput) {
            viewPager2.setCurrentItem(previousPos, true);
        }
        return true;
    }

    @Override
    public final void onMenuUpdated(MenuModel menuModel) {
        androidx.appcompat.widget.Toolbar toolbar = (androidx.appcompat.widget.Toolbar) this.payload;
        OverflowPresenter presenter = toolbar.a.t;
        // The listeners in G.b are skipped while a presenter exists with its overflow showing; the
        // O callback below is told in every case.
        if (!(presenter != null && presenter.isOverflowShowing())) {
            for (MenuListener listener : toolbar.G.b) {
                ((androidx.fragment.app.FragmentMenuProvider) listener).a.s(menuModel);
            }
        }
        MenuCallback callback = ((androidx.appcompat.widget.Toolbar) this.payload).O;
        if (callback != null) {
            callback.onMenuUpdated(menuModel);
        }
    }

    @Override
    public final boolean onMenuItemSelected(MenuModel menuModel, MenuItem item) {
        Toolbar toolbar = (androidx.appcompat.widget.Toolbar) this.payload;
        final MenuCallback callback = toolbar.O;
        return (callback != null && callback.onMenuItemSelected(menuModel, item));
    }

    @Override
    public final void onScroll(float v) {
        float currentScale, newScale;
        // zoom in or out in proportion to the scroll distance
        if (v > 0.0f) {
            GestureCropImageView cropView = ((UCropActivity) this.payload).n;
            currentScale = cropView.getCurrentScale();
            GestureCropImageView gestureCropImageView = ((UCropActivity) this.payload).n;
            float maxScale = gestureCropImageView.getMaxScale();
            GestureCropImageView gestureCropImageView2 = ((UCropActivity) this.payload).n;
            float minScale = gestureCropImageView2.getMinScale();
            // The step is the scale range divided by 15000, times the scroll amount: with max 10,
            // min 1 and v = 1500 it is 9 / 15000 * 1500 = 0.9, so scale 2 becomes 2.9.
            float delta = (maxScale - minScale) / 15000.0f * v;
            newScale = delta + currentScale;
            RectF cropRect = cropView.s;
            // Zooming in passes the absolute new scale to i, about the centre of the RectF in s.
            cropView.i(newScale, cropRect.centerX(), cropRect.centerY());
        } else {
            GestureCropImageView cropView = ((UCropActivity) this.payload).n;
            currentScale = cropView.getCurrentScale();
            GestureCropImageView gestureCropImageView = ((UCropActivity) this.payload).n;
            float maxByScale = gestureCropImageView.getMaxScale();
            GestureCropImageView gestureCropImageView2 = ((UCropActivity) this.payload).n;
            float minByscale = gestureCropImageView2.getMinScale();
            float delta = (maxByScale - minByscale) / 15000.0f * v;
            newScale = delta + currentScale;
            RectF cropRect = cropView.s;
            float centerX = cropRect.centerX();
            float centerY = cropRect.centerY();
            // Zooming out passes h a ratio instead, such as 1.1 / 2 = 0.55 for v = -1500 from
            // scale 2. It does so only when the result stays at or above the minimum, so a step
            // that would cross it is dropped whole rather than clamped. v = 0 also lands here,
            // with a ratio of 1.
            if (newScale >= cropView.getMinScale()) {
                cropView.h(newScale / cropView.getCurrentScale(), centerX, centerY);
            }
        }
    }

    @Override
    public final void logCompressedProfile() {
        String result = "DIAGNOSTIC_PROFILE_IS_COMPRESSED";
        Log.d("ProfileInstaller", result);
    }

    @Override
    public final void fitCropBounds() {
        GestureCropImageView gestureCropImageView = ((UCropActivity) this.payload).n;
        gestureCropImageView.setImageToWrapCropBounds(true);
    }

    @Override
    public final void onResult(int code, Object obj) {
        String resultName;

        // Unlisted codes such as 9 log an empty name but are still handled below.
        switch (code) {
            case 1:
                resultName = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                resultName = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                resultName = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                resultName = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                resultName = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                resultName = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                resultName = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                resultName = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                resultName = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                resultName = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;

            default:
                resultName = "";
        }

        // codes 6, 7 and 8 are failures that carry a Throwable
        if (code == 6
                || code == 7
                || code == 8) {
            // obj is cast to Throwable for these codes; null still logs, and any other type throws
            // ClassCastException.
            Log.e("ProfileInstaller", resultName, (Throwable) obj);
        } else {
            Log.d("ProfileInstaller", resultName);
        }

        // Every code, success or failure, is stored as the receiver's result code after logging.
        ProfileInstallReceiver receiver = (ProfileInstallReceiver) this.payload;
        receiver.setResultCode(code);
    }

    @Override
    public final void resetCrop() {
        UCropActivity uCropActivity = (UCropActivity) this.payload;
        uCropActivity.n.f();
    }

    @Override
    public final int getIndex(Object obj) {
        return ((ResourceEntry) obj).index;
    }

    @Override
    public final boolean isEnabled(Object obj) {
        return ((ResourceEntry) obj).enabled;
    }

    /**
     * Decodes a byte array containing UTF-8 data into a string.
     * 
     * @param buffer
     *          the byte array containing the UTF-8 data.
     * @param len
     *          the number of bytes to decode.
     * @return the decoded string.
     * @exception IOException
     *              if <code>buffer</code> contains invalid UTF-8 data.
     */
    public final synchronized String decodeUtf8(byte[] buffer, int len) throws IOException {

        // payload must already be a char[], as kind 16 provides. It is reused across calls and
        // replaced by a larger one when it is shorter than len, which is why the method is
        // synchronized. len chars always suffice, since no sequence yields more chars than it has
        // bytes: four bytes become two chars.
        char[] chars = (char[]) this.payload;
        if (chars.length < len) {
            chars = new char[len];
            this.payload = chars;
        }
        int i = 0, out_i = 0;
        while (i < len) {
            int ch;
            try {
                // Bytes below 128 are plain ASCII. A lead byte 110xxxxx, 1110xxxx or 11110xxx
                // starts a sequence of 2, 3 or 4 bytes; the remaining bytes of a sequence
                // have the form 10xxxxxx.

                ch = ((int) buffer[i++] & 0xff);
                if (ch >= 0x80) {
                    // multi-byte sequence

                    if (ch < 0xc0) {
                        // byte must not start with bits 10
                        throw new IOException(MessageFormat.format(
                                "Illegal UTF-8 sequence: initial byte is {0}: {1}", //
                                "10xxxxxx", ch));
                    }

                    // Two-byte example: C3 A9 keeps the low 5 bits of C3 shifted up 6 (0x0C0) and
                    // the low 6 bits of A9 (0x29), giving 0xE9.
                    if (ch < 0xe0) { // 2 bytes
                        // leading 110xxxxx
                        checkContinuation(buffer[i], 2, 2);

                        ch = (ch << 6) & 0x7c0 // first 5 bits -> 11111000000
                                | (int) buffer[i++] & 0x3f; // following 6 bits
                        checkMinimal(ch, 0x80);
                    }
                    else if (ch < 0xf0) { // 3 bytes

                        // leading 1110xxxx
                        checkContinuation(buffer[i], 2, 3);
                        // Trailing bytes are checked before any is consumed. Reading past the
                        // array end throws ArrayIndexOutOfBoundsException, which is reported below
                        // as truncation.
                        checkContinuation(buffer[i + 1], 3, 3);

                        // Three-byte example: E2 82 AC gives 0x2000 | 0x80 | 0x2C = 0x20AC.
                        ch = (ch << 12) & 0xf000 //
                                | ((int) buffer[i++] & 0x3f) << 6 //
                                | (int) buffer[i++] & 0x3f;

                        checkMinimal(ch, 0x800);

                    }
                    else if (ch < 0xf8) { // 4 bytes

                        // leading 11110xxx
                        checkContinuation(buffer[i], 2, 4);
                        checkContinuation(buffer[i + 1], 3, 4);
                        checkContinuation(buffer[i + 2], 4, 4);

                        // Four-byte example: F0 9F 98 80 gives 0x1F000 | 0x600 | 0 = 0x1F600. Lead
                        // bytes F5 to F7 can reach 0x1FFFFF, which the range check below rejects.
                        ch = (ch << 18) & 0x1c0000 //
                                | ((int) buffer[i++] & 0x3f) << 12 //
                                | ((int) buffer[i++] & 0x3f) << 6 //
                                | (int) buffer[i++] & 0x3f;
                        checkMinimal(ch, 0x10000);
                    }
                    else {
                        // lead bytes 11111xxx are not valid
                        throw new IOException(MessageFormat.format(
                                "Illegal UTF-8 sequence: initial byte is {0}: {1}",
                                "11111xxx", ch));
                    }
                }

                if (ch > 0x10ffff) {
                    // beyond the largest Unicode code point
                    throw new IOException(MessageFormat.format(
                            "Illegal UTF-8 sequence: final value is out of range: {0}", ch));
                }

                if (ch > 0xffff) {
                    // char does not fit in a single char, it requires a surrogate pair
                    ch -= 0x10000;
                    // For 0x1F600, subtracting 0x10000 leaves 0xF600, so the high char is 0xD800 +
                    // 0x3D = 0xD83D and the low char is 0xDC00 + 0x200 = 0xDE00.
                    chars[out_i++] = (char) ((ch >> 10) + 0xd800);
                    chars[out_i++] = (char) ((ch & 0x3ff) + 0xdc00);
                    continue;
                }

                // Only values up to 0xFFFF reach here; ED A0 80, for example, decodes to 0xD800
                // and is rejected.
                if (ch >= 0xd800 && ch < 0xe000) {
                    // surrogate code points must not be encoded directly
                    throw new IOException(MessageFormat.format(
                            "Illegal UTF-8 sequence: final value is a surrogate value: {0}",
                            ch));
                }

                chars[out_i++] = (char) ch;

            } catch (final ArrayIndexOutOfBoundsException e) {
                throw new IOException("Illegal UTF-8 sequence: multibyte sequence was truncated");
            }
        }

        // A sequence that runs past len but stays inside the array reads bytes beyond len with no
        // exception and leaves i past len; this check catches that case.
        if (i > len) {
            // Buffer end has been reached while expecting more bytes
            throw new IOException("Illegal UTF-8 sequence: multibyte sequence was truncated");
        }

        // Copies only the out_i chars written in this call; the rest of the buffer may still hold
        // earlier data.
        return new String(chars, 0, out_i);
    }

    private void setPayload(Object payload) {
        this.payload = payload;
    }

    public InstallerCallback(Object payload) {
        setPayload(payload);
    }

    private void initByKind(int kind) {
        switch (kind) {
            case 7:
                // Picks the builder by platform level: API 30 (R) and up, API 29 (Q), or older.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    this.payload = new Api30Builder();
                }
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    this.payload = new Api29Builder();
                }
                else {
                    this.payload = new BaseBuilder();
                }
                break;
            case 13:
                this.setPayload("");
                break;
            case 16:
                // 1024 chars is only a starting size; decodeUtf8 grows the buffer when needed.
                this.payload = new char[1024];
                break;
            default:
                this.payload = new ArrayDeque<>();
        }
    }
}
