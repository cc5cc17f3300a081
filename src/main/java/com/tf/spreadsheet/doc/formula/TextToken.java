/*
 * Parse-tree node for a string literal whose text is its image.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Parsed-text node (kind 9): a string constant (image).
 */
public final class TextToken extends FormulaNode2 {

	public TextToken(int id) {
		super(id);
	}

	@Override
	public Object accept(FormulaVisitor visitor, Object data) {
		// Routed to the visitor's visitNameRef case.
		return visitor.visitNameRef(this, data);
	}
}
