/*
 * Shares the lexer's own array of token texts by reference, so the two always show the same
 * entries.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Token data shared by FormulaParser and FormulaTokenManager: the text of each token kind, used
 * to list the expected tokens of a parse error.
 */
public interface FormulaParserConstants {

    String[] tokenImage = FormulaTokenManager.tokenImages;
}
