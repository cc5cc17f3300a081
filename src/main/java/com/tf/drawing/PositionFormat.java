/*
 * Keeps a shape's position settings as Format properties: two lock flags, four anchor and origin
 * ints, and the two shared object keys. One bit mask per kind records which of them have been set.
 * Each setter lets Format store the value and then sets the key's bit; isDefined reads the bit and
 * remove clears it. copyFormat and getKeySet walk the key arrays to copy or list the set keys.
 * Both lock flags default to true, and the Y anchor and origin default to 2 while the X ones
 * default to 0.
 */
package com.tf.drawing;

import java.util.HashSet;
import java.util.Set;

public class PositionFormat extends Format
{

    /**
     * The first argument is the key's bit in its kind's mask, and the third is its index in the
     * key arrays filled by the static block.
     */
    public static final IShape.Key LOCKED_X = new IShape.Key(1L, 1, 0);
    public static final IShape.Key LOCKED_Y = new IShape.Key(2L, 1, 1);
    public static final IShape.Key BOOLEAN_KEYS[];
    public static final IShape.Key ANCHOR_X = new IShape.Key(1L, 2, 0);
    public static final IShape.Key ANCHOR_Y = new IShape.Key(2L, 2, 1);
    public static final IShape.Key ORIGIN_X = new IShape.Key(4L, 2, 2);
    public static final IShape.Key ORIGIN_Y = new IShape.Key(8L, 2, 3);
    public static final IShape.Key INT_KEYS[];
    /**
     * Filled inline, unlike the other key arrays, and holds only the two keys that are not
     * declared in this class.
     */
    public static final IShape.Key OBJECT_KEYS[] = {
            RESOLVE_PARENT, STYLE_REFERENCE
    };
    /**
     * Byte masks are enough here because the boolean and int flags reach 8 at most.
     */
    private byte position_boolean_StateMask;
    private byte position_int_StateMask;
    private byte position_object_StateMask;

    @Override
    public boolean getBooleanDefaultValue(IShape.Key key)
    {
        // Keys are matched by flag alone; either lock flag gives true, and any other flag gives
        // false.
        if(key.flag == LOCKED_Y.flag)
            return true;
        if(key.flag == LOCKED_Y.flag)
            return true;
        if(key.flag == LOCKED_X.flag)
            return true;
        else
            return false;
    }

    @Override
    public int getIntDefaultValue(IShape.Key key)
    {
        // Returns 2 for ANCHOR_Y and ORIGIN_Y and 0 for the X keys; unknown flags also give 0.
        if(key.flag == ANCHOR_X.flag)
            return 0;
        if(key.flag == ANCHOR_Y.flag)
            return 2;
        if(key.flag == ORIGIN_X.flag)
            return 0;
        if(key.flag == ORIGIN_Y.flag)
            return 2;
        else
            return 0;
    }

    public PositionFormat(boolean isJustDefined)
    {
        super(isJustDefined);
        position_boolean_StateMask = 0;
        position_int_StateMask = 0;
        position_object_StateMask = 0;
        // No double or long arrays are allocated, since this class declares no keys of those
        // kinds.
        booleanProps = new boolean[BOOLEAN_KEYS.length];
        intProps = new int[INT_KEYS.length];
        objectProps = new Object[OBJECT_KEYS.length];
    }

    public PositionFormat()
    {
        this(false);
    }

    @Override
    protected Format copyFormat(Format format)
    {
        // Only defined properties are copied, so undefined ones keep falling back on the copy.
        PositionFormat copy = (PositionFormat)super.copyFormat(format);
        IShape.Key booleanKeys[] = BOOLEAN_KEYS;
        int booleanIndex = 0;
        for(int booleanCount = BOOLEAN_KEYS.length; booleanIndex < booleanCount; booleanIndex++)
            if(isDefined_BooleanProperty(BOOLEAN_KEYS[booleanIndex]))
                copy.setBooleanProperty(BOOLEAN_KEYS[booleanIndex], getOwnBooleanProperty(BOOLEAN_KEYS[booleanIndex]));

        int intIndex = 0;
        for(int intCount = INT_KEYS.length; intIndex < intCount; intIndex++)
            if(isDefined_IntProperty(INT_KEYS[intIndex]))
                copy.setIntProperty(INT_KEYS[intIndex], getOwnIntProperty(INT_KEYS[intIndex]));

        int objectIndex = 0;
        for(int objectCount = OBJECT_KEYS.length; objectIndex < objectCount; objectIndex++)
            if(isDefined_ObjectProperty(OBJECT_KEYS[objectIndex]))
                copy.setObjectProperty(OBJECT_KEYS[objectIndex], getOwnObjectProperty(OBJECT_KEYS[objectIndex]));

        return copy;
    }

