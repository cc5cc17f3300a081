/*
 * Parse-tree node for a one-operand operation, the unary signs, percent and brackets, told apart
 * by opCode and routed to the visitor's prefix case.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Parsed-text node (kind 3): a prefix sign or a percent suffix over its one operand; brackets
 * (ParenthesesToken, kind 4) are one too.
 */
public class RangeOperatorToken extends EnclosedNode {
	/** the operator's token code (18 unary plus, 19 unary minus, 20 percent, 21 brackets) */
	public byte opCode;

	public RangeOperatorToken(int id) {
		super(id);
	}

	@Override
	public Object accept(FormulaVisitor visitor, Object data) {
		// Subclasses such as ParenthesesToken inherit this routing, so visitPrefix must handle
		// opCode 21 as well.
		return visitor.visitPrefix(this, data);
	}
}
