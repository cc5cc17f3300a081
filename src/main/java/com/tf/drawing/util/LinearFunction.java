package com.tf.drawing.util;

import com.tf.awt.geom.Point2D;

/**
 * This class represent simple linear function. 
 */

public final class LinearFunction {

    double slope, intercept;
	
    public LinearFunction() {
    	;
	}
    
    /**
     * @param p1 A point from which the function starts.
     * @param p2 A point from which the function ends.
     */
    public LinearFunction(Point2D p1, Point2D p2) {
    	this(p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }
	
	/**
	 * @param x1
     * @param y1
     * @param x2
     * @param y2
	 */
    public LinearFunction(double x1, double y1, double x2, double y2) {
        double u = x2 - x1; // denominator
        // Vertical lines are rejected, since y = mx + n cannot describe them.
        if (u == 0.0) {
            throw new IllegalArgumentException("x2 - x1 == 0, Slope can't be inifite");
        } else {
            this.slope = (y2 - y1) / u;
            // The intercept comes from the first point: from (1,2) to (3,6), m=2 and n=0.
            this.intercept = -slope * x1 + y1;
            //convert to y = mx + n
        }
    }

    /**
     * Gets a corresponding value by parameter value. <br/>
     * Corresponds y value when x value represents.
     */
    public final double evaluate(double nX) {
        return slope * nX + intercept;
    }
    
    /**
     * Deviation is difference between (x, y) value and expected value 
     * corresponding with nX. <br/>
     * return = (int)Math.round(nY) - (int)Math.round(expected)
     * @see Math#round(double)
     * @param nX
     * @param nY
     * @return 
     */
    public final int getDeviation(double nX, double nY) {
    	// Both sides are rounded before subtracting, so gaps under half a unit may show as 0 or
    	// ±1.
    	int expected = (int)Math.round(evaluate(nX));
    	int result = (int)Math.round(nY);
    	return result - expected;
    }
}
