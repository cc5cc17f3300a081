/*
 * Keeps the literal's text as written and works out its value only when getValue is called.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Parsed-text node (kind 12): TRUE or FALSE as written (image).
 */
public final class BooleanLiteralToken extends FormulaNode2 {

	public BooleanLiteralToken(int id) {
		super(id);
	}

	/** TRUE when the literal written (image) is the TRUE literal. */
	public boolean getValue() {
		// Compares after toHalfWidth and ignoring case, so true, True and TRUE all give true, and
		// every other image, FALSE included, gives false.
		return toHalfWidth(this.image).equalsIgnoreCase(BooleanLiterals.trueLiteral());
	}

	@Override
	public Object accept(FormulaVisitor visitor, Object data) {
		return visitor.visitBoolean(this, data);
	}
}
