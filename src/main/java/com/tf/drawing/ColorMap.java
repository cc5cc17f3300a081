package com.tf.drawing;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * A color mapping between ColorSchemeKey objects.
 */

public class ColorMap implements Serializable, Cloneable {

	private static final long serialVersionUID = 4944492246766380582L;

	public ColorMap() {
	}

	public Object clone() {
		return copy();
	}
	
	/**
	 * A key with no mapping, or a map that was never created, maps to itself.
	 */
	public final ColorSchemeKey mapColor(ColorSchemeKey csk) {
		ColorSchemeKey result = clrMap == null ? null : clrMap.get(csk);
		if (result == null) {
			return csk;
		} else {
			return result;
		}
	}

	/**
	 * The table is created lazily, so a map that was never set stays null and equals another unset
	 * map.
	 */
	public final void setMapping(ColorSchemeKey csk1, ColorSchemeKey csk2) {
		if (clrMap == null) {
			clrMap = new Hashtable<ColorSchemeKey, ColorSchemeKey>();
		}
		clrMap.put(csk1, csk2);

	}

	/**
	 * Returns a copy of this object.
	 * 
	 * @return a copy of the receiver.
	 */
	public final ColorMap copy() {
		ColorMap cm = new ColorMap();
		if (this.clrMap != null) {
			// The clone is shallow, so the copy shares the key objects but not the table. Later
			// setMapping calls do not affect the original.
			cm.clrMap = (Hashtable<ColorSchemeKey, ColorSchemeKey>) this.clrMap.clone();
		}
		return cm;
	}

	/**
	 * Determines whether two color maps are equal.
	 * 
	 * @param obj the object to be compared with the receiver.
	 * @return true if the specified object is equal to the
	 *         receiver, false otherwise.
	 */
	public boolean equals(Object obj) {

		if (obj instanceof ColorMap) {
			ColorMap tmp = (ColorMap) obj;
			if (this.clrMap == null) {
				return tmp.clrMap == null;
			}
			// A map emptied by clearing or removal would still not equal one whose table is null.
			return this.clrMap.equals(tmp.clrMap);
		} else {
			return false;
		}
	}
	
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((clrMap == null) ? 0 : clrMap.hashCode());
		return result;
	}

	private Hashtable<ColorSchemeKey, ColorSchemeKey> clrMap = null;

}