    @Override
    public void setBooleanProperty(IShape.Key key, boolean value)
    {
        super.setBooleanProperty(key, value);
        // The bit is set even when the value equals the default, so the key counts as defined from
        // then on.
        position_boolean_StateMask |= key.flag;
    }

    @Override
    public boolean isDefined_BooleanProperty(IShape.Key key)
    {
        return (position_boolean_StateMask & key.flag) != 0;
    }

    @Override
    public void removeBooleanProperty(IShape.Key key)
    {
        // Only the bit is cleared; the stored value stays, but the key is no longer reported as
        // defined.
        position_boolean_StateMask &= ~key.flag;
    }

    @Override
    public void setIntProperty(IShape.Key key, int i)
    {
        super.setIntProperty(key, i);
        position_int_StateMask |= key.flag;
    }

    @Override
    public boolean isDefined_IntProperty(IShape.Key key)
    {
        return (position_int_StateMask & key.flag) != 0;
    }

    @Override
    public void removeIntProperty(IShape.Key key)
    {
        position_int_StateMask &= ~key.flag;
    }

    @Override
    public void setObjectProperty(IShape.Key key, Object obj)
    {
        super.setObjectProperty(key, obj);
        // A null value clears the bit, so null is never reported as defined and getKeySet and
        // copyFormat skip the key.
        if(obj != null)
            position_object_StateMask |= key.flag;
        else
            position_object_StateMask &= ~key.flag;
    }

    @Override
    public boolean isDefined_ObjectProperty(IShape.Key key)
    {
        return (position_object_StateMask & key.flag) != 0;
    }

    @Override
    public void removeObjectProperty(IShape.Key key)
    {
        position_object_StateMask &= ~key.flag;
    }

    @Override
    public Set<IShape.Key> getKeySet()
    {
        // A new set is built on each call and is empty when nothing has been set.
        Set<IShape.Key> hashset = new HashSet<>();
        IShape.Key booleanKeys[] = BOOLEAN_KEYS;
        int booleanIndex = 0;
        for(int booleanCount = BOOLEAN_KEYS.length; booleanIndex < booleanCount; booleanIndex++)
            if(isDefined_BooleanProperty(BOOLEAN_KEYS[booleanIndex]))
                hashset.add(BOOLEAN_KEYS[booleanIndex]);

        int intIndex = 0;
        for(int intCount = INT_KEYS.length; intIndex < intCount; intIndex++)
            if(isDefined_IntProperty(INT_KEYS[intIndex]))
                hashset.add(INT_KEYS[intIndex]);

        int objectIndex = 0;
        for(int objectCount = OBJECT_KEYS.length; objectIndex < objectCount; objectIndex++)
            if(isDefined_ObjectProperty(OBJECT_KEYS[objectIndex]))
                hashset.add(OBJECT_KEYS[objectIndex]);

        return hashset;
    }

    static
    {
        // Runs after the key fields above are initialized; the order matches each key's third
        // argument. OBJECT_KEYS is left alone because its inline initializer has already run.
        IShape.Key booleanKeys[] = {
                LOCKED_X, LOCKED_Y
        };
        BOOLEAN_KEYS = booleanKeys;
        IShape.Key intKeys[] = {
                ANCHOR_X, ANCHOR_Y, ORIGIN_X, ORIGIN_Y
        };
        INT_KEYS = intKeys;
    }
}
