/*
 * Provides lookups into code and limit tables that come from FormulaBase, with fallbacks for
 * indexes past a table's end, plus small arithmetic helpers. Only mapCharacter depends on instance
 * state, the biff7 flag given to the constructor; everything else is static.
 */
package com.tf.spreadsheet.filter;

/**
 * This is an utility class acts as Table for FormulaReader.
 *
 */
public final class FormulaTables extends FormulaBase {

    /** The file is BIFF7 (Excel 5/95). */
    public boolean biff7;
    
    /**
     * constructor.
     * @param isValueOne    if the value is one
     */
    public FormulaTables(boolean isValueOne) {
        super();
        // The constructor flag becomes the biff7 mode used by mapCharacter.
        this.biff7 = isValueOne;
    }

    /**
     * gets a byte value at "index" position.
     * @param index position
     * @return a byte value
     */
    public static byte getByteFromD(int index) {
        // An index at or past the table end gives 0; a negative index throws
        // ArrayIndexOutOfBoundsException.
        if (index < mainCodes.length) {
            return (byte) mainCodes[index];
        } else {
            return 0;
        }
    }

    /**
     * gets a byte value at "index" position.
     * @param index position
     * @return a byte value
     */
    public static byte getByteFromE(int index) {
        if (index < subCodes.length) {
            return (byte) subCodes[index];
        } else {
            return 0;
        }
    }
    
    /**
     * Correct Character Table
     */
    public final byte mapCharacter(int iVal) {
        // Only in biff7 mode, code 47 is replaced by 0x16 before the shared normalisation.
        if (this.biff7 && iVal == 47) {
            iVal = 0x16;
        }
        return normalizeCode(iVal);
    }

    /**
     * Returns a normalized code
     * @param iVal a raw code
     * @return a normalized code
     */
    public static byte normalizeCode(int iVal) {
        // Codes of 8 or more are first lowered by 8. After that, 0x48 and 0x3b are returned as
        // they are, 0x46 is remapped to 0x39, and anything past codeSizes falls back to 0x38
        // before the lookup. For example, 0x4E becomes 0x46, then 0x39, then codeSizes[0x39],
        // while 0x50 becomes 0x48 and is returned directly.
        if (iVal >= 0x08) {
            iVal -= 0x08;
        }
        if ((iVal != 0x48) && (iVal != 0x3b)) {
            if (iVal == 0x46) {
                iVal = 0x39;
            }
            if (iVal >= codeSizes.length) {
                iVal = 0x38;
            }
            return (byte) codeSizes[iVal];
        } else {
            return (byte) iVal;
        }
    }

    /**
     * Returns a valid column value
     * @param dbIndex a column index
     * @return a valid column value
     */
    public static int getColumnLimit(int dbIndex) {
    	// Index 4 has a fixed limit of 0x8000000 instead of a table entry.
    	return ((dbIndex == 4)) ?  0x8000000 : columnValues[dbIndex];
    }
    
    /**
     * Returns a valid row value
     * @param dbIndex a row index
     * @return a valid row value
     */
    public static int getRowLimit(int dbIndex) { 
        // The row table is indexed from one (dbIndex - 1), while index 7 has a fixed limit of
        // 0x400000.
        return (dbIndex == 0x07) ? 0x400000 : rowValues[dbIndex - 1];
    }
    
    /**
     * gets a column value.
     * @param iIndex a column index
     * @return a column value
     */
    public static int getTableAValue(int iIndex) {
        if (iIndex > columnValues.length) {
            return 0;
        } else {
            return columnValues[iIndex];
        }
    }
    
    /**
     * gets a row value.
     * @param iIndex a row index
     * @return a row value
     */
    public static int getTableBValue(int iIndex) {
        // An out-of-range index gives 0x100000 here, not 0 as in the other lookups.
        if (iIndex > rowValues.length) {
            return 0x100000;
        } else {
            return rowValues[iIndex];
        }
    }
    
    /**
     * gets a value from the index table.
     * @param iIndex an index
     * @return a table value
     */
    public static int getTableCValue(int iIndex) {
        if (iIndex > indexValues.length) {
            return 0;
        } else {
            return indexValues[iIndex];
        }
    }

    
    public static short subtractOffset20(short nCount) {
       // Subtracts 20 and clamps at 0: 25 gives 5 and 12 gives 0.
       if (nCount < 20)  
           nCount = 0;
       else
           nCount -= 20; 
       return nCount;
    }
    
    public static int decrementAbove4(int index) {          
       // Values above 4 shift down by one: 5 gives 4, and 4 stays 4.
       if (index > 4) {
           index--;
       }
       return index;
    }
    
    public static boolean isOne(int nVal) {
        return nVal == 1;
    }
}
