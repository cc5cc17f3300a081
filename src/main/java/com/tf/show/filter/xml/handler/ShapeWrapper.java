/*
 * Mutable holder that ties an IShape to the position, order, flip, rotation, opacity, visibility
 * and format values gathered for it while parsing. Opacity starts at -1 and the Boolean fields
 * start null, so an unset value stays distinct from an explicit false or 0.
 */
package com.tf.show.filter.xml.handler;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;

import com.tf.awt.geom.Rectangle2D;

/**
 * Holds a shape together with the properties collected for it while parsing.
 */
public final class ShapeWrapper {
	/**
	 * The ParseContext that created this wrapper; it is fixed at construction.
	 */
	final ParseContext owner;
	public Rectangle2D.Double bounds;
	public int depth;
	public int order;
	public int flipMode;
	public int rotation;
	public double opacity;
	public Boolean hidden;
	public Boolean locked;
	public ShapeBounds textFormat;
	public IShape shape;
	public BlipFormat blip;
	public FillFormat fill;
    
    public ShapeWrapper(final ParseContext owner, IShape shape) {
        super();
        this.owner = owner;
        opacity = -1;
        hidden = null;
        locked = null;
        textFormat = null;
        this.shape = shape;
    }
}
