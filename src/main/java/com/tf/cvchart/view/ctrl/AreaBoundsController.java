/*
 * Builds connector line segments for a plot area and draws them with an area-bounds painter.
 * computeAbsoluteOrigin clears the inherited segment list. For chart kind 15 it links edge points
 * of the slice found at column 0 to corners derived from the axis's enabled series views. For
 * chart kind 1 it links the bounds of vertically adjacent items, row by row. The parent must be a
 * PlotController, and getDepth reads the border line format from data that must be a ChartGroup2.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.awt.Rectangle;
import com.tf.awt.geom.Arc2D;
import com.tf.awt.geom.Point2D;
import java.util.ArrayList;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.rec.LineFormatRec;
import com.tf.cvchart.view.AreaBoundsPainter;

public final class AreaBoundsController extends AbstractGeometryController {

    public AreaBoundsController(ChartDocument document, ViewNode parent) {
        super(document, parent);
        renderer = new AreaBoundsPainter(this);
    }
    
	public final void computeAbsoluteOrigin() {
		// Clearing first keeps repeated calls from stacking segments from earlier layouts; kinds
		// other than 15 and 1 end with an empty list.
		shapes.clear();
		boolean isPie = ((PlotController) parent).getChartKind() == 15;

		if(isPie) {
			PlotController plot = (PlotController) parent;
			HitTestNode axis = plot.getAxisController();
			// The cast expects the axis to return a PieSliceView for column 0 at the row count; a
			// null result adds no segments.
			PieSliceView pViewTmp = (PieSliceView)axis.findItem(0, plot.data2.getRowCount());
			if(pViewTmp != null) {
				Point2D pMin;
				Point2D pMax;
				Point2D pMinBounds;
				Point2D pMaxBounds;
				ArrayList<SeriesView> list = new ArrayList<>();

				int childCount = axis.childCount();
				for(int i = 0; i < childCount ; i++) {
					SeriesView child = (SeriesView)axis.getChild(i);
					if(child.enabled) {
						list.add(child);
					}
				}
				// Both corner helpers read list.get(0), so they are called only when at least one
				// child is enabled.
				if(list.size() != 0) {
					Arc2D arcTmp = ((Arc2D)pViewTmp.getShape());
					
					// If the arc's start point lies right of its center, pMin is the arc's end
					// point and pMax its start point. Otherwise pMin is the top-center (centerX,
					// y) and pMax the bottom-center (centerX, maxY) of the arc's frame.
					if(arcTmp.getStartPoint().getX() > arcTmp.getCenterX())
						pMin = new Point2D.Double(arcTmp.getEndPoint().getX(), arcTmp.getEndPoint().getY());
					else 
						pMin = new Point2D.Double(arcTmp.getCenterX(), arcTmp.getY());
					
					if(arcTmp.getStartPoint().getX() > arcTmp.getCenterX())
						pMax = new Point2D.Double(arcTmp.getStartPoint().getX(), arcTmp.getStartPoint().getY());
					else
						pMax = new Point2D.Double(arcTmp.getCenterX(), arcTmp.getMaxY());
													
					pMinBounds = getMinCorner(list);
					pMaxBounds = getMaxCorner(list);
					addSegment(-1, pMin, pMinBounds);
					addSegment(-1, pMax, pMaxBounds);
				}
			}

		} else if(((PlotController) parent).getChartKind() == 1) {
            addGridCells();
        }
	}

    private void addGridCells() {
        double sx, sy, tx, ty;
        PlotController plot = (PlotController) parent;
        HitTestNode axis = plot.getAxisController();

        int rows = plot.data2.getRowCount();
        int cols = plot.data2.getColumnCount();
        // Each row is paired with the next, so the loop stops at rows - 1, and fewer than two rows
        // add nothing. A missing item in either row skips that column.
        for (int row = 0; row < rows - 1; ++row) {
            for (int col = 0; col < cols; ++col) {
                SeriesView one = axis.findItem(col, row);
                SeriesView two = axis.findItem(col, row+1);
                if (one == null || two == null) {
                    continue;
                }
                Rectangle r1 =  one.getBounds();
                Rectangle r2 =  two.getBounds();
                // Example: r1 = (10,20,5,30) and r2 = (40,50,5,8). With the secondary axis enabled
                // the segment runs from (15,20) to (45,58); otherwise it runs from (15,20) to
                // (40,50).
                if( plot.isSecondaryEnabled()) {
                    sx = r1.x + r1.width;
                    sy = r1.y;
                    tx = r2.x + r2.width;
                    ty = r2.y + r2.height;
                } else {
                    sx = r1.x + r1.width;
                    sy = r1.y;
                    tx = r2.x;
                    ty = r2.y;
                }
                addSegment(col, sx, sy, tx, ty);
            }
        }
    }

	/**
	 * For pie slices this returns the top-center (centerX, y) of the last arc containing 90
	 * degrees, or (0,0) when none does. Otherwise it takes the first view's shape-bounds x and y,
	 * then lowers y to any smaller view-bounds top among the others.
	 */
	private static Point2D getMinCorner(ArrayList<SeriesView> list) {
		double xMax = 0.0;
		double yMax = 0.0;
		boolean flag = list.get(0) instanceof PieSliceView;
		if(flag) {			
			Arc2D arcTmp = null;
			int iSize = list.size();
			for(int i = 0; i < iSize; i++) {
				ShapeView view = (ShapeView)list.get(i);
				if(((Arc2D)view.getShape()).containsAngle(90.0))
					arcTmp = (Arc2D)view.getShape();
				if(((Arc2D)view.getShape()).containsAngle(270.0));
			}			
			if(arcTmp != null) {
				xMax = arcTmp.getCenterX();
				yMax = arcTmp.getY();
			}
		} else {
			ShapeView viewTmp = (ShapeView)list.get(0);
			xMax = viewTmp.getShape().getBounds().x;
			yMax = viewTmp.getShape().getBounds().y;
			int iSize = list.size();
			for(int i = 1; i < iSize; i++) {
				ShapeView view = (ShapeView)list.get(i);
				if(yMax > view.getBounds().y)
					yMax = view.getBounds().y;
			}
		}
		return new Point2D.Double(xMax, yMax);
	}

	/**
	 * For pie slices this returns the bottom-center (centerX, maxY) of the last arc containing 270
	 * degrees, or (0,0) when none does. Otherwise it keeps the first view's left x and raises y to
	 * the largest bottom edge (y + height) among all view bounds.
	 */
	private static Point2D getMaxCorner(ArrayList<SeriesView> list) {
		double xMax = 0.0;
		double yMax = 0.0;
		boolean flag = list.get(0) instanceof PieSliceView;
		if(flag) {			
			Arc2D arcTmp = null;
			int iSize = list.size();
			for(int i = 0; i < iSize; i++) {
				ShapeView view = (ShapeView)list.get(i);
				if(((Arc2D)view.getShape()).containsAngle(90.0));
				if(((Arc2D)view.getShape()).containsAngle(270.0))
					arcTmp = (Arc2D)view.getShape();
			}
			if(arcTmp != null) {
				xMax = arcTmp.getCenterX();
				yMax = arcTmp.getMaxY();
			}
		} else {
			xMax = ((ShapeView)list.get(0)).getBounds().x;
			yMax = ((ShapeView)list.get(0)).getBounds().y + ((ShapeView)list.get(0)).getBounds().height;
			int iSize = list.size();
			for(int i = 1; i < iSize; i++) {
				ShapeView view = (ShapeView)list.get(i);
				if(yMax < view.getBounds().y + view.getBounds().height)
					yMax = view.getBounds().y + view.getBounds().height;
			}
		}
		return new Point2D.Double(xMax, yMax);
	}
	
	@Override
	public final LineFormatRec getDepth() {
		// A data object that is not a ChartGroup2 makes this cast throw ClassCastException.
		ChartGroup2 group = (ChartGroup2) data;
		return group.borderFormat.lineFormat;
	}
}
