/*
 * Holds a format's boolean, int, long and object properties under the static keys below, with one
 * bit mask per value type recording which keys have been set on this instance. Each setter stores
 * through the Format superclass and then sets the key's bit. isDefined_* tests that bit, and
 * remove* clears it without erasing the stored value. copyFormat and getKeySet both walk the four
 * key arrays and act only on keys whose bit is set, while the get*DefaultValue methods supply
 * fixed fallbacks per key.
 */
package com.tf.drawing;

import java.util.HashSet;
import java.util.Set;

public class ReflectionFormat extends Format implements PropertyHolder {

	/**
	 * One mask per value type; a set bit means that key was set through this class's setter and
	 * has not been removed since. All masks start at zero, so a new instance reports no key as
	 * defined, whatever the defaults argument was.
	 */
	private byte reflection_boolean_StateMask = 0x0000;
	/**
	 * Declared short because the eleven int keys reach 0x400, which is beyond eight bits.
	 */
	private short reflection_int_StateMask = 0x0000;
	private byte reflection_long_StateMask = 0x0000;
	private byte reflection_object_StateMask = 0x0000;
	
	/**
	 * Within each key array the first arguments are distinct single bits (0x1, 0x2, 0x4 and so
	 * on), so keys of one type never share a bit in that type's mask.
	 */
	public static final IShape.Key firstBooleanKey = new IShape.Key(0x00000001l, 1, 0x0000);
	public static final IShape.Key secondBooleanKey = new IShape.Key(0x00000002l, 1, 0x0001);
	public static final IShape.Key[] booleanKeys = {firstBooleanKey, secondBooleanKey};

	public static final IShape.Key intKeyOne = new IShape.Key(0x00000001l, 2, 0x0000);
	public static final IShape.Key intKeyTwo = new IShape.Key(0x00000002l, 2, 0x0001);
	public static final IShape.Key intKeyThree = new IShape.Key(0x00000004l, 2, 0x0002);
	public static final IShape.Key intKeyFour = new IShape.Key(0x00000008l, 2, 0x0003);
	public static final IShape.Key intKeyFive = new IShape.Key(0x00000010l, 2, 0x0004);
	public static final IShape.Key intKeySix = new IShape.Key(0x00000020l, 2, 0x0005);
	public static final IShape.Key intKeySeven = new IShape.Key(0x00000040l, 2, 0x0006);
	public static final IShape.Key intKeyEight = new IShape.Key(0x00000080l, 2, 0x0007);
	public static final IShape.Key intKeyNine = new IShape.Key(0x00000100l, 2, 0x0008);
	public static final IShape.Key intKeyTen = new IShape.Key(0x00000200l, 2, 0x0009);
	public static final IShape.Key intKeyEleven = new IShape.Key(0x00000400l, 2, 0x000A);
	public static final IShape.Key[] intKeys = {intKeyOne, intKeyTwo, intKeyThree, intKeyFour, intKeyFive, 
		intKeySix, intKeySeven, intKeyEight, intKeyNine, intKeyTen, intKeyEleven};

	public static final IShape.Key longKeyFirst = new IShape.Key(0x00000001l, 3, 0x0000);
	public static final IShape.Key longKeySecond = new IShape.Key(0x00000002l, 3, 0x0001);
	public static final IShape.Key[] longKeys = {longKeyFirst, longKeySecond};

	/**
	 * It follows the two inherited keys in objectKeys, holds the String read by getName and
	 * defaults to "b".
	 */
	public static final IShape.Key nameKey = new IShape.Key(0x00000004l, 0, 0x0002);
	/**
	 * These array lengths size the value arrays in the constructor, and copyFormat and getKeySet
	 * iterate exactly these arrays, so a new key must join its array to be stored, copied or
	 * reported.
	 */
	public static final IShape.Key[] objectKeys = {RESOLVE_PARENT, STYLE_REFERENCE, nameKey};
	
