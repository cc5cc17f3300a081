/*
 * A mutable average-rule parameter. create returns a record with mode 0, the compare-with-average
 * case, and clone copies mode into a new instance.
 */
package com.tf.cvcalc.doc;

/**
 * Parameters of an above/below-average rule: mode is the number of standard deviations
 * (0 compares with the average itself, 1 to 3 with that many standard deviations from it).
 */
public final class RuleParams extends FormatRecord {
	public int mode;

	public RuleParams() {
	}

	public RuleParams(int mode) {
		this.mode = mode;
	}

	@Override
	public FormatRecord create() {
		return new RuleParams();
	}

	@Override
	public Object clone() {
		return new RuleParams(mode);
	}
}
