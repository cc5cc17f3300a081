/*
 * Resolves built-in functions by numeric id or by name, and gives their minimum argument count.
 */
package com.tf.spreadsheet.doc.func;

/**
 * Finds the built-in functions by id or by (English or local) name.
 */
public interface FunctionLookup {

    int getFunctionId(String funName);

    BaseFunction getFunctionByName(String funName);

    BaseFunction getFunctionById(int funcId);

    /** The fewest arguments the function takes. */
    int getParamCount(int funcId, String funcName);
}
