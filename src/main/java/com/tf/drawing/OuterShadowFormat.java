/*
 * Holds the outer shadow settings of a shape as typed properties, each addressed by an IShape.Key,
 * and records in five bit masks, one per property kind, which of them have been set. Each setter
 * lets Format store the value and then sets the key's flag bit. isDefined reads that bit, remove
 * clears it, and getKeySet and copyFormat walk the key arrays to find the set entries. The default
 * methods give each key's value when nothing was set: a gray shadow offset by 25400 on both axes
 * with an identity matrix. Direction and distance are a polar view of the integer offsets, and
 * setting either one rewrites both offsets.
 */
package com.tf.drawing;

import com.tf.awt.Color;
import java.util.HashSet;
import java.util.Set;

/**
 * The matrix, skew and perspective setters only store their doubles; the shear setters turn an
 * angle in degrees into the tangent stored in the matching matrix entry.
 */
public class OuterShadowFormat extends Format implements FillInfo {

    /**
     * The first constructor argument is the key's bit within the mask of its kind, and the third
     * is its index in the matching key array. The second argument is the same for every key of one
     * kind here: 1 boolean, 2 int, 4 double, 3 long, 0 object.
     */
    public static final IShape.Key ROTATE_WITH_SHAPE = new IShape.Key(1L, 1, 0);
    public static final IShape.Key SHADOW_HIDDEN = new IShape.Key(2L, 1, 1);
    public static final IShape.Key RESIZE_WITH_SHAPE = new IShape.Key(4L, 1, 2);
    /**
     * Assigned in the static block at the end, once every key above exists.
     */
    public static final IShape.Key BOOLEAN_KEYS[];
    public static final IShape.Key ALPHA = new IShape.Key(1L, 2, 0);
    public static final IShape.Key OFFSET_X = new IShape.Key(2L, 2, 1);
    public static final IShape.Key OFFSET_Y = new IShape.Key(4L, 2, 2);
    public static final IShape.Key BLUR_RADIUS = new IShape.Key(8L, 2, 3);
    public static final IShape.Key SPREAD = new IShape.Key(16L, 2, 4);
    public static final IShape.Key SIZE = new IShape.Key(32L, 2, 5);
    public static final IShape.Key OPACITY = new IShape.Key(64L, 2, 6);
    public static final IShape.Key INT_KEYS[];
    public static final IShape.Key SCALE_X = new IShape.Key(1L, 4, 0);
    public static final IShape.Key SKEW_X_TANGENT = new IShape.Key(2L, 4, 1);
    public static final IShape.Key SKEW_Y_TANGENT = new IShape.Key(4L, 4, 2);
    public static final IShape.Key DIRECTION = new IShape.Key(8L, 4, 3);
    public static final IShape.Key DISTANCE = new IShape.Key(16L, 4, 4);
    public static final IShape.Key MATRIX_A = new IShape.Key(32L, 4, 5);
    public static final IShape.Key MATRIX_B = new IShape.Key(64L, 4, 6);
    public static final IShape.Key MATRIX_C = new IShape.Key(128L, 4, 7);
    public static final IShape.Key MATRIX_D = new IShape.Key(256L, 4, 8);
    public static final IShape.Key PERSPECTIVE_X = new IShape.Key(512L, 4, 9);
    public static final IShape.Key PERSPECTIVE_Y = new IShape.Key(1024L, 4, 10);
    public static final IShape.Key DOUBLE_KEYS[];
    public static final IShape.Key TIME_OFFSET = new IShape.Key(1L, 3, 0);
    public static final IShape.Key LONG_KEYS[] = {
        TIME_OFFSET
    };
    /**
     * Indexes 2 and 3 match the slots after RESOLVE_PARENT and STYLE_REFERENCE in OBJECT_KEYS.
     */
    public static final IShape.Key COLOR_PRIMARY = new IShape.Key(4L, 0, 2);
    public static final IShape.Key COLOR_SECONDARY = new IShape.Key(8L, 0, 3);

