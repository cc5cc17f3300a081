/*
 * Maps each slide exit effect to an uppercase name token and a numeric preset id, and converts
 * between them. The two finders scan values() and return the first match or null. toPresetId goes
 * back from a constant to its id, giving -1 for null. getPropertyType resolves an id with
 * findByPresetId and switches on the result to pick the effect's option group, falling back to
 * None.
 */
package com.tf.show.editor.filter.slidetiming.type;

/**
 * Uses the same set of ids as Entrance, but not always for the matching effect. 42 is Descend here
 * and Ascend there, and 47 is the reverse; 17 is Collapse here and Stretch there; 50 is Stretchy
 * here and Compress there. An id must therefore be read with the enum for its effect class.
 */
public enum Exit {

    Blind("BLIND", 3),
    Box("BOX", 4),
    Checkerboard("CHECKERBOARD", 5),
    Circle("CIRCLE", 6),
    Crawl_Out("CRAWLOUT", 7),
    Diamond("DIAMOND", 8),
    Disappear("DISAPPEAR", 1),
    Dissolve_Out("DISSOLVEOUT", 9),
    Flash_Once("FLASHONCE", 11),
    Fly_Out("FLYOUT", 2),
    Peek_Out("PEEKOUT", 12),
    Plus("PLUS", 13),
    Random_Bars("RANDOMBARS", 14),
    Random_Effects("RANDOMEFFECTS", 24),
    Split("SPLIT", 16),
    Strips("STRIPS", 18),
    Wedge("WEDGE", 20),
    Wheel("WHEEL", 21),
    Wipe("WIPE", 22),
    Contract("CONTRACT", 55),
    Fade("FADE", 10),
    Faded_Swivel("FADEDSWIVEL", 45),
    Faded_Zoom("FADEDZOOM", 53),
    Ascend("ASCEND", 47),
    Center_Revolve("CENTERREVOLVE", 43),
    Collapse("COLLAPSE", 17),
    Color_Typewriter("COLORTYPEWRITER", 27),
    Descend("DESCEND", 42),
    Ease_Out("EASEOUT", 29),
    Grow_Turn("GROWTURN", 31),
    Sink_Down("SINKDOWN", 37),
    Spinner("SPINNER", 49),
    Stretchy("STRETCHY", 50),
    Unfold("UNFOLD", 40),
    Zoom("ZOOM", 23),
    Boomerang("BOOMERANG", 25),
    Bounce("BOUNCE", 26),
    Credits("CREDITS", 28),
    Curve_Down("CURVEDOWN", 52),
    Flip("FLIP", 56),
    Float("FLOAT", 30),
    Fold("FOLD", 58),
    Glide("GLIDE", 54),
    Light_Speed("LIGHTSPEED", 34),
    Magnify("MAGNIFY", 51),
    Pinwheel("PINWHEEL", 35),
    Sling("SLING", 48),
    Spiral_Out("SPIRALOUT", 15),
    Swish("SWISH", 38),
    Swivel("SWIVEL", 19),
    Thread("THREAD", 39),
    Whip("WHIP", 41);

    /**
     * Token compared by findByName, e.g. "SINKDOWN" for Sink_Down. The inherited name() method
     * still returns "Sink_Down".
     */
    public String name;
    /**
     * Unique across all 52 constants. Ids 32, 33, 36, 44, 46 and 57 match nothing.
     */
    public int presetID;

    private Exit(String name, int presetID) {
        this.name = name;
        this.presetID = presetID;
    }

    /**
     * Linear scan in declaration order: 7 returns Crawl_Out, and an unused id such as 44 returns
     * null.
     */
    public static Exit findByPresetId(int presetId) {
        for (Exit value : Exit.values()) {
            if (presetId == value.presetID) {
                return value;
            }
        }
        return null;
    }

    /**
     * Case-sensitive match on the name field. A null argument throws NullPointerException, because
     * equals is called on it.
     */
    public static Exit findByName(String name) {
        for (Exit value : Exit.values()) {
            if (name.equals(value.name)) {
                return value;
            }
        }
        return null;
    }

    /**
     * An unknown id makes exit null, which gives None.
     */
    public static PropertyType getPropertyType(int presetId) {
        Exit exit = findByPresetId(presetId);
        if (exit == null) {
            return PropertyType.None;
        }

        // The option groups differ from Entrance for Checkerboard (Across_Up), Zoom, Collapse and
        // Fly_Out. Peek_Out and Crawl_Out share Bottom_Left_Right_TopTo, while Wipe keeps
        // Bottom_Left_Right_TopForWipe.
        switch (exit) {
            case Wheel:
                return PropertyType.Line1_Line2_Line3_Line4_Line8;
            // Sink_Down has its own case but returns the same None as the large group below.
            case Sink_Down:
                return PropertyType.None;
            case Collapse:
                return PropertyType.Across_Bottom_Left_Right_TopForCollapse;
            case Blind:
            case Random_Bars:
            case Swivel:
                return PropertyType.Horizontal_Vertical;
            case Checkerboard:
                return PropertyType.Across_Up;
            case Strips:
                return PropertyType.BottomLeft_TopLeft_BottomRight_TopRight;
            case Box:
            case Circle:
            case Diamond:
            case Plus:
                return PropertyType.In_Out;
            case Zoom:
                return PropertyType.Out_OutToScreenCenter_OutSlightly_In_InToScreenBottom_InSlightly;
            case Split:
                return PropertyType.HorizontalIn_HorizontalOut_VerticalIn_VerticalOut;
            case Spiral_Out:
            case Disappear:
            case Dissolve_Out:
            case Contract:
            case Fade:
            case Faded_Swivel:
            case Faded_Zoom:
            case Ascend:
            case Center_Revolve:
            case Ease_Out:
            case Grow_Turn:
            case Spinner:
            case Stretchy:
            case Unfold:
            case Boomerang:
            case Bounce:
            case Credits:
            case Curve_Down:
            case Flip:
            case Float:
            case Fold:
            case Glide:
            case Light_Speed:
            case Magnify:
            case Pinwheel:
            case Sling:
            case Swish:
            case Thread:
            case Whip:
                return PropertyType.None;
            case Color_Typewriter:
            case Descend:
                return PropertyType.None;
            case Flash_Once:
                return PropertyType.None;
            case Fly_Out:
                return PropertyType.Bottom_Left_Right_Top_BottomLeft_BottomRight_TopLeft_TopRightForFlyOut;
            case Peek_Out:
            case Crawl_Out:
                return PropertyType.Bottom_Left_Right_TopTo;
            case Wipe:
                return PropertyType.Bottom_Left_Right_TopForWipe;
            // Wedge, and unlisted constants such as Random_Effects (24), fall out of the switch
            // and get None.
            case Wedge:
            default:
                break;
        }
        return PropertyType.None;
    }

    /**
     * A null exit gives -1, which no constant uses. Otherwise the stored id is returned, e.g. 2
     * for Fly_Out.
     */
    public static int toPresetId(Exit exit) {
        if (exit == null) {
            return -1;
        }
        return exit.presetID;
    }

}
