/*
 * Groups int constants: each array holds a fixed list of ids, and the constants after it are
 * positions into that array, named with the array's name as prefix. For example,
 * common_colorFilteredImageView_common_pressedColor picks entry 1 of the three-element array.
 */
package com.tf.thinkdroid.pdf.lib;

public final class R$styleable {

    // common_colorFilteredImageView
    public static final int common_colorFilteredImageView[] = {
            0x7f030006, 0x7f030007, 0x7f030008
    };

    /**
     * Positions 0 to 2 follow the array's order; reordering the array without changing these would
     * make lookups return the wrong entry.
     */
    public static final int common_colorFilteredImageView_common_colorFilterMode = 0;
    public static final int common_colorFilteredImageView_common_pressedColor    = 1;
    public static final int common_colorFilteredImageView_common_skipColorFilter = 2;

    // FinderView
    public static final int FinderView[] = {
            0x7f03000b, 0x7f03000d, 0x7f03000f, 0x7f030010, 0x7f030011, 
            0x7f030014, 0x7f03001a, 0x7f03001b, 0x7f03001c, 0x7f030021
    };

    /**
     * Ten positions, 0 to 9, one for each entry of FinderView in the same order.
     */
    public static final int FinderView_mainBackground        = 0;
    public static final int FinderView_nextButtonBackground  = 1;
    public static final int FinderView_optionButtonBackground= 2;
    public static final int FinderView_optionPopupBackground = 3;
    public static final int FinderView_optionPopupTextColor  = 4;
    public static final int FinderView_prevButtonBackground  = 5;
    public static final int FinderView_textViewBackground    = 6;
    public static final int FinderView_textViewColor         = 7;
    public static final int FinderView_textViewHintColor     = 8;
    public static final int FinderView_visibleFindIcon       = 9;
}
