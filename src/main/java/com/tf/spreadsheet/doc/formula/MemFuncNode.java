/*
 * Adds no data to OperationNode; its type alone marks the reference operators that
 * CfMemFuncRebuilder.rebuild wraps.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * A reference operator (intersection, union or range: PtgTypes.isMemOperator) over its two
 * operands. MemFuncRebuilder later puts the mem tokens that tell the size of the result around it.
 */
public class MemFuncNode extends OperationNode {

	public MemFuncNode(byte code) {
		super(code);
	}
}
