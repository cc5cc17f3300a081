/*
 * Holds arrays of attribute ids, together with index constants, for reading custom view attributes
 * through obtainStyledAttributes. Each Name_attr constant is the position of that attribute both
 * in its array and in the TypedArray that the call returns.
 */
package com.tf.thinkdroid.write.ni;

public final class R$styleable
{
  /**
   * The ten FinderView_* index constants, from mainBackground (0) to visibleFindIcon (9), cover
   * every slot of this ten-entry array. Reordering the array without renumbering them makes reads
   * fetch the wrong attribute. For example, FinderView_textViewColor (7) reads the entry
   * 2130903067.
   */
  public static final int[] FinderView = { 2130903051, 2130903053, 2130903055, 2130903056, 2130903057, 2130903060, 2130903066, 2130903067, 2130903068, 2130903073 };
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
   * Three entries are indexed 0 to 2. For example,
   * common_colorFilteredImageView_common_skipColorFilter (2) reads the attribute id 2130903048.
   */
  public static final int[] common_colorFilteredImageView = { 2130903046, 2130903047, 2130903048 };
  public static final int common_colorFilteredImageView_common_colorFilterMode = 0;
  public static final int common_colorFilteredImageView_common_pressedColor = 1;
  public static final int common_colorFilteredImageView_common_skipColorFilter = 2;
}
