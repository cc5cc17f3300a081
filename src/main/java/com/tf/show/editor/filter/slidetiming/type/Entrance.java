/*
 * Maps each slide entrance effect to an uppercase name token and a numeric preset id, and converts
 * between them. findByName and findByPresetId scan values() in declaration order and return the
 * first match, or null when nothing matches. toPresetId turns a constant back into its id, with -1
 * for null. getPropertyType runs findByPresetId and then a switch to choose which option group an
 * effect offers, and falls back to None for unknown ids and for effects without options.
 */
package com.tf.show.editor.filter.slidetiming.type;

/**
 * The 52 preset ids are unique and cover 1 to 58 except 32, 33, 36, 44, 46 and 57, so those ids
 * find no constant. Declaration order does not follow id order; Fly_In (2) comes after Flash_Once
 * (11).
 */
public enum Entrance {
    Appear("APPEAR", 1),
    Blind("BLIND", 3),
    Box("BOX", 4),
    Checkerboard("CHECKERBOARD", 5),
    Circle("CIRCLE", 6),
    Crawl_In("CRAWLIN", 7),
    Diamond("DIAMOND", 8),
    Dissolve_In("DISSOLVEIN", 9),
    Flash_Once("FLASHONCE", 11),
    Fly_In("FLYIN", 2),
    Peek_In("PEEKIN", 12),
    Plus("PLUS", 13),
    Random_Bars("RANDOMBARS", 14),
    Random_Effects("RANDOMEFFECTS", 24),
    Split("SPLIT", 16),
    Stripe("STRIPE", 18),
    Wedge("WEDGE", 20),
    Wheel("WHEEL", 21),
    Wipe("WIPE", 22),
    Expand("EXPAND", 55),
    Fade("FADE", 10),
    Faded_Swivel("FADEDSWIVEL", 45),
    Faded_Zoom("FADEDZOOM", 53),
    Ascend("ASCEND", 42),
    Center_Revolve("CENTERREVOLVE", 43),
    Color_Typewriter("COLORTYPEWRITER", 27),
    Compress("COMPRESS", 50),
    Descend("DESCEND", 47),
    Ease_In("EASEIN", 29),
    Grow_Turn("GROWTURN", 31),
    Rise_Up("RISEUP", 37),
    Spinner("SPINNER", 49),
    Stretch("STRETCH", 17),
    Unfold("UNFOLD", 40),
    Zoom("ZOOM", 23),
    Boomerang("BOOMERANG", 25),
    Bounce("BOUNCE", 26),
    Credits("CREDITS", 28),
    Curve_Up("CURVEUP", 52),
    Flip("FLIP", 56),
    Float("FLOAT", 30),
    Fold("FOLD", 58),
    Glide("GLIDE", 54),
    Light_Speed("LIGHTSPEED", 34),
    Magnify("MAGNIFY", 51),
    Pinwheel("PINWHEEL", 35),
    Sling("SLING", 48),
    Spiral_In("SPIRALIN", 15),
    Swish("SWISH", 38),
    Swivel("SWIVEL", 19),
    Thread("THREAD", 39),
    Whip("WHIP", 41);

    /**
     * The inherited name() method still returns the Java constant name, e.g. "Crawl_In", while
     * this field holds the underscore-free token "CRAWLIN" that findByName compares against.
     */
    public String name;
    public int presetID;

    private Entrance(String name, int presetID) {
        this.name = name;
        this.presetID = presetID;
    }

    /**
     * Exact, case-sensitive match, so "appear" or "Appear" return null; name must be non-null
     * because equals is called on it.
     */
    public static Entrance findByName(String name) {
        for (Entrance value : Entrance.values()) {
            if (name.equals(value.name)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Linear scan over the array from values(). Because ids are unique, at most one constant can
     * match: 21 returns Wheel and 32 returns null.
     */
    public static Entrance findByPresetId(int presetId) {
        for (Entrance value : Entrance.values()) {
            if (presetId == value.presetID) {
                return value;
            }
        }
        return null;
    }

    /**
     * An id that matches no constant makes entrance null, and gives None.
     */
    public static PropertyType getPropertyType(int presetId) {
        
        Entrance entrance = findByPresetId(presetId);
        if (entrance == null) {
            return PropertyType.None;
        }
        
        // Only Wheel, Stretch, Blind, Random_Bars, Swivel, Checkerboard, Stripe, Box, Circle,
        // Diamond, Plus, Zoom, Split, Fly_In, Peek_In, Wipe and Crawl_In get an option group other
        // than None. For example, id 4 resolves to Box and gets In_Out.
        switch (entrance) {
            case Wheel:
                return PropertyType.Line1_Line2_Line3_Line4_Line8;
            case Stretch:
                return PropertyType.Across_Bottom_Left_Right_TopForStretch;
            case Blind:
            case Random_Bars:
            case Swivel:
                return PropertyType.Horizontal_Vertical;
            case Checkerboard:
                return PropertyType.Across_Down;
            case Stripe:
                return PropertyType.BottomLeft_TopLeft_BottomRight_TopRight;
            case Box:
            case Circle:
            case Diamond:
            case Plus:
                return PropertyType.In_Out;
            case Zoom:
                return PropertyType.In_InFromScreenCenter_InSlightly_Out_OutFromScreenBottom_OutSlightly;
            case Split:
                return PropertyType.HorizontalIn_HorizontalOut_VerticalIn_VerticalOut;
            case Spiral_In:
            case Appear:
            case Dissolve_In:
            case Expand:
            case Faded_Swivel:
            case Faded_Zoom:
            case Ascend:
            case Center_Revolve:
            case Ease_In:
            case Grow_Turn:
            case Rise_Up:
            case Spinner:
            case Unfold:
            case Fade:
            case Boomerang:
            case Bounce:
            case Credits:
            case Curve_Up:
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
            case Compress:
            case Descend:
                return PropertyType.None;
            case Flash_Once:
                return PropertyType.None;
            case Fly_In:
                return PropertyType.Bottom_Left_Right_Top_BottomLeft_BottomRight_TopLeft_TopRightForFlyIn;
            case Peek_In:
            case Wipe:
            case Crawl_In:
                return PropertyType.Bottom_Left_Right_TopForWipe;
                
            // Wedge, and any constant without a case such as Random_Effects (24), breaks out here
            // and gets None from the return below.
            case Wedge:
            default:
                break;
        }
        return PropertyType.None;
    }

    /**
     * Inverse of findByPresetId for non-null values. -1 never collides with a real id because no
     * constant uses a negative one.
     */
    public static int toPresetId(Entrance entrance) {
        if (entrance == null) {
            return -1;
        }
        return entrance.presetID;
    }

}
