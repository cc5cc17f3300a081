/*
 * Base of the mem tokens, which hold a reference sub-expression as children and can report that
 * sub-expression's byte size.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * A mem token (tMemArea, tMemErr, tMemNoMem, tMemFunc): written before the reference
 * sub-expression it holds as children, with the byte size of that sub-expression last, so a
 * reader can skip it. MemFuncRebuilder puts one above each reference operator.
 */
public abstract class PrefixToken extends FormulaNode3 {

	public PrefixToken(byte tokenClass) {
		super(tokenClass);
	}

	/**
	 * @return byte size of the sub-expression below this token
	 */
	protected final int getSubExpressionSize() {
		// Sums the encoded sizes of all children; with no children the size is 0, and any change
		// in a child's encoding changes this length.
		int size = 0;
		for (int i = 0; i < getChildCount(); i++) {
			size += FormulaUtil.sizeOf(getChild(i));
		}
		return size;
	}
}
