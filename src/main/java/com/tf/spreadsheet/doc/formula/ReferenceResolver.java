/*
 * Builder for formulas that have no owner sheet; it is set up once in its constructor and
 * otherwise builds exactly as FormulaBuilder does.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.Workbook;

/**
 * The tree builder for the formula types that have no builder of their own (shared, table, name
 * and external formulas: FormulaParser2's default case). It builds with FormulaBuilder's rules; the
 * formula has no owner sheet, so its references resolve through the external reference parser.
 */
final class ReferenceResolver extends FormulaBuilder {

	ReferenceResolver(byte refType, Workbook workbook, ExternalRefParser parser, int rowIndex,
			int colIndex, boolean relativeRefs, boolean react) {
		super(workbook, parser);
		// Sheet index -1 marks that there is no owner sheet; the other context values are passed
		// through unchanged.
		setContext(refType, -1, rowIndex, colIndex, relativeRefs, react);
	}
}
