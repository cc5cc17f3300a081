/*
 * Stores a shape's line settings in four typed groups: boolean, int, double and object. Each group
 * has a key list, a value array sized to that list, and a bit mask recording which keys this
 * instance has set. Setters pass the value to the base Format and then raise the key's flag in the
 * group mask; removal only clears the flag, and the isDefined checks read the flag alone. The
 * get...DefaultValue methods supply fallbacks chosen by flag. copyFormat and getKeySet walk the
 * four key lists to copy or collect only the defined entries, and the typed accessors wrap the
 * generic calls with a fixed key.
 */
package com.tf.drawing;

import com.tf.drawing.gradientmodel.GradientProperty;

import java.util.HashSet;
import java.util.Set;

/**
 * Line formatting for a shape.
 *
 */
public class LineFormat extends Format implements FillInfo{
    /**
     * Flags are tested only within one group's mask, so keys of different groups share first
     * arguments: visible, lineStyle and opacity all use 1L.
     */
    public static final IShape.Key visible = new IShape.Key(1L, 1, 0);

    /**
     * Key list for the boolean group; its length sizes booleanProps in the constructor, and
     * copyFormat and getKeySet visit keys in this order.
     */
    public static final IShape.Key[] booleanKeys = new IShape.Key[]
    {
        visible
    };

    /**
     * Int keys use successive powers of two from 1 to 4096, thirteen in all, and each third
     * argument, 0 to 12, equals that key's position in intKeys.
     */
    public static final IShape.Key lineStyle      = new IShape.Key(1L, 2, 0);
    public static final IShape.Key compoundType   = new IShape.Key(2L, 2, 1);
    public static final IShape.Key dashType       = new IShape.Key(4L, 2, 2);
    public static final IShape.Key startArrowWidth= new IShape.Key(8L, 2, 3);
    public static final IShape.Key startArrowLength=new IShape.Key(16L, 2, 4);
    public static final IShape.Key joinType       = new IShape.Key(32L, 2, 5);
    public static final IShape.Key startArrowType = new IShape.Key(64L, 2, 6);
    public static final IShape.Key endArrowWidth  = new IShape.Key(128L, 2, 7);
    public static final IShape.Key endArrowLength = new IShape.Key(256L, 2, 8);
    public static final IShape.Key endArrowType   = new IShape.Key(512L, 2, 9);
    public static final IShape.Key capType        = new IShape.Key(1024L, 2, 10);
    public static final IShape.Key maxSegments    = new IShape.Key(2048L, 2, 11);
    /** the fill type of the line: 0 solid, 1 pattern, 2 texture, 3 picture */
    public static final IShape.Key fillType       = new IShape.Key(4096L, 2, 12);

    /**
     * The order here matches the third arguments above, so a new int key should be appended with
     * the next power of two and the next position.
     */
    public static final IShape.Key[] intKeys = new IShape.Key[]
    {
       lineStyle
       ,compoundType
       ,dashType
       ,startArrowWidth
       ,startArrowLength
       ,joinType
       ,startArrowType
       ,endArrowWidth
       ,endArrowLength
       ,endArrowType
       ,capType
       ,maxSegments
       ,fillType
    };

    /**
     * Double keys follow the same scheme with flags 1 to 8 and positions 0 to 3 in doubleKeys.
     */
    public static final IShape.Key opacity          = new IShape.Key(1L, 4, 0);
    public static final IShape.Key secondaryOpacity = new IShape.Key(2L, 4, 1);
    public static final IShape.Key lineWidth        = new IShape.Key(4L, 4, 2);
    public static final IShape.Key miterLimit       = new IShape.Key(8L, 4, 3);

    public static final IShape.Key[] doubleKeys =
    {
       opacity
       ,secondaryOpacity
       ,lineWidth
       ,miterLimit
    };

    /**
     * Object keys start at flag 4 and third argument 2 because objectKeys places RESOLVE_PARENT
     * and STYLE_REFERENCE at positions 0 and 1.
     */
    public static final IShape.Key lineColor = new IShape.Key(4L, 0, 2);
    public static final IShape.Key backColor = new IShape.Key(8L, 0, 3);
    public final static IShape.Key gradient  = new IShape.Key(16L, 0, 4);

    /**
     * The two inherited keys come first, so copyFormat and getKeySet also handle them through this
     * class's object mask.
     */
    public static final IShape.Key[] objectKeys = new IShape.Key[]
    {
        RESOLVE_PARENT
        ,STYLE_REFERENCE
        ,lineColor
        ,backColor
        ,gradient
    };


    /*
     * Masks of the properties this format defines.
     */
    private byte line_boolean_StateMask = 0;
    /**
     * The int mask is a short because int flags reach 4096; a compound |= narrows without error,
     * so a new int key's flag must fit within these 16 bits.
     */
    private short line_int_StateMask    = 0;
    private byte line_double_StateMask  = 0;
    private byte line_object_StateMask  = 0;

    public LineFormat(boolean isDefault) {
        super(isDefault);

        // Each value array has one slot per key in its group, so its length follows the matching
        // key list.
        booleanProps = new boolean[booleanKeys.length];
        intProps     = new int[intKeys.length];
        doubleProps  = new double[doubleKeys.length];
        objectProps  = new Object[objectKeys.length];

    }
    
