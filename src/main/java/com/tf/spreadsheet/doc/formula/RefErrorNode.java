/*
 * Error constant node fixed to code 23, so #REF! can be told apart from the other errors by its
 * type alone.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * The #REF! error constant (code 23); FormulaBuilder builds it for error literal 23 and treats it
 * apart from the other error nodes.
 */
public final class RefErrorNode extends ErrorNode {
	public RefErrorNode() {
		super((byte) 23);
	}
}
