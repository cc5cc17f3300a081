package com.tf.drawing;

import java.io.Serializable;

public class AdjustHandle implements Serializable {

	/** handle type */
	public int handleType = -1;

	public Argument cx;

	public Argument cy;

	/** x position of the adjust handle */
	public Argument x;

	/** y position of the adjust handle */
	public Argument y;

	/** x min/max of the adjust handle */
	public Range xRange;

	public Range yRange;

	/** whether the handle is a switching one */
	public boolean switching;

	@Override
	public String toString() {

		return "<handle type=" + handleType + " x=" + x + " y=" + y + " xrange="
				+ xRange + " yrange=" + yRange + " s=" + switching + " >";
	}

	/**
	 * Returns 0 (or 3 for a switching handle) when the value is the x argument
	 * of a handle of type 0 or 2, 1 (or 4 for a switching handle) when it is the
	 * y argument of a handle of type 1 or 2, and -1 otherwise.
	 */
	public static int findHandleType(AutoShape autoShape, int value) {

		// A shape without handles never matches.
		AdjustHandle[] adjustHandles = autoShape.getAdjustHandles();
				
		if(adjustHandles == null) {
			return -1;
		}
		for (int i = 0; i < adjustHandles.length; i++) {
			
			Argument x = adjustHandles[i].x;
			Argument y = adjustHandles[i].y;
			int type =  adjustHandles[i].handleType;
			// Handles are checked in array order and the first match wins; type 2 handles match on
			// either x or y.
			if(	(type == 0 || 
					type == 2) && value == x.value) {

				if (adjustHandles[i].switching) { 
					return 3;
				} else {
					return 0;
				}

			} else if(	(type == 1 || 
					type == 2) && value == y.value) {

				if (adjustHandles[i].switching) { 
					return 4;
				} else {
					return 1;
				}
			}
		}
		return -1;
	}
	
}
