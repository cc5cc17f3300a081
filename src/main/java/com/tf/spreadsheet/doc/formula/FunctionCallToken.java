/*
 * Sends both an array constant and each of its rows to visitArray, since the same class serves
 * both levels.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Parsed-text node (kind 13): an array constant, and each of its rows.
 */
public final class FunctionCallToken extends FormulaNode2 {

	public FunctionCallToken(int id) {
		super(id);
	}

	@Override
	public Object accept(FormulaVisitor visitor, Object data) {
		return visitor.visitArray(this, data);
	}
}
