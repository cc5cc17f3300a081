/*
 * Builds each 3D cell as a five-vertex pyramid: a base of scale width by depth on the value-axis
 * crossing, and an apex centred over it at the data value. drawCell raises the pyramid along y and
 * drawCellSurface lays it along x. The shade table follows ratio mode.
 */
package com.tf.cvchart.view.ctrl.render;

import com.tf.cvchart.doc.constant.ChartConstants;
import com.tf.cvchart.view.ctrl.HitTestNode;
import com.tf.cvchart.view.ctrl.chart3d.Polygon3D;
import com.tf.cvchart.view.ctrl.coordinates.CellBounds;

public final class Column3DRenderer extends Chart3DRenderer {
    //- - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -
    public Column3DRenderer(HitTestNode view) {
        super(view);
    }
    //- - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -
    @Override
    protected final void createCell(int i, int j) {
        // Four base corners come first, and the apex is at index 4.
        cells[i][j] = new Polygon3D(5);
    }
    //- - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -
    @Override
    protected final void drawCell(int i, int j) {
        final CellBounds pos = getCoordinate(i, j);
        double x = pos.x;
        // The base sits on the axis crossing rather than on an aux point, so every pyramid starts
        // from the axis.
        double y = getValueAxis().y;
        double z = pos.z;

        double w = getScaleX();
        double d = getScaleY();
        double h = pos.y;
        
        Polygon3D cell = cells[i][j];
        cell.setPoint(0, x, y, z);
        cell.setPoint(1, x + w, y, z);
        cell.setPoint(2, x + w, y, z + d);
        cell.setPoint(3, x, y, z + d);
        // The apex is centred on the base: x 2, w 1, z 0 and d 0.5 put it at (2.5, h, 0.25).
        cell.setPoint(4, x + (w / 2), h, z + (d / 2));
    }

    //- - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -
    @Override
    protected final void drawCellSurface(int i, int j) {
        final CellBounds pos = getCoordinate(i, j);
        // Mirror of drawCell, with the base at the crossing's x and the apex at the value's x.
        double x = getValueAxis().x;
        double y = pos.y;
        double z = pos.z;

        double w = getScaleX();
        double d = getScaleY();
        double l = pos.x;
        
        Polygon3D cell = cells[i][j];
        cell.setPoint(0, x, y, z);
        cell.setPoint(1, x, y + w, z);
        cell.setPoint(2, x, y + w, z + d);
        cell.setPoint(3, x, y, z + d);
        cell.setPoint(4, l, y + (w / 2), z + (d / 2));
    }
    //- - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -
    /**
     * Gets the shade table for the current mode.
     */
    @Override
    protected final int[][] getShadeTable() {
        if (isRatioMode()) {
            return ChartConstants.RATIO_SHADE_TABLE;
        }
        else {
            return ChartConstants.SHADE_TABLE;
        }
    }
}
