/*
 * Supplies the hash-combining helpers that the key classes fold their fields through, and the
 * hashCache field each subclass fills lazily in hashCode and reuses afterward.
 */
package com.tf.thinkdroid.drawing.image;

/**
 * This abstract class is composed of hash calculation methods.
 */
public abstract class CachedHashBase {
	/**
	 * Zero means not yet computed, so a hash that comes out as 0 is recomputed on every call.
	 */
	protected int hashCache;

	protected static int hashFloat(int seed, float value) {
		return hashInt(seed, Float.floatToIntBits(value));
	}

	protected static int hashDouble(int seed, double value) {
		return hashLong(seed, Double.doubleToLongBits(value));
	}

	protected static final int hashColor(int seed, com.tf.awt.Color value) {
		return (value == null) ? hashInt(seed, 0) : hashInt(seed, value.hashCode());
	}

	protected static final boolean colorEquals(com.tf.awt.Color c1, com.tf.awt.Color c2) {
		return (c1 != null) ? c1.equals(c2) : (c2 == null);
	}

	/**
	 * For example, hashInt(23, 5) is 37*23+5 = 856.
	 */
	protected static final int hashInt(int seed, int value) {
		return 37*seed + value;
	}

	protected static final int hashLong(int seed, long value) {
		return 37*seed + (int) (value ^ (value >>> 32)); 
	}

	protected static final int hashBoolean(int seed, boolean value) {
		return (value) ? (37*seed + 1) : (37*seed);
	}
}
