package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

import com.tf.drawing.InnerShadowFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;

/**
 * The inner shadow effect (a:innerShdw) read for a picture import; null fields were not given.
 */
public class InnerShadowFormatContext {

    /** the shadow color */
    public DrawingMLMSOColor innerShadowColor = null;
    /** the opacity of the shadow, from 0 to 1 */
    public Double alpha = null;
    /** the blur radius, in EMUs */
    public Long radius = null;
    /** the direction of the shadow, in 60000ths of a degree */
    public Integer dir = null;
    /** the distance of the shadow, in EMUs */
    public Long dist = null;
    /** the format built from this context, once */
    public InnerShadowFormat innerShadowFormat = null;
}
