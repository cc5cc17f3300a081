/*
 * Pairs attribute arrays with index constants for reading custom view attributes:
 * obtainStyledAttributes(attrs, R$styleable.FinderView) returns a TypedArray in the same order as
 * the array, and FinderView_textViewColor = 7 reads its eighth slot. The index constants are
 * inlined into callers, but the arrays are read through the field at run time.
 */
package com.lordedor.office.pdf;

public final class R$styleable {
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
	public static final int common_colorFilteredImageView_common_colorFilterMode = 0;
	public static final int common_colorFilteredImageView_common_pressedColor = 1;
	public static final int common_colorFilteredImageView_common_skipColorFilter = 2;
	/**
	 * Each array's length has to match its index fields: ten entries for FinderView indices 0 to
	 * 9, and three for the common_colorFilteredImageView indices 0 to 2.
	 */
	public static final int[] FinderView = new int[] { 2130903051, 2130903053,
			2130903055, 2130903056, 2130903057, 2130903060, 2130903066,
			2130903067, 2130903068, 2130903073 };
	public static final int[] common_colorFilteredImageView = new int[] {
			2130903046, 2130903047, 2130903048 };
}
