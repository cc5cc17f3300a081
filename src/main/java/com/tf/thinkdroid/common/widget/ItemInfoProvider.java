package com.tf.thinkdroid.common.widget;

/**
 * This Interface provides the items information.
 *
 */
public interface ItemInfoProvider {
	
	/**
	 * Get the item count of drop down list.
	 * @return The item count
	 */
	public int getItemCount();
	
	/**
	 * Get the label of combo button(current selected value).
	 * @return The label
	 */
	public String getLabel();
	
	/**
	 * Get the currently selected item's index.
	 * @return The currently selected item's index
	 */
	public int getSelectedIndex();
}
