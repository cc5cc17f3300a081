/*
 * Measures the box a rotated label needs from the renderer's width and height of textModel.text
 * and the LayoutBox rotation, which is taken in degrees and converted to radians.
 */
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
    public RotatedLabelLayout(FontTable fontTable, ColorPalette fontColor, ChartRenderer<Canvas> renderer) {
        super(fontTable, fontColor);
        this.renderer = renderer;
    }

    /**
     * Height is sin(angle) × (text width + text height): at 30° with width 40 and height 12 that
     * is 0.5 × 52 = 26.
     */
    @Override
    public final float getRotatedHeight(int fontIndex) {
        Double radians = this.rotation * 3.141592653589793D / 180.0D;
        float fromWidth = (float) (Math.sin(radians.doubleValue()) * this.renderer.measureString(fontIndex, textModel.text));
        float fromHeight = (float) (Math.sin(radians.doubleValue()) * this.renderer.measureTextHeight(null, fontIndex, true, false));

        return fromWidth + fromHeight;
    }

    /**
     * Width is cos(angle) × text width, counted when the angle in radians is below 90, plus
     * sin(angle) × text height, since cos(π/2 − a) equals sin(a). A padding is added: the larger
     * of 6 and a fifth of the width of "M", rounded, so an "M" 40 wide gives 8.
     */
    @Override
    public final float getRotatedWidth(int fontIndex) {
        Double radians = this.rotation * 3.141592653589793D / 180.0D;
        float fromWidth = 0.0F;
        if (radians.doubleValue() < 90.0D) {
            fromWidth = (float) (Math.cos(radians.doubleValue()) * this.renderer.measureString(fontIndex, textModel.text));
        }
        // Subtracts radians from pi/2.
        float fromHeight = (float) (Math.cos(Math.PI / 2 - radians.doubleValue()) * this.renderer.measureTextHeight(null, fontIndex, true,
                false));

        int i = 6;
        int j = Math.round(0.2F * this.renderer.measureString(fontIndex, "M"));
        if (j > i) {
            i = j;
        }
        return fromWidth + fromHeight + i;
    }
}
