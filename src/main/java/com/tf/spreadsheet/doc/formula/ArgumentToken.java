/*
 * Visitors see an argument through visitSeparator, not through a method of its own, and accept
 * returns that call's result.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Parsed-text node (kind 6): one argument of a function call (no child when it is left out).
 */
public final class ArgumentToken extends FormulaNode2 {

	public ArgumentToken(int id) {
		super(id);
	}

	@Override
	public Object accept(FormulaVisitor visitor, Object data) {
		return visitor.visitSeparator(this, data);
	}
}
