/*
 * A hash key pairing a name with a class loader. The loader is held through a SoftReference so the
 * key does not keep it reachable. init fills in a key, and equals compares the names and the
 * loader identity.
 */
package com.tf.common.util;

import java.lang.ref.SoftReference;

final class LoaderKey implements Cloneable {
	private LoaderKey() {
		this.name = null;
		this.loaderRef = null;
	}

	public final boolean equals(Object other) {
		if (this == other) {
			return true;
		} else {
			try {
				LoaderKey key = (LoaderKey) other;
				if (this.hash != key.hash) {
					return false;
				} else if (!this.name.equals(key.name)) {
					return false;
				} else {
					// Loaders compare by identity through the references; once both references are
					// cleared, both get() calls return null, so those keys compare equal.
					return this.loaderRef == null ? key.loaderRef == null : key.loaderRef != null
							&& this.loaderRef.get() == key.loaderRef.get();
				}
			} catch (NullPointerException e) {
				return false;
			} catch (ClassCastException e) {
				return false;
			}
		}
	}

	public final int hashCode() {
		return this.hash;
	}

	public final Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}

	public final void init(ClassLoader loader, String name) {
		this.name = name;
		this.hash = name.hashCode();
		if (loader == null) {
			this.loaderRef = null;
		} else {
			this.loaderRef = new SoftReference<>(loader);
			// The loader's hash is XORed into the name's hash, so the same name under two loaders
			// usually hashes apart.
			this.hash ^= loader.hashCode();
		}

	}

	private SoftReference<ClassLoader> loaderRef;
	private String name;
	private int hash;

	LoaderKey(byte unused) {
		this();
	}
}
