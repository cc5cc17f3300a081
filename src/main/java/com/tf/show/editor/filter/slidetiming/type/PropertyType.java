/*
 * Maps each preset effect family to the ordered array of subtypes it offers, fixed when the
 * constant is built. A caller picks a subtype by its position; for example, index 2 of
 * Percent25_Percent50_Percent75_Percent100 is Percent75. Several constants share the same list and
 * differ only by name, so the constant itself, not its list, tells them apart.
 */
package com.tf.show.editor.filter.slidetiming.type;

/**
 * The set of subtypes (directions, sizes, amounts) a preset effect offers; each constant lists
 * them in presetSubType, in the order they are offered.
 */
public enum PropertyType {
    /**
     * A single-entry list, so an effect without options still has one subtype, at index 0.
     */
    None(new AnimationInfoSubType[] { AnimationInfoSubType.None }),
    /**
     * Holds the same five subtypes as the next constant; only the constant's identity separates
     * the collapse family from the stretch family.
     */
    Across_Bottom_Left_Right_TopForCollapse(new AnimationInfoSubType[] { AnimationInfoSubType.Across, AnimationInfoSubType.Bottom, AnimationInfoSubType.Left, AnimationInfoSubType.Right, AnimationInfoSubType.Top }),
    Across_Bottom_Left_Right_TopForStretch(new AnimationInfoSubType[] { AnimationInfoSubType.Across, AnimationInfoSubType.Bottom, AnimationInfoSubType.Left, AnimationInfoSubType.Right, AnimationInfoSubType.Top }),
    /**
     * A two-entry list; here and in the next constant, index 0 is Across and index 1 is the
     * vertical direction.
     */
    Across_Down(new AnimationInfoSubType[] { AnimationInfoSubType.Across, AnimationInfoSubType.Down }),
    Across_Up(new AnimationInfoSubType[] { AnimationInfoSubType.Across, AnimationInfoSubType.Up }),
    BottomLeft_TopLeft_BottomRight_TopRight(new AnimationInfoSubType[] { AnimationInfoSubType.BottomLeft, AnimationInfoSubType.TopLeft, AnimationInfoSubType.BottomRight, AnimationInfoSubType.TopRight }),
    /**
     * Holds the plain directions, while the next constant lists the To variants (BottomTo, LeftTo,
     * RightTo, TopTo) in the same order.
     */
    Bottom_Left_Right_TopForWipe(new AnimationInfoSubType[] { AnimationInfoSubType.Bottom, AnimationInfoSubType.Left, AnimationInfoSubType.Right, AnimationInfoSubType.Top }),
    Bottom_Left_Right_TopTo(new AnimationInfoSubType[] { AnimationInfoSubType.BottomTo, AnimationInfoSubType.LeftTo, AnimationInfoSubType.RightTo, AnimationInfoSubType.TopTo }),
    /**
     * Eight directions, the four sides first and then the corners; the FlyOut constant below keeps
     * this order with the To variants, so index i names the same direction in both.
     */
    Bottom_Left_Right_Top_BottomLeft_BottomRight_TopLeft_TopRightForFlyIn(new AnimationInfoSubType[] { AnimationInfoSubType.Bottom, AnimationInfoSubType.Left, AnimationInfoSubType.Right, AnimationInfoSubType.Top, AnimationInfoSubType.BottomLeft, AnimationInfoSubType.BottomRight, AnimationInfoSubType.TopLeft, AnimationInfoSubType.TopRight }),
    Bottom_Left_Right_Top_BottomLeft_BottomRight_TopLeft_TopRightForFlyOut(new AnimationInfoSubType[] { AnimationInfoSubType.BottomTo, AnimationInfoSubType.LeftTo, AnimationInfoSubType.RightTo, AnimationInfoSubType.TopTo, AnimationInfoSubType.BottomLeftTo, AnimationInfoSubType.BottomRightTo, AnimationInfoSubType.TopLeftTo, AnimationInfoSubType.TopRightTo }),
    /**
     * Change_Font_Name and Color_Chooser hold one subtype of their own name; Change_Font_Style
     * offers Bold, Italic and Underline at indexes 0 to 2.
     */
    Change_Font_Name(new AnimationInfoSubType[] { AnimationInfoSubType.Change_Font_Name }),
    Change_Font_Style(new AnimationInfoSubType[] { AnimationInfoSubType.Bold, AnimationInfoSubType.Italic, AnimationInfoSubType.Underline }),
    Color_Chooser(new AnimationInfoSubType[] { AnimationInfoSubType.Color_Chooser }),
    Forward_Backward(new AnimationInfoSubType[] { AnimationInfoSubType.Forward, AnimationInfoSubType.Backward }),
    HorizontalIn_HorizontalOut_VerticalIn_VerticalOut(new AnimationInfoSubType[] { AnimationInfoSubType.HorizontalIn, AnimationInfoSubType.HorizontalOut, AnimationInfoSubType.VerticalIn, AnimationInfoSubType.VerticalOut }),
    Horizontal_Vertical(new AnimationInfoSubType[] { AnimationInfoSubType.Horizontal, AnimationInfoSubType.Vertical }),
    /**
     * Six entries, the ins at 0 to 2 and the outs at 3 to 5; the Out_ constant below mirrors it,
     * with the outs first and the To forms of the screen variants.
     */
    In_InFromScreenCenter_InSlightly_Out_OutFromScreenBottom_OutSlightly(new AnimationInfoSubType[] { AnimationInfoSubType.In, AnimationInfoSubType.InFromScreenCenter, AnimationInfoSubType.InSlightly, AnimationInfoSubType.Out, AnimationInfoSubType.OutFromScreenBottom, AnimationInfoSubType.OutSlightly }),
    In_Out(new AnimationInfoSubType[] { AnimationInfoSubType.In, AnimationInfoSubType.Out }),
    /**
     * Five entries whose counts jump from 4 to 8, so a subtype's index is not its line count:
     * index 4 is Line8.
     */
    Line1_Line2_Line3_Line4_Line8(new AnimationInfoSubType[] { AnimationInfoSubType.Line1, AnimationInfoSubType.Line2, AnimationInfoSubType.Line3, AnimationInfoSubType.Line4, AnimationInfoSubType.Line8 }),
    Out_OutToScreenCenter_OutSlightly_In_InToScreenBottom_InSlightly(new AnimationInfoSubType[] { AnimationInfoSubType.Out, AnimationInfoSubType.OutToScreenCenter, AnimationInfoSubType.OutSlightly, AnimationInfoSubType.In, AnimationInfoSubType.InToScreenBottom, AnimationInfoSubType.InSlightly }),
    Percent25_Percent50_Percent75_Percent100(new AnimationInfoSubType[] { AnimationInfoSubType.Percent25, AnimationInfoSubType.Percent50, AnimationInfoSubType.Percent75, AnimationInfoSubType.Percent100 }),
    QuarterSpin_HalfSpin_FullSpin_TwoSpin(new AnimationInfoSubType[] { AnimationInfoSubType.QuarterSpin, AnimationInfoSubType.HalfSpin, AnimationInfoSubType.FullSpin, AnimationInfoSubType.TwoSpin }),
    /**
     * Holds the same four sizes as the next constant, with Lager spelled as the subtype constant
     * has it; the NonAdvOption constant differs only in identity.
     */
    Tiny_Small_Lager_Huge(new AnimationInfoSubType[] { AnimationInfoSubType.Tiny, AnimationInfoSubType.Small, AnimationInfoSubType.Lager, AnimationInfoSubType.Huge }),
    Tiny_Small_Lager_Huge_NonAdvOption(new AnimationInfoSubType[] { AnimationInfoSubType.Tiny, AnimationInfoSubType.Small, AnimationInfoSubType.Lager, AnimationInfoSubType.Huge });

    /** The subtypes of the effect. */
    public final AnimationInfoSubType[] presetSubType;

    /**
     * Stores the given array itself, so every use of the constant reads the same array instance.
     */
    PropertyType(AnimationInfoSubType[] presetSubType) {
        this.presetSubType = presetSubType;
    }
}
