/*
 * Stores a format's int, long and object properties under the static scene keys, with one bit mask
 * per type recording which keys were set on this instance. Setters store through the Format
 * superclass and then set the key's bit. isDefined_* reads the bit, and remove* clears it without
 * erasing the value. copyFormat and getKeySet walk the three key arrays and handle only keys whose
 * bit is set. No boolean keys or boolean overrides exist here, and every int key defaults to -1.
 */
package com.tf.drawing;

import java.util.HashSet;
import java.util.Set;

public class Scene3DFormat extends Format {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The masks start empty, so a new instance reports nothing as defined.
	 */
	private short scene3d_int_StateMask = 0;
	/**
	 * Declared short, which is wide enough for the ninth long key's 0x100.
	 */
	private short scene3d_long_StateMask = 0;
	/**
	 * A byte is enough here because the highest object key declared in this class uses 0x40.
	 */
	private byte scene3d_object_StateMask = 0;
	
	public static final IShape.Key sceneIntKeyOne = new IShape.Key(0x00000001l, 2, 0x0000);
	public static final IShape.Key sceneIntKeyTwo = new IShape.Key(0x00000002l, 2, 0x0001);
	public static final IShape.Key sceneIntKeyThree = new IShape.Key(0x00000004l, 2, 0x0002);
	public static final IShape.Key sceneIntKeyFour = new IShape.Key(0x00000008l, 2, 0x0003);
	public static final IShape.Key sceneIntKeyFive = new IShape.Key(0x00000010l, 2, 0x0004);
	public static final IShape.Key sceneIntKeySix = new IShape.Key(0x00000020l, 2, 0x0005);
	public static final IShape.Key sceneIntKeySeven = new IShape.Key(0x00000040l, 2, 0x0006);
	public static final IShape.Key sceneIntKeyEight = new IShape.Key(0x00000080l, 2, 0x0007);
	public static final IShape.Key[] sceneIntKeys =
	{ sceneIntKeyOne, sceneIntKeyTwo, sceneIntKeyThree, sceneIntKeyFour, sceneIntKeyFive, 
		sceneIntKeySix, sceneIntKeySeven, sceneIntKeyEight };

	public static final IShape.Key sceneLongKeyOne = new IShape.Key(0x00000001l, 3, 0x0000);
	public static final IShape.Key sceneLongKeyTwo = new IShape.Key(0x00000002l, 3, 0x0001);
	public static final IShape.Key sceneLongKeyThree = new IShape.Key(0x00000004l, 3, 0x0002);
	public static final IShape.Key sceneLongKeyFour = new IShape.Key(0x00000008l, 3, 0x0003);
	public static final IShape.Key sceneLongKeyFive = new IShape.Key(0x00000010l, 3, 0x0004);
	public static final IShape.Key sceneLongKeySix = new IShape.Key(0x00000020l, 3, 0x0005);
	public static final IShape.Key sceneLongKeySeven = new IShape.Key(0x00000040l, 3, 0x0006);
	public static final IShape.Key sceneLongKeyEight = new IShape.Key(0x00000080l, 3, 0x0007);
	public static final IShape.Key sceneLongKeyNine = new IShape.Key(0x00000100l, 3, 0x0008);
	public static final IShape.Key[] sceneLongKeys =
	{ sceneLongKeyOne, sceneLongKeyTwo, sceneLongKeyThree, sceneLongKeyFour, sceneLongKeyFive, 
		sceneLongKeySix, sceneLongKeySeven, sceneLongKeyEight, sceneLongKeyNine };

	/**
	 * The object keys start at 0x4 and follow the two inherited keys that head sceneObjectKeys.
	 */
	public static final IShape.Key sceneObjectKeyOne = new IShape.Key(0x00000004l, 0, 0x0002);
	public static final IShape.Key sceneObjectKeyTwo = new IShape.Key(0x00000008l, 0, 0x0003);
	public static final IShape.Key sceneObjectKeyThree = new IShape.Key(0x00000010l, 0, 0x0004);
	public static final IShape.Key sceneObjectKeyFour = new IShape.Key(0x00000020l, 0, 0x0005);
	public static final IShape.Key sceneObjectKeyFive = new IShape.Key(0x00000040l, 0, 0x0006);
	/**
	 * copyFormat and getKeySet iterate these three arrays, so a key left out of them is never
	 * copied or reported.
	 */
	public static final IShape.Key[] sceneObjectKeys =
	{ RESOLVE_PARENT, STYLE_REFERENCE, sceneObjectKeyOne, sceneObjectKeyTwo, sceneObjectKeyThree, 
		sceneObjectKeyFour, sceneObjectKeyFive };
	
	/**
	 * Instantiates a new scene3d format.
	 */
	public Scene3DFormat() {
		this(false);
	}
	
	/**
	 * Instantiates a new scene3d format.
	 * 
	 * @param defaults the defaults
	 */
	public Scene3DFormat(boolean defaults) {
		// Sizes the value arrays after the superclass constructor: 8 ints, 9 longs and 7 objects.
		// No boolean array is allocated here.
		super(defaults);
		intProps = new int[sceneIntKeys.length];
		longProps = new long[sceneLongKeys.length];
		objectProps = new Object[sceneObjectKeys.length];
	}
	