    // Names under which renderers read the escher shadow properties; each is the same key as the
    // one the importers fill (binary 0x200..0x211, VML shadow, DrawingML outerShdw/prstShdw).
    /** shadowType (0 offset, 1 double, 2 rich, 3 shape, 4 drawing, 5 emboss/engrave) */
    public static final IShape.Key SHADOW_TYPE = ALPHA;
    /** shadowSecondOffsetX: the second offset of a double (type 1) shadow, in EMU */
    public static final IShape.Key ALT_OFFSET_X = BLUR_RADIUS;
    /** shadowSecondOffsetY */
    public static final IShape.Key ALT_OFFSET_Y = SPREAD;
    /** shadowOriginX: origin of the shadow transform as a share of the shape width, from the centre */
    public static final IShape.Key ORIGIN_X = SKEW_X_TANGENT;
    /** shadowOriginY */
    public static final IShape.Key ORIGIN_Y = SKEW_Y_TANGENT;
    /** shadowScaleYToX: x' gains SKEW_X * y */
    public static final IShape.Key SKEW_X = MATRIX_C;
    /** shadowScaleXToY: y' gains SKEW_Y * x */
    public static final IShape.Key SKEW_Y = MATRIX_B;
    /** shadowScaleYToY. The x scale (shadowScaleXToX) is MATRIX_A; SCALE_X is the shadow opacity. */
    public static final IShape.Key SCALE_Y = MATRIX_D;
    /**
     * Starts with two keys that are not declared in this class, so the object mask and objectProps
     * cover them as well as the two colors.
     */
    public static final IShape.Key OBJECT_KEYS[];
    /**
     * Set once in the static block; getObjectDefaultValue hands out these same instances as the
     * color defaults.
     */
    private static MSOColor GRAY_COLOR;
    private static MSOColor LIGHT_GRAY_COLOR;
    /**
     * There is one mask per kind because flags repeat across kinds: flag 1 is ROTATE_WITH_SHAPE,
     * ALPHA, SCALE_X and TIME_OFFSET. The widths fit the largest flags in use: 4 for booleans in a
     * byte, 64 for ints and 1024 for doubles in a short.
     */
    private byte outer_boolean_StateMask;
    private short outer_int_StateMask;
    private short outer_double_StateMask;
    private byte outer_long_StateMask;
    private byte outer_object_StateMask;

    @Override
    public boolean getBooleanDefaultValue(IShape.Key key)
    {
        // Keys are matched by flag alone, so this expects boolean keys. Only RESIZE_WITH_SHAPE
        // defaults to true; ROTATE_WITH_SHAPE, SHADOW_HIDDEN and any other flag give false.
        if(key.flag == SHADOW_HIDDEN.flag)
            return false;
        if(key.flag == RESIZE_WITH_SHAPE.flag)
            return true;
        else
            return false;
    }

    @Override
    public int getIntDefaultValue(IShape.Key key)
    {
        // Both offsets default to 25400; at those values the fallback in getDirection gives 45
        // degrees and the one in getDistance about 35921. Every other int key, ALPHA read as
        // SHADOW_TYPE included, defaults to 0.
        if(key.flag == ALPHA.flag)
            return 0;
        if(key.flag == OFFSET_X.flag)
            return 25400;
        if(key.flag == OFFSET_Y.flag)
            return 25400;
        if(key.flag == BLUR_RADIUS.flag || key.flag == SPREAD.flag)
            return 0;
        if(key.flag == SIZE.flag || key.flag == OPACITY.flag)
            return 0;
        else
            return 0;
    }

