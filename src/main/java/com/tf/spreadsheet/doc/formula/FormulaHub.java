/*
 * Builds each service the first time it is asked for and gives back the same instance on every
 * later call, so all users of one workbook share one set of argument converters, one evaluator and
 * one parser.
 */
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
    private FormulaParser2 parser;

    public FormulaHub(Workbook workbook) {
        this.workbook = workbook;
    }

    public final ArgumentConverters getArgumentConverters() {
        // The converters are built at most once per hub and are tied to this workbook.
        if (this.argumentConverters == null) {
            this.argumentConverters = new ArgumentConverters(this.workbook);
        }
        return this.argumentConverters;
    }

    public final FormulaEvaluator getEvaluator() {
        // One evaluator serves every formula of the workbook.
        if (this.evaluator == null) {
            this.evaluator = new FormulaEvaluator(this.workbook);
        }
        return this.evaluator;
    }

    /** The parser of formula text typed or read in the workbook's locale. */
    public final FormulaParser2 getParser() {
        if (this.parser == null) {
            // The locale is read only when the parser is first built, so a later change to the
            // workbook's locale setting does not reach the cached parser.
            this.parser = new FormulaParser2(this.workbook, new ReferenceParser(this.workbook), false,
                    this.workbook.getSettings().getLocale());
        }
        return this.parser;
    }
}
