/*
 * Lists animation subtypes with numeric codes and, through findSubType, turns a preset's stored
 * subtype code back into one of them. findSubType chooses a candidate list from the property type
 * of the effect class and preset ID, then returns the first entry in that list whose value equals
 * the code. Many constants share a value, such as Horizontal and Across at 10, or Bold and Both at
 * 1, so the list chosen for the preset decides which one is meant.
 */
package com.tf.show.editor.filter.slidetiming.type;

public enum AnimationInfoSubType {
    None("NONE", 0),
    Horizontal("HORIZONTAL", 10),
    Vertical("VERTICAL", 5),
    Across("ACROSS", 10),
    Down("DOWN", 5),
    Up("UP", 5),
    In("IN", 16),
    Out("OUT", 32),
    Bottom("BOTTOM", 4),
    Left("LEFT", 8),
    Right("RIGHT", 2),
    Top("TOP", 1),
    BottomFrom("BOTTOMFROM", 4),
    LeftFrom("LEFTFROM", 8),
    RightFrom("RIGHTFROM", 2),
    TopFrom("TOPFROM", 1),
    BottomTo("BOTTOMTO", 4),
    LeftTo("LEFTTO", 8),
    RightTo("RIGHTTO", 2),
    TopTo("TOPTO", 1),
    /**
     * Corner values are the sums of the two side values: for example, Bottom 4 plus Left 8 gives
     * 12, and Top 1 plus Right 2 gives 3.
     */
    BottomLeft("BOTTOMLEFT", 12),
    TopLeft("TOPLEFT", 9),
    BottomRight("BOTTOMRIGHT", 6),
    TopRight("TOPRIGHT", 3),
    BottomLeftTo("BOTTOMLEFTTO", 12),
    TopLeftTo("TOPLEFTTO", 9),
    BottomRightTo("BOTTOMRIGHTTO", 6),
    TopRightTo("TOPRIGHTTO", 3),
    BottomLeftFrom("BOTTOMLEFTFROM", 12),
    TopLeftFrom("TOPLEFTFROM", 9),
    BottomRightFrom("BOTTOMRIGHTFROM", 6),
    TopRightFrom("TOPRIGHTFROM", 3),
    /**
     * These add In 16 or Out 32 to Horizontal 10 or Vertical 5: for example, 10 plus 16 gives 26,
     * and 5 plus 32 gives 37.
     */
    HorizontalIn("HORIZONTALIN", 26),
    HorizontalOut("HORIZONTALOUT", 42),
    VerticalIn("VERTICALIN", 21),
    VerticalOut("VERTICALOUT", 37),
    Line1("LINE1", 1),
    Line2("LINE2", 2),
    Line3("LINE3", 3),
    Line4("LINE4", 4),
    Line8("LINE8", 8),

    // zooms
    InFromScreenCenter("INFROMSCREENCENTER", 528),
    InSlightly("INSLIGHTLY", 272),
    OutFromScreenBottom("OUTFROMSCREENBOTTOM", 36),
    OutSlightly("OUTSLIGHTLY", 288),
    OutToScreenCenter("OUTTOSCREENCENTER", 544),
    InToScreenBottom("INTOSCREENBOTTOM", 20),

    // advanced Property
    Color_Chooser("COLOR CHOOSER", -1),
    Change_Font_Name("CHANGE FONT NAME", -1),
    Change_Font_Style("CHANGE FONT STYLE", -1),

    Tiny("TINY", 25),
    Small("SMALL", 50),
    Lager("LAGER", 150),
    Huge("HUGE", 400),

    QuarterSpin("QUARTERSPIN", 90),
    HalfSpin("HALFSPIN", 180),
    FullSpin("FULLSPIN", 360),
    TwoSpin("TWOSPIN", 720),

    Percent25("PERCENT25", 25),
    Percent50("PERCENT50", 50),
    Percent75("PERCENT75", 75),
    Percent100("PERCENT100", 100),

    // change font style
    Bold("BOLD", 1),
    Italic("ITALIC", 2),
    Underline("UNDERLINE", 3),

    // advanced present option
    Both("BOTH", 1),
    Clockwise("CLOCKWISE", 1),
    CounterClockwise("COUNTERCLOCKWISE", 1),
    Forward("FORWARD", 0),
    Backward("BACKWARD", 0);

    /**
     * The code that findSubType compares with the stored subtype; name is set but not read in this
     * enum.
     */
    public int value = 0;

    private String name;

    private AnimationInfoSubType(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public static AnimationInfoSubType findSubType(AnimationEffectType animClass, int presetID, int presetSubType) {
        AnimationInfoSubType[] presetSubTypes = null;
        // MediaCall, or any other class, falls to default, leaves the list null and gives a null
        // result.
        switch (animClass) {
        case Entrance:
            // An unknown preset ID gives the None list, so only subtype 0 matches it.
            presetSubTypes = Entrance.getPropertyType(presetID).presetSubType;
            break;

        case Emphasis:
            presetSubTypes = Emphasis.propertyTypeOf(presetID).presetSubType;
            break;

        case Exit:
            presetSubTypes = Exit.getPropertyType(presetID).presetSubType;
            break;

        case MotionPaths:
            presetSubTypes = MotionPaths.getPropertyType(presetID).presetSubType;
            break;

        default:
            break;
        }

        if (presetSubTypes == null) {
            return null;
        }

        AnimationInfoSubType result = null;
        // The first entry with an equal value wins, so list order settles ties; no match returns
        // null.
        for (AnimationInfoSubType animationInfoSubType : presetSubTypes) {
            if (presetSubType == animationInfoSubType.value) {
                result = animationInfoSubType;
                break;
            }
        }

        return result;
    }

}
