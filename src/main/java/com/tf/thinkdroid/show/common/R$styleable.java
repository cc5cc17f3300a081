/*
 * Describes styleable attribute sets: each int[] lists the attribute identifiers of one set, and
 * each Set_attribute int is that attribute's index inside its array, as used with a TypedArray
 * from obtainStyledAttributes.
 */
package com.tf.thinkdroid.show.common;

public final class R$styleable {
    public static final int common_colorFilteredImageView_common_colorFilterMode = 0;
    public static final int common_colorFilteredImageView_common_pressedColor = 1;
    public static final int common_colorFilteredImageView_common_skipColorFilter = 2;
    /**
     * Indexes restart at 0 for each set and follow the array order in the static block. For
     * example, FinderView_textViewColor is 7, so it reads the eighth entry of FinderView,
     * 2130903067.
     */
    public static final int FinderView_mainBackground = 0;
    public static final int FinderView_nextButtonBackground = 1;
    public static final int FinderView_optionButtonBackground = 2;
    public static final int FinderView_optionPopupBackground = 3;
    public static final int FinderView_optionPopupTextColor = 4;
    public static final int FinderView_prevButtonBackground = 5;
    public static final int FinderView_textViewBackground = 6;
    public static final int FinderView_textViewColor = 7;
    public static final int FinderView_textViewHintColor = 8;
    public static final int FinderView_visibleFindIcon = 9;
    public static final int ShowSlidingDrawer_animationDuration = 0;
    public static final int ShowSlidingDrawer_closedHandle = 1;
    public static final int ShowSlidingDrawer_openedHandle = 2;
    public static final int ShowSlidingDrawer_position = 3;
    public static final int[] ShowSlidingDrawer;
    public static final int[] FinderView;
    public static final int[] common_colorFilteredImageView;

    static {
        // Each array's length matches its count of index fields: ten, four and three.
        FinderView = new int[] { 2130903051, 2130903053, 2130903055, 2130903056, 2130903057, 2130903060, 2130903066, 2130903067, 2130903068, 2130903073 };
        ShowSlidingDrawer = new int[] { 2130903040, 2130903044, 2130903054, 2130903058 };
        common_colorFilteredImageView = new int[] { 2130903046, 2130903047, 2130903048 };
    }
}
