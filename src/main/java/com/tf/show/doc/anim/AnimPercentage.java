package com.tf.show.doc.anim;

import java.io.Serializable;

/**
 * Percentage value used by time nodes, stored in thousandths of a percent.
 */
public class AnimPercentage implements Serializable, Comparable<AnimPercentage> {
	
	// Serialization
	private static final long serialVersionUID = -2601891588482471049L;

	/** 
	 * The "indefinite" value of ST_TLPercentage (0x7FFFFFFE).
	 */
	public static final AnimPercentage INDEFINITE = new AnimPercentage(Integer.MAX_VALUE-1);
	
	/** 
	 * Positive infinity (0x7FFFFFFD).
	 */
	public static final AnimPercentage POSITIVE_INFINITY = new AnimPercentage(Integer.MAX_VALUE-2);
	
	/** 
	 * Negative infinity (0x80000000).
	 */
	public static final AnimPercentage NEGATIVE_INFINITY = new AnimPercentage(Integer.MIN_VALUE);
	 
	/** 0.000% */
	public static final AnimPercentage ZERO = new AnimPercentage(0);
	
	/** 25.000%, 1/4 */
	public static final AnimPercentage QUARTER = new AnimPercentage(25000 );
	
	/** 50.000%, 1/2 */
	public static final AnimPercentage HALF = new AnimPercentage(50000);

	/** 100.000%, 1/1 */
	public static final AnimPercentage FULL = new AnimPercentage(100000);
		
	/** 200.000%, 2/1 */
	public static final AnimPercentage DOUBLE = new AnimPercentage(200000);	
	
	// The internal single value member, in thousandths of a percent
	private final int value;

	/** 
	 * Constructor 
	 */
	AnimPercentage(int value) {
		// validateRange is an overridable method called from the constructor. Subclass overrides
		// run before the subclass's own fields are set, so they may only use their argument.
		this.value = validateRange(value);
	}
	
	public int permillicent() {
		return value;
	}
		
	/** 
	 * percent(%) value in floating point type.
	 * It's lossy. 
	 */
	public float percent() {
		// The unit is thousandths of a percent, e.g. 25000 gives 25.0f.
		return permillicent() / 1000.0f; 
	}
	
	/** 
	 * proportion value in floating point type, where 1.0 is 100%.
	 * It's lossy. 
	 */
	public float rate() {
		// This is a proportion where 100000 is 1.0, e.g. 50000 gives 0.5f.
		return permillicent() / 100000.0f; 
	}
	
	/** Whether this is the "indefinite" value of ST_TLPercentage. */
	public boolean isIndefinite() {
		// Sentinels are compared by value, so any instance holding 0x7FFFFFFE counts as
		// indefinite.
		return this.equals(INDEFINITE);
	}

	public boolean isDefinite() {
		return !isIndefinite();
	}
	
	/** Whether this is POSITIVE_INFINITY. */
	public boolean isPositiveInfinity() {
		return this.equals(POSITIVE_INFINITY);
	}
					
	/** Whether this is NEGATIVE_INFINITY. */
	public boolean isNegativeInfinity() {
		return this.equals(NEGATIVE_INFINITY);
	}
	
	/** Whether this is POSITIVE_INFINITY or NEGATIVE_INFINITY. */
	public boolean isInfinity() {
		return this.isPositiveInfinity() || this.isNegativeInfinity();
	}
	
	/** isZero, if this object is 0.000% or 0.0%. */
	public boolean isZero() {
		return this.equals(ZERO);
	}
	
	/** isFull, if this object is 100.000% or 100.0%. indicates 1/1. */
	public boolean isFull() {
		return this.equals(FULL);
	}
	
	/** Whether the value is above zero. */
	public boolean isPositive() {
		return permillicent() > 0;
	}
			
	/** Whether the value is below zero. */
	public boolean isNegative() {
		return permillicent() < 0; 
	}

	public boolean isGreaterThan(AnimPercentage that) {
		return this.value > that.value;
	}

	/** Scales the given value by this rate. */
	public float applyTo(int unsignedValue) {
		// The sentinel values are not special-cased here; INDEFINITE scales by roughly 21474.8.
		return rate() * unsignedValue;
	}
	
	/** Scales the given value by this rate. */
	public float applyTo(float unsignedValue) {
		return rate() * unsignedValue;
	}

	/** @see AnimPercentage#add(AnimPercentage, AnimPercentage) */
	public AnimPercentage add(AnimPercentage that) {
		return add(this, that);
	}
	
	public AnimPercentage sub(AnimPercentage that) {
		return sub(this, that);
	}

	/** 
	 * Scales the given time by this rate.
	 */
	public AnimTime applyTo(final AnimTime time) {	
		// The product is rounded to the nearest long. Sentinel AnimTime values are scaled like
		// ordinary numbers.
		return AnimTime.valueOf(Math.round(rate() * time.value()));
	}

	public int compareTo(AnimPercentage obj) {
		return Integer.compare(this.value, obj.value);
	}

	/** equal if the values match */
	public boolean equals(Object obj) {
		if (obj instanceof AnimPercentage) {
			AnimPercentage p = (AnimPercentage) obj;
			return value == p.value;
		}
		return false;
	}	
	