    @Override
    public double getDoubleDefaultValue(IShape.Key key)
    {
        // MATRIX_A and MATRIX_D default to 1 and MATRIX_B and MATRIX_C to 0, which is an identity
        // matrix; SCALE_X also defaults to 1. DIRECTION and DISTANCE get 0 from the final branch,
        // but getDirection and getDistance do not read it, since they derive a value from the
        // offsets when the key is unset.
        if(key.flag == SCALE_X.flag)
            return 1.0D;
        if(key.flag == SKEW_X_TANGENT.flag || key.flag == SKEW_Y_TANGENT.flag)
            return 0.0D;
        if(key.flag == MATRIX_A.flag || key.flag == MATRIX_D.flag)
            return 1.0D;
        if(key.flag == MATRIX_B.flag || key.flag == MATRIX_C.flag)
            return 0.0D;
        if(key.flag == PERSPECTIVE_X.flag || key.flag == PERSPECTIVE_Y.flag)
            return 0.0D;
        else
            return 0.0D;
    }

    @Override
    public long getLongDefaultValue(IShape.Key key)
    {
        if(key.flag == TIME_OFFSET.flag)
            return 0L;
        else
            return 0L;
    }

    @Override
    public Object getObjectDefaultValue(IShape.Key key)
    {
        // Other object keys, RESOLVE_PARENT and STYLE_REFERENCE included, default to null.
        if(key.flag == COLOR_PRIMARY.flag)
            return GRAY_COLOR;
        if(key.flag == COLOR_SECONDARY.flag)
            return LIGHT_GRAY_COLOR;
        else
            return null;
    }

    /**
     * All masks start at zero, so no key counts as defined. The inherited value arrays get one
     * slot per key of each kind.
     */
    public OuterShadowFormat(boolean isJustDefined)
    {
        super(isJustDefined);
        outer_boolean_StateMask = 0;
        outer_int_StateMask = 0;
        outer_double_StateMask = 0;
        outer_long_StateMask = 0;
        outer_object_StateMask = 0;
        booleanProps = new boolean[BOOLEAN_KEYS.length];
        intProps = new int[INT_KEYS.length];
        longProps = new long[LONG_KEYS.length];
        doubleProps = new double[DOUBLE_KEYS.length];
        objectProps = new Object[OBJECT_KEYS.length];
    }

    public OuterShadowFormat()
    {
        this(false);
    }

    // Stores the tangent of the given angle (in degrees) as matrix entry C
    public final void setShearXDegrees(double d)
    {
        // Converts degrees to radians and takes the tangent: 45 stores about 1.0, and -30 about
        // -0.577. Per the alias comments, MATRIX_C is read as SKEW_X.
        setMatrixC(Math.tan(0.017453292519943295D * d));
    }

    // Stores the tangent of the given angle (in degrees) as matrix entry B
    public final void setShearYDegrees(double d)
    {
        // Per the alias comments, MATRIX_B is read as SKEW_Y; 30 degrees stores about 0.577.
        setMatrixB(Math.tan(0.017453292519943295D * d));
    }

    public final void setResizeWithShape(boolean b)
    {
        setBooleanProperty(RESIZE_WITH_SHAPE, b);
    }

    public final void setRotateWithShape(boolean b)
    {
        setBooleanProperty(ROTATE_WITH_SHAPE, b);
    }

    public final void setSkewXTangent(double d)
    {
        setDoubleProperty(SKEW_X_TANGENT, d);
    }

    public final void setSkewYTangent(double d)
    {
        setDoubleProperty(SKEW_Y_TANGENT, d);
    }

    public final void setPerspectiveX(double d)
    {
        setDoubleProperty(PERSPECTIVE_X, d);
    }

    public final void setPerspectiveY(double d)
    {
        setDoubleProperty(PERSPECTIVE_Y, d);
    }

    public final void setMatrixA(double d)
    {
        setDoubleProperty(MATRIX_A, d);
    }

    public final void setMatrixB(double d)
    {
        setDoubleProperty(MATRIX_B, d);
    }

    public final void setMatrixC(double d)
    {
        setDoubleProperty(MATRIX_C, d);
    }

    public final void setMatrixD(double d)
    {
        setDoubleProperty(MATRIX_D, d);
    }

