/*
 * Tree root that adds no bytes: writeTo skips the inherited class byte and its size is 0, so the
 * formula's size is that of its children.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * The root of a formula's token tree (FormulaBuilder.getRoot): it holds the top expression and
 * writes nothing of its own, so the encoded formula is that of its children.
 */
public class RootNode extends FormulaNode3 {

	public RootNode() {
		super((byte) 0);
	}

	@Override
	public void writeTo(ByteReadWriter buffer) {
		// no token of its own
	}

	@Override
	public short getEncodedSize() {
		return 0;
	}
}
