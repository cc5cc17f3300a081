package com.tf.spreadsheet.doc.func;

public interface FunctionConstants {

	/** Argument types (see BaseFunction.getArgumentTypes): a value, and a reference or array. */
	public static final int DOUBLE = 1;

	public static final int OBJECT = 3;

	// these are constants for the function library
	public static final Object nullValue = null;

	/**
	 * Shared instances returned by functions as numeric results.
	 */
	public static final Double zeroValue = new Double(0);

	public static final Double oneValue = new Double(1);

	public static final Boolean trueValue = Boolean.TRUE;

	public static final Boolean falseValue = Boolean.FALSE;

	/**
	 * Shared exception instances, each carrying a one-byte error code.
	 */
	public static final FunctionException valueError = new FunctionException((byte) 6);

	public static final FunctionException nameError = new FunctionException((byte) 2);

	public static final FunctionException refError = new FunctionException((byte) 3);

	public static final FunctionException numError = new FunctionException((byte) 5);
}
