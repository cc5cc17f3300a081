/*
 * Names the emphasis effects and ties each one to its preset ID. fromPresetID and fromName search
 * the constants one by one, presetIdOf maps a constant back to its ID, and propertyTypeOf chooses
 * which option list a preset offers, which findSubType in AnimationInfoSubType uses to read a
 * subtype code. Every preset ID and every name in the list is distinct, so each lookup matches at
 * most one constant. The declaration order is not by ID, and the search does not depend on it.
 */
package com.tf.show.editor.filter.slidetiming.type;

public enum Emphasis {
    Change_Fill_Color("CHANGEFILLCOLOR", 1),
    Change_Font("CHANGEFONT", 2),
    Change_Font_Color("CHANGEFONTCOLOR", 3),
    Change_Font_Size("CHANGEFONTSIZE", 4),
    Change_Font_Style("CHANGEFONTSTYLE", 5),
    Change_Line_Color("CHANGELINECOLOR", 7),
    Grow_Shrink("GROWSHRINK", 6),
    Spin("SPIN", 8),
    Transparency("TRANSPARENCY", 9),
    Bold_Flash("BOLDFLASH", 10),
    Brush_On_Color("BRUSHONCOLOR", 16),
    Brush_On_Underline("BRUSHONUNDERLINE", 18),
    Color_Blend("COLORBLEND", 19),
    Color_Wave("COLORWAVE", 20),
    Complementary_Color("COMPLEMENTARYCOLOR", 21),
    Complementary_Color_2("COMPLEMENTARYCOLOR2", 22),
    Contrasting_Color("CONTRASTINGCOLOR", 23),
    Darken("DARKEN", 24),
    Desaturate("DESATURATE", 25),
    Flash_Bulb("FLASHBULB", 26),
    Lighten("LIGHTEN", 30),
    Vertical_Highlight("VERTICALHIGHLIGHT", 33),
    Flicker("FLICKER", 27),
    Grow_With_Color("GROWWITHCOLOR", 28),
    Shimmer("SHIMMER", 36),
    Teeter("TEETER", 32),
    Blast("BLAST", 14),
    Blink("BLINK", 35),
    Bold_Reveal("BOLDREVEAL", 15),
    Style_Emphasis("STYLEEMPHASIS", 31),
    Wave("WAVE", 34);

    private Emphasis(String name, int presetID) {
        this.name = name;
        this.presetID = presetID;
    }

    /**
     * Returns null for any ID not listed, such as the -1 the parser uses for a missing preset ID.
     */
    public static Emphasis fromPresetID(int presetID) {

        Emphasis[] array = Emphasis.values();

        for (Emphasis am : array) {
            if (presetID == am.presetID) {
                return am;
            }
        }

        return null;
    }

    /**
     * Compares against the upper-case names given to the constructor, so the argument must be
     * non-null and match exactly: "COLORWAVE" matches, but "Color_Wave" does not.
     */
    public static Emphasis fromName(String name) {

        Emphasis[] array = Emphasis.values();

        for (Emphasis a : array) {
            if (name.equals(a.name)) {
                return a;
            }
        }

        return null;
    }

    /**
     * An unknown ID makes fromPresetID return null, which gives None.
     */
    public static PropertyType propertyTypeOf(int presetId) {
        Emphasis emphasis = Emphasis.fromPresetID(presetId);
        if (emphasis == null) {
            return PropertyType.None;
        }
        // Every constant has a case here, so the default branch and the final None are reached by
        // no listed constant; several separate groups also return None.
        switch (emphasis) {
        case Brush_On_Underline:
        case Bold_Flash:
        case Bold_Reveal: {
            return PropertyType.None;
        }

        case Color_Wave:
        case Brush_On_Color:
        case Change_Fill_Color:
        case Change_Line_Color:
        case Change_Font_Color:
        case Color_Blend:
        case Vertical_Highlight:
        case Style_Emphasis:
        case Flicker:
        case Teeter:
        case Blast:
        case Grow_With_Color:
            return PropertyType.Color_Chooser;

        case Grow_Shrink: {
            return PropertyType.Tiny_Small_Lager_Huge;
        }

        case Complementary_Color:
        case Complementary_Color_2:
        case Contrasting_Color:
        case Darken:
        case Desaturate:
        case Flash_Bulb:
        case Lighten:
        case Wave:
        case Shimmer:
        case Blink:
            return PropertyType.None;

        case Change_Font_Size:
            return PropertyType.Tiny_Small_Lager_Huge_NonAdvOption;

        case Change_Font:
            return PropertyType.Change_Font_Name;

        case Change_Font_Style:
            return PropertyType.Change_Font_Style;

        case Spin:
            return PropertyType.QuarterSpin_HalfSpin_FullSpin_TwoSpin;

        case Transparency:
            return PropertyType.Percent25_Percent50_Percent75_Percent100;

        default:
            break;
        }

        return PropertyType.None;
    }

    /**
     * Gives -1 for null, the same value the parser uses for a missing preset ID.
     */
    public static int presetIdOf(Emphasis emphasis) {
        if (emphasis ==  null) {
            return -1;
        } else {
            return emphasis.presetID;
        }
    }

    public String name;

    /**
     * Also read by the speed parsing, which doubles the duration of Color_Wave and Shimmer.
     */
    public int presetID;
}
