/*
 * Holds one pooled string as a private character copy plus its String, with equality and hashing
 * decided by the text alone.
 */
package com.tf.show.filter.xml.im.saxparser;

final class PoolEntry {
	final StringPool owner;
	char[] chars;
	String text;

	private PoolEntry(StringPool stringPool) {
		owner = stringPool;
	}

	PoolEntry(StringPool stringPool, byte marker) {
		this(stringPool);
	}

	public final boolean equals(Object object) {
		return (object instanceof PoolEntry) && text.equals(((PoolEntry) object).text);
	}

	public final int hashCode() {
		return text.hashCode();
	}
}
