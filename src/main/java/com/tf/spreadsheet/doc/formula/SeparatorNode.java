/*
 * Token for an omitted function argument, with the fixed class 22 and no fields beyond its base.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Missing argument token (token class 22): an argument left out of a function call, such as the
 * second one of IF(A1,,2). The evaluator pushes a MissingArgument for it.
 */
public class SeparatorNode extends FormulaNode3 {

	public SeparatorNode() {
		super((byte) 22);
	}
}
