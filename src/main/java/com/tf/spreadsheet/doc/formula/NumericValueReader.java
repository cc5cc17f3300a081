package com.tf.spreadsheet.doc.formula;

/**
 * Turns one cell of a reference argument into the number a function works on. A cell that takes
 * no part throws SkipException; an error cell that stops the function throws FunctionException.
 */
public abstract class NumericValueReader {

	/** @param value the cell (a CellValue) */
	public abstract double readNumber(Object value);
}
