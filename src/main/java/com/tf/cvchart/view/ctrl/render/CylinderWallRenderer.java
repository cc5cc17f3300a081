package com.tf.cvchart.view.ctrl.render;

import com.tf.cvchart.view.ctrl.HitTestNode;
import com.tf.cvchart.view.ctrl.chart3d.Polygon3D;

/**
 * CylinderWallRenderer.
 */
public final class CylinderWallRenderer extends GroupRenderer3D {

    /**
     * Constructor.
     */
    public CylinderWallRenderer(HitTestNode view) {
        super(view);
        subdivisions = 36;
    }

    @Override
    protected final void layoutBack(int idx, int subIdx, int outerIdx) {
        double left = getCoordinate(idx, subIdx).x;
        double front = getNodeAt(outerIdx) ? getValueAxis().y : getCoordinate(outerIdx, subIdx).y;
        double depth = getCoordinate(idx, subIdx).z;
        double w = getScaleX() / 2;
        double h = getScaleY() / 2;
        double stWidth = left + w;
        double depHeight = depth + h;
        double top = getCoordinate(idx, subIdx).y;
        
        Polygon3D poly = cells[idx][subIdx];

        // Base ring at the outer value and top ring at the cell value.
        for (int i = 0; i < subdivisions; i++) {
            // 10 degrees per step
            double radian = 0.17453292519943295 * i;
            double x = stWidth + Math.sin(radian) * w;
            double y = depHeight - Math.cos(radian) * h;
            // depthOffset shifts the base ring start. The top ring always starts at index
            // subdivisions, within the 2*subdivisions points made in createCell.
            poly.setPoint(depthOffset + i, x, front, y);
            poly.setPoint(subdivisions + i, x, top, y);
        }
    }

    @Override
    protected final void layoutFront(int idx, int subIdx, int outerIdx) {
        // For horizontal layout the base is on the value axis x, or on the outer cell's end, and
        // the wall runs along x to the cell's own x.
        double left = getNodeAt(outerIdx) ? getValueAxis().x : getCoordinate(outerIdx, subIdx).x;
        double front = getCoordinate(idx, subIdx).y;
        double depth = getCoordinate(idx, subIdx).z;
        double w = getScaleX() / 2;
        double h = getScaleY() / 2;
        double right = getCoordinate(idx, subIdx).x;
        double stWidth = front + w;
        double depHeight = depth + h;

        Polygon3D poly = cells[idx][subIdx];

        // Base ring at the outer value and top ring at the cell value.
        for (int i = 0; i < subdivisions; i++) {
            // 10 degrees per step
            double radian = 0.17453292519943295 * i;
            double x = stWidth + Math.sin(radian) * w;
            double y = depHeight + Math.cos(radian) * h;
            poly.setPoint(depthOffset + i, left, x, y);
            poly.setPoint(subdivisions + i, right, x, y);
        }
    }
    
    @Override
    protected final void createCell(int idx, int subIdx) {
        cells[idx][subIdx] = new Polygon3D(subdivisions * 2);
    }

    @Override
    protected final void notifyCellsReady() {
        Chart3dFaceBuilder.addSurfaces(this);
    }
    
}
