/*
 * Holds all the records of one data label and deep-copies them into another chart model. The label
 * record and position list always exist; the options, text formats, wrapper records and raw data
 * stay null until set. copy clones each record that is present and each position in order, and it
 * copies the two text formats into the new model. The result shares no record object with the
 * source.
 */
package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.DataLabelOptionRec;
import com.tf.cvchart.doc.rec.DataLabelRec2;
import com.tf.cvchart.doc.rec.RawDataRec;
import com.tf.cvchart.doc.rec.SecondBeginRec;
import com.tf.cvchart.doc.rec.WrapperBeginRec;
import com.tf.cvchart.doc.rec.WrapperEndRec;
import com.tf.cvchart.doc.rec.WrapperParentRec;

import java.util.ArrayList;

/**
 * A data label of a series or point: what it shows (options), its text format (format, or textDoc when
 * it takes a default text), the blocks that place it (positions) and the wrapper records around it.
 */
public class DataLabelDoc extends ChartObject {

	/** the record that starts the label block */
	public DataLabelRec2 dataLabel = new DataLabelRec2();

	/**
	 * Null until the label's display options are read.
	 */
	public DataLabelOptionRec options;

	/**
	 * The label's own text format; null when it has none.
	 */
	public SeriesFormat format;

	/**
	 * Null unless the label uses a default text.
	 */
	public DefaultTextDoc textDoc;

	/** SecondBeginRec entries, one a place the label is put */
	public ArrayList positions = new ArrayList();

	/**
	 * The wrapper records that surround the label block; each is null when absent.
	 */
	public WrapperParentRec parent;

	public WrapperBeginRec begin;

	public WrapperEndRec end;

	/** the picture or gradient data that fills the label's frame */
	public RawDataRec rawData;

	public DataLabelDoc(ChartModel model) {
		super(model);
	}

	@Override
	public Object copy(ChartModel model) {
		DataLabelDoc label = new DataLabelDoc(model);
		// dataLabel is cloned without a null check, so it must be non-null when copy runs.
		label.dataLabel = (DataLabelRec2) dataLabel.clone();
		if (options != null)
			label.options = (DataLabelOptionRec) options.clone();
		if (format != null)
			label.format = (SeriesFormat) format.copy(model);
		if (textDoc != null)
			label.textDoc = (DefaultTextDoc) textDoc.copy(model);
		for (int i = 0; i < positions.size(); i++)
			label.positions.add(((SecondBeginRec) positions.get(i)).clone());
		if (parent != null)
			label.parent = (WrapperParentRec) parent.clone();
		if (begin != null)
			label.begin = (WrapperBeginRec) begin.clone();
		if (end != null)
			label.end = (WrapperEndRec) end.clone();
		if (rawData != null)
			label.rawData = (RawDataRec) rawData.clone();
		return label;
	}
}
