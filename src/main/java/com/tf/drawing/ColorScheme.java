package com.tf.drawing;

import com.tf.awt.Color;
import java.io.Serializable;
import java.util.HashMap;

public class ColorScheme implements Serializable, Cloneable {

	private static final long serialVersionUID = -7712694541520318517L;

	public ColorScheme() {
		colorScheme = createDefaultColors();
	}

	public Object clone() {
		return copy();
	}
	
	/**
	 * The remove before put also replaces the stored key object, not only the value.
	 */
	public final void setColor(ColorSchemeKey indx, MSOColor val) {

		colorScheme.remove(indx);
		colorScheme.put(indx, val);
	}


	public final void setColor(ColorSchemeKey indx, Color newColor) {
		setColor(indx, new MSOColor(newColor));
	}


	public final MSOColor getColor(ColorSchemeKey indx) {
		return colorScheme.get(indx);
	}


	public final MSOColor getColorByIndex(int indx) {
		return colorScheme.get(ColorSchemeKey.fromIndex(indx));
	}

	
	public final Color getAwtColor(ColorSchemeKey indx) {
		// This throws NullPointerException if a key was set to a null MSOColor.
		return colorScheme.get(indx).toColor(null);
	}


	public final Color getAwtColorByIndex(int indx) {
		return colorScheme.get(ColorSchemeKey.fromIndex(indx)).toColor(null);
	}


	/**
	 * Every ColorSchemeKey starts mapped to MSOColor.defaultBackColor, so lookups never miss for
	 * valid keys.
	 */
	private static HashMap<ColorSchemeKey, MSOColor> createDefaultColors() {
		HashMap<ColorSchemeKey, MSOColor> cs = new HashMap<ColorSchemeKey, MSOColor>();
		ColorSchemeKey[] keys = ColorSchemeKey.values();
		for (ColorSchemeKey key : keys) {
			cs.put(key, MSOColor.defaultBackColor);
		}
		return cs;
	}

	/**
	 * Determines whether two color schemes are equal. Two color schemes are equal only if
	 * each color scheme key (individually) is assigned to an equal color.
	 * 
	 * @param obj the object to be compared with the receiver.
	 * @return true if the specified object is equal to the
	 *         receiver, false otherwise.
	 */
	public boolean equals(Object obj) {

		// Colors are compared after converting to AWT colors. hashCode, however, uses the MSOColor
		// map, so objects that are equal here may hash differently.
		if (obj instanceof ColorScheme) {
			ColorScheme tmp = (ColorScheme) obj;

			for (ColorSchemeKey csk : ColorSchemeKey.values()) {
				if (!this.colorScheme.get(csk).toColor(null).equals(tmp.getAwtColor(csk))) {
					return false;
				}

			}
			return true;
		} else {
			return false;
		}
	}
	
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((colorScheme == null) ? 0 : colorScheme.hashCode());
		return result;
	}
	
	/**
	 * Returns a copy of this object.
	 * 
	 * @return a copy of the receiver.
	 */
	public final ColorScheme copy() {
		// The copy shares the MSOColor instances with this scheme.
		ColorScheme tmp = new ColorScheme();

		for (ColorSchemeKey csk : ColorSchemeKey.values()) {
			tmp.setColor(csk, this.getColor(csk));
		}
		return tmp;
	}

	private final HashMap<ColorSchemeKey, MSOColor> colorScheme;

}
