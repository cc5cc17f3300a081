package com.tf.cvchart.view.ctrl.util;

import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.rec.DataLabelRec;
import com.tf.cvchart.view.ctrl.AxisView;
import com.tf.awt.geom.Point2D;

/**
 * The utility used to make the geometry stuff.
 */
public final class ChartGeometryUtil {
    // indexed by the two flags of the view and by the axis type
    public static final boolean visibilityTable[][][] = {
            {{  true,  false,  true   },
             {  false, true,   false  }},

            {{  true,  false,  false  },
             {  false, true,   true   }}
            };

    /**
     * Returns true when the axis sits at the far end of the axis it crosses: that axis is crossed
     * at its maximum (c:crosses="max") or drawn reversed, but not both.
     *
     * @param   axis the axis.
     * @param   crossed the axis that it crosses; null gives false.
     * @return  whether the axis is on the far side
     */
    public static boolean isOnFarSide(AxisView axis, AxisView crossed) {
        if (crossed == null) {
            return false;
        }
        DataLabelRec scale = ((ChartGroup) crossed.data).dataFormat;
        boolean atMaximum = scale != null && scale.crossesAtMax;
        return atMaximum ^ crossed.isReversed();
    }

    /**
     * Returns true if the axis is visible.
     *
     * @param   axis the axis.
     * @param   view the axis whose flags select the table entry.
     * @return  visibility
     */
    public static boolean isVisible(AxisView axis, AxisView view) {
        // The first index comes from the view's vertical flag (placed left 0 or right 2) and the
        // second from its opposite flag (right 2 or top 3), each as 0 or 1.
        int v = view.getOrientation() == 1 ? 1 : 0;
        int h = view.axisPlacement == 2 || view.axisPlacement == 3 ? 1 : 0;

        // Axis types are the BIFF ones, 0 to 2; a type outside them throws
        // ArrayIndexOutOfBoundsException.
        return visibilityTable[v][h][axis.getAxisType()];
    }
    
    /**
     * Rotate point clock-wisely.
     *
     * @param   angle         angle to be rotated. (degree)
     * @param   pt            original point.
     * @param   valsX1        the y coordinate the point is mirrored against.
     * @return  rotated point
     */
    public static Point2D rotatePoint(double angle, Point2D pt, int valsX1) {
        Point2D rotatedPt = new Point2D.Double();
        
        double x = pt.getX();
        // Flips y about valsX1, so the rotation is done in a y-up frame and mapped back
        // afterwards.
        double y = valsX1 - pt.getY();
        
        double rad = Math.toRadians(angle);
        double cosA = Math.cos(rad);
        double sinA = Math.sin(rad);
        
        // Rotates clockwise in the y-up frame. For 90 degrees, (x, y) becomes (y, -x).
        double xp   = (x * cosA) + (y * sinA);
        // Mirrors back about valsX1, so the result is in the same y-down frame as pt.
        double yp   = valsX1 - ((x * -sinA) + (y * cosA));
        
        rotatedPt.setLocation(xp, yp);
        
        return rotatedPt;
    }
}
