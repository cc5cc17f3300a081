/*
 * Holds the extra whitespace counts that only bracketed nodes need; FlagResetVisitor clears them
 * together with the counts inherited from FormulaNode2.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * A parsed-text node written between brackets (a bracketed expression): besides the line breaks
 * and spaces before it (returnCount, spaceCount), it counts those before its closing bracket.
 * FunctionPtg.addSpanAttributes turns them into space attributes of types 5 and 4.
 */
public abstract class EnclosedNode extends FormulaNode2 {
	public byte closeReturnCount;
	public byte closeSpaceCount;

	protected EnclosedNode(int id) {
		super(id);
	}
}
