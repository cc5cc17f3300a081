/*
 * Draws a white rounded rectangle with a grey outline, used as a popup background. The outline
 * path is rebuilt whenever the bounds change. draw fills that path and then strokes it with the
 * same shape.
 */
package com.tf.thinkdroid.show.action;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.tf.thinkdroid.common.util.DensityUtils;

/*package*/ final class RoundRectDrawable extends Drawable {
    
    /**
     * Rebuilt in setBounds; it stays empty until bounds are set, so nothing is drawn before then.
     */
    private Path path = new Path();
    
    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both sizes are converted from dp, so the 2 dp outline and the 6 dp corners scale with screen
     * density.
     */
    private final int strokeWidth = (int) DensityUtils.dpToPx(2);
    private final int cornerRadius = (int) DensityUtils.dpToPx(6);
    
    public RoundRectDrawable() {
        strokePaint.setColor(0x7b7b7b7b);
        strokePaint.setStrokeWidth(strokeWidth);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xffffffff);
    }

    @Override
    public final void draw(Canvas canvas) {
        Paint strokePaint = this.strokePaint;
        Path path = this.path;
        
        // The fill goes first so the outline is painted over its edge.
        canvas.drawPath(path, this.fillPaint);
        
        strokePaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, strokePaint);
    }
    @Override
    public final void setAlpha(int alpha) {
        // Only the fill follows the alpha; the outline keeps its own colour.
        fillPaint.setAlpha(alpha);
    }
    @Override
    public final void setColorFilter(ColorFilter cf) {}
    @Override
    public final void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        path.reset();
        RectF rect = new RectF(copyBounds());
        // The rectangle is pulled in one pixel on each side, so more of the stroke, which
        // straddles the path, stays inside the bounds.
        rect.left += 1;
        rect.top += 1;
        rect.right -= 1;
        rect.bottom -= 1;
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW);
    }
    @Override
    public final int getOpacity() {
        // Reported as translucent because the corners outside the rounded path are left unpainted.
        return PixelFormat.TRANSLUCENT;
    }
    
}
