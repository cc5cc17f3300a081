/*
 * Draws a caller-supplied string in red in the bottom-right corner of the view, over a
 * half-transparent gray box that leaves 20px of padding on each side of the text.
 */
package com.tf.thinkdroid.common.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.tf.thinkdroid.common.util.DensityUtils;

final class TextWatermarkView extends View {
    final ActionFrameWorkActivity activity;
    private Paint backgroundPaint = new Paint();
    private Paint textPaint = new Paint();
    private String text = "";
    private int textSize = 20;

    public TextWatermarkView(ActionFrameWorkActivity activity, Context context, String text, int textSize) {
        super(context);
        this.activity = activity;
        this.text = text;
        // the given size is not used; the watermark is always drawn at 20
        this.textSize = 20;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float size = DensityUtils.dpToPx(textSize);

        backgroundPaint.setColor(Color.GRAY);
        backgroundPaint.setAlpha(0x80);

        textPaint.setColor(Color.RED);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(size);
        float width = textPaint.measureText(text);
        // The box spans the text width plus 40px and twice the text size in height. For example,
        // with a 1000px-wide view, text measuring 200px and a text size of 40px, the box runs from
        // x 760 to 1000 and the text starts at x 780 with its baseline 20px above the bottom.
        canvas.drawRect(this.getWidth() - (width + 40), this.getHeight() - (size * 2), this.getWidth(), this.getHeight(), backgroundPaint);
        canvas.drawText(text, this.getWidth() - width - 20, this.getHeight() - (size / 2), textPaint);
    }
}
