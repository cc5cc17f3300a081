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
    protected final void layoutBack(int i, int j, int i2) {
        // Returns early only when the coordinate is null; layoutFront makes the same check.
        if (getCoordinate(i, j) == null) {
            return;
        }
        final double γ1 = getCoordinate(i, j).x;
        // The aux height sets the box bottom and the coordinate height its top.
        final double γ2 = getAuxPoint(i, j).y;
        final double γ3 = getCoordinate(i, j).z;
        final double w = getScaleX();
        final double l = getScaleY();
        final double γ1b = getCoordinate(i, j).y;
        final Polygon3D cell = cells[i][j];

        cell.setPoint(depthOffset, γ1,     γ2, γ3);
        cell.setPoint(depthOffset + 1, γ1 + w, γ2, γ3);
        cell.setPoint(depthOffset + 2, γ1 + w, γ2, γ3 + l);
        cell.setPoint(depthOffset + 3, γ1,     γ2, γ3 + l);
        
        cell.setPoint(subdivisions, γ1, γ1b, γ3);
        cell.setPoint(subdivisions + 1, γ1 + w, γ1b, γ3);
        cell.setPoint(subdivisions + 2, γ1 + w, γ1b, γ3 + l);
        cell.setPoint(subdivisions + 3, γ1, γ1b, γ3 + l);
    }
	//- - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -
    @Override
    protected final void layoutFront(int i, int j, int i2) {
    	// In ratio mode the box lies along x from the aux x to the coordinate x, so width is added
    	// to y instead.
    	if (getCoordinate(i, j) == null) {
    		return;
    	}
    	final double γ1 = getAuxPoint(i, j).x;
        final double γ2 = getCoordinate(i, j).y;
        final double γ3 = getCoordinate(i, j).z;
        final double w = getScaleX();
        final double l = getScaleY();
        final double γ1b = getCoordinate(i, j).x;
        final Polygon3D cell = cells[i][j];

        cell.setPoint(depthOffset, γ1, γ2, γ3);
        cell.setPoint(depthOffset + 1, γ1, γ2 + w, γ3);
        cell.setPoint(depthOffset + 2, γ1, γ2 + w, γ3 + l);
        cell.setPoint(depthOffset + 3, γ1, γ2, γ3 + l);
        
        cell.setPoint(subdivisions, γ1b, γ2, γ3);
        cell.setPoint(subdivisions + 1, γ1b, γ2+w, γ3);
        cell.setPoint(subdivisions + 2, γ1b, γ2+w, γ3 + l);
        cell.setPoint(subdivisions + 3, γ1b, γ2, γ3 + l);
    }
}
