/*
 * Draws one chart marker at a point by building its fill and outline shapes for a given style and
 * passing them to the renderer. A switch on the style fills one of three static buffers, using
 * helpers that turn the marker size in points into scaled pixels and then into rounded offsets
 * from the point. The fill pass runs before the outline pass, so the outline paints over the fill.
 * The buffers are static and reused on every call, so a shape built by one call is overwritten by
 * the next.
 */
package com.tf.cvchart.view.ctrl.util;

import com.tf.common.util.GeometryUtils;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.awt.Rectangle;
import com.tf.awt.geom.AffineTransform;
import com.tf.awt.geom.Ellipse2D;
import com.tf.awt.geom.GeneralPath;
import com.tf.awt.geom.Point2D;
import com.tf.awt.Shape;

/**
 * Shape painter to draw a chart marker for series.
 */
public final class ChartShapePainter {
    
    /**
     * Shared by the diamond, triangle, x, star and plus styles; each of them resets it before
     * adding segments.
     */
    private static GeneralPath pathBuffer = GeometryUtils.newPath();
    /**
     * Holds the square, both dashes and the highlight box; the x, star and plus styles take their
     * fill from here and their outline from the path buffer, so the two never overwrite each
     * other.
     */
    private static Rectangle rectBuffer = new Rectangle();
    private static Ellipse2D.Float ellipseBuffer = new Ellipse2D.Float();
    
