package com.tf.spreadsheet.doc.formula;

/**
 * A node of the parsed formula text (operators, operands, brackets). flagA and flagB count the
 * line breaks and spaces written before it; the tree builders turn them into space attribute
 * tokens of types 1 and 0 (FormulaNode3.addRangeParts, FunctionPtg.addSpanAttributes).
 */
public abstract class FormulaNode2 {
	public int flagA;
	public int flagB;
}
