/*
 * Reads and writes text formatting stored in attribute sets under small integer keys. Most setters
 * box one value and store it on a MutableAttributeSet. Each getter reads its key from an
 * AttributeSet2, casts it, and returns a fixed default when nothing is stored, so an unset key and
 * a stored default read alike. Some keys are named constants and others appear as raw numbers,
 * which getAttributeName labels. getFontSize combines three keys (size, shrink ratio, size level),
 * and the only shared state is a lazily built default text fill.
 */
package com.tf.show.doc.text;

import com.tf.drawing.FillFormat;
import com.tf.drawing.GlowFormat;
import com.tf.drawing.InnerShadowFormat;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.ReflectionFormat;

/**
 * Definitions of attribute keys.
 */
@SuppressWarnings("all")
public final class TextAttributes {

    /**
     * Field data.
     */
    public static final int FIELD_DATA = 21;

    /**
     * Bidi level
     */
    public static final int BIDI_LEVEL = 10;

    /**
     * Font size attribute key
     */
    public static final int FONT_SIZE = 1;

    /**
     * shrink ratio of font size
     */
    public static final int SHRINK_FONT_RATIO = 2;

    /**
     * Bold attribute key
     */
    public static final int BOLD = 3;

    /**
     * Italic attribute key
     */
    public static final int ITALIC = 4;

    /**
     * Emboss attribute key
     */
    public static final int EMBOSS = 5;
    /**
     * Shadow attribute key
     */
    public static final int SHADOW = 6;

    /**
     * language ID
     */
    public static final int LANGUAGE_ID = 22;

    /**
     * alternative language ID
     */
    public static final int ALT_LANGUAGE_ID = 23;

    /**
     * Right to left attribute key
     */
    public static final int RIGHT_TO_LEFT = 80;
    /**
     * superscript attribute key
     */
    public static final int SUPERSCRIPT = 7;

    /**
     * subscript attribute ket
     */
    public static final int SUBSCRIPT = 8;
    /**
     * The "script percent" attribute key
     */
    public static final int SCRIPT_PERCENT = 11;
    /**
     * The "bullet on" attribute key
     */
    public static final int BULLET_ON = 86;

    /**
     * The "bullet number On" attribute key
     */
    public static final int BULLET_NUMBER_ON = 87;

    /**
     * bulletImage On attribute
     */
    public static final int BULLET_IMAGE_ON = 88;

    /**
     * font index for Asian text
     */
    public static final int FONT_INDEX_ASIA = 13;

    /**
     * font index for complex script text
     */
    public static final int FONT_INDEX_CS = 14;

    /**
     * font index for symbol text
     */
    public static final int FONT_INDEX_SYMBOL = 17;

    /**
     * DummyExBulletIndex
     */
    public static final int DUMMY_EX_BULLET_INDEX = 20;

    /**
     * FontCharType
     */
    public static final int FONT_CHAR_TYPE = 18;

    /**
     * VerticalTextNumber
     */
    public static final int VERTICAL_TEXT_NUMBER = 34;

    /**
     * Bullet Font Index
     */
    public static final int BULLET_FONT_INDEX = 89;

    /**
     * Bullet Color On
     */
    public static final int BULLET_COLOR_ON = 94;

    /**
     * Bullet Font On
     */
    public static final int BULLET_FONT_ON = 93;

    /**
     * Bullet ImageIndex
     */
    public static final int BULLET_IMAGE_INDEX = 96;

    /**
     * Bullet NumberKind
     */
    public static final int BULLET_NUMBER_KIND = 97;

    /**
     * Bullet Size On
     */
    public static final int BULLET_SIZE_ON = 95;

    /**
     * Bullet Color Index
     */
    public static final int BULLET_COLOR_INDEX = 91;


    /**
     * Bullet Char
     */
    public static final int BULLET_CHAR = 90;

    /**
     * Bullet Size
     */
    public static final int BULLET_SIZE = 92;

    /**
     * EastAsianLineBreak
     */
    public static final int EAST_ASIAN_LINE_BREAK = 72;

    /**
     * LatinLineBreak
     */
    public static final int LATIN_LINE_BREAK = 76;

    /**
     * HangingPunctuation
     */
    public static final int HANGING_PUNCTUATION = 74;

    /**
     * FontAlignment
     */
    public static final int FONT_ALIGNMENT = 73;

    /**
     * Spelling Error
     */
    public static final int SPELLING_ERROR = 35;

    /**
     * Dirty
     */
    public static final int DIRTY = 36;

    /**
     * No Proof
     */
    public static final int NO_PROOF = 37;

    /**
     * bullet number start
     */
    public static final int BULLET_NUMBER_START = 99;

    /**
     * font position index
     */
    public static final int FONT_INDEX_LATIN = 12;

    /**
     * hyper link index
     */
    public static final int HYPERLINK_INDEX = 25;


    /**
     * Shared fallback fill for getTextFillFormat. It is null until the first lookup that finds no
     * stored fill, and is then reused for every later such lookup.
     */
    private static FillFormat defaultFillFormat = null;

    public static final void setFieldData(MutableAttributeSet mattr, FieldData fd) {
        mattr.setAttribute(FIELD_DATA, fd);
    }

    /**
     * Reads through getLocalAttribute, like getLanguageId, getAltLanguageId, getBidiLevel and
     * hasFieldData, while most getters here use getAttribute. Returns null when the key is absent;
     * a stored value of another type throws ClassCastException at the cast.
     */
    public static final FieldData getFieldData(AttributeSet2 attr) {
        Object o = attr.getLocalAttribute(FIELD_DATA);
        if(o != null) {
            return (FieldData)o;
        }
        return null;
    }

