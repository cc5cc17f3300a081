/*
 * Adds nothing to OperationNode except its type, which sets plain binary operators apart from
 * MemFuncNode.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * A binary operator token (+, -, *, /, ^, &, comparisons; the reference operators 15 to 17):
 * its class byte is the operator code, written after its two operands.
 */
public class InfixNode extends OperationNode {

	public InfixNode(byte code) {
		super(code);
	}
}
