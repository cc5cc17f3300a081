/*
 * Each node type's accept calls exactly one of these methods, so adding a node kind means adding a
 * method here and in every implementation, such as FlagResetVisitor. The parameter type, not the
 * method name, tells which node arrives: visitAssign takes a CompoundReferenceToken and visitArray
 * a FunctionCallToken. Only visitToken has no data argument.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Visits the nodes of a parsed formula text (FormulaNode2.accept), one method for each kind of
 * node FormulaParser builds; data is handed down and the result handed back.
 */
public interface FormulaVisitor {

	/** A node of a kind without a method of its own. */
	Object visitToken(FormulaNode2 token);

	/** The whole formula (kind 0). */
	Object visitFormula(ArrayToken formula, Object data);

	/** A binary operator (kind 2), as a builder makes it (FormulaBuilder: an InfixNode with its code). */
	Object visitInfix(OperatorToken operator, Object data);

	/** A binary operator (kind 2); a visitor that treats some operators apart overrides it. */
	default Object visitOperator(OperatorToken operator, Object data) {
		// The default sends every operator to visitInfix, so an implementation that does not
		// separate operators writes visitInfix alone.
		return visitInfix(operator, data);
	}

	/** A sign, percent or brackets over one operand (kinds 3 and 4). */
	Object visitPrefix(RangeOperatorToken node, Object data);

	/** A function call (kind 5): its name and arguments. */
	Object visitFunction(IdentifierToken node, Object data);

	/** An argument left out (kind 6). */
	Object visitSeparator(ArgumentToken node, Object data);

	/** A string constant, or the sheet part of a sheet-qualified reference (kind 7). */
	Object visitStringLiteral(NameToken node, Object data);

	/** A sheet-qualified reference (kind 8): the sheet part, then the reference. */
	Object visitAssign(CompoundReferenceToken node, Object data);

	/** A cell reference or name (kind 9). */
	Object visitNameRef(TextToken node, Object data);

	/** A number constant (kind 10). */
	Object visitNumber(NumberToken node, Object data);

	/** An error constant such as #N/A (kind 11). */
	Object visitErrorLiteral(FunctionNameToken node, Object data);

	/** TRUE or FALSE (kind 12). */
	Object visitBoolean(BooleanLiteralToken node, Object data);

	/** An array constant (kind 13): its rows, each holding its items. */
	Object visitArray(FunctionCallToken node, Object data);
}
