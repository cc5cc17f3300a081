/*
 * Pairs attribute-id arrays with index constants for reading custom view attributes. A view passes
 * an array such as FinderView to obtainStyledAttributes and then reads each value from the
 * returned TypedArray at the matching index. Each index has to match its position in the array.
 */
package com.tf.thinkdroid.calc.viewer;

/**
	Class 이름 : R$styleable
*/
public final class R$styleable
{
	/**
	 * Indexes 0 to 9 belong to the ten-element FinderView array; for example
	 * FinderView_textViewColor is 7, which picks 2130903067.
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
	/**
	 * Indexes 0 to 2 belong to the three-element common_colorFilteredImageView array;
	 * common_skipColorFilter, at 2, picks 2130903048.
	 */
	public static final int common_colorFilteredImageView_common_colorFilterMode = 0;
	public static final int common_colorFilteredImageView_common_pressedColor = 1;
	public static final int common_colorFilteredImageView_common_skipColorFilter = 2;
	/**
	 * Each array is sorted in ascending order, as obtainStyledAttributes expects; reordering an
	 * array without renumbering its index constants would make each read return the wrong
	 * attribute.
	 */
	public static final int[] FinderView = {2130903051, 2130903053, 2130903055, 2130903056, 2130903057, 2130903060, 2130903066, 2130903067, 2130903068, 2130903073};
	public static final int[] common_colorFilteredImageView = {2130903046, 2130903047, 2130903048};
}
