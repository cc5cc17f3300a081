package com.tf.spreadsheet.doc.extend;

/**
 * Runs a user-defined (ActiveX) function of the workbook; the workbook sets it when the host
 * application offers one (Workbook.extendedFunctions).
 */
public interface ExtendedFunctionHost {

    /** The value of the function name called with the arguments args. */
    Object evaluate(String name, Object[] args) throws Exception;
}