	public ReflectionFormat (boolean defaults) {
		super(defaults);
		// Allocates value arrays after the superclass constructor returns, sized to this class's
		// key counts: 2 booleans, 11 ints, 2 longs and 3 objects.
		booleanProps = new boolean[booleanKeys.length];
		intProps = new int[intKeys.length];
		longProps = new long[longKeys.length];
		objectProps = new Object[objectKeys.length];
	}
	/**
	 * Same as passing false for defaults.
	 */
	public ReflectionFormat () {
		this(false);
	}
	@Override
	public void setBooleanProperty(IShape.Key key, boolean value) {
		super.setBooleanProperty(key, value);
		// The key is marked only after the superclass store returns, so a store that throws leaves
		// the mask unchanged.
		reflection_boolean_StateMask |= key.flag;
	}
	@Override
	public boolean isDefined_BooleanProperty(IShape.Key key) {
		// This is true only for keys set since construction or since the last remove; a stored
		// value alone does not count.
		return ((reflection_boolean_StateMask & key.flag) != 0);
	}
	@Override
	public void removeBooleanProperty(IShape.Key key) {
		// Only the bit is cleared; the old value stays in the superclass storage, but copyFormat
		// and getKeySet then skip the key.
		reflection_boolean_StateMask &= ~(key.flag);
	}
	@Override
	public void setIntProperty(IShape.Key key, int value) {
		super.setIntProperty(key, value);
		reflection_int_StateMask |= key.flag;
	}
	@Override
	public boolean isDefined_IntProperty(IShape.Key key) {
		return ((reflection_int_StateMask & key.flag) != 0);
	}
	@Override
	public void removeIntProperty(IShape.Key key) {
		reflection_int_StateMask &= ~(key.flag);
	}
	@Override
	public void setLongProperty(IShape.Key key, long value) {
		super.setLongProperty(key, value);
		reflection_long_StateMask |= key.flag;
	}
	@Override
	public boolean isDefined_LongProperty(IShape.Key key) {
		return ((reflection_long_StateMask & key.flag) != 0);
	}
	@Override
	public void removeLongProperty(IShape.Key key) {
		reflection_long_StateMask &= ~(key.flag);
	}
	@Override
	public void setObjectProperty(IShape.Key key, Object value) {
		super.setObjectProperty(key, value);
		// Setting null counts as removal, so a null object value reports as undefined; the
		// boolean, int and long setters have no such case.
		if (value != null) {
			reflection_object_StateMask |= key.flag;
		} else {
			reflection_object_StateMask &= ~(key.flag);
		}
	}
	@Override
	public boolean isDefined_ObjectProperty(IShape.Key key) {
		return ((reflection_object_StateMask & key.flag) != 0);
	}
	@Override
	public void removeObjectProperty(IShape.Key key) {
		reflection_object_StateMask &= ~(key.flag);
	}
	@Override
	public boolean getBooleanDefaultValue(IShape.Key key) {
		// Keys are matched on flag alone. secondBooleanKey defaults to true, and every other key,
		// including one not declared here, defaults to false.
		if (key.flag == secondBooleanKey.flag) {
			return true;
		}
	    return false;
	}
	@Override
	public int getIntDefaultValue(IShape.Key key) {
		// Only intKeyThree, intKeyFour and intKeySeven get nonzero constants; every other key, and
		// any flag not listed, falls through to 0.
		if (key.flag == intKeyOne.flag) {
			return 0x00000000;
		} else if (key.flag == intKeyTwo.flag) {
			return 0x00000000;
		} else if (key.flag == intKeyThree.flag) {
			return 0x000186a0;
		} else if (key.flag == intKeyFour.flag) {
			return 0x005265c0;
		} else if (key.flag == intKeyFive.flag) {
			return 0x00000000;
		} else if (key.flag == intKeySix.flag) {
			return 0x00000000;
		} else if (key.flag == intKeySeven.flag) {
			return 0x000186a0;
		} else if (key.flag == intKeyEight.flag) {
			return 0x00000000;
		} else if (key.flag == intKeyNine.flag) {
			return 0x00000000;
		} else if (key.flag == intKeyTen.flag) {
			return 0x00000000;
		} else if (key.flag == intKeyEleven.flag) {
			return 0x00000000;
		}
	    return 0;
	}
	@Override
	public long getLongDefaultValue(IShape.Key key) {
		// Every branch returns 0, so each long key, known or not, defaults to 0.
		if (key.flag == longKeySecond.flag) {
			return 0x0000000000000000l;
		} else if (key.flag == longKeyFirst.flag) {
			return 0x0000000000000000l;
		}	
		return 0x0000000000000000l;
	}
	@Override
	public Object getObjectDefaultValue(IShape.Key key) {
		// Only nameKey has a non-null object default.
		if (key.flag == nameKey.flag) {
			return "b";
		}
	    return null;
	}
	public final String getName() {
		// The cast holds while only Strings are stored under nameKey, as setName ensures; another
		// type set through setObjectProperty would throw ClassCastException here.
		return (String) getObjectProperty(nameKey);
	}
	public final void setName(String name) {
		setObjectProperty(nameKey, name);
	}	
	/**
	 * Each typed setter forwards to the generic setter for one key, so it also marks that key
	 * defined.
	 */
	public final void setLongKeyFirst(long value) {
		setLongProperty(longKeyFirst, value);
	}
	public final void setIntKeyOne(int value) {
		setIntProperty(intKeyOne, value);
	}
	public final void setLongKeySecond(long value) {
		setLongProperty(longKeySecond, value);
	}
	public final void setIntKeyTwo(int value) {
		setIntProperty(intKeyTwo, value);
	}
	public final void setIntKeyThree(int value) {
		setIntProperty(intKeyThree, value);
	}
	public final void setIntKeyFour(int value) {
		setIntProperty(intKeyFour, value);
	}
	public final void setIntKeyFive(int value) {
		setIntProperty(intKeyFive, value);
	}
	public final void setIntKeySix(int value) {
		setIntProperty(intKeySix, value);
	}
	public final void setSecondBooleanKey(boolean value) {
		setBooleanProperty(secondBooleanKey, value);
	}
	public final void setIntKeySeven(int value) {
		setIntProperty(intKeySeven, value);
	}
	public final void setIntKeyEight(int value) {
		setIntProperty(intKeyEight, value);
	}
	public final void setIntKeyNine(int value) {
		setIntProperty(intKeyNine, value);
	}
	public final void setIntKeyTen(int value) {
		setIntProperty(intKeyTen, value);
	}
	public final void setFirstBooleanKey(boolean value) {
		setBooleanProperty(firstBooleanKey, value);
	}	
	@Override
	protected Format copyFormat(Format copy) {
		// The cast needs super.copyFormat to return a ReflectionFormat; the result is then filled
		// key by key.
		ReflectionFormat that = (ReflectionFormat)super.copyFormat(copy);
		for (int i = 0, t = booleanKeys.length; i < t; i++) {
			// Only defined keys are copied, using this instance's own values. Going through the
			// target's setters also sets its mask bits, so the copy reports the same defined keys.
			if (isDefined_BooleanProperty(booleanKeys[i])) {
				that.setBooleanProperty(booleanKeys[i], getOwnBooleanProperty(booleanKeys[i]));
			}
		}
		for (int i = 0, t = intKeys.length; i < t; i++) {
			if (isDefined_IntProperty(intKeys[i])) {
				that.setIntProperty(intKeys[i], getOwnIntProperty(intKeys[i]));
			}
		}
		for (int i = 0, t = longKeys.length; i < t; i++) {
			if (isDefined_LongProperty(longKeys[i])) {
				that.setLongProperty(longKeys[i], getOwnLongProperty(longKeys[i]));
			}
		}
		for (int i = 0, t = objectKeys.length; i < t; i++) {
			if (isDefined_ObjectProperty(objectKeys[i])) {
				that.setObjectProperty(objectKeys[i], getOwnObjectProperty(objectKeys[i]));
			}
		}
		return that;
	}	
	@Override
	public Set<IShape.Key> getKeySet() {
		// A new set is built on every call. It is empty when nothing is set and holds at most 18
		// keys (2+11+2+3).
		Set<IShape.Key> keySet = new HashSet<IShape.Key>();
		for (int i = 0, t = booleanKeys.length; i < t; i++) {
			if (isDefined_BooleanProperty(booleanKeys[i])) {
				keySet.add(booleanKeys[i]);
			}
		}
		for (int i = 0, t = intKeys.length; i < t; i++) {
			if (isDefined_IntProperty(intKeys[i])) {
				keySet.add(intKeys[i]);
			}
		}
		for (int i = 0, t = longKeys.length; i < t; i++) {
			if (isDefined_LongProperty(longKeys[i])) {
				keySet.add(longKeys[i]);
			}
		}
		for (int i = 0, t = objectKeys.length; i < t; i++) {
			if (isDefined_ObjectProperty(objectKeys[i])) {
				keySet.add(objectKeys[i]);
			}
		}
		return keySet;
	}	
}
