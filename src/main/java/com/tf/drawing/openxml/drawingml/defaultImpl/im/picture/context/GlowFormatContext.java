package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

import com.tf.drawing.GlowFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;

/**
 * The glow effect (a:glow) read for a picture import; null fields were not given.
 */
public class GlowFormatContext {

    /** the glow color */
    public DrawingMLMSOColor glowColor = null;
    /** the opacity of the glow, from 0 to 1 */
    public Double alpha = null;
    /** the radius of the glow, in EMUs */
    public Long radius = null;
    /** the format built from this context, once */
    public GlowFormat glowFormat = null;
}
