package com.tf.thinkdroid.calcchart.view.chart;

import android.graphics.Canvas;

import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.abs.LayoutBox;
import com.tf.spreadsheet.doc.format.ColorPalette;
import com.tf.spreadsheet.doc.format.FontTable;

/**
 * Android implementation of LayoutBox for rotated labels
 * 
 */
public final class RotatedLabelLayout
    extends LayoutBox
{
    private ChartRenderer<Canvas> renderer;
    
    /**
     * Initializes <code>RotatedLabelLayout</code>
     */
    public RotatedLabelLayout(FontTable fontTable, ColorPalette localTranslator, ChartRenderer<Canvas> renderer) {
        super(fontTable, localTranslator);
        this.renderer = renderer;
    }

    @Override
    public final float getRotatedHeight(int paramInt) {
        // Converts the rotation in degrees to radians.
        Double d1 = this.rotation * 3.141592653589793D / 180.0D;
        float f1 = (float) (Math.sin(d1.doubleValue()) * this.renderer.measureString(paramInt, textModel.text));
        float f2 = (float) (Math.sin(d1.doubleValue()) * this.renderer.measureTextHeight(null, paramInt, true, false));

        // Height is the sine projection of the label width plus that of the number-format width.
        return f1 + f2;
    }

    @Override
    public final float getRotatedWidth(int paramInt) {
        Double d1 = this.rotation * 3.141592653589793D / 180.0D;
        float f1 = 0.0F;
        // Compares radians with 90, so this is true for any rotation under about 5157 degrees.
        if (d1.doubleValue() < 90.0D) {
            f1 = (float) (Math.cos(d1.doubleValue()) * this.renderer.measureString(paramInt, textModel.text));
        }
        // Subtracts radians from pi/2.
        float f2 = (float) (Math.cos(Math.PI / 2 - d1.doubleValue()) * this.renderer.measureTextHeight(null, paramInt, true,
                false));

        int i = 6;
        // Padding is a fifth of an "M" width, at least 6px; e.g. "M" 40px gives 8.
        int j = Math.round(0.2F * this.renderer.measureString(paramInt, "M"));
        if (j > i) {
            i = j;
        }
        return f1 + f2 + i;
    }
}
