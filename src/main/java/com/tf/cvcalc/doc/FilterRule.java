/*
 * An immutable top/bottom rule. clone builds a new instance from the three fields rather than
 * calling Object.clone. E.g. showTop true, percentMode true and nrOfShown 10 keep the top ten
 * percent.
 */
package com.tf.cvcalc.doc;

/**
 * A top/bottom rule of an auto filter column: the highest (showTop) or lowest nrOfShown values,
 * or that percent of them.
 */
public final class FilterRule implements Cloneable {
	public final boolean showTop;
	public final boolean percentMode;
	public final int nrOfShown;

	public FilterRule(boolean showTop, boolean percentMode, int nrOfShown) {
		this.showTop = showTop;
		this.percentMode = percentMode;
		this.nrOfShown = nrOfShown;
	}

	@Override
	public Object clone() {
		return new FilterRule(showTop, percentMode, nrOfShown);
	}
}
