package com.tf.thinkdroid.drawing.view;

import com.tf.drawing.GroupShape;

import com.tf.awt.Rectangle;

/**
 * <code>Group</code> 안에 중첩되어 그려지는 renderer의 parent와 bounds를 다루기 위한 Interface <br>
 * 
 * @param <T> the group shape type
 */
public interface NestedRenderer<T extends GroupShape> {
	/**
	 * Set by the owning group while building its children; null for a top-level renderer.
	 */
	public GroupShapeRenderer<T> getParent();
	
	public void setParent(GroupShapeRenderer<T> parent);
	
	/**
	 * Bounds are absolute and computed by the parent from its own bounds.
	 */
	public void setBounds(Rectangle awtRect);
	
    /**
     * Returns bounds of the rect
     * @return the bounds
     */
    public Rectangle getBounds();
}