	@Override
	public void setIntProperty(IShape.Key key, int value) {
		super.setIntProperty(key, value);
		// Compound assignment narrows the result back to short, so only the low 16 bits of the
		// flag reach the mask.
		scene3d_int_StateMask |= key.flag;
	}

	@Override
	public boolean isDefined_IntProperty(IShape.Key key) {
		return ((scene3d_int_StateMask & key.flag) != 0);
	}

	@Override
	public void removeIntProperty(IShape.Key key) {
		// Only the bit is cleared; the stored value remains, but copies and the key set leave it
		// out.
		scene3d_int_StateMask &= ~(key.flag);
	}

	@Override
	public void setLongProperty(IShape.Key key, long value) {
		super.setLongProperty(key, value);
		scene3d_long_StateMask |= key.flag;
	}

	@Override
	public boolean isDefined_LongProperty(IShape.Key key) {
		return ((scene3d_long_StateMask & key.flag) != 0);
	}

	@Override
	public void removeLongProperty(IShape.Key key) {
		scene3d_long_StateMask &= ~(key.flag);
	}

	@Override
	public void setObjectProperty(IShape.Key key, Object value) {
		super.setObjectProperty(key, value);
		// A null value clears the bit, so storing null behaves like removeObjectProperty
		// afterwards.
		if (value != null) {
			scene3d_object_StateMask |= key.flag;
		} else {
			scene3d_object_StateMask &= ~(key.flag);
		}
	}

	@Override
	public boolean isDefined_ObjectProperty(IShape.Key key) {
		return ((scene3d_object_StateMask & key.flag) != 0);
	}

	@Override
	public void removeObjectProperty(IShape.Key key) {
		scene3d_object_StateMask &= ~(key.flag);
	}

	/**
	 * Typed setters exist for only some keys. The others are set through the generic setters,
	 * which mark them defined in the same way.
	 */
	public final void setSceneIntKeyTwo(int value) {
		setIntProperty(sceneIntKeyTwo, value);
	}

	public final void setSceneIntKeyThree(int value) {
		setIntProperty(sceneIntKeyThree, value);
	}

	public final void setSceneIntKeyFour(int value) {
		setIntProperty(sceneIntKeyFour, value);
	}

	public final void setSceneLongKeySeven(long value) {
		setLongProperty(sceneLongKeySeven, value);
	}

	/**
	 * These three accept only Strings, although setObjectProperty takes any object.
	 */
	public final void setSceneObjectKeyOne(String value) {
		setObjectProperty(sceneObjectKeyOne, value);
	}

	public final void setSceneObjectKeyTwo(String value) {
		setObjectProperty(sceneObjectKeyTwo, value);
	}

	public final void setSceneObjectKeyThree(String value) {
		setObjectProperty(sceneObjectKeyThree, value);
	}

	/* (non-Javadoc)
	 * @see com.tf.drawing.Format#copyFormat(com.tf.drawing.Format)
	 */
	@Override
	protected Format copyFormat(Format copy) {
		// The cast needs super.copyFormat to return a Scene3DFormat, or it throws
		// ClassCastException.
		Scene3DFormat that = (Scene3DFormat) super.copyFormat(copy);
		for (int i = 0, t = sceneIntKeys.length; i < t; i++) {
			// Only defined keys are copied, using this instance's own values; the target's setters
			// set its matching bits.
			if (isDefined_IntProperty(sceneIntKeys[i])) {
				that.setIntProperty(sceneIntKeys[i], getOwnIntProperty(sceneIntKeys[i]));
			}
		}
		for (int i = 0, t = sceneLongKeys.length; i < t; i++) {
			if (isDefined_LongProperty(sceneLongKeys[i])) {
				that.setLongProperty(sceneLongKeys[i], getOwnLongProperty(sceneLongKeys[i]));
			}
		}
		for (int i = 0, t = sceneObjectKeys.length; i < t; i++) {
			if (isDefined_ObjectProperty(sceneObjectKeys[i])) {
				that.setObjectProperty(sceneObjectKeys[i], getOwnObjectProperty(sceneObjectKeys[i]));
			}
		}
		return that;
	}

	/* (non-Javadoc)
	 * @see com.tf.drawing.Format#getKeySet()
	 */
	@Override
	public Set<IShape.Key> getKeySet() {
		// A new set is built on every call. It is empty when nothing is set and holds at most 24
		// keys (8+9+7).
		Set<IShape.Key> keySet = new HashSet<IShape.Key>();
		for (int i = 0, t = sceneIntKeys.length; i < t; i++) {
			if (isDefined_IntProperty(sceneIntKeys[i])) {
				keySet.add(sceneIntKeys[i]);
			}
		}
		for (int i = 0, t = sceneLongKeys.length; i < t; i++) {
			if (isDefined_LongProperty(sceneLongKeys[i])) {
				keySet.add(sceneLongKeys[i]);
			}
		}
		for (int i = 0, t = sceneObjectKeys.length; i < t; i++) {
			if (isDefined_ObjectProperty(sceneObjectKeys[i])) {
				keySet.add(sceneObjectKeys[i]);
			}
		}
		return keySet;
	}

	@Override
	public int getIntDefaultValue(IShape.Key key) {
		// Every int key, listed or not, defaults to -1; long and object defaults are inherited
		// from Format.
		return -1;
	}
}
