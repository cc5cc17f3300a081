/*
 * Paints the AnnotTools panel background as a rounded rectangle with a soft black shadow under a
 * vertical gradient face. Its size comes from the panel's width and height, not from the
 * drawable's bounds.
 */
package com.tf.thinkdroid.pdf.app;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

final class ToolBackgroundDrawable extends ShapeDrawable {
    final AnnotTools tools;

    public ToolBackgroundDrawable(AnnotTools tl) {
        this.tools = tl;
    }

    @Override
    public final void draw(Canvas canvas) {
        int shadowPixels = PdfUiUtils.dpToPixels(tools.context, 5);

        RectF bounds = new RectF(0, 0, tools.getWidth(), tools.getHeight());
        // Insets by the 5 dp shadow radius plus one pixel, so the blur stays inside the panel.
        bounds.inset(shadowPixels + 1, shadowPixels + 1);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF000000);
        paint.setShadowLayer(shadowPixels, 0, 0, 0xFF000000);
        canvas.drawRoundRect(bounds, shadowPixels, shadowPixels, paint);

        // The gradient face is grown back by one pixel and drawn without a shadow over the black
        // shape, so only the black shape's blur shows around it.
        bounds.inset(-1, -1);
        paint.clearShadowLayer();
        paint.setShader(new LinearGradient(0, 0, 0, tools.getHeight(), 0xFFF0A0B5, 0xFFA74861, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(bounds, shadowPixels, shadowPixels, paint);
    }
}
