/*
 * Overlays a half-transparent gray band across the middle third of the view and draws a fixed red
 * word centered in it, 100dp tall. The overlay is drawn on every onDraw until a non-null
 * background is set through either background setter, which turns it off.
 */
package com.tf.thinkdroid.common.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.tf.thinkdroid.common.util.DensityUtils;

final class LordedorWatermarkView extends View {
    final ActionFrameWorkActivity activity;
    private Paint backgroundPaint = new Paint();
    private Paint textPaint = new Paint();
	boolean showWatermark = true;
	
    public LordedorWatermarkView(ActionFrameWorkActivity activity, Context context) {
        super(context);
        this.activity = activity;

    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(showWatermark) {
			backgroundPaint.setColor(Color.GRAY);
			backgroundPaint.setAlpha(0x80);
	
			// The band's edges use integer division. For example, a height of 900 gives a band
			// from row 300 to row 600, and a height of 901 gives the same band because 901 / 3 is
			// 300.
			canvas.drawRect(0, this.getHeight() / 3, this.getWidth(), this.getHeight() / 3 * 2, backgroundPaint);
	
			float size = DensityUtils.dpToPx(100);
			textPaint.setColor(Color.RED);
			textPaint.setAntiAlias(true);
			textPaint.setTextSize(size);
			float width = textPaint.measureText("Lordedor");
			// The measured text width is halved and subtracted from the horizontal center, and the
			// baseline sits at half the height. A word 400px wide in a 1080px view therefore
			// starts at x 340.
			canvas.drawText("Lordedor", this.getWidth() / 2 - width / 2, this.getHeight() / 2, textPaint);
        }
    }

	@Deprecated
	@Override
	public final void setBackgroundDrawable(Drawable background) {
		super.setBackgroundDrawable(background);
		if (background != null) {
			// Once any non-null background has been set, the watermark stays off. Passing null
			// later does not restore it.
			showWatermark = false;
		}
	}
	
	@Override
	public final void setBackground(Drawable background) {
		super.setBackground(background);
		if (background != null) {
			showWatermark = false;
		}
	}
}
