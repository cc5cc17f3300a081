package com.tf.spreadsheet.doc.formula;

/**
 * Visits the nodes of a parsed formula text (FormulaNode2.accept); data is handed down and the
 * result handed back.
 */
public interface FormulaVisitor {

	Object visit(FormulaNode2 node, Object data);

	/** An error literal such as #N/A. */
	Object visitErrorLiteral(FunctionNameToken node, Object data);
}
