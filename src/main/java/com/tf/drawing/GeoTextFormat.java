/*
 * Stores a text style's properties (weight, slant, columns, insets, size, font names and text) in
 * the slot arrays Format declares. Each array is sized from a key list, and a bit mask per value
 * type tracks which keys are set. Each setter writes the slot through Format, which enforces the
 * constant flag, and then sets the key's bit; removal clears only the bit. Format's lookups test
 * these masks to choose between the local slot, the style reference, the resolve parent and the
 * defaults overridden here. copyFormat and getKeySet walk the key lists so they visit only defined
 * keys.
 */
package com.tf.drawing;

import com.tf.drawing.IShape.Key;
import com.tf.drawing.util.ShapeUtil;

import java.util.HashSet;
import java.util.Set;

public class GeoTextFormat extends Format {

    // for boolean values
    public static final Key bold = new Key(1 << 0, 1, 0);
    public static final Key italic = new Key(1 << 1, 1, 1);
    public static final Key underline = new Key(1 << 2, 1, 2);
    public static final Key strikethrough = new Key(1 << 3, 1, 3);
    public static final Key shadow = new Key(1 << 4, 1, 4);
    /** the letters stand one below the other */
    public static final Key VERTICAL = new Key(1 << 5, 1, 5);
    /** all letters take the same height */
    public static final Key NORMALIZE = new Key(1 << 6, 1, 6);
    /** the letter pairs are kerned */
    public static final Key KERNING = new Key(1 << 7, 1, 7);

    /**
     * The key lists drive the array sizes, copying and getKeySet. Each key's slot must equal its
     * position in its list, and its flag must be a distinct bit; italic, for example, is slot 1
     * with flag 2.
     */
    public static final Key[] booleanKeys = {bold, italic, underline, strikethrough, shadow, VERTICAL,
            NORMALIZE, KERNING};

    // for int values
    public static final Key columnCount = new Key(1 << 0, 2, 0);

    /** the alignment of the text (gtextAlign) */
    public static final Key ALIGNMENT = new Key(1 << 1, 2, 1);

    /**
     * columnCount defaults to 1 through getIntDefaultValue; ALIGNMENT defaults to 0.
     */
    public static final Key[] intKeys = {columnCount, ALIGNMENT};

    // for double values
    public static final Key leftInset = new Key(1 << 0, 4, 0);
    public static final Key scale = new Key(1 << 1, 4, 1);

    /** the font size, in points */
    public static final Key FONT_SIZE = new Key(1 << 2, 4, 2);

    public static final Key[] doubleKeys = {leftInset, scale, FONT_SIZE};

    // for object values
    public static final Key fontName = new Key(1 << 2, 0, 2);
    public static final Key fontFamily = new Key(1 << 3, 0, 3);

    /** the text */
    public static final Key TEXT = new Key(1 << 4, 0, 4);

    /**
     * Slots 0 and 1 and flags 1 and 2 belong to the inherited RESOLVE_PARENT and STYLE_REFERENCE,
     * which is why fontName starts at slot 2 with flag 1 << 2.
     */
    public static final Key[] objectKeys = {RESOLVE_PARENT, STYLE_REFERENCE, fontName, fontFamily, TEXT};

    // for the boolean properties
    private long geoText_boolean_StateMask = 0;
    // for the int properties
    private long geoText_int_StateMask = 0;
    // for the double properties
    private long geoText_double_StateMask = 0;
    // for the object properties
    private long geoText_object_StateMask = 0;

    public GeoTextFormat() {
        // Builds a non-constant format; Format.newInstance calls this constructor when copying.
        this(false);
    }

    public GeoTextFormat(boolean isConstant) {
        super(isConstant);

        // Arrays get 8 boolean, 2 int, 3 double and 5 object slots. No long keys are listed, so
        // longProps stays null and long-typed keys have no storage here.
        this.booleanProps = new boolean[GeoTextFormat.booleanKeys.length];
        this.intProps = new int[GeoTextFormat.intKeys.length];
        this.doubleProps = new double[GeoTextFormat.doubleKeys.length];
        this.objectProps = new Object[GeoTextFormat.objectKeys.length];
    }

    // boolean values manipulation
    @Override
    public void setBooleanProperty(Key key, boolean value) {
        super.setBooleanProperty(key, value);

        // The bit is set only after super returns, so a rejected write on a constant format leaves
        // the mask as it was. Setting false still marks the key defined, so setBold(false)
        // overrides a parent's true.
        geoText_boolean_StateMask |= key.flag;
    }

    @Override
    public boolean isDefined_BooleanProperty(Key key) {
        // A key is defined when its flag bit is set in the mask; italic (flag 2) tests bit value
        // 2.
        return ((geoText_boolean_StateMask & key.flag) != 0);
    }

    @Override
    public void removeBooleanProperty(Key key) {
        // Clears only the bit, so the old value stays in booleanProps, where getOwnBooleanProperty
        // and equals still see it. getBooleanProperty then falls back to style, parent or default.
        geoText_boolean_StateMask &= ~key.flag;
    }

    @Override
    public int getIntDefaultValue(Key key) {
        // Only columnCount has a non-zero int default.
        if (key.flag == columnCount.flag)
            return 1;
        else
            return 0;
    }

    // int values manipulation
    @Override
    public void setIntProperty(Key key, int value) {
        super.setIntProperty(key, value);

        geoText_int_StateMask |= key.flag;
    }

    @Override
    public boolean isDefined_IntProperty(Key key) {
        return ((geoText_int_StateMask & key.flag) != 0);
    }

