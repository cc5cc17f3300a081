/*
 * Gives c:upBars a tag action with no start or end of its own.
 */
package com.tf.cvcalc.filter.xlsx.reader;

/**
 * <pre>
 * c:upDownBars/c:upBars
 * </pre>
 * The up bars of the chart group's up/down bars. Both drop bars are made with their default style when
 * c:upDownBars starts (TagUpDownBarsAction: the up bars are ChartGroup2.leftAxis); this element only
 * holds their c:spPr, which TagChartSpPrAction applies to that drop bar by its parent's name.
 */
class TagUpBarsAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagUpBarsAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}
}
