/*
 * Lays out each cell as elliptical rings of 36 points, one every 10 degrees, so each ring closes a
 * full circle. Points 0 to 35 form the base ring and points 36 to 71 the top ring; when quickSort
 * returns 1, point 36 alone is an apex. This matches the sizes ShapedBarRenderer.createCell
 * allocates. The base ring lies on the value axis when getNodeAt(outerIdx) is true and is
 * otherwise copied from the outer cell's top ring, while the top ring's radii come from getRadiusX
 * and getRadiusY. notifyCellsReady then passes the laid-out cells to Chart3dFaceBuilder.
 */
package com.tf.cvchart.view.ctrl.render;

import com.tf.cvchart.view.ctrl.HitTestNode;
import com.tf.cvchart.view.ctrl.chart3d.Polygon3D;
import com.tf.cvchart.view.ctrl.data.ChartSeriesData;

/**
 * CylinderCapRenderer.
 */
public final class CylinderCapRenderer extends ShapedBarRenderer {

    /**
     * Constructor.
     */
    public CylinderCapRenderer(HitTestNode view) {
        super(view);
        // Thirty-six steps of 10 degrees cover 360 degrees; the ring loops and the cell sizes from
        // createCell both depend on this count.
        subdivisions = 36;
    }
    
    @Override
    protected final void notifyCellsReady() {    
        Chart3dFaceBuilder.addSurfaces(this);
    }

    /**
     * Rings here lie in the x-z plane at a fixed y and are centred on the cell's footprint.
     */
    @Override
    protected final void layoutBack(int idx, int subIdx, int outerIdx) {
        Polygon3D poly = cells[idx][subIdx];

        double left = 0;
        double front = 0;
        double depth = 0;

        double w = 0;
        if (getNodeAt(outerIdx)) {
            left = getCoordinate(idx, subIdx).x;
            front = getNodeAt(outerIdx) ? getValueAxis().y
                    : getCoordinate(outerIdx, subIdx).y;
            depth = getCoordinate(idx, subIdx).z;
            w = getScaleX() / 2;
            double h = getScaleY() / 2;
            double stWidth = (left + w);
            double depHeight = (depth + h);

            // Example: count 9 gives a radian of pi/2, placing the point at stWidth + w,
            // depHeight, while count 0 sits at stWidth, depHeight - h.
            for (int count = 0; count < subdivisions; count++) {
                // 10 degrees per step
                double radian = count * 0.17453292519943295;
                poly.setPoint(count, stWidth + Math.sin(radian) * w, front, depHeight - Math.cos(radian) * h);
            }
        } else {
            Polygon3D outer = cells[outerIdx][subIdx];

            int count = outer.size();

            // Reuses the outer cell's top ring (indices 36 to 71) as this base so the two cells
            // meet. A 37-point apex cell supplies only its apex.
            for (int i = 0; i < subdivisions; i++) {
                if (count > subdivisions + i) {
                    poly.setPoint(i, outer.pointAt(subdivisions + i));
                } else {
                    break;
                }
            }
        }

        left = getCoordinate(idx, subIdx).x;
        front = getCoordinate(idx, subIdx).y;
        depth = getCoordinate(idx, subIdx).z;
        double rx = getRadiusX(idx, subIdx);
        // Negating ry makes the cosine term below add, so point 0 of the top ring lands at
        // depHeight plus the radius.
        double ry = -getRadiusY(idx, subIdx);
        double stWidth = left + getScaleX() / 2;
        double depHeight = depth + getScaleY() / 2;

        poly = cells[idx][subIdx];
        // An apex cell gets its single top point at the footprint centre, at the cell's own y.
        if (quickSort(idx, subIdx) == 1) {
            poly.setPoint(subdivisions, stWidth, front, depHeight);
        } else {
            ChartSeriesData dataFrame = getDataFrame();
            // zero case
            if (dataFrame.getDoubleValue(idx, subIdx, false) == 0) {
                for (int i = 0; i < subdivisions; i++) {
                    poly.setPoint(subdivisions + i, poly.pointAt(i));
                }
            } else {
                for (int c = 0; c < subdivisions; c++) {
                    double radian = c * 0.17453292519943295;

                    double x = stWidth + Math.sin(radian) * rx;
                    double y = depHeight - Math.cos(radian) * ry;

                    poly.setPoint(subdivisions + c, x, front, y);
                }
            }
        }
    }

    /**
     * Horizontal counterpart, with rings in the y-z plane. In the base block, front holds the
     * value-axis x and left holds y. For the top ring, left holds the cell's x and the centre is
     * built from front.
     */
    @Override
    protected final void layoutFront(int idx, int subIdx, int outerIdx) {
        double w = 0;
        double left = 0;
        double front = 0;
        double depth = 0;

        Polygon3D poly = cells[idx][subIdx];
        if (getNodeAt(outerIdx)) {
            front = getNodeAt(outerIdx) ? getValueAxis().x
                    : getCoordinate(idx, subIdx).x;
            left = getCoordinate(idx, subIdx).y;
            depth = getCoordinate(idx, subIdx).z;
            w = getScaleX() / 2;
            double h = getScaleY() / 2;
            double stWidth = (left + w);
            double depHeight = (depth + h);
            
            for (int count = 0; count < subdivisions; count++) {
                // 10 degrees per step
                double radian = count * 0.17453292519943295;
                poly.setPoint(count, front, stWidth + Math.sin(radian) * w, depHeight + Math.cos(radian) * h);
            }
        } else {
            Polygon3D outer = cells[outerIdx][subIdx];

            int count = outer.size();

            for (int i = 0; i < subdivisions; i++) {
                if (count > subdivisions + i) {
                    poly.setPoint(i, outer.pointAt(subdivisions + i));
                } else {
                    break;
                }
            }
        }

        left = getCoordinate(idx, subIdx).x;
        front = getCoordinate(idx, subIdx).y;
        depth = getCoordinate(idx, subIdx).z;
        double rx = getRadiusX(idx, subIdx);
        double ry = -getRadiusY(idx, subIdx);
        double stWidth = front + getScaleX() / 2;
        double depHeight = depth + getScaleY() / 2;

        poly = cells[idx][subIdx];
        if (quickSort(idx, subIdx) == 1) {
            poly.setPoint(subdivisions, left, stWidth, depHeight);
        } else {
            // zero case
            if (getDataFrame().getDoubleValue(idx, subIdx, false) == 0) {
                for (int i = 0; i < subdivisions; i++) {
                    poly.setPoint(subdivisions + i, poly.pointAt(i));
                }
            } else {
                for (int c = 0; c < subdivisions; c++) {
                    double radian = c * 0.17453292519943295;

                    double x = stWidth + Math.sin(radian) * rx;
                    double y = depHeight + Math.cos(radian) * ry;

                    poly.setPoint(subdivisions + c, left, x, y);
                }
            }
        }
        
    }
}
