package com.tf.cvchart.view.ctrl.render;

import com.tf.cvchart.view.ctrl.HitTestNode;
import com.tf.cvchart.view.ctrl.chart3d.Polygon3D;

/**
 * A 3D renderer whose cells are flat panels of four vertices.
 */
public final class SideBar3DRenderer extends GroupRenderer3D {

    public SideBar3DRenderer(HitTestNode view) {
        super(view);
        // Makes the second vertex pair start at index 2.
        subdivisions = 2;
    }
    //- - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -
    @Override
    protected final void createCell(int i, int j) {
        cells[i][j] = new Polygon3D(4);
    }
    //- - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -
    @Override
    protected final void notifyCellsReady() {
        Chart3dFaceBuilder.addWallFaces(this);
    }
    //- - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -
    @Override
    protected final void layoutShape(int i, int j, int last) {
        final double x = getCoordinate(i, j).x;
        // The panel stands on the stack below it, or on the value axis crossing when not stacked.
        final double baseY = getAuxPoint(i, j) != null ? getAuxPoint(i, j).y : getValueAxis().y;
        final double z = getCoordinate(i, j).z;
        final double l = getScaleY();
        final double endY = getCoordinate(i, j).y;
        final Polygon3D cell = cells[i][j];

        cell.setPoint(depthOffset, x, baseY, z);
        // Each pair spans the cell depth from z to z plus the scale.
        cell.setPoint(depthOffset + 1, x, baseY, z + l);
        cell.setPoint(subdivisions, x, endY, z);
        cell.setPoint(subdivisions + 1, x, endY, z + l);
    }
}
