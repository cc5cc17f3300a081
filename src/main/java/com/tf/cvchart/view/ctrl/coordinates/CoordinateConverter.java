/*
 * Turns data values into plot coordinates and those into screen points, in one of two modes chosen
 * by chart.isReversedAndBounded. In the projected mode, toPoint3D and toCoordinate scale axis
 * fractions by the cube size through the Projector3D, and toPoint2D projects the result. In the
 * flat mode, coordinates stay fractions and toPoint2D maps them onto the legend control's plane,
 * onto a circle when the chart is locked, or onto the axis sizes when it is primary labelled.
 * Callers pass the result of toPoint3D or toCoordinate into toPoint2D.
 */
package com.tf.cvchart.view.ctrl.coordinates;

import com.tf.cvchart.view.ctrl.AxisGroupView;
import com.tf.cvchart.view.ctrl.AxisView;
import com.tf.cvchart.view.ctrl.PlotAreaController;
import com.tf.cvchart.view.ctrl.ViewNode;
import com.tf.cvchart.view.ctrl.chart3d.Projector3D;
import com.tf.cvchart.view.ctrl.util.ChartGeometryUtil;

import com.tf.awt.geom.Point2D;

public final class CoordinateConverter {
    private AxisGroupView chart;
    /**
     * Stays null unless isReversedAndBounded was true at construction, yet every projected branch
     * dereferences it.
     */
    public Projector3D projector;
    
    
    public CoordinateConverter(AxisGroupView chart) {
        this.chart = chart;
        if (this.chart.isReversedAndBounded()) {
        	this.projector = new Projector3D(this.chart);
        }
    }
    
    

    /**
     * Note the parameter order (x, z, y). When the axis is vertical, the axis-1 value supplies x
     * and the axis-0 value supplies y.
     */
    public final DataCell toPoint3D(double x, double z, double y, boolean isOffsetNeeded, boolean isSecondAxis) {

    	if (this.chart.isReversedAndBounded()) {
    	    // Transform
            if (isOffsetNeeded) {
                x = this.adjustForOffset(x);
            }
        
            if (isSecondAxis) {
                AxisView axisView = getAxis((byte) 2);
                // A second-axis series is pushed one minorUnit of axis 2 along z.
                if (axisView != null) z += axisView.minorUnit;
            }
            CellBounds resultCoordinate = new CellBounds();
        
            if (this.isVerticalAxis()) {
                resultCoordinate.x = this.getValueCoordinate((byte) 1, y).x;
                resultCoordinate.y = this.getValueCoordinate((byte) 0, x).y;
            } else {
                resultCoordinate.x = this.getValueCoordinate((byte) 0, x).x;
                resultCoordinate.y = this.getValueCoordinate((byte) 1, y).y;
            }
        
            if (getAxis((byte) 2) != null) {
                // Projected z is negated, so a larger axis-2 value moves toward negative z.
                resultCoordinate.z = - ((CellBounds)this.getValueCoordinate((byte) 2, z)).z ;
            } else {
                // z 축이 없을 때 : 9999 와 -9999 는 cube 의 양 끝, 그 외의 값은 cube 의 가운데
                if (z == 9999) {
                    // With a depth of 40, z = 9999 gives -40, z = -9999 gives -0.0, and any other
                    // value gives -20.
                    resultCoordinate.z = - this.projector.scale(new CellBounds(0, 0, 1)).z ;
                } else if (z == -9999) {
                    resultCoordinate.z = - this.projector.scale(new CellBounds(0, 0, 0)).z ;
                } else {
                	resultCoordinate.z = - this.projector.cube.getDepth() * 0.5;
                }
            }
            
            return resultCoordinate;
    		
    	} else {
    	    // Transform
            if (isOffsetNeeded) {
                x = this.adjustForOffset(x);
            }
            
            CellBounds resultCoordinate = new CellBounds();
            DataCell xCoordinate;
            
            // A locked chart keeps x raw rather than as an axis fraction; toPoint2D then treats it
            // as a 1-based step around the circle.
            if (this.chart.isLocked()) {
                xCoordinate = new DataCell(x, 0);
            } else {
                xCoordinate = getValueCoordinate((byte) 0, x);
            }
                
            DataCell yCoordinate = getValueCoordinate((byte) 1, y);
                
            if (isVerticalAxis()) {
                resultCoordinate.x = yCoordinate.x;
                resultCoordinate.y = xCoordinate.y;
            } else {
                resultCoordinate.x = xCoordinate.x;
                resultCoordinate.y = yCoordinate.y;
            }

            // Without a primary label, z stays as the no-argument CellBounds constructor left it.
            if (this.chart.isPrimaryLabelled()) {
                resultCoordinate.z = ((CellBounds)this.getValueCoordinate((byte) 2, z)).z;
            }

            return resultCoordinate;
    		
    	}
    	
    }
    