	public int hashCode() {
		// A constant hash, consistent with the value-based equals.
		return AnimPercentage.class.hashCode();
	}

	/** "indefinite" or the raw value */
	public String toString() {
		if (isIndefinite()) { 
			return "indefinite"; 
		} else {
			return String.valueOf(value);
		}
	}
	
	/** Returns the shared instance for known values, otherwise a new one. */
	public static AnimPercentage valueOf(int permillicent) {
		// Known values return shared instances. Other values, including the infinities, get a new
		// instance that still equals the constant.
		if (INDEFINITE.value == permillicent) {
			return INDEFINITE;
		} else if (FULL.value == permillicent) {
			return FULL;
		} else if (DOUBLE.value == permillicent) {
			return DOUBLE;
		} else if (HALF.value == permillicent) {
			return HALF;
		} else if (QUARTER.value == permillicent) {
			return QUARTER;
		} else if (ZERO.value == permillicent) {
			return ZERO;
		}
		// valueOf always builds the base class, so subclass clamping never applies here.
		return new AnimPercentage(permillicent);		
	}
	
	/** convert from a rate where 1.0 is 100%. */
	public static AnimPercentage valueOf(float rate) {
		// The cast truncates toward zero, e.g. 0.123456f gives 12345.
		return valueOf((int) (rate * 100000.0f));
	}
	
	/** Parses the value; an unparseable string gives zero. */
	public static AnimPercentage valueOf(String value) {
		int permillicent = 0;
		try {
			// A null or non-numeric string leaves the value at zero instead of throwing.
			permillicent = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			// nothing
		}
		return valueOf(permillicent);
	}
	
	// ==================================================================================================
	// Arithmetic
	public static AnimPercentage add(AnimPercentage p1, AnimPercentage p2) {
		AnimPercentage assertion = getArithmeticAssertion(p1, p2);
		if (assertion != null) {
			return assertion;
		}

		// [INF + INF] = +INF, [INF + -INF] = 0
		if (p1.isInfinity() && p2.isInfinity() && !isEqualSign(p1, p2)) {
			return ZERO;
		}
		if (p1.isPositiveInfinity()) {
			return POSITIVE_INFINITY;
		}
		if (p1.isNegativeInfinity()) {
			return NEGATIVE_INFINITY;
		}
		if (p2.isPositiveInfinity()) {
			return POSITIVE_INFINITY;
		}
		if (p2.isNegativeInfinity()) {
			return NEGATIVE_INFINITY;
		}
		// The plain int sum can overflow and wrap.
		return valueOf(p1.value + p2.value);
	}
	
	public static AnimPercentage sub(AnimPercentage p1, AnimPercentage p2) {
		AnimPercentage assertion = getArithmeticAssertion(p1, p2);
		if (assertion != null) {
			return assertion;
		}
		// [INF - -INF] = +INF, [INF - INF] = 0
		if (p1.isInfinity() && p2.isInfinity() && isEqualSign(p1, p2)) {
			return ZERO;
		}
		if (p1.isPositiveInfinity()) {
			return POSITIVE_INFINITY;
		}
		if (p1.isNegativeInfinity()) {
			return NEGATIVE_INFINITY;
		}
		if (p2.isPositiveInfinity()) {
			return NEGATIVE_INFINITY;
		}
		if (p2.isNegativeInfinity()) {
			return POSITIVE_INFINITY;
		}
		return valueOf(p1.value - p2.value);
	}
	
	private static AnimPercentage getArithmeticAssertion(AnimPercentage p1, AnimPercentage p2) {
		// Both operands must be non-null. This helper never returns a value, so callers continue
		// after it.
		if (p1 == null || p2 == null) {
			throw new IllegalArgumentException();
		}
		return null;
	}
	
	private static boolean isEqualSign(AnimPercentage p1, AnimPercentage p2) {
		final long a = p1.value;
		final long b = p2.value;
		// The values are widened to long so the product cannot overflow. A zero operand counts as
		// having no sign.
		return (a * b > 0);
	}

	/**
	 * Limits the value to the range allowed by the subclass.
	 *
	 * @param value the given value
	 * @return the value fitted to the allowed range.
	 */
	protected int validateRange(int value) {
		return value;
	}

	/**
	 * Percentage clamped to [-100%, 100%].
	 */
	public static class Fixed extends AnimPercentage {

		public Fixed(int value) {
			super(value);
		}

		@Override
		protected int validateRange(int value) {
			// Clamps to ±100000, i.e. ±100%, e.g. 150000 becomes 100000.
			return Math.max(-100000, Math.min(value, 100000));
		}
	}

	public static class Positive extends AnimPercentage {

		public Positive(int value) {
			super(value);
		}

		@Override
		protected int validateRange(int value) {
			// Negative inputs become 0, and there is no upper bound.
			return Math.max(0, value);
		}
	}

	public static class PositiveFixed extends AnimPercentage {

		public PositiveFixed(int value) {
			super(value);
		}

		@Override
		protected int validateRange(int value) {
			// Clamps to 0 through 100000, i.e. 0% to 100%.
			return Math.max(0, Math.min(value, 100000));
		}
	}
}
