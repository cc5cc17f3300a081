/*
 * Holds the soft edges effect settings of a format: an enabled flag, a long radius and the two
 * object keys taken from Format. The values are stored through the superclass, while three byte
 * masks here record which keys this format defines itself. Each setter stores the value and then
 * sets the key's bit, and each remove clears only the bit. The definedness checks built on these
 * masks decide what copyFormat copies and what getKeySet reports.
 */
package com.tf.drawing;

import com.tf.drawing.IShape.Key;
import java.util.HashSet;
import java.util.Set;

/**
 * This class defines the Soft Edges Effect, which softens the edges of an object.
 *
 */
public class SoftEdgesFormat extends Format implements FillInfo {

    /** The key for the enabled property */
    public static final Key ENABLED_KEY = new Key(1L, 1, 0);

    /** The array containing all key for boolean properties */
    public static final Key[] BOOLEAN_KEYS = { ENABLED_KEY };

    /** The key for the radius property */
    public static final Key RADIUS_KEY = new Key(1L, 3, 0);

    /** The array containing all key for long properties */
    public static final Key[] LONG_KEYS = { RADIUS_KEY };

    /** The array containing all key for object properties */
    public static final Key[] OBJECT_KEYS = { RESOLVE_PARENT, STYLE_REFERENCE };

    /**
     * Bit masks of locally defined keys, one per value type; key.flag is narrowed to a byte before
     * it is combined in.
     */
    private byte softedges_boolean_StateMask = 0;
    private byte softedges_long_StateMask = 0;
    private byte softedges_object_StateMask = 0;

    public SoftEdgesFormat(boolean defaultsDisabled) {
        super(defaultsDisabled);
        // The arrays are sized to the key groups: one boolean slot, one long slot and two object
        // slots.
        booleanProps = new boolean[BOOLEAN_KEYS.length];
        longProps = new long[LONG_KEYS.length];
        objectProps = new Object[OBJECT_KEYS.length];
    }

    /** Creates a new instance of SoftEdgesFormat */
    public SoftEdgesFormat() {
        this(false);
    }

    @Override
    public void setBooleanProperty(Key key, boolean value) {
        super.setBooleanProperty(key, value);
        softedges_boolean_StateMask |= (byte) (key.flag);
    }

    @Override
    public boolean isDefined_BooleanProperty(Key key) {
        return (softedges_boolean_StateMask & key.flag) != 0;
    }

    @Override
    public void removeBooleanProperty(Key key) {
        // Only the defined bit is cleared; the stored value stays where the superclass put it.
        softedges_boolean_StateMask &= (byte) (~key.flag);
    }

    @Override
    public void setLongProperty(Key key, long value) {
        super.setLongProperty(key, value);
        softedges_long_StateMask |= (byte) (key.flag);
    }

    @Override
    public boolean isDefined_LongProperty(Key key) {
        return (softedges_long_StateMask & key.flag) != 0;
    }

    @Override
    public void removeLongProperty(Key key) {
        softedges_long_StateMask &= (byte) (~key.flag);
    }

    @Override
    public void setObjectProperty(Key key, Object value) {
        super.setObjectProperty(key, value);
        // Storing null counts as removing the key, so isDefined_ObjectProperty and getKeySet stop
        // reporting it.
        if (value != null) {
            softedges_object_StateMask |= (byte) (key.flag);
        } else {
            softedges_object_StateMask &= (byte) (~key.flag);
        }
    }

    @Override
    public boolean isDefined_ObjectProperty(Key key) {
        return (softedges_object_StateMask & key.flag) != 0;
    }

    @Override
    public void removeObjectProperty(Key key) {
        softedges_object_StateMask &= (byte) (~key.flag);
    }

    @Override
    public long getLongDefaultValue(Key key) {
        // Radius defaults to 0, and so does every other long key.
        if (key.flag == this.RADIUS_KEY.flag) {
            return (long) 0;
        }
        return 0L;
    }

    /**
     * Sets the radius property of the soft edges effect
     *
     * @param radius
     *            the radius of the soft edge effect
     */
    public final void setRadius(long radius) {
        // The radius becomes defined locally, so copyFormat and getKeySet include it from then on.
        setLongProperty(RADIUS_KEY, radius);
    }

    /**
     * Stores the enabled flag and marks it defined, even when the value is false.
     */
    public final void setEnabled(boolean isEnabled) {
        setBooleanProperty(ENABLED_KEY, isEnabled);
    }

    @Override
    protected Format copyFormat(Format dest) {
        SoftEdgesFormat clone = (SoftEdgesFormat) super.copyFormat(dest);
        // Only locally defined values are copied, read with getOwnBooleanProperty and
        // getOwnLongProperty; object keys are not copied by these loops.
        for (int i = 0, len = BOOLEAN_KEYS.length; i < len; i++) {
            if (isDefined_BooleanProperty(BOOLEAN_KEYS[i])) {
                clone.setBooleanProperty(BOOLEAN_KEYS[i], getOwnBooleanProperty(BOOLEAN_KEYS[i]));
            }
        }
        for (int i = 0; i < LONG_KEYS.length; i++) {
            if (isDefined_LongProperty(LONG_KEYS[i])) {
                clone.setLongProperty(LONG_KEYS[i], getOwnLongProperty(LONG_KEYS[i]));
            }
        }
        return clone;
    }

    @Override
    public java.util.Set<Key> getKeySet() {
        // A new set on each call, holding only keys defined in this format; an instance with
        // nothing set returns an empty set.
        Set<Key> keyset = new HashSet<Key>();
        for (int i = 0; i < BOOLEAN_KEYS.length; i++) {
            if (isDefined_BooleanProperty(BOOLEAN_KEYS[i])) {
                keyset.add(BOOLEAN_KEYS[i]);
            }
        }
        for (int i = 0; i < LONG_KEYS.length; i++) {
            if (isDefined_LongProperty(LONG_KEYS[i])) {
                keyset.add(LONG_KEYS[i]);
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
