/*
 * Lets callers ask a function token whether the argument at a given position takes a reference;
 * ReferenceClassAssigner also asks it when choosing argument classes.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * A function node that tells whether its argument at a position takes a reference (rather than
 * a value); MemFuncRebuilder climbs to the nearest one to decide how an operand is encoded.
 */
public interface ReferenceArgChecker {

    boolean isReferenceArg(int index);
}