    public static final void setLanguageId(MutableAttributeSet mattr, int id) {
        mattr.setAttribute(LANGUAGE_ID, Integer.valueOf(id));
    }

    /**
     * Returns -1 when no language id is found, so -1 serves as the unset marker; a value stored
     * with setLanguageId(-1) reads the same as none.
     */
    public static final int getLanguageId(AttributeSet2 attr) {
        Integer id = (Integer)attr.getLocalAttribute(LANGUAGE_ID);
        if(id != null) {
            return id.intValue();
        }
        return -1;
    }

    public static final void setAltLanguageId(MutableAttributeSet mattr, int id) {
        mattr.setAttribute(ALT_LANGUAGE_ID, Integer.valueOf(id));
    }

    /**
     * Same -1 default as getLanguageId, read under ALT_LANGUAGE_ID.
     */
    public static final int getAltLanguageId(AttributeSet2 attr) {
        Integer id = (Integer)attr.getLocalAttribute(ALT_LANGUAGE_ID);
        if(id != null) {
            return id.intValue();
        }
        return -1;
    }

    public static final void setEmboss(MutableAttributeSet attr, boolean value) {
        attr.setAttribute(EMBOSS, Boolean.valueOf(value));
    }

    /**
     * False when EMBOSS is absent; a non-Boolean value under the key throws ClassCastException.
     * isShadow, isBold, isItalic, the script flags and the bullet flag getters follow the same
     * pattern.
     */
    public static final boolean isEmboss(AttributeSet2 attr) {
        Boolean v = (Boolean)attr.getAttribute(EMBOSS);
        if(v != null) {
            return v.booleanValue();
        } else {
            return false;
        }
    }

    public static final void setShadow(MutableAttributeSet attr, boolean value) {
        attr.setAttribute(SHADOW, Boolean.valueOf(value));
    }

    public static final boolean isShadow(AttributeSet2 attr) {
        Boolean v = (Boolean)attr.getAttribute(SHADOW);
        if(v != null) {
            return v.booleanValue();
        } else {
            return false;
        }
    }

    /**
     * Returns the bidi level.
     * 
     * @param attr  the attributes.
     * @return  the bidi level.
     */
    public static final int getBidiLevel(AttributeSet2 attr) {
        // No setter in this class writes BIDI_LEVEL; a missing level reads as 0.
        Integer v = (Integer)attr.getLocalAttribute(BIDI_LEVEL);
        if(v != null) {
            return v.intValue();
        } else {
            return 0;
        }
    }

    /**
     * Sets the right-to-left, but does not change bidi level.
     * 
     * @param attr  the attributes.
     * @param value  the value.
     */
    public static final void setRightToLeft(MutableAttributeSet attr, int value) {
        attr.setAttribute(RIGHT_TO_LEFT, Integer.valueOf(value));
    }

    /**
     * Returns the right-to-left.
     * 
     * @param attr  the attributes.
     */
    public static final int getRightToLeft(AttributeSet2 attr) {
        // Unlike getBidiLevel, this reads through getAttribute and reads 0 when unset. Key 80
        // falls in the paragraph range of isParagraphAttribute.
        Integer type = (Integer)attr.getAttribute(RIGHT_TO_LEFT);
        if(type != null) {
            return type.intValue();
        } else {
            return 0;
        }
    }

    /**
     * The stored type is not read back directly; getFontCharType uses it to pick among the four
     * FONT_INDEX_* keys.
     */
    public static final void setFontCharType(MutableAttributeSet attr, int value) {
        attr.setAttribute(FONT_CHAR_TYPE, Integer.valueOf(value));
    }

    /**
     * Stored as Float, the type getFontSize casts FONT_SIZE to. This is the base size before any
     * shrink ratio or size level is applied.
     */
    public static final void setFontSize(MutableAttributeSet attr, float value) {
        attr.setAttribute(FONT_SIZE, new Float(value));
    }

    /**
     * Resets the layout-derived state of a paragraph, so that it is laid out again from its own
     * attributes: the shrink ratio (SHRINK_FONT_RATIO, the text-fit scale of a box of another
     * width) is dropped from the paragraph and from each of its runs.
     */
    public static final void resetParagraph(AbstractDocument.BranchElement paragraph) {
        // A null paragraph is ignored.
        if (paragraph == null) {
            return;
        }
        // With the ratio gone, getFontSize falls back to the base size, adjusted by any size level
        // (key 24), instead of returning size times ratio.
        paragraph.removeAttribute(SHRINK_FONT_RATIO);
        // Visits each direct child; grandchildren are not walked.
        for (int i = 0; i < paragraph.getElementCount(); i++) {
            TextElement run = paragraph.getElement(i);
            // Children that are not MutableAttributeSet cannot be changed here and keep any ratio
            // they hold.
            if (run instanceof MutableAttributeSet) {
                ((MutableAttributeSet) run).removeAttribute(SHRINK_FONT_RATIO);
            }
        }
    }

