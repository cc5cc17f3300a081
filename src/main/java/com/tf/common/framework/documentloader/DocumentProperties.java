/*
 * Holds import hints in a NonNullableHashMap, and importDocument reads the cancel reason through
 * getProperty.
 */
package com.tf.common.framework.documentloader;

import com.tf.common.util.NonNullableHashMap;

public final class DocumentProperties {
    
    public final NonNullableHashMap<Object,Object> properties = new NonNullableHashMap<Object,Object>();
    public final Object getProperty( final Object key ) {
        return properties.get(key);
    }
}
