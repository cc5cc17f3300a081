/*
 * A HashMap of attribute names to values; setAttribute keeps one entry per key, and getAttribute
 * returns null for absent keys.
 */
package com.tf.show.doc.table;

import java.util.HashMap;

class TableElementAttributeMap extends HashMap<String, Object> {
	private static final long serialVersionUID = 3038808525785478779L;
	void setAttribute(String key, Object value){
		if (this.containsKey(key)) {
			this.remove(key);
		}
		this.put(key, value);
	}
	
	Object getAttribute(String key){
		if (this.containsKey(key)) {
			return this.get(key);
		} else {
			return null;
		}
	}	
}
