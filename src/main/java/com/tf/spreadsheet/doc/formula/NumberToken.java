package com.tf.spreadsheet.doc.formula;

/**
 * Parsed-text node (kind 10): a number constant as written (image, with a leading - for a negative array element).
 */
public final class NumberToken extends FormulaNode2 {

	public NumberToken(int id) {
		super(id);
	}
}
