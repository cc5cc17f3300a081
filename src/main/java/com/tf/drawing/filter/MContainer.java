package com.tf.drawing.filter;

/**
 * This class contains Escher header data and wrapped sub data
 */
public class MContainer extends MRecord implements Cloneable {

	protected MRecord[] children = new MRecord[4];
	protected int childCount = 0;

	public MContainer(MHeader header) {
		super(header);
	}

	/**
	 * Returns children records 
	 */
	public final MRecord[] getChildren() {
		return children;
	}

	/**
	 * Returns size of wrapped records 
	 */
	public final int getChildCount() {
		return childCount;
	}

	/**
	 * Add a MRecord
	 * @param child
	 */
	public final void addChild(MRecord child) {
		int old = childCount;
		// Doubles capacity when full, e.g. 4 to 8 to 16; the array starts at 4, so it never
		// doubles from zero.
		if (old == children.length) {
			MRecord[] temp = new MRecord[old * 2];
			System.arraycopy(children, 0, temp, 0, old);
			children = temp;
		}
		children[old] = child;
		childCount++;
		// Adding a record reparents it to this container, so adding one record to two containers
		// leaves it pointing at the last.
		child.setParent(this);
	}

	/**
	 * Remove all childs of MRecord
	 */
	public final void clearChildren() {
		children = new MRecord[4];
		childCount = 0;
	}

	/**
	 * Find a child that has specific type
	 */
	public final MRecord findChild(int type) {
		// Returns the first match in insertion order; later children of the same type are never
		// returned.
		for (int i = 0, size = childCount; i < size; i++) {
			if (children[i].getType() == type) {
				return children[i];
			}
		}
		return null;
	}

	/**
	 * Hook for subclasses; does nothing by default.
	 */
	public void afterLoad() {
	}

	public Object clone() {
		
		// Clone header.
		MHeader rHeader = (MHeader)this.getHeader().clone();
		// The copy is always a plain MContainer, even when this is a subclass, and afterLoad is
		// not called on it.
		MContainer mContainer = new MContainer(rHeader);
		
		// Clone childs.
		for(int i = 0, size = childCount; i < size; ++i) {
			MRecord cloned = (MRecord)children[i].clone();
			// addChild sets each clone's parent to the new container, not to this one.
			mContainer.addChild(cloned);
		}
				
		return mContainer;
	}
}
