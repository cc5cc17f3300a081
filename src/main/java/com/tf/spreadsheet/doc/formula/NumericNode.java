/*
 * Base for the numeric constant tokens; it keeps the constant as a double whatever form the
 * subclass encodes.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * A number constant of the formula tree; NumberNode and DoubleNode hold it as integer or double.
 */
public abstract class NumericNode extends FormulaNode3 {
	public double value;

	public NumericNode(byte tokenClass, double value) {
		super(tokenClass);
		this.value = value;
	}
}
