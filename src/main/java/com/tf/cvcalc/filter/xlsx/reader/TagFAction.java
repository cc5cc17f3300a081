/*
 * Collects the text of a c:f element across the characters calls between start and end. When the
 * element ends, the text is parsed as a reference and the tokens go into the series' format record
 * for the data element that holds the c:f. end clears the buffer, so text arriving after the
 * element is ignored.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.cvchart.doc.PlotArea;
import com.tf.cvchart.doc.rec.FillFormatRec;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.spreadsheet.doc.formula.FormulaParser2;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:numRef/c:f, c:strRef/c:f (series name, values, categories, bubble sizes)
 * </pre>
 * The range a series' data is read from: parsed by the formula generator into the AI record of its BRAI id,
 * which then refers to the sheet (fillFlag 2), as ChartBiffReader.readAI does with the BIFF formula. A formula
 * that cannot be parsed leaves the record to the cached values.
 */
class TagFAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	private StringBuilder text;

	TagFAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		text = new StringBuilder();
	}

	@Override
	public void characters(char[] ch, int start, int len) {
		if (text != null)
			text.append(ch, start, len);
	}

	@Override
	public void end(String name) {
		if (text == null)
			return;
		String formula = text.toString().trim();
		text = null;
		java.util.Stack<String> trace = drawingMLChartImporter.trace;
		// Only a c:f whose fourth trace entry from the top is ser is handled; a c:f in any other
		// position is dropped.
		if (trace.size() < 4 || !"ser".equals(trace.get(trace.size() - 4)))
			return;
		byte id = TagSerAction.idOf(drawingMLChartImporter.getAncestor());
		PlotArea pa = TagSerAction.currentSeries(drawingMLChartImporter);
		FormulaParser2 parser = drawingMLChartImporter.getFormulaGenerator();
		// Nothing is stored when the enclosing element has no id (negative), no series is open, no
		// parser is set, or the formula is blank.
		if (id < 0 || pa == null || parser == null || formula.length() == 0)
			return;
		// Stripping and then re-adding the equals sign always leaves exactly one, so Sheet1!$A$1
		// and =Sheet1!$A$1 parse alike. Without a sheet, the formula is parsed against sheet index
		// 0.
		if (formula.startsWith("="))
			formula = formula.substring(1);
		int sheetIndex = drawingMLChartImporter.getSheet() == null ? 0 : drawingMLChartImporter.getSheet().getSheetIndex();
		byte[] tokens;
		try {
			tokens = parser.parseRef("=" + formula, sheetIndex, true);
		} catch (FormulaException e) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
			return;
		}
		if (tokens == null)
			return;
		FillFormatRec rec = TagSerAction.formatOf(pa, id);
		rec.fillType = id;
		rec.fillFlag = 2;
		rec.setData(tokens);
	}
}