    /**
     * Computes the displayed size from the base FONT_SIZE. A shrink ratio wins outright: the
     * result is size times ratio, and any size level is ignored. Otherwise, a size level (key 24)
     * other than 1000 steps the size up or down |level| times, by amounts that grow with the size.
     * With no FONT_SIZE at all, 50 is returned.
     */
    public static final float getFontSize(AttributeSet2 attr) {
        // A FONT_SIZE stored as anything but Float throws ClassCastException here; setFontSize
        // stores Float.
        Float v = (Float)attr.getAttribute(FONT_SIZE);

        if(v != null) {
            // font size level (key 24); 1000 means no level
            Object o = attr.getAttribute(24);

            int fontLevel;
            if(o != null) {
                fontLevel = ((Integer)o).intValue();
            } else {
                // 1000 is the no-level sentinel, so a stored level of exactly 1000 also means no
                // stepping.
                fontLevel = 1000;
            }
            float size = v.floatValue();
            // The ratio is read locally, while size and level come through getAttribute. -1 marks
            // the ratio as absent, so a stored ratio of exactly -1 is treated as missing too.
            Object ratioObj = attr.getLocalAttribute(SHRINK_FONT_RATIO);
            float ratio = -1f;
            if(ratioObj != null) ratio = ((Float)ratioObj).floatValue();

            // Example: base 20 with ratio 0.8 gives 16, even if a size level is also set.
            if(ratio != -1f) {
                size *= ratio;
                return size;
            } else if(fontLevel == 1000) {
                return size;
            } else {
                // Each pass applies one step, whose direction is the sign of fontLevel and whose
                // amount depends on the current size, so the steps compound. Example: base 18,
                // level +2: 18 < 20 adds 2 to reach 20, then 20 < 48 adds 4, returning 24.
                int absFontLevel = Math.abs(fontLevel);

                while(absFontLevel > 0) {
                    if(fontLevel > 0) {
                        // Growth stops at 400: a size of 400 or more is left as is for the
                        // remaining passes, though the last step may carry it past 400 (396 + 10 =
                        // 406).
                        if(size >= 400f) {

                        } else if(size < 10f) {
                            size += 1f;
                        } else if(size < 20f) {
                            size += 2f;
                        } else if(size < 48f) {
                            size += 4f;
                        } else if(size < 96f) {
                            size += 6f;
                        } else {
                            size += 10f;
                        }
                    } else if(fontLevel < 0) {
                        // Shrinking stops once the size is 1 or less, but a size just above 1
                        // still loses a full point (1.5 becomes 0.5). Example: base 10, level -2:
                        // 10 < 20 subtracts 2 to give 8, then 8 < 10 subtracts 1, returning 7.
                        if(size <= 1f) {

                        } else if(size < 10f) {
                            size -= 1f;
                        } else if(size < 20f) {
                            size -= 2f;
                        } else if(size < 48f) {
                            size -= 4f;
                        } else if(size < 96f) {
                            size -= 6f;
                        } else {
                            size -= 10f;
                        }
                    }
                    // The loop runs |level| times even after the size stops changing at a limit.
                    absFontLevel--;
                }
                return size;
            }
        } else {
            // No FONT_SIZE was found, so the fixed fallback of 50 is returned without consulting
            // level or ratio.
            return 50;
        }
    }

    public static final void setBold(MutableAttributeSet attr, boolean value) {
        attr.setAttribute(BOLD, Boolean.valueOf(value));
    }

    public static final boolean isBold(AttributeSet2 attr) {
        Boolean v = (Boolean)attr.getAttribute(BOLD);
        if(v != null) {
            return v.booleanValue();
        } else {
            return false;
        }
    }
    
    public static final void setItalic(MutableAttributeSet attr, boolean value) {
        attr.setAttribute(ITALIC, Boolean.valueOf(value));
    }

    public static final boolean isItalic(AttributeSet2 attr) {
        Boolean v = (Boolean)attr.getAttribute(ITALIC);
        if(v != null) {
            return v.booleanValue();
        } else {
            return false;
        }
    }

    /**
     * Private, like setSubscript. Within this class only setScriptPercent calls them, which keeps
     * both flags in step with the sign of the percent.
     */
    private static final void setSuperscript(MutableAttributeSet attr, boolean value) {
        attr.setAttribute(SUPERSCRIPT, Boolean.valueOf(value));
    }

    public static final boolean isSuperscript(AttributeSet2 attr) {
        Boolean v = (Boolean)attr.getAttribute(SUPERSCRIPT);
        if(v != null) {
            return v.booleanValue();
        } else {
            return false;
        }
    }

    private static final void setSubscript(MutableAttributeSet attr, boolean value) {
        attr.setAttribute(SUBSCRIPT, Boolean.valueOf(value));
    }

    public static final boolean isSubscript(AttributeSet2 attr) {
        Boolean v = (Boolean)attr.getAttribute(SUBSCRIPT);
        if(v != null) {
            return v.booleanValue();
        } else {
            return false;
        }
    }

    /**
     * Stores the signed percent and derives both flags from its sign, so all three keys are
     * written together.
     */
    public static final void setScriptPercent(MutableAttributeSet attr, int value) {
        attr.setAttribute(SCRIPT_PERCENT, Integer.valueOf(value));
        // Examples: 30 sets superscript on and subscript off, -25 does the reverse, and 0 clears
        // both. isSuperscript and isSubscript then read these flags without looking at the
        // percent.
        if(value > 0) {
            setSuperscript(attr, true);
            setSubscript(attr, false);
        } else if(value < 0) {
            setSuperscript(attr, false);
            setSubscript(attr, true);
        } else {
            setSuperscript(attr, false);
            setSubscript(attr, false);
        }
    }

