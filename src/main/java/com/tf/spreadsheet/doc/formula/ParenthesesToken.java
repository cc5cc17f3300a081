package com.tf.spreadsheet.doc.formula;

/**
 * Parsed-text node (kind 4): an expression in brackets; the counts before the closing bracket are kept.
 */
public final class ParenthesesToken extends EnclosedNode {
	/** the token code of the brackets (21) */
	public byte opCode;

	public ParenthesesToken(int id) {
		super(id);
	}
}