    private double adjustForOffset(double x) {
        AxisView primaryAxis = this.getAxis((byte) 0);
        double adjustedX;
        
        // Adds half a unit (3 becomes 3.5) unless the primary axis is hidden and the plot area has
        // no depth; chart.parent.parent must be a PlotAreaController.
        if (!primaryAxis.isDisplayed() && !((PlotAreaController)chart.parent.parent).getDepth()) {
            adjustedX = x;
        } else {
            //기준이 되는 x 값을 보정하기 위해서 수치에 대해서 0.5 만큼 보정을 해주어야 한다.
            adjustedX = x + 0.5;
        }
        return adjustedX;
    }
    
    public final DataCell getValueCoordinate(byte axisRef, double value) {
        return this.toCoordinate(getAxis(axisRef), value);
    }
    
    public final DataCell toCoordinate(AxisView axisView, double value) {
        axisView = AxisView.pickPeer(axisView);
        // The axis layout turns the value into a fraction, which is placed on the component that
        // matches the axis orientation.
        double coordinate = axisView.layout.valueToFraction(value);
        DataCell resultCoordinate = null;
        
	    if (chart.isReversedAndBounded()) {
	    	CellBounds cell = null;
	        if (axisView.getOrientation() == 0) {
	            cell = new CellBounds(coordinate, 0, 0);
	        } else if (axisView.getOrientation() == 1) {
	            cell = new CellBounds(0, coordinate, 0);
	        } else if (axisView.getOrientation() == 2) {
	            cell = new CellBounds(0, 0, coordinate);
	        }
	        // In projected mode the fraction is scaled by the cube's full edge length and returned
	        // as a CellBounds.
	        resultCoordinate = this.projector.scale(cell);
		} else {
            if (axisView.getOrientation() == 0) {
                resultCoordinate = new DataCell(coordinate, 0);
            } else if (axisView.getOrientation() == 1) {
                resultCoordinate = new DataCell(0, coordinate);
            } else if (axisView.getOrientation() == 2) {
                // Only orientation 2 yields a CellBounds in flat mode; any orientation other than
                // 0, 1 or 2 leaves the result null.
                return new CellBounds(0, 0, coordinate);
            }
	    }
        
        
        return resultCoordinate;
    }
    
    // screen 좌표를 구한다.
    public final Point2D toPoint2D(DataCell coordinate) {

    	if (this.chart.isReversedAndBounded()) {
    		CellBounds coor = (CellBounds)coordinate;
    		// The cast requires a CellBounds, which projected-mode toPoint3D and toCoordinate
    		// always return.
    		Point2D.Double result = this.projector.project(coor);

    		return result;
    		
    	} else {
    		ViewNode aG = this.chart.getLegendControl();
    		Point2D result = new Point2D.Double();
    		
            int planeWidth = aG.width;
            int planeHeight = aG.height;
            
            if (coordinate != null) {
	            if (this.chart.isLocked()) {
	                ViewNode aV = this.chart.getSeriesGroup().getSeries((byte) 1);
	                
	                // The radius shrinks from planeHeight/2 at y = 0 to 0 at y = 1. With
	                // measureStack 4 each step is 90 degrees, so x = 3 rotates by 180.
	                double y = planeHeight / 2D * (1 - coordinate.y);
	                double rotateAngle = (360.0 / this.chart.measureStack(false));
	                double angle = rotateAngle * (coordinate.x - 1);
	                
	                result.setLocation(0.0, y);
	                result = ChartGeometryUtil.rotatePoint(angle, result, planeHeight/2);
	                // The rotated point is made relative to the origin of series view 1.
	                result.setLocation(aV.x + result.getX(), aV.y + result.getY());
	                
	            } else if (this.chart.isPrimaryLabelled()) {
	                ViewNode aV = this.chart.getAxisView((byte) 0);
	                double aH = this.chart.getAxisView((byte) 2).height;
	                
	                if (coordinate instanceof CellBounds) {
	            		//depth 적용
	            		double depth = ((CellBounds)coordinate).z;
	            		// Depth moves the point toward the top: an axis-2 height of 100 and a z of
	            		// 0.25 give 75.
	            		aH = aH * (1 - depth); 
	                }
	                
	                result.setLocation(aV.width * coordinate.x, aH);
	            } else {
	                // y is flipped: with planeHeight 200, a y of 0.25 lands at 150. A null
	                // coordinate leaves the default point.
	                result.setLocation(planeWidth * coordinate.x, planeHeight * (1 - coordinate.y));
	            }
            }
    		return result;
    	}
    }
    

    private boolean isVerticalAxis() {
        return (this.getAxis((byte) 0).getOrientation() ==
                1);
    }

    private AxisView getAxis(byte axisRef) {
        return this.chart.getAxisView(axisRef);
    }

}
