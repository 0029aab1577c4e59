/*
 * Groups many unrelated callbacks around one untyped target field. Each method casts target to the
 * type it needs, such as ContentInfo for the content getters, PagerHolder for paging,
 * UCropActivity for the crop controls, InputStream for reading or Activity for update prompts. An
 * instance therefore works only for the methods that match the object it was built with. The final
 * kind field picks the toString format.
 */
package app.events;

import android.app.Activity;
import android.content.ClipData;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.ContentInfo;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.bribetec.core.util.AppLog;
import com.bribetec.core.util.PushUtils;
import com.bribetec.core.util.UpdateCheckCallback;
import com.bribetec.data.remote.response.VersionResponse;
import com.yalantis.ucrop.UCropActivity;

import command.ViewCommand;
import compat.ContentInfoHolder;
import entry.EntryReader;
import info.InfoEntry;
import pager.PagerHolder;
import scroll.ScrollListener;
import text.TextViewHelper;
import transform.TransformListener;
import util.Checks;
import widget.HelperCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Objects;

public final class ImageCropController
        implements HelperCallback, ViewCommand, ContentInfoHolder, EntryReader, UpdateCheckCallback, ScrollListener {

    public static volatile ImageCropController instance;

    public final int kind;
    public Object target;

    public ImageCropController() {
        this.kind = 0;
    }

    /**
     * Uses double-checked locking on the class, and the volatile field publishes the finished
     * object to other threads. The shared instance has kind 0 and a null target, so only methods
     * that never touch target work on it.
     */
    public static ImageCropController getInstance() {
        if (instance == null) {
            synchronized (ImageCropController.class) {
                if (instance == null) {
                    instance = new ImageCropController();
                }
            }
        }
        return instance;
    }

    @Override
    public final ClipData getClip2() {
        return ((ContentInfo) this.target).getClip();
    }

    @Override
    public final boolean perform(View view) {
        // The next index comes from the view passed in but is applied to the holder's pager; for
        // example, item 3 in the view asks the pager for item 4 with smooth scrolling.
        PagerHolder holder = (PagerHolder) this.target;
        ViewPager2 vp = (ViewPager2) view;
        int nextPos = vp.getCurrentItem() + 1;
        ViewPager2 viewPager2 = holder.pager;
        // The pager moves forward one item only when user input is enabled; perform returns true
        // either way.
        boolean userInput = viewPager2.isUserInputEnabled();
        if (userInput) {
            viewPager2.setCurrentItem(nextPos, true);
        }
        return true;
    }

    @Override
    public final int getFlags2() {
        return ((ContentInfo) this.target).getFlags();
    }

    @Override
    public final ContentInfo getContentInfo() {
        return (ContentInfo) this.target;
    }

    @Override
    public final void onScroll(float v) {
        com.yalantis.ucrop.view.GestureCropImageView gestureCropImageView =
                ((com.yalantis.ucrop.UCropActivity) this.target).n;
        // Scales the scroll amount to degrees: v = 84 turns the image 2 degrees about the centre
        // of the RectF in s, and v = 0 does nothing.
        float angle = v / 42.0f;
        RectF rectF = gestureCropImageView.s;
        float cx = rectF.centerX();
        float cy = rectF.centerY();
        if (angle != 0.0f) {
            Matrix matrix = gestureCropImageView.g;
            matrix.postRotate(angle, cx, cy);
            gestureCropImageView.setImageMatrix(matrix);
            TransformListener listener = gestureCropImageView.j;
            if (listener != null) {
                float[] arr = gestureCropImageView.f;
                matrix.getValues(arr);
                double sin = arr[1];
                matrix.getValues(arr);
                // Recovers the total rotation from the matrix. Index 1 holds the x skew, which is
                // minus the sine for a rotation with uniform scale, and index 0 holds the x scale,
                // so the negated atan2 gives degrees from -180 to 180.
                float currentAngle = (float) -Math.toDegrees(Math.atan2(sin, arr[0]));
                UCropActivity uCropActivity = (UCropActivity) ((CropListener) listener).activity;
                TextView textView = uCropActivity.w;
                if (textView != null) {
                    String str = String.format(Locale.getDefault(), "%.1f°", currentAngle);
                    textView.setText(str);
                }
            }
        }
    }

    @Override
    public final int getSource2() {
        return ((ContentInfo) this.target).getSource();
    }

    @Override
    public final void fitCropBounds() {
        com.yalantis.ucrop.UCropActivity uCropActivity = (com.yalantis.ucrop.UCropActivity) this.target;
        uCropActivity.n.setImageToWrapCropBounds(true);
    }

    /**
     * Reads a big-endian unsigned 16-bit value; for example, 0x12 then 0x34 give 0x1234 = 4660.
     * End of stream is not reported: a read of -1 masks to 0xff, so two -1 reads return 65535.
     */
    public final int readUnsignedShort() throws IOException {
        InputStream in = (InputStream) this.target;
        int high = in.read();
        InputStream d_in = (InputStream) this.target;
        int low = d_in.read();
        int value = high << 8 & '\uff00' | low & 255;
        return value;
    }

    @Override
    public final void resetCrop() {
        com.yalantis.ucrop.UCropActivity uCropActivity = (com.yalantis.ucrop.UCropActivity) this.target;
        uCropActivity.n.f();
    }

    @Override
    public final int getIndex(Object obj) {
        // Ignores target; obj must be an InfoEntry, or the cast throws.
        return ((InfoEntry) obj).index;
    }

    @Override
    public final boolean isEnabled(Object obj) {
        return ((InfoEntry) obj).enabled;
    }

    @Override
    public final void onError(String msg) {
        StringBuilder sb = new StringBuilder();
        sb.append("silent check failed: ");
        sb.append(msg);
        String finalMsg = sb.toString();
        // A failure only produces an info log under the AppUpdate tag, such as "silent check
        // failed: timeout".
        AppLog.infoWithTag("AppUpdate", finalMsg);
    }

    @Override
    public final void onLatest() {
    }

    @Override
    public final void onUpdateAvailable(VersionResponse vers) {
        Activity act = (Activity) this.target;
        PushUtils.showUpdateDialog(act, vers);
    }

    @Override
    public final String toString() {
        // Kind 5 prints ContentInfoCompat{...} around the target, and kind 14 wraps a String
        // target in angle brackets such as <name>. Every other kind, 7 included, uses
        // Object.toString.
        switch (this.kind) {
            case 5:
                StringBuilder sb = new StringBuilder("ContentInfoCompat{");
                sb.append(this.target);
                sb.append("}");
                return sb.toString();
            case 7:
            default:
                return super.toString();
            case 14:
                StringBuilder sb2 = new StringBuilder("<");
                sb2.append((String) this.target);
                sb2.append(">");
                return sb2.toString();
        }
    }

    public ImageCropController(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Sets kind 7; the view is null-checked before it is wrapped in the TextViewHelper stored as
     * target.
     */
    public ImageCropController(TextView textViewMagi) {
        this.kind       = 7;
        Checks.checkNotNull(textViewMagi, "textView cannot be null");
        TextViewHelper magic = new TextViewHelper(textViewMagi);
        this.target     = magic;
    }

    /**
     * Sets kind 5; a null ContentInfo is rejected here rather than in a later getter.
     */
    public ImageCropController(ContentInfo paramContentInfo) {
        this.kind   = 5;
        Objects.requireNonNull(paramContentInfo);
        this.target = paramContentInfo;
    }
}
