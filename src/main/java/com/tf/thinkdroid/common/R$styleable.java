/*
 * Groups the attribute ids a custom view reads from XML: each int array lists attribute resource
 * ids, and the plain int fields give positions in that array. Code passes an array to
 * Context.obtainStyledAttributes, reads each value from the returned TypedArray by position, then
 * calls recycle on it.
 */
package com.tf.thinkdroid.common;

public final class R$styleable {
	public static final int[] FinderView = { 2130903051, 2130903053, 2130903055, 2130903056, 2130903057, 2130903060, 2130903066, 2130903067, 2130903068, 2130903073 };
	public static final int FinderView_mainBackground = 0;
	public static final int FinderView_nextButtonBackground = 1;
	public static final int FinderView_optionButtonBackground = 2;
	public static final int FinderView_optionPopupBackground = 3;
	public static final int FinderView_optionPopupTextColor = 4;
	public static final int FinderView_prevButtonBackground = 5;
	public static final int FinderView_textViewBackground = 6;
	/**
	 * Each position must match its array slot: FinderView_textViewColor is 7, so it reads the
	 * attribute whose id is FinderView[7], 2130903067.
	 */
	public static final int FinderView_textViewColor = 7;
	public static final int FinderView_textViewHintColor = 8;
	public static final int FinderView_visibleFindIcon = 9;
	public static final int[] common_colorFilteredImageView = { 2130903046, 2130903047, 2130903048 };
	/**
	 * The three-entry array above allows positions 0 to 2 only; common_skipColorFilter at 2 reads
	 * the attribute 2130903048.
	 */
	public static final int common_colorFilteredImageView_common_colorFilterMode = 0;
	public static final int common_colorFilteredImageView_common_pressedColor = 1;
	public static final int common_colorFilteredImageView_common_skipColorFilter = 2;
}
