/*
 * Stores a format's long and object properties under the static shape3d keys, with per-type bit
 * masks recording which keys were set on this instance. Setters store through the Format
 * superclass and then set the key's bit. isDefined_* reads the bit, and remove* clears it while
 * leaving the value in place. copyFormat and getKeySet walk only the long and object key arrays
 * and act on keys whose bit is set. The int overrides keep their own mask, but no int keys are
 * declared here, and int values are neither copied nor listed.
 */
package com.tf.drawing;

import java.util.HashSet;
import java.util.Set;

public class Shape3DFormat extends Format {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The masks start at zero, so nothing is defined on a new instance. The long mask is a short,
	 * though the eight long keys here stop at 0x80.
	 */
	private byte shape3d_int_StateMask = 0;
	private short shape3d_long_StateMask = 0;
	/**
	 * For the object mask, which is a byte, shape3dObjectKeySix's 0x80 lands on the sign bit. The
	 * & test still sees it because the byte is sign-extended before the comparison.
	 */
	private byte shape3d_object_StateMask = 0;

	public static final IShape.Key shape3dLongKeyOne = new IShape.Key(0x00000001l, 3, 0x0000);
	public static final IShape.Key shape3dLongKeyTwo = new IShape.Key(0x00000002l, 3, 0x0001);
	public static final IShape.Key shape3dLongKeyThree = new IShape.Key(0x00000004l, 3, 0x0002);
	public static final IShape.Key shape3dLongKeyFour = new IShape.Key(0x00000008l, 3, 0x0003);
	public static final IShape.Key shape3dLongKeyFive = new IShape.Key(0x00000010l, 3, 0x0004);
	public static final IShape.Key shape3dLongKeySix = new IShape.Key(0x00000020l, 3, 0x0005);
	public static final IShape.Key shape3dLongKeySeven = new IShape.Key(0x00000040l, 3, 0x0006);
	public static final IShape.Key shape3dLongKeyEight = new IShape.Key(0x00000080l, 3, 0x0007);
	public static final IShape.Key[] shape3dLongKeys =
	{ shape3dLongKeyOne, shape3dLongKeyTwo, shape3dLongKeyThree, shape3dLongKeyFour, shape3dLongKeyFive, 
		shape3dLongKeySix, shape3dLongKeySeven, shape3dLongKeyEight };

	/**
	 * The object keys start at 0x4 and follow the two inherited keys at the head of
	 * shape3dObjectKeys.
	 */
	public static final IShape.Key shape3dObjectKeyOne = new IShape.Key(0x00000004l, 0, 0x0002);
	public static final IShape.Key shape3dObjectKeyTwo = new IShape.Key(0x00000008l, 0, 0x0003);
	public static final IShape.Key shape3dObjectKeyThree = new IShape.Key(0x00000010l, 0, 0x0004);
	public static final IShape.Key shape3dObjectKeyFour = new IShape.Key(0x00000020l, 0, 0x0005);
	public static final IShape.Key shape3dObjectKeyFive = new IShape.Key(0x00000040l, 0, 0x0006);
	public static final IShape.Key shape3dObjectKeySix = new IShape.Key(0x00000080l, 0, 0x0007);
	public static final IShape.Key[] shape3dObjectKeys =
	{ RESOLVE_PARENT, STYLE_REFERENCE, shape3dObjectKeyOne, shape3dObjectKeyTwo, shape3dObjectKeyThree, 
		shape3dObjectKeyFour, shape3dObjectKeyFive, shape3dObjectKeySix };

	/**
	 * Instantiates a new shape3d format.
	 */
	public Shape3DFormat() {
		this(false);
	}
	
	/**
	 * Instantiates a new shape3d format.
	 * 
	 * @param defaults the defaults
	 */
	public Shape3DFormat(boolean defaults) {
		// Allocates only the long and object arrays, 8 entries each; no int or boolean arrays are
		// sized here.
		super(defaults);
		longProps = new long[shape3dLongKeys.length];
		objectProps = new Object[shape3dObjectKeys.length];
	}

	@Override
	public void setIntProperty(IShape.Key key, int value) {
		super.setIntProperty(key, value);
		// Compound assignment narrows the result back to byte, so only the low 8 bits of the flag
		// are recorded.
		shape3d_int_StateMask |= key.flag;
	}

	@Override
	public boolean isDefined_IntProperty(IShape.Key key) {
		return ((shape3d_int_StateMask & key.flag) != 0);
	}

	@Override
	public void removeIntProperty(IShape.Key key) {
		// Only the bit is cleared; the stored value remains.
		shape3d_int_StateMask &= ~(key.flag);
	}

	@Override
	public void setLongProperty(IShape.Key key, long value) {
		super.setLongProperty(key, value);
		shape3d_long_StateMask |= key.flag;
	}

	@Override
	public boolean isDefined_LongProperty(IShape.Key key) {
		return ((shape3d_long_StateMask & key.flag) != 0);
	}

	@Override
	public void removeLongProperty(IShape.Key key) {
		shape3d_long_StateMask &= ~(key.flag);
	}

