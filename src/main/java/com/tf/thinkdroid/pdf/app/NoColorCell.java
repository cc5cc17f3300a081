/*
 * The picker's no-color option: a ColorCell with color 0 that spans eight cells and draws a label
 * and a white swatch crossed by a red line. It reads selectedColor and cellSize from the same
 * dialog as the other cells, so it shows as selected whenever selectedColor is 0.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.lib.R;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

final class NoColorCell extends ColorCell {
    final ColorPickerDialog picker2;
    private Context context;

    NoColorCell(ColorPickerDialog picker, Context context) {
        super(picker, context, 0);
        this.picker2 = picker;
        this.context = context;
    }

    protected final void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0, 0, this.getWidth(), this.getHeight());
        rectF.inset(6, 6);
        if(this.color == this.picker2.selectedColor) {
            paint.setColor(Color.rgb(255, 153, 0));
            paint.setStrokeWidth(8);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(rectF, 5, 5, paint);
        }
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rectF, 5, 5, paint);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(this.picker2.cellSize / 2);
        // Half of ascent minus descent, plus one pixel, placed below the center, centers the text
        // vertically. Example: an ascent of -20 and a descent of 5 give round(7.5) + 1 = 9.
        int baselineOffset = Math.round((-paint.ascent() - paint.descent()) / 2) + 1;
        canvas.drawText(this.context.getResources().getString(R.string.tfp_misc_no_color), rectF.centerX(), baselineOffset + rectF.centerY(), paint);
        float right = ((float)(this.getWidth() - 6));
        // The swatch is one cellSize wide at the right end, 6px in from the edge, then inset 6px
        // sideways and 12px vertically.
        RectF swatch = new RectF(right - ((float)this.picker2.cellSize), 0, right, ((float)this.getHeight()));
        swatch.inset(6, 12);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(swatch, 5, 5, paint);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
        // The endpoints sit 1.5px in, half the 3px stroke, so the diagonal stays inside the
        // swatch.
        canvas.drawLine(swatch.left + 1.5f, swatch.bottom - 1.5f, swatch.right - 1.5f, swatch.top + 1.5f, paint);
        if(this.hasFocus()) {
            paint.setColor(Color.rgb(255, 204, 0));
            paint.setStrokeWidth(2);
            // The style is still STROKE from the red line, so this draws a 2px outline.
            canvas.drawRoundRect(rectF, 5, 5, paint);
        }
    }

    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cell is as wide as a row of eight cells and 12px taller than one.
        this.setMeasuredDimension(this.picker2.cellSize * 8, this.picker2.cellSize + 12);
    }
}
