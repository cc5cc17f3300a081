/*
 * Maps strings to int values on top of a Hashtable.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Hashtable;

final class StringIntMap {
    private Hashtable<String, Integer> map;

    StringIntMap() {
        map = new Hashtable<String, Integer>();
    }

    /**
     * A missing key reads as 0, so callers cannot tell a stored 0 from an absent key.
     */
    final int get(String s) {
    	Integer val = map.get(s);
        if (val != null) {
        	return val.intValue();
        } else {
        	return 0;
        }
    }

    final void put(String s, int i) {
        map.put(s, new Integer(i));
    }
}
