/*
 * Sends a sheet-qualified reference node to the visitor's visitAssign, which finds the sheet part
 * and then the reference as its children.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Parsed-text node (kind 8): a reference made of several parts (sheet, cells) joined in the text.
 */
public final class CompoundReferenceToken extends FormulaNode2 {

	public CompoundReferenceToken(int id) {
		super(id);
	}

	@Override
	public Object accept(FormulaVisitor visitor, Object data) {
		return visitor.visitAssign(this, data);
	}
}
