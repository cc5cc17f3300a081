/*
 * Base of the record tree. Each record holds its header and a link to its parent, and reads or
 * changes type, instance, length and version through that header. Equality and hash cover both
 * header and parent, so they take in a record's ancestry too.
 */
package com.tf.drawing.filter;

import java.io.Serializable;

/**
 * This abstract class is base of all record classes.
 */
public abstract class MRecord implements Serializable, Cloneable {
	private static final long serialVersionUID = -304172400648665434L;

	/** Parent element reference */
	private MRecord parent;

	/** Escher header */
	private MHeader header;

	public MRecord(MHeader header) {
		this.header = header;
	}

	public MHeader getHeader() {
		return header;
	}

	public void setParent(MRecord parent) {
		this.parent = parent;
	}

	public int getInstance() {
		return header.recInstance;
	}

	public int getType() {
		return header.recType;
	}

	public long getLength() {
		return header.recLen;
	}
	
	/**
	 * Writes the fields directly, so unlike MHeader.setVerInstance no masking is applied.
	 */
	public void setVerInstance(int ver, int ins) {
		header.recVer = ver;
		header.recInstance = ins;
	}
	
	public void setLength(long len) {
		header.recLen = len;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((header == null) ? 0 : header.hashCode());
		// Hashing the parent climbs to the root, since each parent in turn hashes its own parent.
		result = prime * result + ((parent != null ? parent.hashCode() : 0));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MRecord other = (MRecord) obj;
		if (header == null) {
			if (other.header != null)
				return false;
		} else if (!header.equals(other.header))
			return false;
		if (parent == null) {
			if (other.parent != null)
				return false;
		} else if (!parent.equals(other.parent))
			return false;
		return true;
	}
	
	/**
	 * Returns null here; MAtom and MContainer override it to copy their header and content.
	 */
	public Object clone() {
		return null;
	}
}
