/*
 * Mutable fields with no logic; restoring every one of them lets the outer formula resume at its
 * saved token and constant positions with its pending branches.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Where the evaluation of one formula stands, kept on FormulaEvaluator's stack while a nested
 * formula (a defined name, a shared formula) is evaluated: the formula's kind and cell, its token
 * bytes and constant bytes with the read positions, and the pending IF and CHOOSE branches.
 */
final class EvalState {
    int kind;
    int cellIndex;
    byte[] tokens;
    int tokenPosition;
    byte[] constants;
    int constantPosition;
    boolean arrayFormula;
    boolean ifBranchPending;
    boolean chooseBranchPending;
}
