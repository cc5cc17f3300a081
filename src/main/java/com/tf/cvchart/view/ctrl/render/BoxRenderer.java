/*
 * Lays out each cell as a box whose base rectangle is points 0 to 3 and whose top rectangle is
 * points 4 to 7. When quickSort returns 1, point 4 alone is an apex. If getNodeAt(outerIdx) is
 * true, the base sits on the value axis; otherwise it reuses points 4 to 7 of the outer cell, so
 * neighbouring boxes share corners. The top is centred on the cell's footprint and sized by
 * getRadiusX and getRadiusY. notifyCellsReady then hands the renderer to Chart3dFaceBuilder to
 * emit the surfaces.
 */
package com.tf.cvchart.view.ctrl.render;

import com.tf.cvchart.view.ctrl.HitTestNode;
import com.tf.cvchart.view.ctrl.chart3d.Polygon3D;
import com.tf.cvchart.view.ctrl.data.ChartSeriesData;

/**
 * BoxRenderer.
 */
public final class BoxRenderer extends ShapedBarRenderer {

    /**
     * Constructor.
     */
    public BoxRenderer(HitTestNode view) {
        super(view);
    }

    @Override
    protected final void notifyCellsReady() {    
        Chart3dFaceBuilder.addSurfaces(this);
    }

    /**
     * Boxes rise along y here. The base rectangle spans scaleX in x and scaleY in z at the base y.
     */
    @Override
    protected final void layoutBack(int idx, int subIdx, int outerIdx) {
        double left = getCoordinate(idx, subIdx).x;
        double front = getNodeAt(outerIdx) ? getValueAxis().y : getCoordinate(outerIdx, subIdx).y;
        double depth = getCoordinate(idx, subIdx).z;
        double w = getScaleX();
        double h = getScaleY();

        Polygon3D poly = cells[idx][subIdx];

        if (getNodeAt(outerIdx)) {
            poly.setPoint(0, left, front, depth);
            poly.setPoint(1, left + w, front, depth);
            poly.setPoint(2, left + w, front, depth + h);
            poly.setPoint(3, left, front, depth + h);
        } else {
            Polygon3D outer = cells[outerIdx][subIdx];

            int count = outer.size();

            // Copies the outer cell's top points 4 to 7 into this base and stops early if the
            // outer cell holds fewer points. For example, a five-point apex cell supplies only its
            // point 4.
            for (int i = 0; i < 4; i++) {
                if (count > 4 + i) {
                    poly.setPoint(i, outer.pointAt(4 + i));
                } else {
                    break;
                }
            }
        }

        left = getCoordinate(idx, subIdx).x;
        front = getCoordinate(idx, subIdx).y;
        depth = getCoordinate(idx, subIdx).z;
        // Halved scales locate the footprint centre. With left 40 and scaleX 20, stWidth is 50, so
        // an rx of 10 puts the top corners at x 40 and 60.
        w = getScaleX() / 2;
        h = getScaleY() / 2;
        double rx = getRadiusX(idx, subIdx);
        double ry = getRadiusY(idx, subIdx);
        double stWidth = left + w;
        double depHeight = depth + h;

        poly = cells[idx][subIdx];
        // An apex cell gets its single top point at the footprint centre, at the cell's own y.
        if (quickSort(idx, subIdx) == 1) {
            poly.setPoint(4, stWidth, front, depHeight);
        } else {
            ChartSeriesData dataFrame = getDataFrame();
            // zero case
            if (dataFrame.getDoubleValue(idx, subIdx, false) == 0) {
                poly.setPoint(4, poly.pointAt(0));
                poly.setPoint(5, poly.pointAt(1));
                poly.setPoint(6, poly.pointAt(2));
                poly.setPoint(7, poly.pointAt(3));
            } else {
                poly.setPoint(4, stWidth - rx, front, depHeight + ry);
                poly.setPoint(5, stWidth + rx, front, depHeight + ry);
                poly.setPoint(6, stWidth + rx, front, depHeight - ry);
                poly.setPoint(7, stWidth - rx, front, depHeight - ry);
            }
        }
    }

    /**
     * Horizontal counterpart of layoutBack: boxes extend along x, and the base rectangle sits at
     * the base x, spanning scaleX in y and scaleY in z.
     */
    @Override
    protected final void layoutFront(int idx, int subIdx, int outerIdx) {
        double left = getNodeAt(outerIdx) ? getValueAxis().x : getCoordinate(outerIdx, subIdx).x;
        double front = getCoordinate(idx, subIdx).y;
        double depth = getCoordinate(idx, subIdx).z;
        double w = getScaleX();
        double h = getScaleY();

        Polygon3D poly = cells[idx][subIdx];

        if (getNodeAt(outerIdx)) {
            poly.setPoint(0, left, front, depth);
            poly.setPoint(1, left, front + w, depth);
            poly.setPoint(2, left, front + w, depth + h);
            poly.setPoint(3, left, front, depth + h);
        } else {
            Polygon3D outer = cells[outerIdx][subIdx];

            int count = outer.size();

            for (int i = 0; i < 4; i++) {
                if (count > 4 + i) {
                    poly.setPoint(i, outer.pointAt(4 + i));
                } else {
                    break;
                }
            }
        }

        left = getCoordinate(idx, subIdx).x;
        front = getCoordinate(idx, subIdx).y;
        depth = getCoordinate(idx, subIdx).z;
        w = getScaleX() / 2;
        h = getScaleY() / 2;
        double rx = getRadiusX(idx, subIdx);
        double ry = getRadiusY(idx, subIdx);
        // Moving front and depth to the footprint centre lets the top corners below be offset by
        // rx in y and ry in z.
        front = front + w;
        depth = depth + h;

        poly = cells[idx][subIdx];
        if (quickSort(idx, subIdx) == 1) {
            poly.setPoint(4, left, front, depth);
        } else {
            // zero case
            if (getDataFrame().getDoubleValue(idx, subIdx, false) == 0) {
                poly.setPoint(4, poly.pointAt(0));
                poly.setPoint(5, poly.pointAt(1));
                poly.setPoint(6, poly.pointAt(2));
                poly.setPoint(7, poly.pointAt(3));
            } else {
                poly.setPoint(4, left, front - rx, depth + ry);
                poly.setPoint(5, left, front + rx, depth + ry);
                poly.setPoint(6, left, front + rx, depth - ry);
                poly.setPoint(7, left, front - rx, depth - ry);
            }
        }
    }

}
