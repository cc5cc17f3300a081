/*
 * Holds four short placeholder codes that can be compared, hashed, cloned and serialized.
 */
package com.tf.show.doc.drawingmodel;

import java.io.Serializable;

public class PlaceholderProperty implements Serializable, Cloneable {

    /**
	 * for serialization.
	 */
	private static final long serialVersionUID = -4149919642300083851L;
	
	public short type;
    public short size;
    public short idx;
    public short orient;

    public PlaceholderProperty(int type, int size, int idx) {

        this(type, size, idx, 0);
    }

    /**
     * Each int is cast to short, which keeps only its low 16 bits, so 65537 is stored as 1.
     */
    public PlaceholderProperty(int type, int size, int idx, int orient) {

        this.type = (short)type;
        this.size = (short)size;
        this.idx = (short)idx;
        this.orient = (short)orient;
    }

    public boolean equals(Object obj) {

        // Object identity decides first; otherwise another PlaceholderProperty matches when all
        // four codes match.
        boolean b = super.equals(obj);

        if (!b && obj instanceof PlaceholderProperty) {
            PlaceholderProperty rp = (PlaceholderProperty)obj;
            b = type == rp.type & size == rp.size & idx == rp.idx & orient == rp.orient;
        }

        return b;
    }

    public int hashCode() {

        int hash = type + 31;
        hash = hash * 31 + size;
        hash = hash * 31 + idx;
        hash = hash * 31 + orient;

        return hash;
    }

    public Object clone() {

        // The copy is independent, since all four fields are primitive shorts.
        return new PlaceholderProperty(type, size, idx, orient);
    }
}
