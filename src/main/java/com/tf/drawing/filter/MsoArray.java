/*
 * Wraps a complex property's raw entries and parses their six-entry prefix into a ComplexHeader;
 * subclasses decode element i from entries starting at 6 + i * element size. The create factory
 * picks the subclass by property id, and clone copies the entries and goes back through create.
 */
package com.tf.drawing.filter;

import java.io.Serializable;
import java.util.Iterator;

public abstract class MsoArray implements MsoElementArray, Serializable {
	private static final long serialVersionUID = -5487224489778833346L;

	private int pid;

	ComplexHeader header;

	int[] data;

	protected MsoArray(int pid, int[] data) {
		this.pid = pid;
		// Data shorter than six entries leaves header null, which makes the array empty.
		if (data != null && data.length >= 6) {
			int num = ByteUtils.readWord(data, 0);
			int p = ByteUtils.readWord(data, 2);
			int size = ByteUtils.readWord(data, 4);
			// A negative element size, which comes from a high byte of 0x80 or more, is treated as
			// 4.
			this.header = new ComplexHeader(num, p, size >= 0 ? size : 4);
		} else {
			this.header = null;
		}
		this.data = data;
	}

	public final boolean isEmpty() {
		if (header != null && data != null && data.length > 1) {
			return header.numElement <= 0;
		} else {
			return true;
		}
	}

	public final int size() {
		return isEmpty() ? 0 : header.numElement;
	}

	public final Iterator iterator() {
		return new MsoArrayIterator(this);
	}
	
	
	/* (non-Javadoc)
	 * @see com.tf.drawing.filter.MsoElementArray#clone()
	 */
	public Object clone() {
		int opid = this.pid;
		int[] orgArr = this.data;
		int len = orgArr.length;
		int[] newArr = new int[len];
		System.arraycopy(orgArr, 0, newArr, 0, len);
		
		return create(opid, newArr);
	}
	

	/**
	 * Property ids not listed here give null.
	 */
	public static MsoElementArray create(int pid, int[] data) {
		switch (pid) {
		case 0x0145:
		case 0x0197:
		case 0x0383:
			return new MsoPointArray(pid, data);
		case 0x0146:
		case 0x0151:
		case 0x0152:
		case 0x0157:
		case 0x01CF:
		case 0x03A0:
			return new MsoIntegerArray(pid, data);
		case 0x0155:
		case 0x0156:
			return new MsoBytesArray(pid, data);
		}
		return null;
	}
}
