/*
 * Pairs each int array with index constants named after it. The FinderView_ constants run from 0
 * to 9, one for each of that array's ten elements; ShowSlidingDrawer_ runs from 0 to 3 over four
 * elements, and common_colorFilteredImageView_ from 0 to 2 over three. So
 * FinderView[FinderView_visibleFindIcon] reads the last FinderView element.
 */
package com.tf.thinkdroid.show;

public final class R$styleable {
    /**
     * An index constant picks the right element only while its array keeps this length and order;
     * within each group the suffixes are alphabetical and the indices follow that order.
     */
    public static final int[] FinderView = {2130903051, 2130903053, 2130903055, 2130903056, 2130903057, 2130903060, 2130903066, 2130903067, 2130903068, 2130903073};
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
    public static final int[] ShowSlidingDrawer = {2130903040, 2130903044, 2130903054, 2130903058};
    public static final int ShowSlidingDrawer_animationDuration = 0;
    public static final int ShowSlidingDrawer_closedHandle = 1;
    public static final int ShowSlidingDrawer_openedHandle = 2;
    public static final int ShowSlidingDrawer_position = 3;
    public static final int[] common_colorFilteredImageView = {2130903046, 2130903047, 2130903048};
    public static final int common_colorFilteredImageView_common_colorFilterMode = 0;
    public static final int common_colorFilteredImageView_common_pressedColor = 1;
    public static final int common_colorFilteredImageView_common_skipColorFilter = 2;
}
