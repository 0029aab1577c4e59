/*
 * Stand-in for uCrop's crop image view (uCrop is not on a registry this build uses): an image
 * view with a square crop area in its middle, scaled and rotated through its matrix. The fields
 * keep the short names the app reads.
 */
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import transform.TransformListener;

public class GestureCropImageView extends ImageView {
    private static final float MAX_SCALE = 10f;
    /** The crop area. */
    public final RectF s = new RectF();
    /** The image matrix. */
    public final Matrix g = new Matrix();
    /** Scratch for the matrix values. */
    public final float[] f = new float[9];
    /** Told of rotations and zooms. */
    public TransformListener j;
    private float minScale = 1f;

    /**
     * No touch handling is added, so pinch, rotate and double tap do nothing here, unlike uCrop's
     * view.
     */
    public GestureCropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float side = Math.min(w, h);
        s.set((w - side) / 2f, (h - side) / 2f, (w + side) / 2f, (h + side) / 2f);
        f();
    }

    /** Resets the image so that it just covers the crop area. */
    public void f() {
        g.reset();
        Drawable d = getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && s.width() > 0) {
            minScale = Math.max(s.width() / d.getIntrinsicWidth(), s.height() / d.getIntrinsicHeight());
            g.postScale(minScale, minScale);
            g.postTranslate(s.centerX() - d.getIntrinsicWidth() * minScale / 2f,
                    s.centerY() - d.getIntrinsicHeight() * minScale / 2f);
        }
        setImageMatrix(g);
    }

    public float getCurrentScale() {
        g.getValues(f);
        return (float) Math.hypot(f[Matrix.MSCALE_X], f[Matrix.MSKEW_Y]);
    }

    public float getMinScale() {
        return minScale;
    }

    public float getMaxScale() {
        return minScale * MAX_SCALE;
    }

    /** Scales by a factor about a point. */
    public void h(float factor, float px, float py) {
        g.postScale(factor, factor, px, py);
        setImageMatrix(g);
    }

    /** Zooms to a scale about a point, up to the maximum. */
    public void i(float scale, float px, float py) {
        if (scale <= getMaxScale()) {
            h(scale / getCurrentScale(), px, py);
        }
    }

    /** Brings the image back to covering the crop area when it was zoomed out below it. */
    public void setImageToWrapCropBounds(boolean animate) {
        // The animate flag is ignored and an image moved off the crop area is not moved back,
        // unlike uCrop, which also shifts the image to cover it.
        if (getCurrentScale() < minScale) {
            f();
        }
    }
}
