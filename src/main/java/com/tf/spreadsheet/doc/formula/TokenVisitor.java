/*
 * Visitor with callbacks for the function, variable-argument function, space attribute and name
 * tokens, on top of the generic node visit.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Visits the token nodes of a formula tree by kind (the function tokens as well as the plain
 * nodes FormulaNodeVisitor sees); FuncArgumentRewriter is one.
 */
public interface TokenVisitor extends FormulaNodeVisitor {

	void visitFunction(FunctionPtg token);

	void rewriteFunction(VarArgFunctionPtg token);

	void visitSpace(SpaceAttributeToken token);

	void visitName(NameNode token);
}
