/*
 * Sets how one auto filter column filters: by a top/bottom rule, by one criterion, or by two
 * criteria joined together. It also manages the CVHostControlShape drop-down tied to the column:
 * setShape and getShape hold the shape, and isShapeInside and hideShape track whether it is on the
 * sheet.
 */
package com.tf.cvcalc.doc;

/**
 * One column of an auto filter ({@link AutoFilterColumn}): its criteria or top/bottom rule and
 * the drop-down shape that shows it.
 */
public interface FilterColumnHost {
	/**
	 * Filters by a top/bottom rule: the nrOfShown highest (showTop) or lowest values, or percent.
	 */
	void setRule(boolean showTop, boolean percentMode, int nrOfShown);

	/**
	 * Filters by a single criterion.
	 */
	void setFirstCriterion(Object criterion, byte crOp);

	/**
	 * Filters by two criteria joined by AND (and) or OR.
	 */
	void setCriteria(Object criteria1, byte crOp1, boolean and, Object criteria2, byte crOp2);

	void setShape(CVHostControlShape shape);

	CVHostControlShape getShape();

	/**
	 * @return true while the drop-down shape is on the sheet
	 */
	boolean isShapeInside();

	/**
	 * Takes the drop-down shape off the sheet.
	 */
	void hideShape(boolean hide);
}
