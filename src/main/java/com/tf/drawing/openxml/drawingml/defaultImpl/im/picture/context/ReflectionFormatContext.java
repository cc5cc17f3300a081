package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

import com.tf.drawing.ReflectionFormat;

/**
 * The reflection effect (a:reflection) read for a picture import; null fields were not given.
 * Angles are in 60000ths of a degree, percentages in thousandths of a percent, lengths in EMUs.
 */
public class ReflectionFormatContext {

    /** the blur radius */
    public Long radius = null;
    /** the start opacity */
    public Integer startAlpha = null;
    /** the start position */
    public Integer startPosition = null;
    /** the end opacity */
    public Integer endAlpha = null;
    /** the end position */
    public Integer endPosition = null;
    /** the distance of the reflection from the shape */
    public Long distance = null;
    /** the direction in which the reflection is offset */
    public Integer direction = null;
    /** the direction of the fade */
    public Integer fadeDirection = null;
    /** the horizontal scale */
    public Integer horizontalRatio = null;
    /** the vertical scale */
    public Integer verticalRatio = null;
    /** the horizontal skew */
    public Integer horizontalSkew = null;
    /** the vertical skew */
    public Integer verticalSkew = null;
    /** the alignment of the reflection (ST_RectAlignment) */
    public String alignment = null;
    /** whether the reflection turns with the shape */
    public Boolean rotateWithShpe = null;
    /** the format built from this context, once */
    public ReflectionFormat reflectionFormat = null;
}
