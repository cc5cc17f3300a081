/*
 * Lets chart code ask its host for the size of the chart's shape and give back the drawn picture,
 * without depending on the host's own type.
 */
package com.tf.cvcalc.filter.xlsx.chart;

import com.tf.common.imageutil.TFPicture;

/**
 * The document a chart is embedded in (e.g. a slide's parse context): gives the size of the
 * chart's shape and takes the picture the chart is drawn to.
 */
public interface IChartShapeInfoLinker {
	int getChartShapeWidth();

	int getChartShapeHeight();

	void addImage(TFPicture picture);
}
