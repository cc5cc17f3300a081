package com.tf.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A pool of objects whose access is synchronized on the backing list.
 *
 */
class ObjectPool2 <T>{

	private List<T> items;

	/**
	 * Pool of objects.
	 */
	public ObjectPool2(){
		items = new ArrayList<T>(5);
	}
    
	/**
	 * Removes and returns the most recently pushed object.
	 * 
	 * @return the object, or null if the pool is empty
	 */
	public final T pop(){
		synchronized(items){
			return items.size() == 0 ?
				null : items.remove(0);
		}
	}
	
	/**
	 * Put the object into pool.
	 * 
	 * @param obj object to keep
	 */
	public void push(T obj){
		synchronized(items){
			// Inserting at index 0 makes the pool LIFO. A pushed null later pops as null, the same
			// as an empty pool.
			items.add(0, obj);
		}
	}
	
}
