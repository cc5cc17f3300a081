/*
 * Gives every chart piece a shallow clone through Object.clone; subclasses override it to
 * deep-copy their records.
 */
package com.tf.cvchart.doc;

/**
 * Base of every piece of a chart document: the chart model, its objects and its records. A piece
 * copies itself with clone().
 */
public abstract class ChartDocument implements Cloneable {

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen, since this class implements Cloneable; the checked exception is
			// turned into an unchecked error.
			throw new InternalError(e.getMessage());
		}
	}
}
