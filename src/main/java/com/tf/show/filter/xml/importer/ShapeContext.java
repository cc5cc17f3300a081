/*
 * Holds, as plain public fields, the per-shape state that the XML handlers write while a shape's
 * elements are read and that later steps read back. It has no logic: each handler fills the fields
 * it knows, and a field stays null or 0 until one does.
 */
package com.tf.show.filter.xml.importer;

import com.tf.awt.geom.Rectangle2D;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.FloatRectangularBounds;

/**
 * What the reader keeps about the shape being read: the shape, the fill and picture fill read
 * for it (a group applies them when it ends), its transform (rotation, flips, bounds as read),
 * the ends of a connector, and, for a group, the child coordinate space its children are placed in.
 */
public final class ShapeContext {

    /**
     * Fixed at construction; every other field may be reassigned by any handler.
     */
    final ShowXmlHandler handler;

    public IShape shape;
    public FillFormat fillFormat;
    public BlipFormat blipFormat;

    /** A group's child coordinate space (chOff/chExt). */
    public Rectangle2D.Double rect;

    /** The bounds as read from xfrm. */
    public FloatRectangularBounds floatBounds;

    /** The bounds the shape had before the reader placed it in its layout, or null. */
    public ShapeBounds originalBounds;

    /** For a connector: the shapes and connection sites its ends are glued to (stCxn, endCxn). */
    public int startShapeId;
    public int startSiteId;
    public int endShapeId;
    public int endSiteId;

    public double rotation;
    /**
     * Boolean rather than boolean, so null (no flip read) stays apart from an explicit false.
     */
    public Boolean flipH;
    public Boolean flipV;

    public ShapeContext(ShowXmlHandler handler, IShape shape) {
        this.handler = handler;
        this.shape = shape;
    }
}
