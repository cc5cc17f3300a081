/*
 * writeTo puts the class byte and then attrType. A subclass that writes more data must call it
 * first and add its own bytes to getEncodedSize, which counts attrType as 1.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Attribute token (token class byte 25): the class byte, then the attribute kind byte
 * (2 if-jump, 0x40 spaces, ...); subclasses write the kind's own data after it.
 */
public abstract class AttributeToken extends FormulaNode3 {
	protected final byte attrType;

	public AttributeToken(byte attrType) {
		super((byte) 25);
		this.attrType = attrType;
	}

	@Override
	public void writeTo(ByteReadWriter w) {
		super.writeTo(w);
		w.writeByte(attrType);
	}

	@Override
	public short getEncodedSize() {
		return (short) (super.getEncodedSize() + 1);
	}
}
