/*
 * Index-based access to each item's visibility, enabled and selected state; the boolean getters
 * return boxed Boolean, which allows an implementation to return null.
 */
package com.tf.thinkdroid.common.widget;

public interface ItemStateAccessor {

	public int getItemVisibility(int index);
	
	public void setItemVisibility(int index, int visibility);
	
	public void setEnabled(int index, boolean enabled);

	public Boolean isEnabled(int index);
	
	public void setSelected(int index, boolean selected);
	
	public void setSelected(int index, Object value);

	public Boolean isSelected(int index);
	
	public Object getSelected(int index);
	
}
