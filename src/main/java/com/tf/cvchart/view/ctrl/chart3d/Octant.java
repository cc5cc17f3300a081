/*
 * Maps an angle in degrees to an octant code from 10 to 17: eight 45-degree bands when 3D rotation
 * is on, otherwise only 10 or 17 for the two halves.
 */
package com.tf.cvchart.view.ctrl.chart3d;

public final class Octant {
	public static byte getOctant(int angle, boolean is3dRotation) {
		if (is3dRotation) {
			// 45 도 단위로 나눈다
				if (angle < 45) return 10;
				else if (angle < 90) return 11;
				else if (angle < 135) return 12;
				else if (angle < 180) return 13;
				else if (angle < 225) return 14;
				else if (angle < 270) return 15;
				else if (angle < 315) return 16;
				else return 17;
			
		} else {
			// 180 도 단위로 나눈다
			if (angle < 180) return 10;
			else return 17;
		}
	}
}
