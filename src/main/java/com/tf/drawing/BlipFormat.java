/*
 * Keeps blip properties in the typed arrays inherited from Format, and keeps one byte mask per
 * value kind (boolean, int, double, object) that records which keys are set on this instance. Each
 * setter stores the value through the superclass and then sets the key's flag bit. The remove
 * methods clear only that bit, and storing a null object clears it too. The isDefined checks read
 * these masks, and copyFormat and getKeySet walk the four key arrays and use the masks to pick out
 * the set keys. The get...DefaultValue methods supply fallbacks for each key, matched by flag
 * value.
 */
package com.tf.drawing;

import com.tf.awt.Color;
import java.util.HashSet;
import java.util.Set;

/**
 * A blip format.
 */

public class BlipFormat extends Format {

	public BlipFormat(boolean NULL) {
		super(NULL);
		// Sizes each property array to the length of its static key array, so every key of a kind
		// has one slot.
		intProps = new int[intKeys.length];
		booleanProps = new boolean[booleanKeys.length];
		doubleProps = new double[doubleKeys.length];
		objectProps = new Object[objectKeys.length];
	}

	public BlipFormat() {
		this(false);
	}
	
	public void setBooleanProperty(IShape.Key indx, boolean prop) {
		super.setBooleanProperty(indx, prop);
		// Flags are single bits, so |= keeps the bits of other keys; for example, mask 0x01 with
		// visible (0x02) set becomes 0x03.
		blip_boolean_StateMask |= indx.flag;
	}
	
	public boolean isDefined_BooleanProperty(IShape.Key indx) {
		return (blip_boolean_StateMask & indx.flag) != 0;
	}
	
	public void removeBooleanProperty(IShape.Key indx) {
		// Only the defined bit is cleared and the stored value stays in the array, but isDefined,
		// copyFormat and getKeySet then treat the key as unset. The byte cast is needed because &
		// with the int ~flag yields an int; for example, 0x03 & ~0x01 gives 0x02.
		blip_boolean_StateMask = (byte) (blip_boolean_StateMask & ~indx.flag);
	}
	
	
	public void setIntProperty(IShape.Key indx, int prop) {
		super.setIntProperty(indx, prop);
		blip_int_StateMask |= indx.flag;
	}

	public boolean isDefined_IntProperty(IShape.Key indx) {
		return (blip_int_StateMask & indx.flag) != 0;
	}
	
	public void removeIntProperty(IShape.Key indx) {
		blip_int_StateMask = (byte) (blip_int_StateMask & ~indx.flag);
	}

	
	public void setDoubleProperty(IShape.Key indx, double prop) {
		super.setDoubleProperty(indx, prop);
		blip_double_StateMask |= indx.flag;
	}

	public boolean isDefined_DoubleProperty(IShape.Key indx) {
		return (blip_double_StateMask & indx.flag) != 0;
	}
	
	public void removeDoubleProperty(IShape.Key indx) {
		blip_double_StateMask = (byte) (blip_double_StateMask & ~indx.flag);
	}
	
	
	public void setObjectProperty(IShape.Key indx, Object prop) {
		super.setObjectProperty(indx, prop);
		if (prop != null) {
			blip_object_StateMask |= indx.flag;
		} else {
			// A null value counts as unset, so storing null clears the bit instead of marking the
			// key defined.
			blip_object_StateMask = (byte) (blip_object_StateMask & ~indx.flag);
		}
	}
	
	public boolean isDefined_ObjectProperty(IShape.Key indx) {
		return (blip_object_StateMask & indx.flag) != 0;
	}
	
	public void removeObjectProperty(IShape.Key indx) {
		blip_object_StateMask = (byte) (blip_object_StateMask & ~indx.flag);
	}

	
	public boolean getBooleanDefaultValue(IShape.Key indx) {
		// Keys are matched by flag alone, and flags repeat across kinds (hidden, blipIndex and
		// scaleX all use 0x01), so this lookup only means something for boolean keys. visible
		// defaults to true, and hidden and every other key default to false.
		if (indx.flag == hidden.flag) {
			return false;

		} else if (indx.flag == visible.flag) {
			return true;

		} else {
			return false;
		}
	}

	
	/**
	 * scaleX (the contrast) defaults to 1.0; scaleY (the brightness offset), offsetX and every
	 * other key default to 0.0.
	 */
	public double getDoubleDefaultValue(IShape.Key indx) {
		if (indx.flag == scaleX.flag) {
			return 1.0;

		} else if (indx.flag == scaleY.flag) {
			return 0.0;

		} else if (indx.flag == offsetX.flag) {
			return 0.0;

		} else {
			return 0.0;
		}
	}

	
	public Object getObjectDefaultValue(IShape.Key indx) {
		// ratioBounds falls back to RatioBounds.UNIT, while transparentColor and duotoneColors
		// fall back to String values rather than a Color or an MSOColor[], so callers must check
		// the type, as getDuotoneColors does.
		if (indx.flag == ratioBounds.flag) {
			return RatioBounds.UNIT;

		} else if (indx.flag == transparentColor.flag) {
			return "Default TransparentColor";

		} else if (indx.flag == duotoneColors.flag) {
			return "Duotone Colors";

		} else {
			return null;
		}
	}
	
	public final RatioBounds getRatioBounds() {
		return(RatioBounds)this.getObjectProperty(ratioBounds);
	}

	public final void setRatioBounds(RatioBounds newBounds) {
		this.setObjectProperty(ratioBounds, newBounds);
	}


