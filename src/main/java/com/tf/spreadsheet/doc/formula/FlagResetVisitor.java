package com.tf.spreadsheet.doc.formula;

/**
 * Clears the line break and space counts of a node and of every node below it. The parser runs
 * it over array constants and compound references, where no space attribute can be written.
 */
public final class FlagResetVisitor implements FormulaVisitor {

	@Override
	public Object visit(FormulaNode2 node, Object data) {
		node.returnCount = 0;
		node.spaceCount = 0;
		if (node instanceof EnclosedNode) {
			((EnclosedNode) node).closeReturnCount = 0;
			((EnclosedNode) node).closeSpaceCount = 0;
		}
		return node.acceptChildren(this, data);
	}

	@Override
	public Object visitErrorLiteral(FunctionNameToken node, Object data) {
		return visit(node, data);
	}
}
