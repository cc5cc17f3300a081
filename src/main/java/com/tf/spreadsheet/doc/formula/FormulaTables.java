package com.tf.spreadsheet.doc.formula;

public interface FormulaTables {
    /**
     * emptyCharTable is always null, so it must not be dereferenced.
     */
    char[][] emptyCharTable = null;
    
    /**
     * All three tables have seven entries and are indexed in parallel. TYPE_CODES and TYPE_CODE_INDEX
     * are each permutations of 0 to 6.
     */
    byte[] ERROR_VALUES = {
        7, // 0x07
        42, // 0x2A
        29, // 0x1D
        0, // 0x00
        36, // 0x24
        23, // 0x17
        15, // 0x0F
    };
    
    byte[] TYPE_CODES = {
        1, // 0x01
        6, // 0x06
        4, // 0x04
        0, // 0x00
        5, // 0x05
        3, // 0x03
        2, // 0x02
    };
    
    byte[] TYPE_CODE_INDEX = {
        3, // 0x03
        0, // 0x00
        6, // 0x06
        5, // 0x05
        2, // 0x02
        4, // 0x04
        1, // 0x01
    };
 
}
