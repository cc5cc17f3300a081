/*
 * Static helpers for chart drawing: projecting a length at a degree angle onto x and y, converting
 * clockwise angles to standard position, testing quadrants, sorting a copy of an array, unboxing
 * Double arrays with null as 0, taking base-10 logs, and picking bit masks by a kind byte.
 */
package com.tf.cvchart.doc;

public final class ChartMath {
	
	public static final double LN_10 = Math.log(10.0d);
	
	public static double projectX(double hypotenuse, double angle) {
		return (hypotenuse * Math.cos(Math.toRadians(angle)));
	}
	
	public static double projectY(double hypotenuse, double angle) {
		return (hypotenuse * Math.sin(Math.toRadians(angle)));
	}
		
	public static double clockwiseToStandard(double baseAngle, double angle) {
		// Angles are in degrees. Example: base 0 and clockwise 90 give 450 - 90 = 360, which
		// normalizeAngle maps to 0, the same direction.
		return (normalizeAngle(450.0 - (baseAngle+angle)));
	}

	public static double normalizeAngle(double angle) {
		// The cast applies to angle before the division, so q is an integer quotient. Example:
		// 725.5 gives q 2 and returns 5.5, while -30 gives q 0 and returns 330.
		final int q = (int) angle / 360;
		if (q == 0) {
			return (angle < 0) ? angle + 360.0
							   : angle;
		} else {
			return (angle - 360*q);
		}
	}

	public static final double[] sortedCopy(double[] list) {
		
		final double[] array = new double[list.length];
		for (int i = 0; i < list.length; ++i) {
			array[i] = list[i];
		}
		
		// Bubble sort: each pass swaps adjacent pairs that are out of order, and length passes are
		// enough to sort the copy ascending, leaving the input untouched.
		for (int i = 0; i < array.length; ++i) {		
			for (int j = 0; j < array.length; ++j) {
				final int k = j+1;
				if ((k <= array.length -1) && (array[j] > array[k])) {
				
					//swap
					final double temp = array[j];
					array[j] = array[k];
					array[k] = temp;
				}
			}
		}
		
		return array;
	}
	
	public static double[] toPrimitive(Double[] bers) {
	
		if (bers == null) {
			return null;
		}
		
		double[] a = new double[bers.length];
		for (int x = 0; x < a.length; ++x) {
			a[x] = (bers[x] == null) ? 0 :
									   bers[x].doubleValue();
		}
		
		return a;
	}
	
	public static double log10(double d) {
		return (Math.log(d) / LN_10);
	}
	
	public static double safeLog10(double d) {
		// Non-positive input gives 0 instead of NaN or negative infinity.
		return (d <= 0) ? 0 :
						  Math.log(d) / LN_10;
	}
	
	public static boolean isInQuadrantOne(double theta) {
	
		final double r = Math.toRadians(theta);
		
		return (Math.sin(r) >= 0) &&
			   (Math.cos(r) >= 0) &&
			   (Math.tan(r) >= 0);
	}
	
	public static boolean isInQuadrantTwo(double theta) {
		
		final double r = Math.toRadians(theta);
		
		return (Math.sin(r) > 0) &&
			   (Math.tan(r) < 0);
	}
	
	public static boolean isInQuadrantThree(double theta) {
	
		final double r = Math.toRadians(theta);
	
		return (Math.tan(r) > 0) &&
			   (Math.sin(r) < 0);
	}
	
	public static boolean isInQuadrantFour(double theta) {
	
		final double r = Math.toRadians(theta);
		
		final double s = Math.sin(r),
					 c = Math.cos(r),
					 t = Math.tan(r);
	
		return ((s != 0 || s < 0) &&
				(c > 0) && (t < 0));
	}

	public static final int axisFlagFor(byte kind) {
	
		switch (kind) {
			case 1:
				return 0x00800000;
			case 2:
				return 0x01000000;
			case 3:
				return 0x02000000;
			case 4:
				return 0x08000000;
			default:
				// Unknown kinds fall back to the mask for kind 1.
				return 0x00800000;
		}
	}
		
	
	public static short setFlag(short state, short flag, boolean on) {
		if (on) {
			return ((short) (state | flag));
		} else {
			return ((short) (state & ~flag));
		}
	}
	
	public static boolean hasBitAt(short field, short flag, int offset) {
		// True only when the masked value shifted right by offset equals exactly 1, so offset must
		// be the bit position of a single-bit flag.
		return (((field & flag) >> offset) == 1);
	}

	public static final int offsetFor(byte kind) {
	
		switch (kind) {
			case 1:
				return 0;
			case 2:
				return 0x00080000;
			case 3:
				return 0x00100000;
			case 4:
				return 0x00200000;
			default:
				return 0x00080000;
		}
	}
}
