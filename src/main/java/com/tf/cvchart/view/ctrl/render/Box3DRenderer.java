/*
 * Builds each cell as a box with four base vertices taken from the aux point and four end vertices
 * at the data point, spanning scale width and depth. layoutBack runs the box along y and
 * layoutFront runs it along x; GroupRenderer3D.layoutShape chooses between them by ratio mode, and
 * the shade table follows the same mode.
 */
package com.tf.cvchart.view.ctrl.render;

import com.tf.cvchart.doc.constant.ChartConstants;
import com.tf.cvchart.view.ctrl.HitTestNode;
import com.tf.cvchart.view.ctrl.chart3d.Polygon3D;

/**
 * A 3D renderer whose cells are boxes of eight vertices.
 */
public final class Box3DRenderer extends GroupRenderer3D {
	
	public Box3DRenderer(HitTestNode view) {
        super(view);
    }
	//- - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -
    /**
     * Gets the shade table for the current mode.
     */
    @Override
    protected final int[][] getShadeTable() {
        if (isRatioMode()) {
            return ChartConstants.RATIO_SIDE_TABLE;
        }
        return ChartConstants.SIDE_TABLE;
    }
	//- - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -
    @Override
    protected final void layoutBack(int i, int j, int prev) {
        // Returns early only when the coordinate is null; layoutFront makes the same check.
        if (getCoordinate(i, j) == null) {
            return;
        }
        final double x = getCoordinate(i, j).x;
        // getAuxPoint is non-null only in column-type plots, so this layout needs an aux point for
        // the cell; depthOffset and subdivisions index the base and end vertex groups.
        final double baseY = getAuxPoint(i, j).y;
        final double z = getCoordinate(i, j).z;
        final double w = getScaleX();
        final double l = getScaleY();
        final double endY = getCoordinate(i, j).y;
        final Polygon3D cell = cells[i][j];

        // Base corners run x,z to x+w,z+l at the aux y, and the end face repeats them at the
        // point's y; x 2, w 1, z 0 and l 0.5 give (2,0), (3,0), (3,0.5), (2,0.5).
        cell.setPoint(depthOffset, x,     baseY, z);
        cell.setPoint(depthOffset + 1, x + w, baseY, z);
        cell.setPoint(depthOffset + 2, x + w, baseY, z + l);
        cell.setPoint(depthOffset + 3, x,     baseY, z + l);
        
        cell.setPoint(subdivisions, x, endY, z);
        cell.setPoint(subdivisions + 1, x + w, endY, z);
        cell.setPoint(subdivisions + 2, x + w, endY, z + l);
        cell.setPoint(subdivisions + 3, x, endY, z + l);
    }
	//- - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -
    @Override
    protected final void layoutFront(int i, int j, int prev) {
    	if (getCoordinate(i, j) == null) {
    		return;
    	}
    	final double baseX = getAuxPoint(i, j).x;
        final double y = getCoordinate(i, j).y;
        final double z = getCoordinate(i, j).z;
        final double w = getScaleX();
        final double l = getScaleY();
        final double endX = getCoordinate(i, j).x;
        final Polygon3D cell = cells[i][j];

        // The same box laid along x: width spans y here, and the box runs from the aux x to the
        // point's x.
        cell.setPoint(depthOffset, baseX, y, z);
        cell.setPoint(depthOffset + 1, baseX, y + w, z);
        cell.setPoint(depthOffset + 2, baseX, y + w, z + l);
        cell.setPoint(depthOffset + 3, baseX, y, z + l);
        
        cell.setPoint(subdivisions, endX, y, z);
        cell.setPoint(subdivisions + 1, endX, y+w, z);
        cell.setPoint(subdivisions + 2, endX, y+w, z + l);
        cell.setPoint(subdivisions + 3, endX, y, z + l);
    }
}
