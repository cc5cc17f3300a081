/*
 * Stores an item's properties in a string-keyed hash map, seeded at construction with "id" and
 * "type".
 */
package com.tf.thinkdroid.common.widget.actionbar;

import java.util.HashMap;
import java.util.Set;

public final class MapPropertyStore implements PropertyStore {
	protected HashMap<String, Object> properties;

	public MapPropertyStore(int aId, int aType) {
		super();
		properties = new HashMap<String, Object>();
		properties.put("id", aId);
		properties.put("type", aType);
	}
	
	public final Object getProperty(String aKey) {
		return properties.get(aKey);
	}
	
	public final void setProperty(String aKey, Object aValue) {
		properties.put(aKey, aValue);	
	}

	public final int getIntProperty(String aKey) {
		// Missing keys give 0; a stored value that is not an Integer fails with
		// ClassCastException.
		Integer value = (Integer) properties.get(aKey);
		if (value == null)
			return 0;
		
		return (int) value;
	}
	
	public final Set<String> getPropertyNames() {
		// Returns the map's live key set, so later setProperty calls show up in it.
		return properties.keySet();
	}
}