    /**
     * 0 when unset, matching the value that clears both script flags.
     */
    public static final int getScriptPercent(AttributeSet2 attr) {
        Integer v = (Integer)attr.getAttribute(SCRIPT_PERCENT);
        if(v != null) {
            return v.intValue();
        } else {
            return 0;
        }
    }

    public static final void setBulletOn(MutableAttributeSet attr, boolean bullet) {
        attr.setAttribute(BULLET_ON, Boolean.valueOf(bullet));
    }

    public static final boolean isBulletOn(AttributeSet2 attr) {
        Boolean v = (Boolean)attr.getAttribute(BULLET_ON);
        if(v != null) {
            return v.booleanValue();
        } else {
            return false;
        }
    }

    public static final void setBulletNumberOn(MutableAttributeSet attr, boolean bullet) {
        attr.setAttribute(BULLET_NUMBER_ON, Boolean.valueOf(bullet));
    }

    public static final boolean isBulletNumberOn(AttributeSet2 attr) {
        Boolean v = (Boolean)attr.getAttribute(BULLET_NUMBER_ON);
        if(v != null) {
            return v.booleanValue();
        } else {
            return false;
        }
    }

    public static final void setBulletImageOn(MutableAttributeSet attr, boolean bullet) {
        attr.setAttribute(BULLET_IMAGE_ON, Boolean.valueOf(bullet));
    }

    public static final boolean isBulletImageOn(AttributeSet2 attr) {
        Boolean v = (Boolean)attr.getAttribute(BULLET_IMAGE_ON);
        if(v != null) {
            return v.booleanValue();
        } else {
            return false;
        }
    }

    public static final void setVerticalTextNumber(MutableAttributeSet attr, boolean value) {
        attr.setAttribute(VERTICAL_TEXT_NUMBER, Boolean.valueOf(value));
    }

    public static final boolean isVerticalTextNumber(AttributeSet2 attr) {
        Boolean v = (Boolean)attr.getAttribute(VERTICAL_TEXT_NUMBER);
        if(v != null) {
            return v.booleanValue();
        } else {
            return false;
        }
    }

    public static final void setBulletFontOn(MutableAttributeSet attr, boolean value) {
        attr.setAttribute(BULLET_FONT_ON, Boolean.valueOf(value));
    }

    public static final boolean isBulletFontOn(AttributeSet2 attr) {
        Boolean v = (Boolean)attr.getAttribute(BULLET_FONT_ON);
        if(v != null) {
            return v.booleanValue();
        } else {
            return false;
        }
    }

    public static final void setBulletColorOn(MutableAttributeSet attr, boolean value) {
        attr.setAttribute(BULLET_COLOR_ON, Boolean.valueOf(value));
    }

    public static final boolean isBulletColorOn(AttributeSet2 attr) {
        Boolean v = (Boolean)attr.getAttribute(BULLET_COLOR_ON);
        if(v != null) {
            return v.booleanValue();
        } else {
            return false;
        }
    }

    public static final void setBulletSizeOn(MutableAttributeSet attr, boolean value) {
        attr.setAttribute(BULLET_SIZE_ON,Boolean.valueOf(value));
    }

    public static final boolean isBulletSizeOn(AttributeSet2 attr) {
        Boolean v = (Boolean)attr.getAttribute(BULLET_SIZE_ON);
        if(v != null) {
            return v.booleanValue();
        } else {
            return false;
        }
    }

    public static final void setBulletImageIndex(MutableAttributeSet attr, int value) {
        attr.setAttribute(BULLET_IMAGE_INDEX, Integer.valueOf(value));
    }

    /**
     * -1 when no image index is stored; getBulletNumberKind uses the same default.
     */
    public static final int getBulletImageIndex(AttributeSet2 attr){
        Integer v = (Integer)attr.getAttribute(BULLET_IMAGE_INDEX);
        if(v != null) {
            return v.intValue();
        } else {
            return -1;
        }
    }

    public static final void setBulletNumberKind(MutableAttributeSet attr, int value) {
        attr.setAttribute(BULLET_NUMBER_KIND,Integer.valueOf(value));
    }

    public static final int getBulletNumberKind(AttributeSet2 attr){
        Integer v = (Integer)attr.getAttribute(BULLET_NUMBER_KIND);
        if(v != null) {
            return v.intValue();
        } else {
            return -1;
        }
    }

    /**
     * Numbering starts at 1 by default. The instanceof test turns a value of the wrong type into
     * the default rather than a ClassCastException; getBulletFontIndex, getBulletColorIndex,
     * getBulletSize and getBulletChar do the same.
     */
    public static final int getBulletNumberStart(AttributeSet2 attr){
        Object obj = attr.getAttribute(BULLET_NUMBER_START);
        if((obj != null) && (obj instanceof Integer)) {
            return ((Integer)obj).intValue();
        } else {
            return 1;
        }
    }

    public static final void setBulletNumberStart(MutableAttributeSet attr, int value) {
        // The int is autoboxed to Integer, the one type the getter accepts.
        attr.setAttribute(BULLET_NUMBER_START, value);
    }

    public static final int getBulletFontIndex(AttributeSet2 attr){
        Object obj = attr.getAttribute(BULLET_FONT_INDEX);
        if((obj != null) && (obj instanceof Integer)) {
            return ((Integer)obj).intValue();
        } else {
            return 0;
        }
    }

    public static final void setBulletFontIndex(MutableAttributeSet attr, int value) {
        attr.setAttribute(BULLET_FONT_INDEX, value);
    }

