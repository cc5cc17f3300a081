/*
 * One-method interface; callers obtain the unparser from whichever object implements it.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.spreadsheet.doc.formula.FormulaUnparser;

/**
 * Gives the chart writers the formula unparser that writes series references as xlsx formulas.
 */
public interface IFormulaProvider {
	FormulaUnparser getFormulaUnparser();
}
