/*
 * Converts the raw argument objects of a spreadsheet function call into one ChainedValues of
 * RangeArg pieces, and also strips escape markers from text and counts the values a RangeArg
 * yields. evaluateArgsWithFallback walks the arguments in order and chooses a branch by runtime
 * type: references, regions and cell ranges become sheet-backed ValueRanges, while arrays and
 * scalars become value ValueRanges. Every piece passes through appendArg, which binds it to an
 * ArgumentCollector before chaining it. An argument of any other type adds nothing, and a
 * SkipException drops only that argument.
 */
package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ExternSheetEntry;
import com.tf.spreadsheet.doc.ExternalBook;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.ChainedValues;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.formula.RangeArg;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.formula.SkipException;
import com.tf.spreadsheet.doc.formula.ValueIterator;
import com.tf.spreadsheet.doc.formula.ValueRange;

public final class FunctionArgs 
{
    /**
     * Remove any escape sequences from the string and return it.  If the string contains no escape
     * sequences the original string will be returned.
     * @param str The string with possible escape sequences.
     * @return The unescaped string.
     */
    public static String unescapeText(String str) {
        // A null string, or one without the marker character, comes back as the same object.
        String result = str;

        if (str != null && str.indexOf('\uFFFF') >= 0) {
            StringBuilder sb = new StringBuilder();

            for (int i = 0 ; i < str.length() ; ++i) {
                char ch = str.charAt(i);

                if (ch == '\uFFFF') {
                    // Found an escape, next char should indicate the type
                    char type = str.charAt(++i);

                    switch (type) {
                        case 'c':
                            // skip the two chars that follow
                            i += 2;
                            break;
                        case '*':
                            // skip the char that follows
                            ++i;
                            break;
                        case '_':
                            // a space in place of the char that follows
                            sb.append(' ');
                            ++i;
                            break;
                    }
                } else {
                    // Just append a regular character
                    sb.append(ch);
                }
            }

            result = sb.toString();
        }
        return result;
    }

    /**
     * Passing no fallback makes 3D references use the same collector as every other argument.
     */
    public static RangeArg evaluateArgs(Workbook sheet, int sheetIndex, Object[] args, ArgumentCollector evaluator)
        throws FunctionException
    {
        return evaluateArgsWithFallback(sheet, sheetIndex, args, evaluator, null);
    }

