/*
 * Pairs two int arrays of attribute ids with index constants. Each index gives the position of one
 * id within its array; for example, FinderView_textViewColor is 7 and selects FinderView[7], which
 * is 2130903067.
 */
package com.tf.thinkdroid.calcchart.viewer;

public final class R$styleable {
   /**
    * The ten index constants below must stay in step with this element order; moving an element
    * without renumbering makes a lookup return a different attribute.
    */
   public static final int[] FinderView = new int[]{2130903051, 2130903053, 2130903055, 2130903056, 2130903057, 2130903060, 2130903066, 2130903067, 2130903068, 2130903073};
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
   /**
    * Three elements, addressed by indices 0 to 2 below.
    */
   public static final int[] common_colorFilteredImageView = new int[]{2130903046, 2130903047, 2130903048};
   public static final int common_colorFilteredImageView_common_colorFilterMode = 0;
   public static final int common_colorFilteredImageView_common_pressedColor = 1;
   public static final int common_colorFilteredImageView_common_skipColorFilter = 2;
}
