/*
 * An ArrayList with checked add and remove helpers and class filtering, used for element child
 * lists.
 */
package com.tf.show.doc.table;

import java.util.ArrayList;
import java.util.List;

public class TableElementList<T> extends ArrayList<T> {
	private static final long serialVersionUID = 1L;

	/**
	 * Rejects an empty list before clearing, so the current contents stay.
	 */
	public void setElement(List<T> list) {
		if (list.size() == 0) {
			throw new IllegalArgumentException();
		}
		clear();
		addAll(list);
	}

	public ArrayList<Object> getElement(Class<?> clz) {
		ArrayList<Object> ret = new ArrayList<Object>();

		for (T obj : this) {
			if (obj.getClass().equals(clz)) {
				ret.add(obj);
			}
		}
		return ret;
	}

	/**
	 * Returns indexOf, the first equal position: re-adding the item at index 0 returns 0, not the
	 * new last index.
	 */
	public Integer addElement(T element) {
		Integer ret = -1;
		ret = add(element) ? indexOf(element) : -1;
		return ret;
	}

	public void addElement(int index, T element) {
		add(index, element);
	}

	/**
	 * Only an index past the end raises IllegalArgumentException here.
	 */
	public void removeElement(int index) {
		if ((size() - 1) < index) {
			throw new IllegalArgumentException();
		}
		remove(index);
	}

	/**
	 * Removes the first equal occurrence; an absent element throws IllegalArgumentException.
	 */
	public void removeElement(T element) {
		if (!contains(element)) {
			throw new IllegalArgumentException();
		}
		remove(indexOf(element));
	}

	public TableElementList<T> copyList() {
		TableElementList<T> ret = new TableElementList<T>();

		// Every element must be a TableElement; each copy comes from copyElement.
		for (TableElement ele : (TableElementList<TableElement>) (TableElementList) this) {
			ret.add((T) ele.copyElement());
		}

		return ret;
	}


	public TableElementList<T> getAllElement() {
		return this;
	}
}
