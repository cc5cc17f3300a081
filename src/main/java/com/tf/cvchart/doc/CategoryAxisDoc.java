/*
 * Holds the records of a category axis and deep-copies them into another chart model. The
 * second-begin blocks are kept in the order they were added; the other records are single and may
 * be null.
 */
package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.CategoryAxisAutoRec;
import com.tf.cvchart.doc.rec.DataLabelRec2;
import com.tf.cvchart.doc.rec.SecondBeginRec;
import com.tf.cvchart.doc.rec.SecondEndRec;

import java.util.ArrayList;

/**
 * The future records of a category axis: its label block, the blocks that open and close its
 * settings, and its label placement.
 */
public class CategoryAxisDoc extends ChartObject {

	public DataLabelRec2 dataLabel;

	/**
	 * A raw list; addSecondBegin appends SecondBeginRec entries, and their order is kept in a
	 * copy.
	 */
	public ArrayList secondBegins = new ArrayList();

	public SecondEndRec secondEnd;

	public CategoryAxisAutoRec axisAuto;

	public CategoryAxisDoc(ChartModel model) {
		super(model);
	}

	public final void addSecondBegin(SecondBeginRec rec) {
		secondBegins.add(rec);
	}

	@Override
	public Object copy(ChartModel model) {
		CategoryAxisDoc doc = new CategoryAxisDoc(model);
		if (dataLabel != null)
			doc.dataLabel = (DataLabelRec2) dataLabel.clone();
		for (int i = 0; i < secondBegins.size(); i++)
			doc.secondBegins.add(((SecondBeginRec) secondBegins.get(i)).clone());
		if (secondEnd != null)
			doc.secondEnd = (SecondEndRec) secondEnd.clone();
		if (axisAuto != null)
			doc.axisAuto = (CategoryAxisAutoRec) axisAuto.clone();
		return doc;
	}
}
