package com.tf.calc.filter.xlsx.write;

import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.IShape;

/**
 * Writes the pictures of a chart (picture fills) as parts of the chart and gives the
 * relationship id of the last one written.
 */
public interface IChartImageExporter {
	/**
	 * Writes the picture of a shape's fill as an image part of the chart.
	 */
	void writeImageElement(TFPicture picture, IShape shape);

	/**
	 * @return the relationship id of the image part written last
	 */
	int getRID();
}
