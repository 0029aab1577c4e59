/*
 * Draws a one-pixel line along the bottom of a text field after the normal EditText drawing. The
 * line colour is read once from the styled attributes, and onDraw strokes the line with it on
 * every redraw.
 */
package com.bribetec.ui.widget;

import res.StyleableAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class LineEditText extends EditText {

    private int mLineColor;

    private Paint mPaint;

    /**
     * Every constructor runs initData, which creates mPaint for onDraw.
     */
    public LineEditText(Context context) {
        super(context);

        initData(context, null);
    }

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        initData(context, attrs);
    }

    public LineEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initData(context, attrs);
    }

    private void initData(Context context, AttributeSet attrs) {
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.attrs);

        mPaint = new Paint();

        // getIndexCount lists only the attributes actually set, and index 0 of
        // StyleableAttrs.attrs is read as the line colour. If it is absent, mLineColor stays 0,
        // which is fully transparent, so no line shows.
        int n = mTypedArray.getIndexCount();
        for (int i = 0; i < n; ++i) {
            int attr = mTypedArray.getIndex(i);
            if (attr == 0) {
                mLineColor = mTypedArray.getColor(attr, 0x00FFF);
            }
        }
        // Recycling hands the TypedArray back to the system, so it must not be read after this.
        mTypedArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mLineColor);
        // The line runs from x 0 to width-1 on the last pixel row. For a 300x48 view that is
        // (0,47) to (299,47).
        canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, mPaint);
    }
}
