package com.tf.cvchart.doc;

import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.BinaryRecord;
import com.tf.spreadsheet.doc.RichText;

import java.util.HashMap;
import java.util.Map;

/**
 * ChartShapeMaps is a container class which has various maps.
 */
public final class ChartShapeMaps {
	/**
	 * a shape hashmap for id.
	 */
	private Map<Integer, IShape> shapesById = new HashMap<Integer, IShape>();
	
	/**
	 * a chart map.
	 */
	public Map<Integer, BinaryRecord> chartMap = new HashMap<Integer, BinaryRecord>();
	
	/**
	 * shape index.
	 */
	private Map<Integer, IShape> shapeIndex = new HashMap<Integer, IShape>();
	
	/**
	 * series map.
	 */
	public Map<Integer, RichText> seriesMap = new HashMap<Integer, RichText>();
}
