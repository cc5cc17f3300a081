package com.tf.show.doc.anim;

import java.io.Serializable;

/**
 * Time value used by time nodes.
 */
public class AnimTime implements Serializable, Comparable<AnimTime> {

	/** Serialization */
	private static final long serialVersionUID = 2586908050301523865L;
		
	/** indefinite (0x7FFFFFFFFFFFFFFE) */
	public static final AnimTime INDEFINITE = new AnimTime(Long.MAX_VALUE - 1);
	
	/** unresolved value (0x7FFFFFFFFFFFFFFF) */
	public static final AnimTime UNRESOLVED = new AnimTime(Long.MAX_VALUE);

	public static final AnimTime ZERO = new AnimTime(0);
	
	public static final AnimTime MINUS_INFINITY = new AnimTime(Long.MIN_VALUE);

	/** The internal single value member. */ 
	private final long value;

	/** Constructor */
	public AnimTime(long value) {
		this.value = value;
	}
	
	/** Constructor */
	public AnimTime(String value) {
		// "indefinite" maps to INDEFINITE. Null or any other non-numeric text maps to UNRESOLVED.
		this(AnimTime.parse(value));
	}

	/** get value */
	public long value() {
		return value;
	}
	
	/** Is indefinite? Make sure says this object owns 0x7FFFFFFFFFFFFFFE. */
	public boolean isIndefinite() {
		// Compares by value, so any instance holding Long.MAX_VALUE - 1 is indefinite.
		return this.equals(INDEFINITE);		
	}

	/** Is unresolved? Make sure says this object owns 0x7FFFFFFFFFFFFFFF. */
	public boolean isUnresolved() {
		return this.equals(UNRESOLVED);	
	}
	
	/** Is zero? Make sure says this object owns 0. */
	public boolean isZero() {
		return this.equals(ZERO);	
	}
	
	/** Is it positive number above zero? */
	public boolean isPositive() {
		return this.value > 0;
	}
	
	/** Is it negative number less than zero? */
	public boolean isNegative() {
		return this.value < 0;
	}
	
	/** Arithmetic */
	public AnimTime add(AnimTime other) {
		return add(this, other);
	}

	/** Arithmetic */
	public AnimTime sub(AnimTime other) {
		return sub(this, other);
	}

	/** Arithmetic */
	public AnimTime multiply(AnimTime other) {
		return multiply(this, other);
	}
	
	/** Make sure this object is bigger than other */
	public boolean isGreaterThan(AnimTime other) {
		return this.compareTo(other) > 0;
	}
	
	/** Make sure this object is less than other */
	public boolean isLessThan(AnimTime other) {
		return this.compareTo(other) < 0;
	}
						
	/** Arithmetic; an unresolved operand gives UNRESOLVED, an indefinite one INDEFINITE. */
	public static AnimTime add(AnimTime a, AnimTime b) {
		if (a == null || b == null) {
			throw new IllegalArgumentException();
		} 
		// UNRESOLVED is checked first, so it wins over INDEFINITE when both are present.
		if (a.isUnresolved() || b.isUnresolved()) { 
			return UNRESOLVED;
		} else if (a.isIndefinite() || b.isIndefinite()) {
			return INDEFINITE;
		}
		// MINUS_INFINITY is not special-cased, and the long sum may overflow.
		return valueOf(a.value() + b.value());
	}
	
	/** Arithmetic; an unresolved operand gives UNRESOLVED, an indefinite one INDEFINITE. */
	public static AnimTime sub(AnimTime a, AnimTime b) {
		if (a == null || b == null) {
			throw new IllegalArgumentException();
		} 
		if (a.isUnresolved() || b.isUnresolved()) { 
			return UNRESOLVED;
		} else if (a.isIndefinite() || b.isIndefinite()) {
			return INDEFINITE;
		}
		return valueOf(a.value() - b.value());
	}

	/** Arithmetic; an unresolved operand gives UNRESOLVED, a zero one ZERO, an indefinite one INDEFINITE. */
	public static AnimTime multiply(AnimTime a, AnimTime b) {
		if (a == null || b == null) {
			throw new IllegalArgumentException();
		} 
		if (a.isUnresolved() || b.isUnresolved()) { 
			return UNRESOLVED;
		}
		// Zero is checked before INDEFINITE, so ZERO times INDEFINITE gives ZERO. UNRESOLVED still
		// outranks both.
		if (a.isZero() || b.isZero()) { // anything multiplied by zero is zero
			return ZERO;
		}
		if (a.isIndefinite() || b.isIndefinite()) {
			return INDEFINITE;
		}
		// The long product may overflow silently.
		return valueOf(a.value() * b.value());
	}
		
	/** @return the min value */
	public static AnimTime min(AnimTime a, AnimTime b) {
		// This compares raw values, so UNRESOLVED counts as the largest and MINUS_INFINITY as the
		// smallest. A null argument throws a NullPointerException.
		return valueOf(Math.min(a.value(), b.value()));
	}
	
	/** @return the max value */
	public static AnimTime max(AnimTime a, AnimTime b) {
		return valueOf(Math.max(a.value(), b.value()));
	}

	/** Constructor, wrapper at the internal. */
	public static AnimTime valueOf(long value) {
		return new AnimTime(value);
	}
	
	/** current time in milliseconds. */
	public static AnimTime current() {
		return AnimTime.valueOf(System.currentTimeMillis());
	}
	
	// Parses "indefinite" or a number; anything else is unresolved.
	private static long parse(String value) {
		if ("indefinite".equals(value)) {
			return INDEFINITE.value; 
		}
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return UNRESOLVED.value; 
		}
	}
	
	/** equal if the values match */
	public boolean equals(Object obj) {		
		if (obj instanceof AnimTime) {
			return this.value == ((AnimTime) obj).value();
		}
		return false;
	}
	
	public int hashCode() {	
		// A constant hash that stays consistent with the value-based equals.
		return AnimTime.class.hashCode();
	}
	
	public int compareTo(AnimTime obj) {
		long a = this.value();
		long b = obj.value();
		if (a > b) {
			return 1;
		} else if (a < b) {
			return -1;
		} else {
			return 0;
		}
	}

	/** "indefinite" or the raw value. */
	public String toString() {
		// UNRESOLVED prints as its raw number; only INDEFINITE gets a word.
		return isIndefinite() ? "indefinite" : Long.toString(this.value);
	}
}