    public final MSOColor getColorPrimary()
    {
        // Relies on COLOR_PRIMARY holding an MSOColor or null, since the cast fails for any other
        // object.
        return (MSOColor)getObjectProperty(COLOR_PRIMARY);
    }

    public final void setColorPrimary(MSOColor color)
    {
        // A null color clears the defined bit, as setObjectProperty does for any null.
        setObjectProperty(COLOR_PRIMARY, color);
    }

    public final void setOffsetX(int i)
    {
        setIntProperty(OFFSET_X, i);
    }

    public final void setOffsetY(int i)
    {
        setIntProperty(OFFSET_Y, i);
    }

    public final void setScale(double d)
    {
        setDoubleProperty(SCALE_X, d);
    }

    public final void setHidden(boolean b)
    {
        setBooleanProperty(SHADOW_HIDDEN, b);
    }

    public final MSOColor getColorSecondary()
    {
        return (MSOColor)getObjectProperty(COLOR_SECONDARY);
    }

    public final void setColorSecondary(MSOColor color)
    {
        setObjectProperty(COLOR_SECONDARY, color);
    }

    public final void setBlurRadius(int i)
    {
        setIntProperty(BLUR_RADIUS, i);
    }

    public final void setSpread(int i)
    {
        setIntProperty(SPREAD, i);
    }

    public final void setAlpha(int i)
    {
        setIntProperty(ALPHA, i);
    }

    public final void setTimeOffset(long l)
    {
        setLongProperty(TIME_OFFSET, l);
    }

    // Falls back to the angle of the offset vector, in degrees within [0, 360)
    public final double getDirection()
    {
        // A stored DIRECTION wins. Otherwise atan2 gives a value in (-180, 180], and adding 360
        // before the modulo maps it into [0, 360): offsets (0, -10) give -90 and then 270. Both
        // offsets at 0 give 0.
        if(isDefined_DoubleProperty(DIRECTION))
            return getOwnDoubleProperty(DIRECTION);
        double offsetY = getIntProperty(OFFSET_Y);
        double offsetX = getIntProperty(OFFSET_X);
        return (360D + Math.atan2(offsetY, offsetX) * 57.29577951308232D) % 360D;
    }

    // Falls back to the length of the offset vector
    public final double getDistance()
    {
        // Offsets (3, 4) give 5. Once DISTANCE is stored, later offset changes stop affecting the
        // result until removeDoubleProperty(DISTANCE) is called.
        if(isDefined_DoubleProperty(DISTANCE))
            return getOwnDoubleProperty(DISTANCE);
        double offsetY = getIntProperty(OFFSET_Y);
        double offsetX = getIntProperty(OFFSET_X);
        return Math.sqrt(offsetX * offsetX + offsetY * offsetY);
    }

    public final void setDistance(double distance)
    {
        // DISTANCE is stored first. The direction comes from a stored DIRECTION or from the
        // current offsets, so the angle is kept and only the length changes.
        setDoubleProperty(DISTANCE, distance);
        double direction = getDirection();
        direction = (3.1415926535897931D * direction) / 180D;
        double offsetX = Math.cos(direction) * distance;
        double offsetY = Math.sin(direction) * distance;
        // The casts truncate toward zero: distance 100 at 30 degrees gives offsets 86 and 50, not
        // 87 and 50. With no stored DIRECTION, distance 0 zeroes both offsets, and the derived
        // direction then reads 0.
        int i = (int)offsetX;
        int j = (int)offsetY;
        setOffsetX(i);
        setOffsetY(j);
    }

    public final void setDirection(double direction)
    {
        // The distance is read after DIRECTION is stored but before the offsets are rewritten, so
        // with no stored DISTANCE it comes from the old offsets. Offsets (3, 4) turned to 90
        // degrees give distance 5; cos leaves a tiny residue that truncates to 0, so the offsets
        // become (0, 5).
        setDoubleProperty(DIRECTION, direction);
        double distance = getDistance();
        direction = (3.1415926535897931D * direction) / 180D;
        double offsetX = Math.cos(direction) * distance;
        double offsetY = Math.sin(direction) * distance;
        int i = (int)offsetX;
        int j = (int)offsetY;
        setOffsetX(i);
        setOffsetY(j);
    }