    /**
     * Returns null, not a default color, when the key is missing or holds another type, so callers
     * get null to handle.
     */
    public static final MSOColor getBulletColorIndex(AttributeSet2 attr){
        Object obj = attr.getAttribute(BULLET_COLOR_INDEX);
        if((obj != null) && (obj instanceof MSOColor)) {
            return (MSOColor)obj;
        } else {
            return null;
        }
    }

    public static final void setBulletColorIndex(MutableAttributeSet attr, MSOColor color) {
        attr.setAttribute(BULLET_COLOR_INDEX, color);
    }

    /**
     * 100 when unset or not an Integer.
     */
    public static final int getBulletSize(AttributeSet2 attr){
        Object obj = attr.getAttribute(BULLET_SIZE);
        if((obj != null) && (obj instanceof Integer)) {
            return ((Integer)obj).intValue();
        } else {
            return 100;
        }
    }

    public static final void setBulletSize(MutableAttributeSet attr, int value) {
        // A negative size is replaced by 100 before storing (-5 stores 100), so this setter never
        // stores a negative size, and the replacement matches the getter's default.
        attr.setAttribute(BULLET_SIZE, value < 0 ? 100 : value);
    }

    /**
     * Defaults to 0x2022 when the key is missing or holds a non-Integer.
     */
    public static final int getBulletChar(AttributeSet2 attr){
        Object obj = attr.getAttribute(BULLET_CHAR);
        if((obj != null) && (obj instanceof Integer)) {
            return ((Integer)obj).intValue();
        } else {
            return 0x2022;
        }
    }

    public static final void setBulletChar(MutableAttributeSet attr, int value) {
        attr.setAttribute(BULLET_CHAR, value);
    }

    public static final void setHangingPunctuation(MutableAttributeSet attr, boolean value) {
        attr.setAttribute(HANGING_PUNCTUATION, Boolean.valueOf(value));
    }

    public static final void setFontAlignment(MutableAttributeSet attr, int value) {
        attr.setAttribute(FONT_ALIGNMENT, Integer.valueOf(value));
    }

    /**
     * Uses raw key 78, which getAttributeName labels LeftMargin. The neighbouring paragraph
     * accessors use raw keys 75, 81, 82, 83, 70, 84 and 71 in the same way, and each reads 0 when
     * unset except getTabSet and getDefaultTabSize.
     */
    public static final int getLeftMargin(AttributeSet2 attr){
        Integer v = (Integer)attr.getAttribute(78);
        return v != null ? v.intValue() : 0;
    }

    public static final void setLeftMargin(MutableAttributeSet attr, int margin) {
        attr.setAttribute(78, Integer.valueOf(margin));
    }

    public static final int getIndent(AttributeSet2 attr){
        Integer v = (Integer)attr.getAttribute(75);
        return v != null ? v.intValue() : 0;
    }

    public static final void setIndent(MutableAttributeSet attr, int indent) {
        attr.setAttribute(75, Integer.valueOf(indent));
    }

    public static final int getLineSpacing(AttributeSet2 attr){
        Integer v = (Integer)attr.getAttribute(81);
        return v != null ? v.intValue() : 0;
    }

    public static final void setLineSpacing(MutableAttributeSet attr, int lspc) {
        attr.setAttribute(81, Integer.valueOf(lspc));
    }

    public static final int getSpaceAbove(AttributeSet2 attr){
        Integer v = (Integer)attr.getAttribute(82);
        return v != null ? v.intValue() : 0;
    }

    public static final void setSpaceAbove(MutableAttributeSet attr, int spc) {
        attr.setAttribute(82, Integer.valueOf(spc));
    }

    public static final int getSpaceBelow(AttributeSet2 attr){
        Integer v = (Integer)attr.getAttribute(83);
        return v != null ? v.intValue() : 0;
    }

    public static final void setSpaceBelow(MutableAttributeSet attr, int spc) {
        attr.setAttribute(83, Integer.valueOf(spc));
    }

    public static final int getAlignment(AttributeSet2 attr){
        Integer v = (Integer)attr.getAttribute(70);
        return v != null ? v.intValue() : 0;
    }

    public static final void setAlignment(MutableAttributeSet attr, int align) {
        attr.setAttribute(70, Integer.valueOf(align));
    }

    /**
     * Has no default: returns null when key 84 is unset, and a non-TabSet value throws
     * ClassCastException.
     */
    public static final TabSet getTabSet(AttributeSet2 attr){
        return (TabSet)attr.getAttribute(84);
    }

    public static final void setTabSet(MutableAttributeSet attr, TabSet tabSet) {
        attr.setAttribute(84, tabSet);
    }

    /**
     * -1 when unset, where the other numeric paragraph getters here return 0.
     */
    public static final int getDefaultTabSize(AttributeSet2 attr){
        Integer v = (Integer)attr.getAttribute(71);
        return v != null ? v.intValue() : -1;
    }

    public static final void setDefaultTabSize(MutableAttributeSet attr, int size) {
        attr.setAttribute(71, Integer.valueOf(size));
    }

    /**
     * -1 means no Latin font index. The setter below never stores a negative value, so through
     * these setters -1 only appears when nothing was stored.
     */
    public static final int getFontIndexLatin(AttributeSet2 attr){
        Integer v = (Integer)attr.getAttribute(FONT_INDEX_LATIN);
        return v != null ? v.intValue() : -1;
    }

