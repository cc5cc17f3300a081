/*
 * Stores the settings of an inner shadow: whether it is on, its angle, blur, distance, opacity and
 * color. Each value lives in one of the typed arrays that the superclass reads and writes, one
 * array per value type, sized from the matching key array. Next to those arrays, a byte mask per
 * type records which keys were set on this format itself. Setters mark the key's bit, remove
 * methods clear it, and the isDefined checks, copyFormat and getKeySet read only these masks. A
 * key that is not defined here answers with the defaults given below.
 */
package com.tf.drawing;

import com.tf.drawing.IShape.Key;
import java.util.HashSet;
import java.util.Set;

/**
 * This class defines the Inner Shadow Effect, a shadow drawn inside the edges of an object.
 */
public class InnerShadowFormat extends Format implements FillInfo {

    /** The key for the enabled property */
    public static final Key ENABLED_KEY = new Key(1L, 1, 0);

    /** The array containing all key for boolean properties */
    public static final Key[] BOOLEAN_KEYS = { ENABLED_KEY };

    /** The key for the direction of the shadow, in 60000ths of a degree */
    public static final Key ANGLE_KEY = new Key(1L, 2, 0);

    /** The array containing all key for int properties */
    public static final Key[] INT_KEYS = { ANGLE_KEY };

    /** The key for the blur radius, in EMUs */
    public static final Key BLUR_KEY = new Key(1L, 3, 0);

    /** The key for the distance of the shadow from the edges, in EMUs */
    public static final Key DISTANCE_KEY = new Key(2L, 3, 1);

    /** The array containing all key for long properties */
    public static final Key[] LONG_KEYS = { BLUR_KEY, DISTANCE_KEY };

    /** The key for the opacity of the shadow, from 0 to 1 */
    public static final Key OPACITY_KEY = new Key(1L, 4, 0);

    /** The array containing all key for double properties */
    public static final Key[] DOUBLE_KEYS = { OPACITY_KEY };

    /** The key for the color of the shadow */
    public static final Key COLOR_KEY = new Key(4L, 0, 2);

    /** The array containing all key for object properties */
    public static final Key[] OBJECT_KEYS = { RESOLVE_PARENT, STYLE_REFERENCE, COLOR_KEY };

    /**
     * Each bit records whether the property for the key with that flag is set on this format
     * itself.
     */
    private byte innershadow_boolean_StateMask = 0;
    /**
     * The int, long, double and object masks follow the boolean one. Each is a byte, so it holds
     * eight flags, and a key's flag must fall within them to be tracked.
     */
    private byte innershadow_int_StateMask = 0;
    private byte innershadow_long_StateMask = 0;
    private byte innershadow_double_StateMask = 0;
    private byte innershadow_object_StateMask = 0;

    /**
     * The flag is handed straight to the superclass. Each typed array is sized from its key array,
     * so adding a key to one of the arrays above is enough to give it storage.
     */
    public InnerShadowFormat(boolean defaultsDisabled) {
        super(defaultsDisabled);
        // There is one slot per key of the type. Which slot a key uses is left to the superclass.
        booleanProps = new boolean[BOOLEAN_KEYS.length];
        intProps = new int[INT_KEYS.length];
        longProps = new long[LONG_KEYS.length];
        doubleProps = new double[DOUBLE_KEYS.length];
        objectProps = new Object[OBJECT_KEYS.length];
    }

    /** Creates a new instance of InnerShadowFormat */
    public InnerShadowFormat() {
        this(false);
    }

    @Override
    public void setBooleanProperty(Key key, boolean value) {
        // The superclass stores the value first, then the key's bit is set. Casting the flag to
        // byte keeps only its low eight bits.
        super.setBooleanProperty(key, value);
        innershadow_boolean_StateMask |= (byte) (key.flag);
    }

    @Override
    public boolean isDefined_BooleanProperty(Key key) {
        // Only this format's own mask is read, so a value inherited or taken from a default is
        // reported as undefined.
        return (innershadow_boolean_StateMask & key.flag) != 0;
    }

    @Override
    public void removeBooleanProperty(Key key) {
        // The superclass is not called, so only the defined bit is cleared and the stored value
        // stays in the array. Later reads of this key then go to the defaults.
        innershadow_boolean_StateMask &= (byte) (~key.flag);
    }

    @Override
    public void setIntProperty(Key key, int value) {
        // Int, long and double properties mark, test and clear their own masks in the same way as
        // the boolean ones.
        super.setIntProperty(key, value);
        innershadow_int_StateMask |= (byte) (key.flag);
    }

    @Override
    public boolean isDefined_IntProperty(Key key) {
        return (innershadow_int_StateMask & key.flag) != 0;
    }

    @Override
    public void removeIntProperty(Key key) {
        innershadow_int_StateMask &= (byte) (~key.flag);
    }

    @Override
    public void setLongProperty(Key key, long value) {
        super.setLongProperty(key, value);
        innershadow_long_StateMask |= (byte) (key.flag);
    }

    @Override
    public boolean isDefined_LongProperty(Key key) {
        return (innershadow_long_StateMask & key.flag) != 0;
    }

    @Override
    public void removeLongProperty(Key key) {
        innershadow_long_StateMask &= (byte) (~key.flag);
    }

    @Override
    public void setDoubleProperty(Key key, double value) {
        super.setDoubleProperty(key, value);
        innershadow_double_StateMask |= (byte) (key.flag);
    }

    @Override
    public boolean isDefined_DoubleProperty(Key key) {
        return (innershadow_double_StateMask & key.flag) != 0;
    }

