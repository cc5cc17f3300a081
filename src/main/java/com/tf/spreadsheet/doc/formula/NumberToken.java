/*
 * Holds a numeric literal read from formula text and hands it to a visitor's number case; its
 * value is parsed from the token image each time it is asked for.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Parsed-text node (kind 10): a number constant as written (image, with a leading - for a negative array element).
 */
public final class NumberToken extends FormulaNode2 {

	public NumberToken(int id) {
		super(id);
	}

	/** The number written (image). */
	public double getValue() {
		// Full-width digits are turned into half-width ones first, so a full-width image parses
		// like an ordinary one; an image that is not a number makes parseDouble throw
		// NumberFormatException.
		return Double.parseDouble(toHalfWidth(this.image));
	}

	@Override
	public Object accept(FormulaVisitor visitor, Object data) {
		return visitor.visitNumber(this, data);
	}
}
