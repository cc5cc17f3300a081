/*
 * Builds the outlines a shape is drawn with inside a bounding rectangle, split into fill, stroke
 * and geometry paths, any of which may be null. Callers use the shared static instances rather
 * than constructing their own. combinedPath merges the geometry and stroke paths of the instance
 * it is called on, so its result depends only on how a subclass implements the three abstract
 * methods.
 */
package com.tf.drawing;

import com.tf.common.util.GeometryUtils;
import com.tf.awt.Rectangle;
import com.tf.awt.geom.Ellipse2D;
import com.tf.awt.geom.RoundRectangle2D;
import com.tf.awt.geom.GeneralPath;
import java.io.Serializable;

/**
 * <p>
 * ShapePath Abstract Class.
 * </p>
 */
public abstract class ShapePath implements Serializable {

    /**
	 * Rectangle Shape Path Instance
	 */
    public static final ShapePath RECTANGLE = new RectangleImpl();

    /**
	 * Round Rectangle Shape Path Instance
	 */
    public static final ShapePath ROUND_RECTANGLE = new RoundRectangleImpl();

    /**
	 * Straight Line Shape Path Instance
	 */
    public static final ShapePath LINE = new LineImpl();

    /**
	 * Ellipse Shape Path Instance
	 */
    public static final ShapePath ELLIPSE = new EllipseImpl();

    /**
	 * Arc Shape Path Instance
	 */
    public static final ArcPath arcPath = new ArcPath();

    /**
     * Area to fill; null when the shape has no fillable area, as for LINE.
     */
    public abstract GeneralPath fillPath(IShape sh, Rectangle r);

    public abstract GeneralPath strokePath(IShape sh, Rectangle r);

    public abstract GeneralPath geometryPath(IShape sh, Rectangle r);

    /**
     * Geometry comes first and the stroke is appended onto it, so the returned path is the
     * geometry object itself when there is one. If both are null the result is null; if only one
     * is present, that one is returned.
     */
    public final GeneralPath combinedPath(IShape sh, Rectangle rect) {
        GeneralPath outline = geometryPath(sh, rect);
        GeneralPath path = strokePath(sh, rect);
        if (outline != null) {
            if (path != null) {
                outline.append(path, false);
                // Once its segments are in outline, the stroke path is handed to
                // GeometryUtils.releasePath and is not returned.
                GeometryUtils.releasePath(path);
            }
            return outline;
        }
        return path;
    }

    private static class RectangleImpl extends ShapePath {

        @Override
        public final GeneralPath fillPath(IShape sh, Rectangle rect) {
            return GeometryUtils.createPath(rect);
        }

        @Override
        public final GeneralPath strokePath(IShape sh, Rectangle rect) {
            return null;
        }

        @Override
        public final GeneralPath geometryPath(IShape sh, Rectangle rect) {
            return GeometryUtils.createPath(rect);
        }
    }

    private static class RoundRectangleImpl extends ShapePath {

        @Override
        public final GeneralPath fillPath(IShape sh, Rectangle rect) {
            CoordinateSpace coordSpace = sh.getCoordinateSpace();
            double minSize = Math.min(rect.width, rect.height);
            // The first adjust value is scaled against the shorter side; for a 100 by 40 box,
            // minSize is 40.
            double shpAdj = coordSpace.scaleX(sh.getAdjustValue(0), minSize);
            // RoundRectangle2D takes arc width and height, twice the corner radius, so a scaled
            // value of 8 gives arcs of 16.
            RoundRectangle2D rrect = new RoundRectangle2D.Double(rect.x, rect.y, rect.width, rect.height, shpAdj * 2, shpAdj * 2);
            return GeometryUtils.createPath(rrect);
        }

        @Override
        public final GeneralPath geometryPath(IShape sh, Rectangle rect) {
            // A new path is built on each call, so combinedPath may append into it.
            return fillPath(sh, rect);
        }

        @Override
        public final GeneralPath strokePath(IShape sh, Rectangle rect) {
            return null;
        }
    }

    private static class LineImpl extends ShapePath {

        @Override
        public final GeneralPath fillPath(IShape sh, Rectangle rect) {
            return null;
        }

        @Override
        public final GeneralPath strokePath(IShape sh, Rectangle rect) {
            GeneralPath path = GeometryUtils.newPath();
            path.moveTo(rect.x, rect.y);
            int xFlipMult = rect.width;
            int yFlipMult = rect.height;
            // Runs corner to opposite corner: rect (10, 20, 30, 40) gives a segment from (10, 20)
            // to (40, 60); a negative width or height points the other way.
            path.lineTo(rect.x + xFlipMult, rect.y + yFlipMult);
            return path;
        }

        @Override
        public final GeneralPath geometryPath(IShape sh, Rectangle rect) {
            // With no geometry and no fill, combinedPath yields just this stroke segment.
            return null;
        }
    }

    private static class EllipseImpl extends ShapePath {

        @Override
        public final GeneralPath fillPath(IShape sh, Rectangle rect) {
            Ellipse2D ellipse = new Ellipse2D.Double(rect.x, rect.y, rect.width, rect.height);
            return GeometryUtils.createPath(ellipse);
        }

        @Override
        public final GeneralPath strokePath(IShape sh, Rectangle rect) {
            return null;
        }

        @Override
        public final GeneralPath geometryPath(IShape sh, Rectangle rect) {
            return fillPath(sh, rect);
        }
    }
}