    public static RangeArg evaluateArgsWithFallback(Workbook sheet, int sheetIndex, Object[] args, ArgumentCollector evaluator, ArgumentCollector rangeOnlyEvaluator)
        throws FunctionException
    {
        ChainedValues chArg = new ChainedValues(); 
        for (int i=0;i < args.length;i++) {
            try {
                Object arg = args[i];
            	
                if (arg instanceof ReferenceToken) { // single reference arg
                    appendArg(chArg, new ValueRange(evaluator.evalFormula((ReferenceToken) arg)), evaluator);
                } else if (arg instanceof CVRegion) { // reference in arg
                    CVRegion region = (CVRegion) arg;
                    // requireArea may hand back a different region. Each of its ranges becomes its
                    // own ValueRange on the current sheet, so a region of two ranges adds two
                    // pieces.
                    region = evaluator.requireArea(region);
                    SpreadsheetSheet sheetDO = sheet.getSheet(sheetIndex);
                    for (int j=0;j < region.getRangeCount();j++) {
                        CellRange range = region.getRange(j);
                        appendArg(chArg, new ValueRange(sheetDO, range.firstRow, range.getRowCount(),
                                                        range.firstCol, range.getColCount(), true), evaluator);
                    }
                } else if (arg instanceof ArrayValue) { // Array value
                    ArrayValue av = (ArrayValue) arg;
                    appendArg(chArg, av.toRangeArg(true), evaluator);
                } else if( arg instanceof CellRange ) { // single reference
                    // resolveRef can collapse the reference to a Double, which is then wrapped as
                    // a single scalar value instead of a range.
                    arg = evaluator.resolveRef((CellRange) arg);
                    if(arg instanceof Double){
                        appendArg(chArg, new ValueRange(arg), evaluator);
                    }else{
                        CellRange range = (CellRange) arg;
                        if (evaluator.allowsMultiSheet() && arg instanceof SheetCellRange) {
                            SheetCellRange sheetRef = (SheetCellRange) arg;
                            ExternSheetEntry link = sheet.evaluator.getExternSheet(sheetRef.getSheetIndex());
                            // A link whose first and last sheet are both the current sheet is read
                            // like a plain range on that sheet.
                            if (link.firstSheet == link.lastSheet && sheetIndex == link.firstSheet) 
                            {
                                appendArg(chArg, new ValueRange(sheet.getSheet(sheetIndex), range.firstRow, range.getRowCount(),
                                    range.firstCol, range.getColCount(), true), evaluator);
                            } else {
                                // 3D Ref
                                ExternalBook extLink = (ExternalBook) sheet.refSystem.get(link.supBookIndex);
                                ArgumentCollector ev = rangeOnlyEvaluator != null ?
                                        rangeOnlyEvaluator : evaluator;
                                // The sheet span is inclusive: with first sheet 1 and last sheet
                                // 3, three ValueRanges with the same rows and columns are added,
                                // each bound to ev.
                                for (int j = link.firstSheet; j <= link.lastSheet; ++j) {
                                    SpreadsheetSheet sheetDO = extLink.getItem(j, sheet);
                                    appendArg(chArg, new ValueRange(sheetDO, range.firstRow, range.getRowCount(),
                                        range.firstCol, range.getColCount(), true), ev);
                                }
                            }
                        } else {
                            appendArg(chArg, new ValueRange(sheet.getSheet(sheetIndex), range.firstRow, range.getRowCount(),
                                                            range.firstCol, range.getColCount(), true), evaluator);
                        }
                    }                                    
                } else if (arg instanceof Object[][]) { // array value
                    // As with references, resolving the array may yield a Double scalar.
                    arg = evaluator.resolveArray((Object[][]) arg);
                    if(arg instanceof Double){
                        appendArg(chArg, new ValueRange(arg), evaluator);
                    }else{
                        appendArg(chArg, new ValueRange((Object[][]) arg, true), evaluator);
                    }
                } else if (arg instanceof Number) { // Numerial value
                    appendArg(chArg, new ValueRange((Number) arg), evaluator);
                } else if (arg instanceof Boolean) { // Boolean
                    appendArg(chArg, new ValueRange(evaluator.evalBoolean((Boolean) arg)), evaluator);
                } else if (arg instanceof String) { // String
                    appendArg(chArg, new ValueRange(evaluator.evalString((String) arg)), evaluator);
                } else if (arg instanceof MissingArgument) {
                    // An omitted argument takes whatever value evalNumber supplies.
                    appendArg(chArg, new ValueRange(evaluator.evalNumber()), evaluator);
                }
            } catch (SkipException e) {
                // The skipped argument contributes nothing, and later arguments are still
                // processed.
                continue;
            }
        }

        return chArg;
    }

    private static final void appendArg(ChainedValues chArg, RangeArg rangeArg, ArgumentCollector evaluator) {

        // The collector is attached before chaining, so each piece carries the collector chosen
        // for it, which is ev for 3D sheets.
        rangeArg.setCollector(evaluator);
        chArg.add(rangeArg);
    }

    /**
     * Counts the values delivered by the iterator of <code>arg</code>.
     */
    public static final int countValues(RangeArg arg) {
    
        // A fresh iterator is drained here, so an empty argument gives 0.
        int count = 0;
        for (ValueIterator iter = arg.iterator(); iter.hasNext();) {
            iter.next();
            ++count;
        }

        return count;
    }

}
