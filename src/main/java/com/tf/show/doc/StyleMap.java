/*
 * Maps integer indices to ElementStyle entries; getEntry returns null for an index that has no
 * entry.
 */
package com.tf.show.doc;

import java.util.HashMap;

public final class StyleMap {
    public HashMap<Integer, ElementStyle> entries = new HashMap<Integer, ElementStyle> ();

    public final ElementStyle getEntry(int index) {
        return entries.get(index);
    }
}