    @Override
    protected Format copyFormat(Format format)
    {
        // Each loop copies only keys whose bit is set, using this object's own values and the
        // copy's setters. This makes the copy's masks match this object's masks, and keys unset
        // here stay unset on the copy.
        OuterShadowFormat copy = (OuterShadowFormat)super.copyFormat(format);
        IShape.Key booleanKeys[] = BOOLEAN_KEYS;
        int booleanIndex = 0;
        for(int booleanCount = BOOLEAN_KEYS.length; booleanIndex < booleanCount; booleanIndex++)
            if(isDefined_BooleanProperty(BOOLEAN_KEYS[booleanIndex]))
                copy.setBooleanProperty(BOOLEAN_KEYS[booleanIndex], getOwnBooleanProperty(BOOLEAN_KEYS[booleanIndex]));

        int intIndex = 0;
        for(int intCount = INT_KEYS.length; intIndex < intCount; intIndex++)
            if(isDefined_IntProperty(INT_KEYS[intIndex]))
                copy.setIntProperty(INT_KEYS[intIndex], getOwnIntProperty(INT_KEYS[intIndex]));

        int doubleIndex = 0;
        for(int doubleCount = DOUBLE_KEYS.length; doubleIndex < doubleCount; doubleIndex++)
            if(isDefined_DoubleProperty(DOUBLE_KEYS[doubleIndex]))
                copy.setDoubleProperty(DOUBLE_KEYS[doubleIndex], getOwnDoubleProperty(DOUBLE_KEYS[doubleIndex]));

        int longIndex = 0;
        for(int longCount = LONG_KEYS.length; longIndex < longCount; longIndex++)
            if(isDefined_LongProperty(LONG_KEYS[longIndex]))
                copy.setLongProperty(LONG_KEYS[longIndex], getLongProperty(LONG_KEYS[longIndex]));

        int objectIndex = 0;
        for(int objectCount = OBJECT_KEYS.length; objectIndex < objectCount; objectIndex++)
            if(isDefined_ObjectProperty(OBJECT_KEYS[objectIndex]))
                copy.setObjectProperty(OBJECT_KEYS[objectIndex], getOwnObjectProperty(OBJECT_KEYS[objectIndex]));

        return copy;
    }

    @Override
    public void setBooleanProperty(IShape.Key key, boolean value)
    {
        // The bit is set even when the value equals the default, so the key counts as defined from
        // then on.
        super.setBooleanProperty(key, value);
        outer_boolean_StateMask |= key.flag;
    }

    @Override
    public boolean isDefined_BooleanProperty(IShape.Key key)
    {
        return (outer_boolean_StateMask & key.flag) != 0;
    }

    @Override
    public void removeBooleanProperty(IShape.Key key)
    {
        // Only the bit is cleared; the stored value stays in the array, isDefined reports false,
        // and a later set overwrites it.
        outer_boolean_StateMask &= ~key.flag;
    }

    @Override
    public void setIntProperty(IShape.Key key, int i)
    {
        super.setIntProperty(key, i);
        outer_int_StateMask |= key.flag;
    }

    @Override
    public boolean isDefined_IntProperty(IShape.Key key)
    {
        return (outer_int_StateMask & key.flag) != 0;
    }

    @Override
    public void removeIntProperty(IShape.Key key)
    {
        outer_int_StateMask &= ~key.flag;
    }

    @Override
    public void setDoubleProperty(IShape.Key key, double d)
    {
        // DIRECTION and DISTANCE are set through here too, and that is what makes getDirection and
        // getDistance stop deriving from the offsets.
        super.setDoubleProperty(key, d);
        outer_double_StateMask |= key.flag;
    }

