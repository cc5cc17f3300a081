/*
 * Contract for string-keyed item properties, with an int getter and access to all property names.
 */
package com.tf.thinkdroid.common.widget.actionbar;

import java.util.Set;

public interface PropertyStore {
	public Object getProperty(String aKey);
	public void   setProperty(String aKey, Object aValue);
	public int    getIntProperty(String aKey);
	public Set<String>  getPropertyNames();
}
