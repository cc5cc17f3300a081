package com.tf.spreadsheet.doc.formula;

/**
 * A parse tree node that calls a worksheet function (FunctionPtg, VarArgFunctionPtg).
 */
public interface FunctionCall {
}