    @Override
    public boolean isDefined_DoubleProperty(IShape.Key key)
    {
        return (outer_double_StateMask & key.flag) != 0;
    }

    @Override
    public void removeDoubleProperty(IShape.Key key)
    {
        outer_double_StateMask &= ~key.flag;
    }

    @Override
    public void setLongProperty(IShape.Key key, long l)
    {
        super.setLongProperty(key, l);
        outer_long_StateMask |= key.flag;
    }

    @Override
    public boolean isDefined_LongProperty(IShape.Key key)
    {
        return (outer_long_StateMask & key.flag) != 0;
    }

    @Override
    public void removeLongProperty(IShape.Key key)
    {
        outer_long_StateMask &= ~key.flag;
    }

    @Override
    public void setObjectProperty(IShape.Key key, Object obj)
    {
        super.setObjectProperty(key, obj);
        // A null value clears the bit instead of setting it, so an explicit null never counts as
        // defined and getKeySet leaves the key out.
        if(obj != null)
            outer_object_StateMask |= key.flag;
        else
            outer_object_StateMask &= ~key.flag;
    }

    @Override
    public boolean isDefined_ObjectProperty(IShape.Key key)
    {
        return (outer_object_StateMask & key.flag) != 0;
    }

    @Override
    public void removeObjectProperty(IShape.Key key)
    {
        outer_object_StateMask &= ~key.flag;
    }

    @Override
    public Set<IShape.Key> getKeySet()
    {
        // A new set is built on each call and is empty when nothing is set. Aliases are the same
        // key objects, so SHADOW_TYPE and ALPHA appear only once.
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

        int longIndex = 0;
        for(int longCount = LONG_KEYS.length; longIndex < longCount; longIndex++)
            if(isDefined_LongProperty(LONG_KEYS[longIndex]))
                hashset.add(LONG_KEYS[longIndex]);

        int doubleIndex = 0;
        for(int doubleCount = DOUBLE_KEYS.length; doubleIndex < doubleCount; doubleIndex++)
            if(isDefined_DoubleProperty(DOUBLE_KEYS[doubleIndex]))
                hashset.add(DOUBLE_KEYS[doubleIndex]);

        int objectIndex = 0;
        for(int objectCount = OBJECT_KEYS.length; objectIndex < objectCount; objectIndex++)
            if(isDefined_ObjectProperty(OBJECT_KEYS[objectIndex]))
                hashset.add(OBJECT_KEYS[objectIndex]);

        return hashset;
    }

    static 
    {
        // Static initializers run in text order, so all the key fields above exist by this point.
        // Each array lists its keys in the order of their third constructor argument. The colors
        // are built here as well, before any instance can ask for its defaults.
        IShape.Key booleanKeys[] = {
            ROTATE_WITH_SHAPE, SHADOW_HIDDEN, RESIZE_WITH_SHAPE
        };
        BOOLEAN_KEYS = booleanKeys;
        IShape.Key intKeys[] = {
            ALPHA, OFFSET_X, OFFSET_Y, BLUR_RADIUS, SPREAD, SIZE, OPACITY
        };
        INT_KEYS = intKeys;
        IShape.Key doubleKeys[] = {
            SCALE_X, SKEW_X_TANGENT, SKEW_Y_TANGENT, DIRECTION, DISTANCE, MATRIX_A, MATRIX_B, MATRIX_C, MATRIX_D, PERSPECTIVE_X, 
            PERSPECTIVE_Y
        };
        DOUBLE_KEYS = doubleKeys;
        OBJECT_KEYS = (new IShape.Key[] {
            RESOLVE_PARENT, STYLE_REFERENCE, COLOR_PRIMARY, COLOR_SECONDARY
        });
        GRAY_COLOR = new MSOColor(new Color(0x808080));
        LIGHT_GRAY_COLOR = new MSOColor(new Color(13355979));
    }
}