    @Override
    public void removeDoubleProperty(Key key) {
        innershadow_double_StateMask &= (byte) (~key.flag);
    }

    @Override
    public void setObjectProperty(Key key, Object value) {
        // The value is stored even when it is null, but in that case the bit is cleared rather
        // than set.
        super.setObjectProperty(key, value);
        // Setting a null object is the same as removing the property.
        if (value != null) {
            innershadow_object_StateMask |= (byte) (key.flag);
        } else {
            innershadow_object_StateMask &= (byte) (~key.flag);
        }
    }

    @Override
    public boolean isDefined_ObjectProperty(Key key) {
        return (innershadow_object_StateMask & key.flag) != 0;
    }

    @Override
    public void removeObjectProperty(Key key) {
        innershadow_object_StateMask &= (byte) (~key.flag);
    }

    @Override
    public double getDoubleDefaultValue(Key key) {
        // An inner shadow is opaque unless an alpha is given.
        if (key.flag == OPACITY_KEY.flag) {
            return 1d;
        }
        // Keys are matched by flag, not by identity. Any double key other than the opacity
        // defaults to zero, and any object key other than the color defaults to null.
        return 0d;
    }

    @Override
    public Object getObjectDefaultValue(Key key) {
        // The default shadow color is black, the default line color.
        if (key.flag == COLOR_KEY.flag) {
            return MSOColor.defaultLineColor;
        }
        return null;
    }

    public final void setEnabled(boolean isEnabled) {
        // These typed shortcuts go through the setters above, so each one marks its key as defined
        // on this format.
        setBooleanProperty(ENABLED_KEY, isEnabled);
    }

    public final void setColor(MSOColor color) {
        setObjectProperty(COLOR_KEY, color);
    }

    public final MSOColor getColor() {
        // The cast throws ClassCastException if something other than an MSOColor was stored under
        // COLOR_KEY through setObjectProperty.
        return (MSOColor) getObjectProperty(COLOR_KEY);
    }

    public final void setAlpha(double alpha) {
        setDoubleProperty(OPACITY_KEY, alpha);
    }

    public final void setBlurRadius(long radius) {
        setLongProperty(BLUR_KEY, radius);
    }

    public final void setDirection(int direction) {
        setIntProperty(ANGLE_KEY, direction);
    }

    public final void setDistance(long distance) {
        setLongProperty(DISTANCE_KEY, distance);
    }

    @Override
    protected Format copyFormat(Format dest) {
        // Only properties that are defined here are copied.
        InnerShadowFormat clone = (InnerShadowFormat) super.copyFormat(dest);
        // Values are read with the getOwn methods, so a value this format only inherits is never
        // copied. Calling the clone's setters marks the same bits in the clone's masks.
        for (int i = 0; i < BOOLEAN_KEYS.length; i++) {
            if (isDefined_BooleanProperty(BOOLEAN_KEYS[i])) {
                clone.setBooleanProperty(BOOLEAN_KEYS[i], getOwnBooleanProperty(BOOLEAN_KEYS[i]));
            }
        }
        for (int i = 0; i < INT_KEYS.length; i++) {
            if (isDefined_IntProperty(INT_KEYS[i])) {
                clone.setIntProperty(INT_KEYS[i], getOwnIntProperty(INT_KEYS[i]));
            }
        }
        for (int i = 0; i < LONG_KEYS.length; i++) {
            if (isDefined_LongProperty(LONG_KEYS[i])) {
                clone.setLongProperty(LONG_KEYS[i], getOwnLongProperty(LONG_KEYS[i]));
            }
        }
        for (int i = 0; i < DOUBLE_KEYS.length; i++) {
            if (isDefined_DoubleProperty(DOUBLE_KEYS[i])) {
                clone.setDoubleProperty(DOUBLE_KEYS[i], getOwnDoubleProperty(DOUBLE_KEYS[i]));
            }
        }
        // Of the object keys, only the color is copied by this method. RESOLVE_PARENT and
        // STYLE_REFERENCE are not copied here.
        if (isDefined_ObjectProperty(COLOR_KEY)) {
            clone.setObjectProperty(COLOR_KEY, getOwnObjectProperty(COLOR_KEY));
        }
        return clone;
    }

    @Override
    public Set<Key> getKeySet() {
        // A new set is built on each call. It holds only the keys whose bits are set in the masks,
        // so a removed key is left out even though its value stays in the array.
        Set<Key> keyset = new HashSet<Key>();
        for (int i = 0; i < BOOLEAN_KEYS.length; i++) {
            if (isDefined_BooleanProperty(BOOLEAN_KEYS[i])) {
                keyset.add(BOOLEAN_KEYS[i]);
            }
        }
        for (int i = 0; i < INT_KEYS.length; i++) {
            if (isDefined_IntProperty(INT_KEYS[i])) {
                keyset.add(INT_KEYS[i]);
            }
        }
        for (int i = 0; i < LONG_KEYS.length; i++) {
            if (isDefined_LongProperty(LONG_KEYS[i])) {
                keyset.add(LONG_KEYS[i]);
            }
        }
        for (int i = 0; i < DOUBLE_KEYS.length; i++) {
            if (isDefined_DoubleProperty(DOUBLE_KEYS[i])) {
                keyset.add(DOUBLE_KEYS[i]);
            }
        }
        for (int i = 0; i < OBJECT_KEYS.length; i++) {
            if (isDefined_ObjectProperty(OBJECT_KEYS[i])) {
                keyset.add(OBJECT_KEYS[i]);
            }
        }
        return keyset;
    }
}
