/*
 * Visitors handle this node in visitFormula, whether it is the whole formula or one array
 * constant, and accept returns that result.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Parsed-text node (kind 0): the whole formula, or one array constant; its children are the top expressions.
 */
public final class ArrayToken extends FormulaNode2 {

	public ArrayToken(int id) {
		super(id);
	}

	@Override
	public Object accept(FormulaVisitor visitor, Object data) {
		return visitor.visitFormula(this, data);
	}
}