	public final void setTransparentColor(Color newColor) {
		this.setObjectProperty(transparentColor, newColor);
	}


	public final void setScaleX(double newScale) {
		this.setDoubleProperty(scaleX, newScale);
	}

	public final void setScaleY(double newScale) {
		this.setDoubleProperty(scaleY, newScale);
	}

	public final void setOffsetX(double newOffset) {
		this.setDoubleProperty(offsetX, newOffset);
	}

	public final void setHidden(boolean newHidden) {
		this.setBooleanProperty(hidden, newHidden);
	}

	public final void setVisible(boolean isVis) {
		this.setBooleanProperty(visible, isVis);
	}

	public final void setBlipIndex(int val) {
		this.setIntProperty(blipIndex, val);
	}

	/**
	 * Returns null if the property resolves to the string default of duotoneColors instead of an
	 * array.
	 */
	public final MSOColor[] getDuotoneColors() {
		Object colors = this.getObjectProperty(duotoneColors);
		return colors instanceof MSOColor[] ? (MSOColor[]) colors : null;
	}

	public final void setDuotoneColors(MSOColor[] duotoneColors) {
		this.setObjectProperty(BlipFormat.duotoneColors, duotoneColors);
	}
	
	protected Format copyFormat(Format format) {
		// The superclass builds the copy, which must be a BlipFormat for the cast. The loops then
		// replay only the keys set on this instance through the copy's setters, so the copy gets
		// the same mask bits, except where an object value read back is null, which clears the
		// bit.
		BlipFormat bf = (BlipFormat) super.copyFormat(format);

		for (int k = 0; k < booleanKeys.length; k++) {
			if (isDefined_BooleanProperty(booleanKeys[k])) {
				bf.setBooleanProperty(booleanKeys[k], getOwnBooleanProperty(booleanKeys[k]));
			}
		}// for
		
		for (int k = 0; k < intKeys.length; k++) {
			if (isDefined_IntProperty(intKeys[k])) {
				bf.setIntProperty(intKeys[k], getOwnIntProperty(intKeys[k]));
			}
		}// for

		for (int k = 0; k < doubleKeys.length; k++) {
			if (isDefined_DoubleProperty(doubleKeys[k])) {
				bf.setDoubleProperty(doubleKeys[k], getOwnDoubleProperty(doubleKeys[k]));
			}
		}// for

		for (int k = 0; k < objectKeys.length; k++) {
			if (isDefined_ObjectProperty(objectKeys[k])) {
				bf.setObjectProperty(objectKeys[k], getOwnObjectProperty(objectKeys[k]));
			}
		}// for

		return bf;
	}
	
	public Set<IShape.Key> getKeySet() {
		// Each key is tested only against the mask of its own kind, because flags repeat across
		// kinds.
		Set<IShape.Key> propSet = new HashSet<IShape.Key>();

		for (int k = 0; k < booleanKeys.length; k++) {
			if (isDefined_BooleanProperty(booleanKeys[k]))
				propSet.add(booleanKeys[k]);
		}// for

		for (int k = 0; k < intKeys.length; k++) {
			if (isDefined_IntProperty(intKeys[k])) {
				propSet.add(intKeys[k]);
			}
		}

		for (int k = 0; k < doubleKeys.length; k++) {
			if (isDefined_DoubleProperty(doubleKeys[k]))
				propSet.add(doubleKeys[k]);
		}// for

		for (int k = 0; k < objectKeys.length; k++) {
			if (isDefined_ObjectProperty(objectKeys[k]))
				propSet.add(objectKeys[k]);
		}// for

		return propSet;
	}
	
	/**
	 * Each flag is one bit in the byte mask of its kind, so flags only need to differ within a
	 * kind.
	 */
	public static final IShape.Key blipIndex = new IShape.Key(0x01, 2, 0);
	public static final IShape.Key blipFlags = new IShape.Key(0x02, 2, 1);
	
	public static final IShape.Key[] intKeys = { blipIndex, blipFlags };
	
	public static final IShape.Key hidden = new IShape.Key(0x01, 1, 0);
	public static final IShape.Key visible = new IShape.Key(0x02, 1, 1);
	
	public static final IShape.Key[] booleanKeys = { hidden, visible };
	
	public static final IShape.Key scaleX = new IShape.Key(0x01, 4, 0);
	public static final IShape.Key scaleY = new IShape.Key(0x02, 4, 1);
	public static final IShape.Key offsetX = new IShape.Key(0x04, 4, 2);
	
	public static final IShape.Key[] doubleKeys = {scaleX, scaleY, offsetX};

	/**
	 * Object flags here start at 0x04, and objectKeys also lists RESOLVE_PARENT and
	 * STYLE_REFERENCE, which are not declared in this class.
	 */
	public static final IShape.Key ratioBounds = new IShape.Key(0x04, 0, 2);
	public static final IShape.Key transparentColor = new IShape.Key(0x08, 0, 3);
	public static final IShape.Key duotoneColors = new IShape.Key(0x10, 0, 4);
	
	public static final IShape.Key[] objectKeys = {RESOLVE_PARENT, STYLE_REFERENCE, ratioBounds, transparentColor,
			duotoneColors};

	/**
	 * All masks start at zero, so a new format reports no key as defined.
	 */
	private byte blip_boolean_StateMask = 0x00; 
	private byte blip_int_StateMask = 0x00; 
	private byte blip_double_StateMask = 0x00; 
	private byte blip_object_StateMask = 0x00;

	
	private static final long serialVersionUID = 2217328823032917802L;
}
