/*
 * Encodes a text constant as the class byte followed by its length and UTF-16LE characters.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * String constant token (token class 23): after the class byte, the byte length of the text and
 * the text in UTF-16LE, as FormulaEvaluator reads it.
 */
public class StringNode extends FormulaNode3 {
	public String value;

	public StringNode(String value) {
		super((byte) 23);
		this.value = value;
	}

	@Override
	public void writeTo(ByteReadWriter buffer) {
		super.writeTo(buffer);
		// For "ab" this writes the length and 4 text bytes, and getEncodedSize gives the base plus
		// 6.
		buffer.writeString(value, "UTF-16LE");
	}

	@Override
	public short getEncodedSize() {
		// the 2-byte length and two bytes a character
		return (short) (super.getEncodedSize() + 2 + 2 * value.length());
	}
}
