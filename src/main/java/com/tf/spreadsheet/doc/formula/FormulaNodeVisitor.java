/*
 * A single callback, so a visitor that treats node kinds differently has to check the node's type
 * itself.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Visits the nodes of a formula parse tree; FormulaNode3.accept hands itself to visit and
 * acceptChildren walks the children in order.
 */
public interface FormulaNodeVisitor {
	void visit(FormulaNode3 node);
}