    @Override
    public void removeIntProperty(Key key) {
        geoText_int_StateMask &= ~key.flag;
    }

    @Override
    public double getDoubleDefaultValue(Key key) {
        // leftInset and scale get non-zero defaults converted by ShapeUtil.fixedToFloat; FONT_SIZE
        // and any other key default to 0.
        if (key.flag == leftInset.flag)
            return ShapeUtil.fixedToFloat(0x240000);
        else if (key.flag == scale.flag)
            return ShapeUtil.fixedToFloat(0x10000);
        else
            return 0;
    }

    // double values manipulation
    @Override
    public void setDoubleProperty(Key key, double value) {
        super.setDoubleProperty(key, value);

        geoText_double_StateMask |= key.flag;
    }

    @Override
    public boolean isDefined_DoubleProperty(Key key) {
        return ((geoText_double_StateMask & key.flag) != 0);
    }

    @Override
    public void removeDoubleProperty(Key key) {
        geoText_double_StateMask &= ~key.flag;
    }

    // object values manipulation
    @Override
    public void setObjectProperty(Key key, Object value) {
        super.setObjectProperty(key, value);

        // Null clears the bit, so storing null makes the key undefined and lookups fall through;
        // setText(null), for example, lets an inherited text show.
        if (value != null)
            geoText_object_StateMask |= key.flag;
        else
            geoText_object_StateMask &= ~key.flag;
    }
    
    @Override
    public boolean isDefined_ObjectProperty(Key key) {
        return ((geoText_object_StateMask & key.flag) != 0);
    }

    @Override
    public void removeObjectProperty(Key key) {
        geoText_object_StateMask &= ~key.flag;
    }

    // simple methods
    public final void setFontName(String newName) {
        // Each convenience setter forwards to the typed setter, so it throws on a constant format
        // and marks its key defined.
        setObjectProperty(fontName, newName);
    }

    public final void setColumnCount(int newColumnCount) {
        setIntProperty(columnCount, newColumnCount);
    }

    public final void setLeftInset(double newLeftInset) {
        setDoubleProperty(leftInset, newLeftInset);
    }

    public final void setFontFamily(String newFamily) {
        setObjectProperty(fontFamily, newFamily);
    }

    public final void setUnderline(boolean newUnderline) {
        setBooleanProperty(underline, newUnderline);
    }

    public final void setBold(boolean newBold) {
        setBooleanProperty(bold, newBold);
    }

    public final void setItalic(boolean newItalic) {
        setBooleanProperty(italic, newItalic);
    }

    public final void setStrikethrough(boolean newStrike) {
        setBooleanProperty(strikethrough, newStrike);
    }

    public final void setShadow(boolean newShadow) {
        setBooleanProperty(shadow, newShadow);
    }

    public final void setVertical(boolean newVertical) {
        setBooleanProperty(VERTICAL, newVertical);
    }

    public final void setNormalize(boolean newNormalize) {
        setBooleanProperty(NORMALIZE, newNormalize);
    }

    public final void setKerning(boolean newKerning) {
        setBooleanProperty(KERNING, newKerning);
    }

    public final void setAlignment(int newAlignment) {
        setIntProperty(ALIGNMENT, newAlignment);
    }

    public final void setSize(double newSize) {
        setDoubleProperty(FONT_SIZE, newSize);
    }

    public final void setText(String newText) {
        setObjectProperty(TEXT, newText);
    }

    @Override
    public Format copyFormat(Format newFormat) {
        // super copies additionalMap, and the cast requires newFormat to be a GeoTextFormat. Only
        // locally defined keys are copied, through the setters, so the target's bits get set and
        // the target must not be constant. Keys undefined here keep whatever the target already
        // held, and object values are copied by reference.
        GeoTextFormat textFormat = (GeoTextFormat)super.copyFormat(newFormat);

        for (Key key : GeoTextFormat.booleanKeys) {
            if (isDefined_BooleanProperty(key))
                textFormat.setBooleanProperty(key, getOwnBooleanProperty(key));
        }

        for (Key key : GeoTextFormat.intKeys) {
            if (isDefined_IntProperty(key))
                textFormat.setIntProperty(key, getOwnIntProperty(key));
        }

        for (Key key : GeoTextFormat.doubleKeys) {
            if (isDefined_DoubleProperty(key))
                textFormat.setDoubleProperty(key, getOwnDoubleProperty(key));
        }

        for (Key key : GeoTextFormat.objectKeys) {
            if (isDefined_ObjectProperty(key))
                textFormat.setObjectProperty(key, getOwnObjectProperty(key));
        }

        return textFormat;
    }

    @Override
    public Set<Key> getKeySet() {
        // Builds a fresh set on each call from the four key lists. RESOLVE_PARENT and
        // STYLE_REFERENCE count as keys too, so a format holding only a parent is not empty.
        Set<Key> keySet = new HashSet<Key>();

        for (Key key : GeoTextFormat.booleanKeys) {
            if (isDefined_BooleanProperty(key))
                keySet.add(key);
        }

        for (Key key : GeoTextFormat.intKeys) {
            if (isDefined_IntProperty(key))
                keySet.add(key);
        }

        for (Key key : GeoTextFormat.doubleKeys) {
            if (isDefined_DoubleProperty(key))
                keySet.add(key);
        }

        for (Key key : GeoTextFormat.objectKeys) {
            if (isDefined_ObjectProperty(key))
                keySet.add(key);
        }

        return keySet;
    }
}
