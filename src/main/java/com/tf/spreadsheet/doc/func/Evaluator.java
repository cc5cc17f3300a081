package com.tf.spreadsheet.doc.func;

/**
 * Evaluates compiled formula tokens (see FormulaEvaluator).
 */
public interface Evaluator {

    /** The value of the tokens on the active sheet. */
    Object evaluate(byte[] tokens);

    /** The value of the tokens on the sheet cellIndex. */
    Object evaluateAt(byte[] tokens, int cellIndex);
}
