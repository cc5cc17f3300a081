/*
 * Mutable top/bottom options. create gives a blank record with top and percent false and count 0,
 * while clone copies all three fields into a new instance. E.g. top true, percent false and count
 * 10 select the ten highest cells.
 */
package com.tf.cvcalc.doc;

/**
 * Options of a top/bottom rule: the highest or lowest values, by count or by percent.
 */
public final class RuleOptions extends FormatRecord {
	/** true selects the highest values, false the lowest */
	public boolean top;

	/** true when count is a percentage of the cells */
	public boolean percent;

	/** how many cells (or what percent of them) the rule selects */
	public int count;

	public RuleOptions() {
	}

	public RuleOptions(boolean top, boolean percent, int count) {
		this.top = top;
		this.percent = percent;
		this.count = count;
	}

	@Override
	public FormatRecord create() {
		return new RuleOptions();
	}

	@Override
	public Object clone() {
		return new RuleOptions(top, percent, count);
	}
}
