/*
 * Mutable style record of flags, offset, scale and length, tied to the StyleMap it was made for;
 * clone copies every field and keeps the same owner.
 */
package com.tf.show.doc;

public final class ElementStyle implements Cloneable {

    public int flags;
    public int offset;
    public float scale;
    public int length;
    final StyleMap owner;


    public ElementStyle(StyleMap parent) {
        owner = parent;
    }


    @Override
    public final Object clone() {
        ElementStyle ret = new ElementStyle(owner);
        ret.flags = flags;
        ret.offset = offset;
        ret.scale = scale;
        ret.length = length;
        return ret;
    }
}
