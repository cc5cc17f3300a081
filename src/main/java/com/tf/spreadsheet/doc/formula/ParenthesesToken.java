/*
 * Bracketed expression node that reuses the one-operand token's opCode and visitor routing, so
 * visitors meet it in visitPrefix.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Parsed-text node (kind 4): an expression in brackets (operator code 21); the counts before the
 * closing bracket are kept.
 */
public final class ParenthesesToken extends RangeOperatorToken {

	public ParenthesesToken(int id) {
		super(id);
	}
}
