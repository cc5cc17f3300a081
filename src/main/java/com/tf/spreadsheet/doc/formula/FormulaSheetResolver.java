/*
 * Walks a formula tree to pick one short value into functionIndex. The value is a format index
 * from an FFunction call or, failing that, the font index of the cell format at the first cell of
 * a referenced range. resolve recurses into children first and keeps its state in fields across
 * the whole walk, so callers read functionIndex and hasFunction after it returns.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ExternSheetEntry;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FFunction;

public final class FormulaSheetResolver {
    short functionIndex;
    boolean hasFunction;
    private Workbook workbook;

    FormulaSheetResolver(Workbook workbook) {
        this.workbook = workbook;
    }

    // Takes the index from the first FFunction found, else from the first referenced cell.
    void resolve(FormulaNode formulaNode) {
        // A VarArgFunctionPtg whose function has flags equal to 1 is skipped together with its
        // whole subtree.
        if (formulaNode instanceof VarArgFunctionPtg) {
            BaseFunction baseFunction = ((VarArgFunctionPtg) formulaNode).function;
            if (baseFunction != null && baseFunction.getFlags() == 1) {
                return;
            }
        }
        for (int i = 0; i < formulaNode.getChildCount(); i++) {
            resolve(formulaNode.getChild(i));
        }
        if (formulaNode instanceof FunctionPtg) {
            BaseFunction baseFunction2 = ((FunctionPtg) formulaNode).function;
            // Each FFunction reached overwrites functionIndex, because this branch does not test
            // hasFunction.
            if (baseFunction2 instanceof FFunction) {
                this.hasFunction = true;
                this.functionIndex = ((FFunction) baseFunction2).formatIndex;
                return;
            }
            return;
        }
        // After a function has been found, or after a reference has set a non-zero index, further
        // references are ignored; a reference that yields 0 lets the next one try.
        if (!(formulaNode instanceof RefNode) || this.hasFunction || this.functionIndex != 0) {
            return;
        }
        CellRange range = ((RefNode) formulaNode).getRange();
        SpreadsheetSheet activeSheet = this.workbook.getActiveSheet();
        // A sheet-qualified range switches to its extern entry's first sheet only when that
        // entry's supBookIndex equals the workbook's own refSystem index; otherwise the active
        // sheet is used.
        if (range instanceof SheetCellRange) {
            short normalizeRows = ((SheetCellRange) range).getSheetIndex();
            ExternSheetEntry externSheetEntry = (ExternSheetEntry) this.workbook.evaluator.get(normalizeRows);
            if (externSheetEntry.supBookIndex == this.workbook.refSystem.getIndex()) {
                activeSheet = this.workbook.getSheet(externSheetEntry.firstSheet);
            }
        }
        if (activeSheet != null) {
            this.functionIndex = activeSheet.getCellFormat(range.firstRow, range.firstCol).fontIndex;
        }
    }
}
