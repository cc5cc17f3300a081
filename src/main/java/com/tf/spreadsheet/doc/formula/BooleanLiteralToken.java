package com.tf.spreadsheet.doc.formula;

/**
 * Parsed-text node (kind 12): TRUE or FALSE as written (image).
 */
public final class BooleanLiteralToken extends FormulaNode2 {

	public BooleanLiteralToken(int id) {
		super(id);
	}
}
