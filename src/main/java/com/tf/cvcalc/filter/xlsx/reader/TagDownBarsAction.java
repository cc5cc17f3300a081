/*
 * Matches the down bars element without reading anything from it. It overrides no callback, and
 * the element's shape properties are handled by their own action.
 */
package com.tf.cvcalc.filter.xlsx.reader;

/**
 * <pre>
 * c:upDownBars/c:downBars
 * </pre>
 * The down bars of the chart group's up/down bars. Both drop bars are made with their default style when
 * c:upDownBars starts (TagUpDownBarsAction: the down bars are ChartGroup2.rightAxis); this element only
 * holds their c:spPr, which TagChartSpPrAction applies to that drop bar by its parent's name.
 */
class TagDownBarsAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagDownBarsAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}
}
