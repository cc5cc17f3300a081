package com.tf.spreadsheet.doc.formula;

/**
 * Parsed-text node (kind 3): a prefix sign or a percent suffix over its one operand.
 */
public final class RangeOperatorToken extends FormulaNode2 {
	/** the operator's token code (18 unary plus, 19 unary minus, 20 percent) */
	public byte opCode;

	public RangeOperatorToken(int id) {
		super(id);
	}
}