    /**
     * Just draw a chart marker on the specified point.
     * @param renderer
     *            a renderer
     * @param point
     *            marker position
     * @param size
     *            size of marker
     * @param style
     *            style of marker
     * @param foreground
     *            outline color
     * @param background
     *            fill color
     * @param drawHighLight
     *            visibility of marker shadow
     * @param scale
     *            scale ratio
     * @param hasLineColor
     *            if true, the outline is not drawn.
     * @param hasFillColor
     *            if true, the fill is not drawn.
     */
    public static final void drawMarker(ChartRenderer<?> renderer
            , Point2D point
            , int size
            , byte style
            , int foreground
            , int background
            , boolean drawHighLight
            , float scale
            , boolean hasLineColor
            , boolean hasFillColor) {
        
        Shape fillShape = null;
        Shape lineShape = null;

        int markerSize = size;
        
        // Set only by the two dash styles, whose bar is filled in the outline colour instead of
        // being stroked.
        boolean drawDirectly = false;
        
        // build the shapes based on marker style
        switch (style) {
        // square
        case 1:
            // fill shape
            int x = leftOffset(point, markerSize, scale);
            // With point (100, 50) and a scaled size of 10, the half size is 5, giving the square
            // (95, 45, 10, 10).
            int y = topOffset(point, markerSize, scale);
            rectBuffer.setBounds(x, y, scaledSize(markerSize, scale), scaledSize(markerSize, scale));
            fillShape = rectBuffer;
            // The square uses the same rectangle for both fill and outline.
            lineShape = fillShape;
            break;
        // diamond
        case 2:
            pathBuffer.reset();
            // Traces top (x, y-h), left (x-h, y), bottom (x, y+h) and right (x+h, y), then returns
            // to the top, where h is the half size.
            pathBuffer.moveTo(rawX(point), innerTopOffset(point, markerSize, scale));
            pathBuffer.lineTo(leftInset(point, markerSize, scale), rawY(point));
            pathBuffer.lineTo(rawXEnd(point), bottomInset(point, markerSize, scale));
            pathBuffer.lineTo(rightInset(point, markerSize, scale), rawYEnd(point));
            pathBuffer.lineTo(rawX(point), innerTopOffset(point, markerSize, scale));

            // line shape
            lineShape = pathBuffer;
            fillShape = lineShape;
            break;
        // triangle
        case 3:
            pathBuffer.reset();
            // The apex is at the top centre and the base corners are at (x-h, y+h) and (x+h, y+h).
            pathBuffer.moveTo(rawX(point), innerTopOffset(point, markerSize, scale));
            pathBuffer.lineTo(leftEdge(point, markerSize, scale), bottomEdge(point, markerSize, scale));
            pathBuffer.lineTo(rightEdge(point, markerSize, scale), bottomEdgeInset(point, markerSize, scale));
            pathBuffer.lineTo(rawX(point), innerTopOffset(point, markerSize, scale));

            // line shape
            lineShape = pathBuffer;
            fillShape = lineShape;
            break;
        // x
        case 4:
            // fill shape (highlight)
            fillShape = highlightRect(point, markerSize, scale);

            // line shape
            pathBuffer.reset();
            pathBuffer.moveTo(leftOffset(point, markerSize, scale), topOffset(point, markerSize, scale));
            pathBuffer.lineTo(rightEdge(point, markerSize, scale), bottomEdgeInset(point, markerSize, scale));
            // bottomOffset subtracts the half size, so this stroke starts at the top right and
            // runs to the bottom left, crossing the first diagonal.
            pathBuffer.moveTo(rightOffset(point, markerSize, scale), bottomOffset(point, markerSize, scale));
            pathBuffer.lineTo(leftEdge(point, markerSize, scale), bottomEdge(point, markerSize, scale));
            lineShape = pathBuffer;

            break;
        // star
        case 5:
            // fill shape (highlight)
            fillShape = highlightRect(point, markerSize, scale);

            // line shape
            pathBuffer.reset();
            pathBuffer.moveTo(leftOffset(point, markerSize, scale), topOffset(point, markerSize, scale));
            pathBuffer.lineTo(rightEdge(point, markerSize, scale), bottomEdgeInset(point, markerSize, scale));
            pathBuffer.moveTo(rightOffset(point, markerSize, scale), bottomOffset(point, markerSize, scale));
            pathBuffer.lineTo(leftEdge(point, markerSize, scale), bottomEdge(point, markerSize, scale));
            // The star is the x shape plus a vertical stroke through the point.
            pathBuffer.moveTo(rawX(point), innerTopOffset(point, markerSize, scale));
            pathBuffer.lineTo(rawXEnd(point), bottomInset(point, markerSize, scale));
            lineShape = pathBuffer;

            break;
        // short dash
        case 6:
            // The bar starts at the point's x and extends only to the right by the half size, with
            // a thickness from sizeOffset, sitting just above the point.
            rectBuffer.setBounds((int) Math.round(point.getX())
                    , (int) Math.round(point.getY()) - sizeOffset(markerSize, scale)
                    , halfSize(markerSize, scale), sizeOffset(markerSize, scale));
            lineShape = rectBuffer;
            drawDirectly = true;
            break;
        // long dash
        case 7:
            // The bar is the full scaled width and starts half a size left of the point, so it is
            // centred horizontally.
            rectBuffer.setBounds(leftInset(point, markerSize, scale), rawYEnd(point) - sizeOffset(markerSize, scale)
                    , scaledSize(markerSize, scale), sizeOffset(markerSize, scale));
            lineShape = rectBuffer;
            drawDirectly = true;
            break;
        // circle
        case 8:
            ellipseBuffer.intersects(leftOffset(point, markerSize, scale), topOffset(point, markerSize, scale)
                    , scaledSize(markerSize, scale), scaledSize(markerSize, scale));
            fillShape = ellipseBuffer;
            lineShape = fillShape;
            break;
        // plus
        case 9:
            // fill shape (highlight)
            fillShape = highlightRect(point, markerSize, scale);

            // line shape
            pathBuffer.reset();
            // The plus is a vertical and a horizontal stroke of the full size, crossing at the
            // point.
            pathBuffer.moveTo(rawX(point), innerTopOffset(point, markerSize, scale));
            pathBuffer.lineTo(rawXEnd(point), bottomInset(point, markerSize, scale));
            pathBuffer.moveTo(leftInset(point, markerSize, scale), rawY(point));
            pathBuffer.lineTo(rightInset(point, markerSize, scale), rawYEnd(point));
            lineShape = pathBuffer;
            break;
        default:
            // An unlisted style draws nothing.
            return;
        }
            
        // Fill with current fill color
        if (fillShape != null && background != 0 && !hasFillColor) {
            if (drawHighLight) {
                // When the shadow is on, the renderer draws its background under the fill shape
                // before the fill.
                renderer.drawBackground(fillShape, null, null, null);
            }
            renderer.fillShape(fillShape, background);
        }
        
        // Outline with foreground color
        if (lineShape != null && foreground != 0 && !hasLineColor) {
            if (drawDirectly) {
                renderer.fillShape(lineShape, foreground);
            } else {
                // Only the x style gets a shadow: a copy moved 3 px right and down is stroked in
                // opaque black before the real stroke, so the real stroke stays on top.
                if (drawHighLight && style == 4) {
                    AffineTransform lineEffect = AffineTransform.getTranslateInstance(3.0, 3.0);
                    Shape outerBorder = lineEffect.createTransformedShape(lineShape);
                    renderer.drawStroke(outerBorder, 0xFF000000);
                }
                renderer.drawStroke(lineShape, foreground);
            }
        }
    }
    
