/*
 * Every visit method leads into reset, which zeroes the counts on the node and then walks its
 * children through acceptChildren, so one call on a root clears the whole subtree in depth-first
 * order. Each visit returns the data it was given.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Clears the line break and space counts of a node and of every node below it. The parser runs
 * it over array constants and compound references, where no space attribute can be written.
 */
public final class FlagResetVisitor implements FormulaVisitor {

	/**
	 * The counts are cleared before the children are visited, so a node is already reset when its
	 * subtree is walked.
	 */
	private Object reset(FormulaNode2 node, Object data) {
		node.returnCount = 0;
		node.spaceCount = 0;
		// Only bracketed nodes carry the counts before the closing bracket, so those are cleared
		// only for EnclosedNode.
		if (node instanceof EnclosedNode) {
			((EnclosedNode) node).closeReturnCount = 0;
			((EnclosedNode) node).closeSpaceCount = 0;
		}
		// acceptChildren hands each child back to this visitor, which is how the reset reaches
		// every level; it returns data unchanged.
		return node.acceptChildren(this, data);
	}

	@Override
	public Object visitToken(FormulaNode2 token) {
		// visitToken has no data argument, so null is passed down to the children.
		return reset(token, null);
	}

	@Override
	public Object visitFormula(ArrayToken formula, Object data) {
		return reset(formula, data);
	}

	@Override
	public Object visitInfix(OperatorToken operator, Object data) {
		return reset(operator, data);
	}

	@Override
	public Object visitPrefix(RangeOperatorToken node, Object data) {
		return reset(node, data);
	}

	@Override
	public Object visitFunction(IdentifierToken node, Object data) {
		return reset(node, data);
	}

	@Override
	public Object visitSeparator(ArgumentToken node, Object data) {
		return reset(node, data);
	}

	@Override
	public Object visitStringLiteral(NameToken node, Object data) {
		return reset(node, data);
	}

	@Override
	public Object visitAssign(CompoundReferenceToken node, Object data) {
		return reset(node, data);
	}

	@Override
	public Object visitNameRef(TextToken node, Object data) {
		return reset(node, data);
	}

	@Override
	public Object visitNumber(NumberToken node, Object data) {
		return reset(node, data);
	}

	@Override
	public Object visitErrorLiteral(FunctionNameToken node, Object data) {
		return reset(node, data);
	}

	@Override
	public Object visitBoolean(BooleanLiteralToken node, Object data) {
		return reset(node, data);
	}

	@Override
	public Object visitArray(FunctionCallToken node, Object data) {
		return reset(node, data);
	}
}