    public static final void setFontIndexLatin(MutableAttributeSet attr, int value) {
        // Negative values are ignored rather than stored, and any earlier index is kept, so this
        // setter cannot clear the key. The Asia, Cs and Symbol setters behave the same.
        if(value >= 0) {
            attr.setAttribute(FONT_INDEX_LATIN, Integer.valueOf(value));
        }
    }

    public static final int getFontIndexAsia(AttributeSet2 attr){
        Integer v = (Integer)attr.getAttribute(FONT_INDEX_ASIA);
        return v != null ? v.intValue() : -1;
    }

    public static final void setFontIndexAsia(MutableAttributeSet attr, int value) {
        if(value >= 0) {
            attr.setAttribute(FONT_INDEX_ASIA, Integer.valueOf(value));
        }
    }

    public static final int getFontIndexCs(AttributeSet2 attr){
        Integer v = (Integer)attr.getAttribute(FONT_INDEX_CS);
        return v != null ? v.intValue() : -1;
    }

    public static final void setFontIndexCs(MutableAttributeSet attr, int value) {
        if(value >= 0) {
            attr.setAttribute(FONT_INDEX_CS, Integer.valueOf(value));
        }
    }

    public static final int getFontIndexSymbol(AttributeSet2 attr){
        Integer v = (Integer)attr.getAttribute(FONT_INDEX_SYMBOL);
        return v != null ? v.intValue() : -1;
    }

    public static final void setFontIndexSymbol(MutableAttributeSet attr, int value) {
        if(value >= 0) {
            attr.setAttribute(FONT_INDEX_SYMBOL, Integer.valueOf(value));
        }
    }
    
    public static final void setHyperlinkIndex(MutableAttributeSet attr, int index) {
        attr.setAttribute(HYPERLINK_INDEX, Integer.valueOf(index));
    }

    /**
     * -1 when no hyperlink index is stored.
     */
    public static final int getHyperlinkIndex(AttributeSet2 attr){
        Integer v = (Integer)attr.getAttribute(HYPERLINK_INDEX);
        return v != null ? v.intValue() : -1;
    }

    /**
     * Returns the font index that matches the font char type
     * (1: Asian, 2: complex script falling back to Asian, 3: symbol, otherwise Latin).
     */
    public static final int getFontCharType(AttributeSet2 attr){
        // Returns a font index, not the stored type. -1 means the selected slot is unset; only
        // type 2 tries a second slot.
        Integer type = (Integer)attr.getAttribute(FONT_CHAR_TYPE);
        if(type != null) {
            switch (type.intValue()) {
            case 1:
                return getFontIndexAsia(attr);
            case 2:
                {
                    // Example: type 2 with no Cs index but Asia index 3 returns 3; if both are
                    // unset the result is -1.
                    int index = getFontIndexCs(attr);
                    if(index == -1) {
                        return getFontIndexAsia(attr);
                    } else {
                        return index;
                    }
                }
            case 3:
                return getFontIndexSymbol(attr);
            default:
                return getFontIndexLatin(attr);
            }
        } else {
            return getFontIndexLatin(attr);
        }
    }

    public static final void setDummyExBulletIndex(MutableAttributeSet attr, int value) {
        attr.setAttribute(DUMMY_EX_BULLET_INDEX, Integer.valueOf(value));
    }

    /**
     * -1 when unset.
     */
    public static final int getDummyExBulletIndex(AttributeSet2 attr){
        Integer v = (Integer)attr.getAttribute(DUMMY_EX_BULLET_INDEX);
        return v != null ? v.intValue() : -1;
    }

    public static final void setStrike(MutableAttributeSet attr, int value) {
        attr.setAttribute(27, Integer.valueOf(value));
    }

    /**
     * Strike (key 27) and underline type (key 28) read 0 when unset; a non-Integer value throws
     * ClassCastException.
     */
    public static final int getStrike(AttributeSet2 attr){
        Object obj = attr.getAttribute(27);
        if(obj != null) {
            return ((Integer)obj).intValue();
        } else {
            return 0;
        }
    }
    
    public static final void setUnderlineType(MutableAttributeSet attr, int type) {
        attr.setAttribute(28, Integer.valueOf(type));
    }

    public static final int getUnderlineType(AttributeSet2 attr){
        Object obj = attr.getAttribute(28);
        if(obj != null) {
            return ((Integer)obj).intValue();
        } else {
            return 0;
        }
    }

    public static final void setUnderlineColor(MutableAttributeSet attr, MSOColor color) {
        attr.setAttribute(29, color);
    }

    /**
     * Never returns null. With key 29 unset, a new MSOColor(0) is built on each call rather than
     * reusing one instance.
     */
    public static final MSOColor getUnderlineColor(AttributeSet2 attr){
        MSOColor color = (MSOColor)attr.getAttribute(29);
        if(color != null) {
            return color;
        } else {
            return new MSOColor(0);
        }
    }

    public static final void setNormalizeHeight(MutableAttributeSet attr, boolean value) {
        attr.setAttribute(30, Boolean.valueOf(value));
    }

    public static final void setCapitalization(MutableAttributeSet attr, int value) {
        attr.setAttribute(31, Integer.valueOf(value));
    }

    /**
     * Capitalization (key 31) reads 0 when unset.
     */
    public static final int getCapitalization(AttributeSet2 attr){
        Object obj = attr.getAttribute(31);
        if(obj != null) {
            return ((Integer)obj).intValue();
        } else {
            return 0;
        }
    }

