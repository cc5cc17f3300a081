/*
 * Pairs a DefaultText record with the text format it supplies, and deep-copies both into another
 * chart model.
 */
package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.DefaultTextRec;

/**
 * A default text of a chart or chart group: the DefaultText record (which texts it is for) and the
 * text format it gives them.
 */
public class DefaultTextDoc extends ChartObject {

	public DefaultTextRec textInfo;

	public SeriesFormat format;

	public DefaultTextDoc(ChartModel model) {
		this(model, new DefaultTextRec(), new SeriesFormat(model));
	}

	public DefaultTextDoc(ChartModel model, DefaultTextRec textInfo, SeriesFormat format) {
		super(model);
		this.textInfo = textInfo;
		this.format = format;
	}

	/**
	 * The index in the workbook's font table of the font these texts use (the FontX of the format).
	 */
	public short getFontIndex() {
		// format must be non-null here; the font index is read from its dataInfo.
		return format.dataInfo.fontIndex;
	}

	@Override
	public Object copy(ChartModel model) {
		// textInfo is cloned without a null check, so it must be set. The format starts null and
		// is copied only when the source has one.
		DefaultTextDoc doc = new DefaultTextDoc(model, (DefaultTextRec) textInfo.clone(), null);
		if (format != null)
			doc.format = (SeriesFormat) format.copy(model);
		return doc;
	}
}
