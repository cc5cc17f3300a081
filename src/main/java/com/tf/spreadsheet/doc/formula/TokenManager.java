/*
 * Supplies formula parse tokens one at a time through getNextToken.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.parser.Token;

/** A source of formula tokens (FormulaTokenManager). */
public interface TokenManager {

    Token getNextToken();
}
