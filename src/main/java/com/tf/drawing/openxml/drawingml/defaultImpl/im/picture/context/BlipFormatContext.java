/*
 * Collects the picture and color-effect settings of an a:blipFill as optional values. merge lets a
 * shape's own values be completed from a theme picture style, and getFormat builds a BlipFormat
 * from whatever was given.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;

/**
 * A picture (a:blip of a:blipFill) and its effects read from DrawingML for a picture import,
 * turned into a {@link BlipFormat} by {@link #getFormat()}. Null fields were not given.
 */
public class BlipFormatContext {

    /** the index of the picture */
    public Integer imageIndex = null;
    /** whether the picture turns with the shape */
    public Boolean rotWithShape = null;
    /** the part of the picture shown */
    public RatioBounds cropBounds = null;
    /** the threshold of a black and white (bi-level) effect, from 0 to 1 */
    public Float biLevel = null;
    /** true for a grayscale effect */
    public Boolean grayScale = null;
    /** the brightness offset, from -0.5 to 0.5 */
    public Double bright = null;
    /** the contrast ratio */
    public Double contrast = null;
    /** the two colors of a duotone effect */
    public DrawingMLMSOColor duotoneColor = null;
    public DrawingMLMSOColor duotoneSecondColor = null;

    /**
     * Takes every value that this context lacks from the other one.
     */
    public final void merge(BlipFormatContext other) {
        // Values already set here always win; other only fills the gaps, and its objects are
        // shared, not copied. With bright 0.2 here and bright 0.4 and contrast 1.5 in other,
        // bright stays 0.2 and contrast becomes 1.5.
        if (other == null) {
            return;
        }
        if (imageIndex == null) imageIndex = other.imageIndex;
        if (rotWithShape == null) rotWithShape = other.rotWithShape;
        if (cropBounds == null) cropBounds = other.cropBounds;
        if (biLevel == null) biLevel = other.biLevel;
        if (grayScale == null) grayScale = other.grayScale;
        if (bright == null) bright = other.bright;
        if (contrast == null) contrast = other.contrast;
        if (duotoneColor == null) duotoneColor = other.duotoneColor;
        if (duotoneSecondColor == null) duotoneSecondColor = other.duotoneSecondColor;
    }

    /**
     * @return a copy; the colors are copied, the rest is shared
     */
    public final BlipFormatContext copy() {
        BlipFormatContext copy = new BlipFormatContext();
        // Merging into an empty context takes every field. The colors are then replaced by clones,
        // so changing a copy's duotone colors leaves this one alone, while cropBounds stays
        // shared.
        copy.merge(this);
        if (duotoneColor != null) {
            copy.duotoneColor = (DrawingMLMSOColor) duotoneColor.clone();
        }
        if (duotoneSecondColor != null) {
            copy.duotoneSecondColor = (DrawingMLMSOColor) duotoneSecondColor.clone();
        }
        return copy;
    }

    /**
     * @return the blip format of this context
     */
    public final BlipFormat getFormat() {
        BlipFormat format = new BlipFormat(false);
        if (imageIndex != null) {
            format.setBlipIndex(imageIndex.intValue());
        }
        if (rotWithShape != null) {
            format.setVisible(rotWithShape.booleanValue());
        }
        if (cropBounds != null) {
            format.setRatioBounds(cropBounds);
        }
        // A bi-level or grayscale picture is marked by the hidden flag; the bi-level threshold
        // goes into offsetX.
        if (biLevel != null) {
            format.setHidden(true);
            format.setOffsetX(biLevel.doubleValue());
        } else if (grayScale != null && grayScale.booleanValue()) {
            format.setHidden(true);
        }
        // The format keeps brightness in scaleY and contrast in scaleX, and rotWithShape in the
        // visible flag above, so code reading the format must look there.
        if (bright != null) {
            format.setScaleY(bright.doubleValue());
        }
        if (contrast != null) {
            format.setScaleX(contrast.doubleValue());
        }
        // A duotone needs both colors; with only one given, no duotone is set.
        if (duotoneColor != null && duotoneSecondColor != null) {
            format.setDuotoneColors(new MSOColor[] {duotoneColor, duotoneSecondColor});
        }
        return format;
    }
}
