/*
 * Declares what shape code asks of a theme: the color scheme that scheme colors resolve against,
 * format contexts looked up by the style index a shape's style reference carries, and typefaces of
 * theme fonts by font type and language. A fill reference reads either getFillStyle or, when its
 * style is a picture fill, getBlipStyle with the same index; background references do the same
 * with their own index range. copy gives a theme that can be changed without touching the source.
 * replaceImageIndex renumbers picture indexes, so a caller that moves pictures into another list
 * keeps the styles pointing at them.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im;

import com.tf.drawing.ColorScheme;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.BlipFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.EffectFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LineFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ThemeFontType;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFontScheme;

/**
 * A DrawingML theme as the shapes use it: its color scheme, its style lists (line, fill, effect,
 * background fill) by index as shape styles refer to them, and its fonts.
 */
public interface DrawingMLImpl {

    /**
     * @return an independent copy of the theme
     */
    DrawingMLImpl copy();

    void setColorScheme(ColorScheme colorScheme);

    ColorScheme getColorScheme();

    /**
     * @param idx the index of a line reference (1 is the first line style)
     */
    LineFormatContext getLineStyle(int idx);

    /**
     * @param idx the index of a fill reference (1 is the first fill style)
     */
    FillFormatContext getFillStyle(int idx);

    /**
     * @param idx the index of a fill reference whose fill style is a picture fill
     */
    BlipFormatContext getBlipStyle(int idx);

    /**
     * @param idx the index of a background fill reference (1001 is the first one)
     */
    FillFormatContext getBgFillStyle(int idx);

    /**
     * @param idx the index of a background fill reference whose style is a picture fill
     */
    BlipFormatContext getBgBlipFill(int idx);

    /**
     * @param idx the index of an effect reference
     */
    EffectFormatContext getEffectStyle(int idx);

    /**
     * @return the typeface of the theme font for the language, or null
     */
    String getTypeface(ThemeFontType fontType, String lang);

    /**
     * @return the typeface of the theme font for the language, or defFont
     */
    String getTypefaceOrDefault(ThemeFontType fontType, String lang, String defFont);

    /**
     * The whole font scheme, for callers that need more than the typeface lookups above.
     */
    DrawingMLCTFontScheme getFontScheme();

    /**
     * Moves the picture indexes of the picture styles from startIdx on to replaceStartIdx on.
     */
    void replaceImageIndex(int startIdx, int replaceStartIdx);
}