    /**
     * Spacing (32), kerning (33) and normalize height (30) have setters but no getters in this
     * class.
     */
    public static final void setSpacing(MutableAttributeSet attr, int value) {
        attr.setAttribute(32, Integer.valueOf(value));
    }

    public static final void setKerning(MutableAttributeSet attr, int value) {
        attr.setAttribute(33, value);
    }

    /**
     * EAST_ASIAN_LINE_BREAK, HANGING_PUNCTUATION and FONT_ALIGNMENT are written here but never
     * read by this class.
     */
    public static final void setEastAsianLineBreak(MutableAttributeSet attr, boolean value) {
        attr.setAttribute(EAST_ASIAN_LINE_BREAK, Boolean.valueOf(value));
    }

    /**
     * Unlike the other boolean getters, a missing LATIN_LINE_BREAK reads as true.
     */
    public static final boolean isLatinLineBreak(AttributeSet2 attr){
        Boolean bool = (Boolean)attr.getAttribute(LATIN_LINE_BREAK);
        if(bool != null) {
            return bool.booleanValue();
        } else {
            return true;
        }
    }

    public static final void setLatinLineBreak(MutableAttributeSet attr, boolean value) {
        attr.setAttribute(LATIN_LINE_BREAK, Boolean.valueOf(value));
    }

    /**
     * SPELLING_ERROR, DIRTY and NO_PROOF are likewise write-only within this class.
     */
    public static final void setSpellingError(MutableAttributeSet attr, boolean b) {
        attr.setAttribute(SPELLING_ERROR, Boolean.valueOf(b));
    }

    public static final void setDirty(MutableAttributeSet attr, boolean b) {
        attr.setAttribute(DIRTY, Boolean.valueOf(b));
    }

    public static final void setNoProof(MutableAttributeSet attr, boolean b) {
        attr.setAttribute(NO_PROOF, Boolean.valueOf(b));
    }
    
    /**
     * Returns the fill under key 38, or else the shared default fill colored with
     * MSOColor.defaultLineColor. The same default object goes to every caller that finds no fill,
     * so any change made to it is seen by all of them.
     */
    public static final FillFormat getTextFillFormat(AttributeSet2 attr) {
        FillFormat f = (FillFormat)attr.getAttribute(38);
        if(f == null) {
            // Built on the first miss only; later misses return the cached object.
            if(defaultFillFormat == null) {
                defaultFillFormat = new FillFormat();
                defaultFillFormat.setColor(MSOColor.defaultLineColor);
            }
            return defaultFillFormat;
        } else {
            return f;
        }
    }
    
    /**
     * Once key 38 holds a format, getTextFillFormat returns it instead of the shared default.
     */
    public static final void setTextFillFormat(MutableAttributeSet attr, FillFormat format) {
        attr.setAttribute(38, format);
    }

    /**
     * Has no default: returns null when key 39 is unset.
     */
    public static final LineFormat getTextLineFormat(AttributeSet2 attr) {
        LineFormat f = (LineFormat)attr.getAttribute(39);
        return f;
    }
    
    public static final void setTextLineFormat(MutableAttributeSet attr, LineFormat format) {
        attr.setAttribute(39, format);
    }

    public static final void setTextEffectOuterShadow(MutableAttributeSet attr, OuterShadowFormat format) {
        attr.setAttribute(41, format);
    }

    public static final void setTextEffectInnerShadow(MutableAttributeSet attr, InnerShadowFormat format) {
        attr.setAttribute(42, format);
    }

    public static final void setTextEffectReflection(MutableAttributeSet attr, ReflectionFormat format) {
        attr.setAttribute(43, format);
    }

    public static final void setTextEffectGlow(MutableAttributeSet attr, GlowFormat format) {
        attr.setAttribute(44, format);
    }

    public static final OuterShadowFormat getTextEffectOuterShadow(AttributeSet2 attr) {
        // The instanceof test makes an absent key or a value of another type return null, and the
        // attribute is looked up twice. The inner shadow, reflection and glow keys (42 to 44) have
        // setters only.
        if (attr.getAttribute(41) instanceof OuterShadowFormat) {
            return (OuterShadowFormat)attr.getAttribute(41);
        }
        
        return null;
    }
    
    /**
     * Same lookup as getFieldData; a non-null value of another type still throws
     * ClassCastException at the cast.
     */
    public static final boolean hasFieldData(AttributeSet2 attr) {
        return (FieldData)attr.getLocalAttribute(FIELD_DATA) != null;
    }

    /**
     * Inclusive range: 70 (Alignment) through 100 (EndParaRPr) count. Codes such as 110 to 112 or
     * 120 are neither paragraph nor character attributes.
     */
    public static final boolean isParagraphAttribute(int code) {
        return (code >= 70 && code <= 100);
    }

    /**
     * Inclusive 0 to 50. Every code named in getAttributeName below 70 falls inside, and codes 51
     * to 69 belong to neither range.
     */
    public static final boolean isCharacterAttribute(int code) {
        return (code >= 0 && code <= 50);
    }
    
