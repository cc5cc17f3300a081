/*
 * Uppercases the token text and matches it against the first seven entries of
 * ErrorValues.STANDARD_ERROR_TEXTS to yield a small op code. Visitors are sent to
 * visitErrorLiteral with this token.
 */
package com.tf.spreadsheet.doc.formula;

import java.util.Arrays;

/**
 * Function name token.
 */
public final class FunctionNameToken extends FormulaNode2 {
	
	public FunctionNameToken(int funcCodeOffset) {
		super(11);
	}

	@Override
	public final Object accept(FormulaVisitor visitor, Object error) {
		return visitor.visitErrorLiteral(this, error);
	}

	/**
	 * The comparison ignores case because the image is uppercased with the default locale. Entries
	 * 0 to 6 map to fixed codes, and any other text gives -1. A match with entry 5 returns 23, the
	 * code that RefRewriter.visitErrorLiteral handles specially.
	 */
	public final byte getOpCode() {
		char[] nameArr = image.toUpperCase().toCharArray();
		if (Arrays.equals(nameArr, ErrorValues.STANDARD_ERROR_TEXTS[0])) {
			return 7;
		} else if (Arrays.equals(nameArr, ErrorValues.STANDARD_ERROR_TEXTS[1])) {
			return 42;
		} else if (Arrays.equals(nameArr, ErrorValues.STANDARD_ERROR_TEXTS[2])) {
			return 29;
		} else if (Arrays.equals(nameArr, ErrorValues.STANDARD_ERROR_TEXTS[3])) {
			return 0;
		} else if (Arrays.equals(nameArr, ErrorValues.STANDARD_ERROR_TEXTS[4])) {
			return 36;
		} else if (Arrays.equals(nameArr, ErrorValues.STANDARD_ERROR_TEXTS[5])) {
			return 23;
		} else if (Arrays.equals(nameArr, ErrorValues.STANDARD_ERROR_TEXTS[6])) {
			return 15;
		} else {
			return -1;
		}
	}
}
