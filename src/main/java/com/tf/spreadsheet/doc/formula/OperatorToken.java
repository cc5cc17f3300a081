/*
 * Parse-tree node for a binary operator; opCode is set when the text is parsed and the node
 * reaches visitors through their operator case.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Parsed-text node (kind 2): a binary operator over its two operands.
 */
public final class OperatorToken extends FormulaNode2 {
	/** the operator's token code (3 add, 4 subtract, 5 multiply, 6 divide, 7 power, 8 concatenate, 9-14 comparisons, 15-17 intersection, union, range) */
	public byte opCode;

	public OperatorToken(int id) {
		super(id);
	}

	@Override
	public Object accept(FormulaVisitor visitor, Object data) {
		// The two operands are this node's children, in the order they were written.
		return visitor.visitOperator(this, data);
	}
}
