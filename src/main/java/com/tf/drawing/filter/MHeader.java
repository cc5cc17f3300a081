/*
 * Stores the four fields of a record header: version, instance, type and length. Version and
 * instance can be given separately or packed into one 16-bit value, with the version in the low
 * four bits and the instance in the next twelve; getVerInstance packs them back the same way.
 */
package com.tf.drawing.filter;

import java.io.Serializable;

/**
 * This class contains Escher header data
 */
public class MHeader implements Serializable, Cloneable {
	private static final long serialVersionUID = -3975583869184150874L;

	protected int recVer, recInstance, recType;
	protected long recLen;

	public MHeader() {
	}

	public MHeader(int recVer, int recInstance, int recType, long recLen) {
		this.recVer = recVer;
		this.recInstance = recInstance;
		this.recType = recType;
		this.recLen = recLen;
	}

	/**
	 * For example, 0x0123 gives version 3 and instance 0x12; bits above 15 are dropped.
	 */
	public MHeader(int verInstance, int recType, long recLen) {
		recVer = verInstance & 0x0F;
		recInstance = (verInstance & 0xFFF0) >> 4;
		this.recType = recType;
		this.recLen = recLen;
	}

	/**
	 * Returns the record version.
	 */
	public final int getRecVer() {
		return recVer;
	}

	public final int getRecInstance() {
		return recInstance;
	}

	public final int getVerInstance() {
		return recVer | (recInstance << 4);
	}

	public final int getRecType() {
		return recType;
	}

	public final long getRecLen() {
		return recLen;
	}

	/**
	 * Returns if current atom is a container
	 */
	public final boolean isContainer() {
		// Version 15 marks a container record.
		return (recVer & 0x0F) == 15;
	}

	/**
	 * Sets version & instance in this header
	 */
	public final void setVerInstance(int value) {
		recVer = value & 0x0F;
		recInstance = (value & 0xFFF0) >> 4;
	}
	
	public Object clone() {
		return new MHeader(recVer, recInstance, recType, recLen);
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + recInstance;
		result = prime * result + (int) (recLen ^ (recLen >>> 32));
		result = prime * result + recType;
		result = prime * result + recVer;
		return result;
	}

	/**
	 * Headers are equal only when their exact class and all four fields match, the same fields
	 * hashCode combines.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MHeader other = (MHeader) obj;
		if (recInstance != other.recInstance)
			return false;
		if (recLen != other.recLen)
			return false;
		if (recType != other.recType)
			return false;
		if (recVer != other.recVer)
			return false;
		return true;
	}
}
