/*
 * Sends function call nodes to visitFunction, where the visitor finds the arguments as the node's
 * children, in order.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Parsed-text node (kind 5): a function call, its name (image) followed by its arguments; the counts before the closing bracket are kept.
 */
public final class IdentifierToken extends EnclosedNode {

	public IdentifierToken(int id) {
		super(id);
	}

	@Override
	public Object accept(FormulaVisitor visitor, Object data) {
		return visitor.visitFunction(this, data);
	}
}
