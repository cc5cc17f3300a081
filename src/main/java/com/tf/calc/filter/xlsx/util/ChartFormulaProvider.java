/*
 * Supplies one XlsxFormulaUnparser, created once per book with a fresh symbol table over an empty
 * map, so chart formulas are unparsed in XLSX syntax. getFormulaUnparser returns that same
 * instance on every call.
 */
package com.tf.calc.filter.xlsx.util;

import com.tf.calc.filter.xlsx.write.IFormulaProvider;
import com.tf.calc.filter.xlsx.write.XlsxFormulaUnparser;
import com.tf.spreadsheet.doc.CalcContext;
import com.tf.spreadsheet.doc.formula.FormulaSymbolTable;
import com.tf.spreadsheet.doc.formula.FormulaUnparser;

import java.util.HashMap;

public class ChartFormulaProvider implements IFormulaProvider {
	
	private FormulaUnparser formulaUnparser;
    public ChartFormulaProvider(CalcContext book) {
        
        formulaUnparser = new XlsxFormulaUnparser(book, 
        		new FormulaSymbolTable(book, new HashMap()));
    }

    @Override
    public FormulaUnparser getFormulaUnparser() {
        return formulaUnparser;
    }

}
