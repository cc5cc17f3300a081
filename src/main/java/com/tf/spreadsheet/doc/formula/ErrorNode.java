/*
 * Writes an error constant as two bytes, the class byte and then errorCode.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Error constant token (token class 28): the error code byte after the class byte (0 #NULL!,
 * 7 #DIV/0!, 15 #VALUE!, 23 #REF!, 29 #NAME?, 36 #NUM!, 42 #N/A, as FunctionNameToken.getOpCode).
 */
public class ErrorNode extends FormulaNode3 {
	public byte errorCode;

	public ErrorNode(byte errorCode) {
		super((byte) 28);
		this.errorCode = errorCode;
	}

	@Override
	public void writeTo(ByteReadWriter buffer) {
		// super.writeTo puts the class byte first; the error code has to follow it directly, and
		// it is the one byte getEncodedSize adds.
		super.writeTo(buffer);
		buffer.writeByte(errorCode);
	}

	@Override
	public short getEncodedSize() {
		return (short) (super.getEncodedSize() + 1);
	}
}