    public LineFormat() {
    	this(false);
    }

    @Override
    public void setBooleanProperty (IShape.Key key, boolean value) {
        // The base class stores the value, then the flag marks it as defined here;
        // isDefined_BooleanProperty reads only this mask.
        super.setBooleanProperty (key, value);
        line_boolean_StateMask |= key.flag;
    }

    @Override
    public boolean isDefined_BooleanProperty (IShape.Key key) {
        return ((line_boolean_StateMask & key.flag) != 0);
    }

    @Override
    public void removeBooleanProperty (IShape.Key key) {
        // Only the defined flag is cleared; the stored value stays in the base array, but
        // isDefined, copyFormat and getKeySet no longer report it.
        line_boolean_StateMask &= ~key.flag;
    }

    @Override
    public void setIntProperty (IShape.Key key, int value) {
        super.setIntProperty (key, value);
        line_int_StateMask |= key.flag;
    }

    @Override
    public boolean isDefined_IntProperty (IShape.Key key) {
        return ((line_int_StateMask & key.flag) != 0);
    }

    @Override
    public void removeIntProperty (IShape.Key key) {
        line_int_StateMask &= ~key.flag;
    }

    @Override
    public void setDoubleProperty (IShape.Key key, double value) {
        super.setDoubleProperty (key, value);
        line_double_StateMask |= key.flag;
    }

    @Override
    public boolean isDefined_DoubleProperty (IShape.Key key) {
        return ((line_double_StateMask & key.flag) != 0);
    }

    @Override
    public void removeDoubleProperty (IShape.Key key) {
        line_double_StateMask &= ~key.flag;
    }

    @Override
    public void setObjectProperty (IShape.Key key, Object value) {
        super.setObjectProperty (key, value);
        // A null value clears the flag, so storing null affects isDefined, copyFormat and
        // getKeySet the same way removeObjectProperty does.
        if (value != null) {
            line_object_StateMask |= key.flag;
        } else {
            line_object_StateMask &= ~key.flag;
        }
    }

    @Override
    public boolean isDefined_ObjectProperty (IShape.Key key) {
        return ((line_object_StateMask & key.flag) != 0);
    }

    @Override
    public void removeObjectProperty (IShape.Key key) {
        line_object_StateMask &= ~key.flag;
    }

    /**
     * Gets the default boolean value for the given key.
     */
    @Override
    public boolean getBooleanDefaultValue(IShape.Key key) {

        // Defaults match on flag alone, so the key must come from the boolean group; lineStyle or
        // opacity, which also have flag 1, would get true as well.
        if (key.flag == visible.flag)
            return true;

        return false;
    }

    /**
     * Gets the default int value for the given key.
     */
    @Override
    public int getIntDefaultValue(IShape.Key key) {

        // For example startArrowWidth gives 2 and endArrowWidth gives 1; lineStyle and fillType
        // are not listed and fall through to 0.
        if (key.flag == joinType.flag)
            return 0;
        if (key.flag == compoundType.flag)
            return 0;
        if (key.flag == dashType.flag)
            return 0;
        if (key.flag == startArrowWidth.flag)
            return 2;
        if (key.flag == startArrowLength.flag)
            return 2;
        if (key.flag == startArrowType.flag)
            return 0;
        if (key.flag == endArrowWidth.flag)
            return 1;
        if (key.flag == endArrowLength.flag)
            return 1;
        if (key.flag == endArrowType.flag)
            return 0;
        if (key.flag == capType.flag)
            return 1;
        if (key.flag == maxSegments.flag)
            return 1;

        return 0;
    }

    /**
     * Gets the default double values for various double keys in this class.
     */
    @Override
    public double getDoubleDefaultValue(IShape.Key key) {

        // Matching is by flag, so the caller must pass a double key: dashType, which also has flag
        // 4, would get 0.75. Unmatched keys give 0.0.
        if (key.flag == lineWidth.flag)
            return 0.75;
        if (key.flag == opacity.flag)
            return 1.0;
        if (key.flag == secondaryOpacity.flag)
            return 1.0;
        if (key.flag == miterLimit.flag)
            return 8.0;

        return 0.0;
    }

    @Override
    public Object getObjectDefaultValue(IShape.Key key) {

        // The defaults returned are shared static MSOColor instances; gradient and the two
        // inherited object keys default to null.
        if (key.flag == lineColor.flag)
            return MSOColor.defaultLineColor;
        if (key.flag == backColor.flag)
            return MSOColor.defaultBackColor;

        return null;
    }

    /**
     * Each typed setter routes through the overridden set...Property method, so the group mask
     * stays in step with the stored value.
     */
    public final void setVisible(boolean newValue) {
        setBooleanProperty(visible,newValue);
    }

    public final void setCompoundType(int newValue) {
        setIntProperty(compoundType,newValue);
    }

    public final void setJoinType(int newValue) {
        setIntProperty(joinType,newValue);
    }

