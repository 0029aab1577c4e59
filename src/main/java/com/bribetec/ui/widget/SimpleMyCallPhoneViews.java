/*
 * Draws a bitmap centred in the view with a ring around it whose size and fade come from
 * drawCirle. Each drawCirle call stores a step number and invalidates the view, and onDraw picks
 * the ring from that step. Step -1 draws an invisible ring at the bitmap's edge. Step 1 draws a
 * ring at the edge, and steps 2 to 30 move the ring gap pixels further out per step and make it
 * fainter. Step 0 draws an invisible ring at the outermost radius, and steps above 30 draw no
 * ring.
 */
package com.bribetec.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class SimpleMyCallPhoneViews extends View {

	private Paint bmpPaint, circlePaint;
	private Bitmap mBitmap;
	private int mWidth, mHeight, mBitmapWidth, mBitmapHeight, circle = -1, gap;

	public static final int circleCounts = 30;

	public SimpleMyCallPhoneViews(Context context, Bitmap bm, int width, int height) {
		super(context);
		this.mWidth = width;
		this.mHeight = height;
		mBitmap = bm;
		mBitmapWidth = mBitmap.getWidth();
		mBitmapHeight = mBitmap.getHeight();
		// Spreads 30 steps over the width left after the bitmap and an 80-pixel margin, using
		// integer division. For example, width 680 and bitmap width 200 give (680-200-80)/30 = 13
		// pixels per step.
		gap = (this.mWidth - mBitmapWidth - 80) / circleCounts;
		init();
	}

	public SimpleMyCallPhoneViews(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setBackgroundColor(Color.TRANSPARENT);

		bmpPaint = new Paint();

		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(4);
	}

	public void drawCirle(int circle) {
		this.circle = circle;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (mBitmap != null) {
			// The halves are integer divisions done before the conversion to float, so odd sizes
			// lose half a pixel.
			float left = mWidth / 2 - mBitmapWidth / 2;
			float top = mHeight / 2 - mBitmapHeight / 2;
			canvas.drawBitmap(mBitmap, left, top, bmpPaint);
		}

		if (circle != -1) {
			if (circle == 0) {

				circlePaint.setColor(Color.argb(0, 255, 255, 255));
				canvas.drawCircle(mWidth / 2, mHeight / 2, mBitmapWidth / 2 + circleCounts * gap, circlePaint);
				new Handler().postDelayed(new Runnable() {
					public void run() {

					}
				}, 2000);
			} else {

				if (circleCounts + 1 - circle > 0) {

					// Alpha falls linearly from 204 at step 1 to 6 at step 30. For step 16 it is
					// (31-16)*204/30 = 102.
					circlePaint.setColor(Color.argb((circleCounts + 1
							- circle) * 204 / circleCounts, 255, 255, 255));
					if (circle == 1) {
						canvas.drawCircle(mWidth / 2, mHeight / 2,
								mBitmapWidth / 2, circlePaint);
					} else {

						canvas.drawCircle(mWidth / 2, mHeight / 2, mBitmapWidth
								/ 2 + circle * gap, circlePaint);
					}
				}
			}
		} else {

			circlePaint.setColor(Color.argb(0, 255, 255, 255));
			canvas.drawCircle(mWidth / 2, mHeight / 2, mBitmapWidth / 2,
					circlePaint);
		}
	}
}