	@Override
	public void setObjectProperty(IShape.Key key, Object value) {
		super.setObjectProperty(key, value);
		// A null value clears the bit, so the key then reads as undefined.
		if (value != null) {
			shape3d_object_StateMask |= key.flag;
		} else {
			shape3d_object_StateMask &= ~(key.flag);
		}
	}

	@Override
	public boolean isDefined_ObjectProperty(IShape.Key key) {
		return ((shape3d_object_StateMask & key.flag) != 0);
	}

	@Override
	public void removeObjectProperty(IShape.Key key) {
		shape3d_object_StateMask &= ~(key.flag);
	}

	/**
	 * Passing null undefines the key, as setObjectProperty does.
	 */
	public final void setShape3dObjectKeySix(MSOColor color) {
		setObjectProperty(shape3dObjectKeySix, color);
	}
	
	/**
	 * The cast fails with ClassCastException if a non-color object was stored under this key
	 * through a generic setter.
	 */
	public final MSOColor getShape3dObjectKeySix() {
		return (MSOColor) getObjectProperty(shape3dObjectKeySix);
	}

	/**
	 * Sets the shape3d object key five.
	 * 
	 * @param value the new shape3d object key five
	 */
	public final void setShape3dObjectKeyFive(Object value) {
		// Unlike the other object setters, this one accepts any Object.
		setObjectProperty(shape3dObjectKeyFive, value);
	}
	
	public final void setShape3dLongKeyOne(long value) {
		setLongProperty(shape3dLongKeyOne, value);
	}
	
	public final void setShape3dLongKeyTwo(long value) {
		setLongProperty(shape3dLongKeyTwo, value);
	}
	
	public final void setShape3dLongKeyThree(long value) {
		setLongProperty(shape3dLongKeyThree, value);
	}
	
	public final void setShape3dLongKeyFour(long value) {
		setLongProperty(shape3dLongKeyFour, value);
	}

	public final void setShape3dLongKeyFive(long value) {
		setLongProperty(shape3dLongKeyFive, value);
	}

	public final void setShape3dLongKeySix(long value) {
		setLongProperty(shape3dLongKeySix, value);
	}

	public final void setShape3dLongKeySeven(long value) {
		setLongProperty(shape3dLongKeySeven, value);
	}
	
	/**
	 * Sets the shape3d object key one.
	 * 
	 * @param value the new shape3d object key one
	 */
	public final void setShape3dObjectKeyOne(String value) {
		setObjectProperty(shape3dObjectKeyOne, value);
	}
	
	/**
	 * Sets the shape3d object key two.
	 * 
	 * @param value the new shape3d object key two
	 */
	public final void setShape3dObjectKeyTwo(String value) {
		setObjectProperty(shape3dObjectKeyTwo, value);
	}
	
	/**
	 * The cast holds while only Strings are stored here, as setShape3dObjectKeyTwo ensures.
	 */
	public final String getShape3dObjectKeyTwo() {
		return (String) getObjectProperty(shape3dObjectKeyTwo);
	}

	/**
	 * Sets the shape3d object key three.
	 * 
	 * @param value the new shape3d object key three
	 */
	public final void setShape3dObjectKeyThree(String value) {
		setObjectProperty(shape3dObjectKeyThree, value);
	}

	/* (non-Javadoc)
	 * @see com.tf.drawing.Format#copyFormat(com.tf.drawing.Format)
	 */
	@Override
	protected Format copyFormat(Format copy) {
		// The cast needs super.copyFormat to return a Shape3DFormat. Only defined long and object
		// keys are then copied, through the target's setters, which set its bits.
		Shape3DFormat that = (Shape3DFormat) super.copyFormat(copy);
		for (int i = 0, t = shape3dLongKeys.length; i < t; i++) {
			if (isDefined_LongProperty(shape3dLongKeys[i])) {
				that.setLongProperty(shape3dLongKeys[i], getOwnLongProperty(shape3dLongKeys[i]));
			}
		}
		for (int i = 0, t = shape3dObjectKeys.length; i < t; i++) {
			if (isDefined_ObjectProperty(shape3dObjectKeys[i])) {
				that.setObjectProperty(shape3dObjectKeys[i], getOwnObjectProperty(shape3dObjectKeys[i]));
			}
		}
		return that;
	}

	/* (non-Javadoc)
	 * @see com.tf.drawing.Format#getKeySet()
	 */
	@Override
	public Set<IShape.Key> getKeySet() {
		// A new set is built on every call. It is empty when nothing is set and holds at most 16
		// keys (8+8).
		Set<IShape.Key> keySet = new HashSet<IShape.Key>();
		for (int i = 0, t = shape3dLongKeys.length; i < t; i++) {
			if (isDefined_LongProperty(shape3dLongKeys[i])) {
				keySet.add(shape3dLongKeys[i]);
			}
		}
		for (int i = 0, t = shape3dObjectKeys.length; i < t; i++) {
			if (isDefined_ObjectProperty(shape3dObjectKeys[i])) {
				keySet.add(shape3dObjectKeys[i]);
			}
		}
		return keySet;
	}

}