    private static Shape highlightRect(Point2D point, int markerSize, float scale) {
        // Grows the marker box by 2 px on every side; a box of (95, 45, 10, 10) becomes (93, 43,
        // 14, 14).
        rectBuffer.setBounds(leftOffset(point, markerSize, scale) - 2
                , topOffset(point, markerSize, scale) - 2
                , scaledSize(markerSize, scale) + 4, scaledSize(markerSize, scale) + 4);
        return rectBuffer;
    }
    
    private static int leftOffset(Point2D point, int markerSize, float scale) {
        return (int) Math.round(point.getX() - halfSize(markerSize, scale)); 
    }

    private static int topOffset(Point2D point, int markerSize, float scale) {
        return (int) Math.round(point.getY() - halfSize(markerSize, scale));
    }

    private static int rightOffset(Point2D point, int markerSize, float scale) {
        return (int) Math.round(point.getX() + halfSize(markerSize, scale));
    }

    private static int bottomOffset(Point2D point, int markerSize, float scale) {
        // This subtracts the half size, so it gives the same value as topOffset.
        return (int) Math.round(point.getY() - halfSize(markerSize, scale));
    }

    private static int leftInset(Point2D point, int markerSize, float scale) {
        return (int) Math.round(point.getX() - halfSize(markerSize, scale));
    }

    private static int rightInset(Point2D point, int markerSize, float scale) {
        return (int) Math.round(point.getX() + halfSize(markerSize, scale));
    }

    private static int leftEdge(Point2D point, int markerSize, float scale) {
        return (int) Math.round(point.getX() - halfSize(markerSize, scale));
    }

    private static int bottomEdgeInset(Point2D point, int markerSize, float scale) {
        return (int) Math.round(point.getY() + halfSize(markerSize, scale));
    }

    private static int bottomInset(Point2D point, int markerSize, float scale) {
        return (int) Math.round(point.getY() + halfSize(markerSize, scale));
    }

    private static int innerTopOffset(Point2D point, int markerSize, float scale) {
        return (int) Math.round(point.getY() - halfSize(markerSize, scale));
    }

    private static int bottomEdge(Point2D point, int markerSize, float scale) {
        return (int) Math.round(point.getY() + halfSize(markerSize, scale));
    }

    private static int rightEdge(Point2D point, int markerSize, float scale) {
        return (int) Math.round(point.getX() + halfSize(markerSize, scale));
    }

    private static int rawX(Point2D point) {
        return (int) Math.round(point.getX());
    }

    private static int rawY(Point2D point) {
        return (int) Math.round(point.getY());
    }

    private static int rawYEnd(Point2D point) {
        return (int) Math.round(point.getY());
    }

    private static int rawXEnd(Point2D point) {
        return (int) Math.round(point.getX());
    }

    /**
     * The result is half the scaled size, with a floor of 2 for sizes under 6: 10 gives 5, 7 gives
     * round(3.5) = 4, and 4 gives 2.
     */
    private static int halfSize(int markerSize, float scale) {
        int size = scaledSize(markerSize, scale);
        
        // if the user sets the size too small, we have to up it in order to make
        // the marker valid
        int result = Math.round(size >= 6 ? size / 2f : 2.0f);
        return result;
    }
    
    /**
     * The dash thickness is a fifth of the scaled size, cut down to an int, with a floor of 2 for
     * sizes under 10: 25 gives 5, 12 gives 2, and 8 gives 2.
     */
    private static int sizeOffset(int markerSize, float scale) {
        int size = scaledSize(markerSize, scale);
        
        // if the user sets the size too small, we have to up it in order to make
        // the marker valid
        float a = size < 10 ? 2.0f : size / 5f;
        int result = (int) a;
        return result;
    }
    
    private static int scaledSize(int markerSize, float scale) {
        // The point size is cast to short before conversion, and the scaled pixel value is cut
        // down to an int, so a pixel value of 9 at scale 1.5 gives 13.
        int sized = (int)(UnitConverter.pointsToPixels((short) markerSize, true) * scale);
        
        return sized;
    }
}
