package com.tf.spreadsheet.doc.util;

/**
 * An array object which holds the items and grows on demand.
 */
public class ExpandableArray extends Element2 {

	/** The array of elements */
	protected Element2[] items = null;
	/** Current number of items stored in the array */
	protected int size = 0;

	public ExpandableArray() {
		setItems(new Element2[8], 0);
	}

	public ExpandableArray(Element2[] items, int size) {
		setItems(items, size);
	}


	/**
	 * Append an element at the end of the array.
	 * @param item
	 * @return the index of the appended element
	 */
	public final int append(Element2 item) {
		// ensure capacity
		if (size == items.length) {
			// Grows by half the current length, at least 8 and at most 65536 slots, e.g. 8 -> 16
			// -> 24 -> 36.
			grow(Math.min(Math.max(8, items.length/2), 1 << 16));
		}
		items[size++] = item;
		return size - 1;
	}

	/**
	 * Clear the first element. When the array held a single element,
	 * trailing nulls are dropped and spare capacity is released.
	 * The argument is not used.
	 */
	public final void removeHead(int len) {
		items[0] = null;
		
		// Trailing-null trimming and shrinking only happen when size is exactly 1, which leaves
		// size 0 after slot 0 is cleared.
		if ((size - 1) == 0) {
			while(size > 0 && items[size - 1] == null) // remove trailing nulls
				size--;
			
			// shrink when more than 16 slots are unused
			if(items.length - size > 16)
				grow(size + 8 - items.length);
		}
	}

	/**
	 * Check if we have this item.  If yes, return
	 * the index.  If no, store the item in the lowest
	 * free slot or append it, and return its index.
	 * @param item
	 * @return the index of the item
	 */
	public int indexOrAdd(Element2 item) {
		// search downwards first
		int freeNull = -1;
		// Scanning down leaves freeNull at the lowest null slot, so reuse fills gaps from the
		// front. Any equal item found is returned before a slot is reused.
		for (int i = size - 1; i >= 0; i--) {
			if (items[i] == null) {
				freeNull = i;
			} else if (item.equals(items[i])) {
				return i;
			}
		}
		if (freeNull == -1) {
			return append(item);
		}
		items[freeNull] = item;
		return freeNull;
	}

	/**
	 * Retrieve the index of a particular item, or -1 if it is not present.
	 * @param item
	 * @return the index of the item
	 */
	public final int indexOf(Element2 item) {
		for (int i = 0; i < size; i++) {
            if(items[i] == null){
                continue;
            }
            
			if (item.equals(items[i])) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Return the item at the given index.
	 * @param index
	 * @return the item
	 */
	public Element2 get(int index) {
		try {
			return items[index];
		} catch (ArrayIndexOutOfBoundsException e) {
			//	An out-of-range index falls back to the first element.
			return items[0];
		}
	}

	/**
	 * Return the size of this array.
	 * @return the number of items
	 */
	public final int size() {
		return size;
	}

	/**
	 * Resize the array and set the size to this.
	 * @param size
	 */
	public final void resize(int size) {
		// Discards all existing items; every slot up to size is then null.
		items = new Element2[size];
		this.size = size;
	}

	/**
	 * Set an item at the specified index.
	 * @param index
	 * @param item
	 */
	public final void set(int index, Element2 item) {
		items[index] = item;
	}

	/**
	 * Set the internal items.
	 * @param items
	 * @param size
	 */
	public final void setItems(Element2[] items, int size) {
		this.items = items;
		this.size = size;
	}

	/**
	 * Set the array contents.
	 * @param index
	 * @param item
	 */
	protected final void setUnchecked(int index, Element2 item) {
		items[index] = item;
	}

	/**
	 * Change the length of this array by the given amount.
	 * @param len
	 */
	private void grow(int len) {
		Element2 [] temp = new Element2[items.length + len];
		// Copies only the first size slots, so the new length must be at least size.
		System.arraycopy(items, 0, temp, 0, size);
		items = temp;
	}

	/**
	 * Clone the contents of the array and assign
	 * it to the clone.
	 */
	@Override
	public Object clone() {
		Element2[] arr = new Element2[size];
		for (int i = 0; i < size; i++) {
			// Null slots below size stay null. The copy has exactly size slots and no spare
			// capacity.
			arr[i] = items[i] == null ? null : (Element2) items[i].clone();
		}
		return new ExpandableArray(arr, size);
	}

}
