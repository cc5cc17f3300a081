/*
 * Shared base for the database functions, holding fixed argument-kind tables and three static
 * helpers that each subclass calls in the same order. validateArgs inspects the raw operands
 * first. toReference then narrows the database and criteria operands to one CellRange each.
 * evaluateArg turns the field operand into a String, a Double, null, or the operand itself. Each
 * helper reports failure by throwing FunctionException with an error code, which the subclasses
 * convert into an ErrorValue.
 */
package com.tf.spreadsheet.doc.func.standard.database;

import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

public abstract class DFunction extends BaseFunction {
    /**
     * One entry per operand (database, field, criteria); the two tables differ only in the field
     * slot.
     */
    private static final int[] optionalArgKinds = new int[]{3, 1, 3};
    private static final int[] requiredArgKinds = new int[]{3, 3, 3};

    /**
     * Returns the all-3 table, while getParamTypes returns the table whose middle entry is 1.
     */
    @Override
    public final int[] getArgumentTypes() {
        return requiredArgKinds;
    }

    @Override
    public final int getArgCount() {
        return 1;
    }

    @Override
    public final int[] getParamTypes() {
        return optionalArgKinds;
    }

    /**
     * Resolves the field operand. Null stays null. For a plain reference, the top-left cell gives
     * a number as a Double, text as a String, TRUE as 1.0 and FALSE as 0.0. Any other
     * non-reference operand is returned unchanged. MissingArgument, CVRegion, and a cell holding
     * none of those value types give error 2. A ReferenceToken that is not a CellRange gives its
     * own type code.
     */
    static final Object evaluateArg(Workbook wb, int sheetIndex, Object operand) throws FunctionException {
        if(operand == null) {
            return null;
        }
        if(operand instanceof MissingArgument) {
            throw new FunctionException((byte)2);
        }
        if(operand instanceof CVRegion) {
            throw new FunctionException((byte)2);
        }
        if(operand instanceof CellRange) {
            SpreadsheetSheet ws;
            // A sheet-qualified range reads its own sheet; otherwise the formula's sheet is used.
            if(operand instanceof SheetCellRange) {
                ws = wb.getSheet(((SheetCellRange)operand).cellIndex);
            } else {
                ws = wb.getSheet(sheetIndex);
            }
            CellRange cr = (CellRange)operand;
            // A top-left cell for which isCellWrapped is true is rejected with error 2 before its
            // value is read.
            if(ws.isCellWrapped(cr.firstRow, cr.firstCol)) {
                throw new FunctionException((byte)2);
            }
            // Only the top-left cell of the reference is used as the field value
            CellValue cv = ws.getCellValue(cr.firstRow, cr.firstCol);
            if(cv.isNumeric()) {
                return new Double(cv.getNumber());
            }
            if(cv.isString()) {
                return cv.getString(wb);
            }
            if(!cv.isBoolean()) {
                throw new FunctionException((byte)2);
            } else if(cv.getBoolean()) {
                return new Double(1D);
            } else {
                return new Double(0D);
            }
        } else if(operand instanceof ReferenceToken) {
            throw new FunctionException(((ReferenceToken)operand).getTypeCode());
        } else {
            return operand;
        }
    }

    /**
     * Checks operands 0 and 2 before any conversion. Either one, as a SheetCellRange whose
     * cellIndex differs from its baseIndex, gives error 3. The criteria operand must then be a
     * CellRange that is not also a ReferenceToken (error 3 otherwise). A bare ReferenceToken gives
     * its own type code, and anything else gives error 2. Operand 0's type is left for toReference
     * to check.
     */
    static final void validateArgs(Object[] operands) throws FunctionException {
        if(operands[0] instanceof SheetCellRange && ((SheetCellRange)operands[0]).cellIndex != ((SheetCellRange)operands[0]).baseIndex) {
            throw new FunctionException((byte)3);
        } else if(operands[2] instanceof SheetCellRange && ((SheetCellRange)operands[2]).cellIndex != ((SheetCellRange)operands[2]).baseIndex) {
            throw new FunctionException((byte)3);
        } else {
            if(operands[2] instanceof CellRange) {
                if(operands[2] instanceof ReferenceToken) {
                    throw new FunctionException((byte)3);
                }
            } else if(operands[2] instanceof ReferenceToken) {
                throw new FunctionException(((ReferenceToken)operands[2]).getTypeCode());
            } else {
                throw new FunctionException((byte)2);
            }
        }
    }

    /**
     * Returns a CellRange as is, or the single range of a CVRegion of size one. A CVRegion with
     * any other size, or any other operand, gives error 2.
     */
    protected static CellRange toReference(Object operand) throws FunctionException {
        if(operand instanceof CVRegion) {
            CVRegion cvr = (CVRegion)operand;
            if(cvr.size() == 1) {
                return cvr.get(0);
            }
        } else if(operand instanceof CellRange) {
            return (CellRange)operand;
        }
        throw new FunctionException((byte)2);
    }
}
