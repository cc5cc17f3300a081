/*
 * Attribute ID arrays with index constants: a view passes an array such as FinderView to
 * obtainStyledAttributes and reads each value from the returned TypedArray by its index.
 */
package kr.co.lordedor.hancomviewer.viewer;

public final class R$styleable {
    public static final int FinderView_textViewHintColor = 8;
    /**
     * Each FinderView_ index must equal its attribute's position here;
     * FinderView_textViewHintColor is 8, selecting 2130903068, and indices 0 to 9 each appear
     * once.
     */
    public static final int[] FinderView = {2130903051, 2130903053, 2130903055, 2130903056, 2130903057, 2130903060, 2130903066, 2130903067, 2130903068, 2130903073};
    public static final int FinderView_nextButtonBackground = 1;
    public static final int FinderView_optionPopupBackground = 3;
    public static final int FinderView_textViewBackground = 6;
    public static final int common_colorFilteredImageView_common_pressedColor = 1;
    public static final int FinderView_optionButtonBackground = 2;
    public static final int FinderView_visibleFindIcon = 9;
    public static final int common_colorFilteredImageView_common_skipColorFilter = 2;
    public static final int FinderView_textViewColor = 7;
    /**
     * Indices 0 to 2 select entries in order; common_pressedColor at 1 selects 2130903047.
     */
    public static final int[] common_colorFilteredImageView = {2130903046, 2130903047, 2130903048};
    public static final int FinderView_prevButtonBackground = 5;
    public static final int FinderView_optionPopupTextColor = 4;
    public static final int FinderView_mainBackground = 0;
    public static final int common_colorFilteredImageView_common_colorFilterMode = 0;
}
