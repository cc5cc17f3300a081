/*
 * Sends these nodes to visitStringLiteral; FlagResetVisitor clears their counts along with the
 * rest of the subtree.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Parsed-text node (kind 7): a name, cell reference or sheet-qualified reference as written (image).
 */
public final class NameToken extends FormulaNode2 {

	public NameToken(int id) {
		super(id);
	}

	@Override
	public Object accept(FormulaVisitor visitor, Object data) {
		return visitor.visitStringLiteral(this, data);
	}
}