    /**
     * Maps an attribute code to a readable label. It covers the named constants, the raw keys used
     * above, and some codes (9, 15, 16, 19, 26, 40, 79, 85, 98, 110 to 112, 120, 122, 200, 400)
     * that no accessor in this class reads or writes.
     */
    public static String getAttributeName(int tag) {
    	// Kept for tags with no case, such as 45 or 77, which pass through the switch untouched.
    	String name = "";
    	switch(tag) {
    		case 120:
    			name = "NameAttribute";
    			break;
    		case 122:
    			name = "ComposedTextAttribute";
    			break;
    		case 200:
    			name = "ElementNameAttribute";
    			break;
    		case 400:
    			name = "EMPTYATTRIBUTE";
    			break;
    		case 1:
    			name = "FontSize";
    			break;
    		case 2:
    			name = "ShrinkFontRatio";
    			break;
    		case 3:
    			name = "Bold";
    			break;
    		case 4:
    			name = "Italic";
    			break;
    		case 5:
    			name = "Emboss";
    			break;
    		case 6:
    			name = "Shadow";
    			break;
    		case 7:
    			name = "Superscript";
    			break;
    		case 8:
    			name = "Subscript";
    			break;
    		case 9:
    			name = "IconAttribute";
    			break;
    		case 10:
    			name = "BidiLevel";
    			break;
    		case 11:
    			name = "ScriptPercent";
    			break;
    		case 12:
    			name = "FontIndexLatin";
    			break;
    		case 13:
    			name = "FontIndexAsia";
    			break;
    		case 14:
    			name = "FontIndexCs";
    			break;
    		case 15:
    			name = "IsSymbol";
    			break;
    		case 16:
    			name = "FontSymbol";
    			break;
    		case 17:
    			name = "FontIndexSymbol";
    			break;
    		case 18:
    			name = "FontCharType";
    			break;
    		case 19:
    			name = "ViewBreak";
    			break;
    		case 20:
    			name = "DummyExBulletIndex";
    			break;
    		case 21:
    			name = "FieldData";
    			break;
    		case 22:
    			name = "LanguageID";
    			break;
    		case 23:
    			name = "AltLanguageID";
    			break;
    		case 24:
    			name = "FontSizeLevel";
    			break;
    		case 25:
    			name = "HyperlinkIndex";
    			break;
    		case 26:
    			name = "ExternalHyperlinkObject";
    			break;
    		case 27:
    			name = "Strike";
    			break;
    		case 28:
    			name = "UnderlineType";
    			break;
    		case 29:
    			name = "UnderlineColor";
    			break;
    		case 30:
    			name = "NormalizeHeight";
    			break;
    		case 31:
    			name = "Capitalization";
    			break;
    		case 32:
    			name = "Spacing";
    			break;
    		case 33:
    			name = "Kerning";
    			break;
    		case 34:
    			name = "VerticalTextNumber";
    			break;
    		case 35:
    			name = "SpellingError";
    			break;
    		case 36:
    			name = "Dirty";
    			break;
    		case 37:
    			name = "NoProofing";
    			break;
    		case 38:
    			name = "TextFillFormat";		
    			break;
    		case 39:
    			name = "TextLineFormat";		
    			break;
    		case 40:
    			name = "TextEffectList";
    			break;
    		case 41:
    			name = "TextEffectOuterShadow";		
    			break;
    		case 42:
    			name = "TextEffectInnerShadow";		
    			break;
    		case 43:
    			name = "TextEffectReflection";		
    			break;
    		case 44:
    			name = "TextEffectGlow";		
    			break;

			//from here, paragraph attr.s
    		case 70:
    			// Cases 70 to 100 below lie in the range isParagraphAttribute accepts; 77 has no
    			// case.
    			name = "Alignment";
    			break;
    		case 71:
    			name = "DefaultTabSize";
    			break;
    		case 72:
    			name = "EastAsianLineBreak";
    			break;
    		case 73:
    			name = "FontAlignment";
    			break;
    		case 74:
    			name = "HangingPunctuation";
    			break;
    		case 75:
    			name = "Indent";
    			break;
    		case 76:
    			name = "LatinLineBreak";
    			break;
    		case 78:
    			name = "LeftMargin";
    			break;
    		case 79:
    			name = "RightMargin";
    			break;
    		case 80:
    			name = "RightToLeft";
    			break;
    		case 81:
    			name = "LineSpacing";
    			break;
    		case 82:
    			name = "SpaceAbove";
    			break;
    		case 83:
    			name = "SpaceBelow";
    			break;
    		case 84:
    			name = "TabSet";
    			break;
    		case 85:
    			name = "Orientation";
    			break;
    		case 86:
    			name = "BulletOn";
    			break;
    		case 87:
    			name = "BulletNumberOn";
    			break;
    		case 88:
    			name = "BulletImageOn";
    			break;
    		case 89:
    			name = "BulletFontIndex";
    			break;
    		case 90:
    			name = "BulletChar";
    			break;
    		case 91:
    			name = "BulletColorIndex";
    			break;
    		case 92:
    			name = "BulletSize";
    			break;
    		case 93:
    			name = "BulletFontOn";
    			break;
    		case 94:
    			name = "BulletColorOn";
    			break;
    		case 95:
    			name = "BulletSizeOn";
    			break;
    		case 96:
    			name = "BulletImageIndex";
    			break;
    		case 97:
    			name = "BulletNumberKind";
    			break;
    		case 98:    			
    			name = "BulletNumberChar";
    			break;
    		case 99:
    			name = "BulletNumberStart";
    			break;
    		case 100:
    			name = "EndParaRPr";
    			break;

    		// Codes 110 to 112 lie outside both the paragraph and the character ranges.
    		case 110:
    			name = "SlideIndex";
    			break;
    		case 111:
    			name = "TextIndex";
    			break;
    		case 112:
    			name = "OutlineNewLine";
    			break;
    	}
    	// Never null.
    	return name;
    }
}
