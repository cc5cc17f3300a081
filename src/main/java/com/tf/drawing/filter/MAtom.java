/*
 * Holds a leaf record's payload as one byte per int, with a cursor that readShort, readInt and
 * readLong advance as they decode little-endian values through ByteUtils. Two atoms are equal when
 * header, parent, payload and cursor all match.
 */
package com.tf.drawing.filter;

import java.util.Arrays;

/**
 * This class representes one atom record
 */
public class MAtom extends MRecord implements Cloneable {
	public int[] data;
	public int offset = 0;

	public MAtom(MHeader header) {
		super(header);
	}

	public final int readShort() {
		int o = offset;
		int w = ByteUtils.readWord(data, o);
		offset = o + 2;
		return w;
	}

	public final int readInt() {
		int o = offset;
		int w = ByteUtils.readDword(data, o);
		offset = o + 4;
		return w;
	}

	/**
	 * Consumes four entries like readInt but returns them as a non-negative long.
	 */
	public final long readLong() {
		int o = offset;
		long w = ByteUtils.readLong(data, o);
		offset = o + 4;
		return w;
	}
	
	/**
	 * Copies only the first getLength() entries, so data must hold at least that many; the clone's
	 * cursor starts at 0.
	 */
	public Object clone() {
		MHeader rHeader = (MHeader)this.getHeader().clone();
		MAtom nAtom = new MAtom(rHeader);
		int len = (int)this.getLength();
		int[] newArr = new int[len];
		System.arraycopy(this.data, 0, newArr, 0, len);
		nAtom.data = newArr;
		return nAtom;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode(); // MRecord's hashcode 
		result = prime * result + Arrays.hashCode(data);
		result = prime * result + offset;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		MAtom other = (MAtom) obj;
		if (!Arrays.equals(data, other.data))
			return false;
		if (offset != other.offset)
			return false;
		return true;
	}
}