    public final void setDashType(int newValue) {
        setIntProperty(dashType,newValue);
    }

    public final void setStartArrowWidth(int newValue) {
        setIntProperty(startArrowWidth,newValue);
    }

    public final void setStartArrowLength(int newValue) {
        setIntProperty(startArrowLength,newValue);
    }

    public final void setLineStyle(int newValue) {
        setIntProperty(lineStyle,newValue);
    }

    public final void setStartArrowType(int newValue) {
        setIntProperty(startArrowType, newValue);
    }

    public final void setEndArrowWidth(int newValue) {
        setIntProperty(endArrowWidth,newValue);
    }

    public final void setEndArrowLength(int newValue) {
        setIntProperty(endArrowLength,newValue);
    }

    public final void setEndArrowType(int newValue) {
        setIntProperty(endArrowType,newValue);
    }

    public final void setCapType(int newValue) {
        setIntProperty(capType,newValue);
    }

    public final void setMaxSegments(int newValue) {
        setIntProperty(maxSegments,newValue);
    }

    public final void setFillType(int newValue) {
        setIntProperty(fillType, newValue);
    }

    public final void setLineWidth(double newValue) {
        setDoubleProperty(lineWidth,newValue);
    }

    public final void setOpacity(double newValue) {
        setDoubleProperty(opacity,newValue);
    }

    public final void setMiterLimit(double newValue) {
        setDoubleProperty(miterLimit,newValue);
    }

    /**
     * These accessors store and return the MSOColor as is; property colors
     * are not resolved here.
     */
    public final MSOColor getLineColor() {
        // The cast relies on only MSOColor values being stored under lineColor; any other type
        // stored under this key throws ClassCastException here.
        return (MSOColor) getObjectProperty(lineColor);
    }

    public final void setLineColor(MSOColor newValue) {
        setObjectProperty(lineColor, newValue);
    }

    public final MSOColor getBackColor() {
        return (MSOColor) getObjectProperty(backColor);
    }

    public final void setBackColor(MSOColor newValue) {
        setObjectProperty(backColor,newValue);
    }

    public final void setGradient(GradientProperty newValue) {
        setObjectProperty(gradient,newValue);
    }

    /**
     * Copies the defined properties to the newly created format container
     */
    @Override
    protected Format copyFormat (Format newFormat) {
        // The base copy's result is cast to LineFormat, so the base copy must return a LineFormat.
        LineFormat f = (LineFormat) super.copyFormat (newFormat);

        // Only defined entries are copied, read with the getOwn...Property methods, and copying
        // through the setters raises the same flags in the copy's masks.
        for (int x=0; x<booleanKeys.length; ++x) {
            if (isDefined_BooleanProperty(booleanKeys[x])) {
                f.setBooleanProperty (booleanKeys[x],
                    getOwnBooleanProperty (booleanKeys[x]));
            }
        }

        for (int x=0; x<intKeys.length; ++x) {
            if (isDefined_IntProperty(intKeys[x])) {
                f.setIntProperty (intKeys[x],
                    getOwnIntProperty (intKeys[x]));
            }
        }

        for (int x=0; x<doubleKeys.length; ++x) {
            if (isDefined_DoubleProperty(doubleKeys[x])) {
                f.setDoubleProperty (doubleKeys[x],
                    getOwnDoubleProperty (doubleKeys[x]));
            }
        }

        for (int x=0; x<objectKeys.length; ++x) {
            if (isDefined_ObjectProperty(objectKeys[x])) {
                f.setObjectProperty (objectKeys[x],
                    getOwnObjectProperty (objectKeys[x]));
            }
        }

        return f;
    }

    /**
     * Returns the keys, for the properties currently defined by this Format object.
     */
    @Override
    public Set<IShape.Key> getKeySet() {
        // A new set is built on each call and is empty when nothing is defined, so changing it
        // does not affect this format.
        Set<IShape.Key> copyProperty = null;
        copyProperty = new HashSet<IShape.Key>();

        for (int x=0; x<booleanKeys.length; ++x) {
            if (isDefined_BooleanProperty(booleanKeys[x])) {
                copyProperty.add(booleanKeys[x]);
            }
        }

        for (int x=0; x<intKeys.length; ++x) {
            if (isDefined_IntProperty(intKeys[x])) {
                copyProperty.add(intKeys[x]);
            }
        }

        for (int x=0; x<doubleKeys.length; ++x) {
            if (isDefined_DoubleProperty(doubleKeys[x])) {
                copyProperty.add(doubleKeys[x]);
            }
        }

        for (int x=0; x<objectKeys.length; ++x) {
            if (isDefined_ObjectProperty(objectKeys[x])) {
                copyProperty.add(objectKeys[x]);
            }
        }

        return copyProperty;
    }

    /**
     * Returns whether a start or an end arrowhead is set.
     */
    public final boolean hasArrowhead() {
        // Either end counts: an end arrow type of 2 with a start type of 0 returns true.
        // getIntProperty is used rather than the defined flag, so the result follows whatever that
        // method returns for undefined keys.
        return getIntProperty(startArrowType) != 0  || getIntProperty(endArrowType) != 0;
    }

}
