package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.func.ArgumentConverters;

/**
 * The formula services of one workbook (Workbook.getFormulaParser()): the argument converters
 * that the functions share and the evaluator of parsed formulas.
 */
public final class FormulaHub {

    private final Workbook workbook;
    private ArgumentConverters argumentConverters;
    private FormulaEvaluator evaluator;

    public FormulaHub(Workbook workbook) {
        this.workbook = workbook;
    }

    public final ArgumentConverters getArgumentConverters() {
        if (this.argumentConverters == null) {
            this.argumentConverters = new ArgumentConverters(this.workbook);
        }
        return this.argumentConverters;
    }

    public final FormulaEvaluator getEvaluator() {
        if (this.evaluator == null) {
            this.evaluator = new FormulaEvaluator(this.workbook);
        }
        return this.evaluator;
    }
}
