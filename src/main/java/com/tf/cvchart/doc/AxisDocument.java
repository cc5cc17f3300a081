/*
 * Holds the records of one chart element's frame and deep-copies them into another chart model.
 * The frame record, border and fill start as fresh default records, while the picture and fill
 * effect stay null until something sets them. copy clones each record that is present, so a copy
 * and its source never share a record object.
 */
package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.AreaFormatRec;
import com.tf.cvchart.doc.rec.FillEffectRec;
import com.tf.cvchart.doc.rec.FrameRec;
import com.tf.cvchart.doc.rec.LineFormatRec;
import com.tf.cvchart.doc.rec.PICFRec;

/**
 * A frame around a chart element (BIFF Frame and its records): the frame record, its border line, its
 * area fill, a picture fill and a fill effect (gradient, texture, picture).
 */
public class AxisDocument extends ChartObject {

	public FrameRec frameRec = new FrameRec();

	public LineFormatRec lineFormat = new LineFormatRec();

	public AreaFormatRec areaFormat = new AreaFormatRec();

	/**
	 * Null when the frame has no picture fill, and copy keeps it null.
	 */
	public PICFRec picture;

	public FillEffectRec fillEffect;

	public AxisDocument(ChartModel model) {
		super(model);
	}

	/**
	 * A plain frame: automatic size and position, a solid border and fill.
	 */
	/** True when the frame is drawn raised, with a shadow (frame type 4). */
	public boolean isVisible() {
		// Every other frame type index reads as not visible.
		return frameRec.frameTypeIndex == 4;
	}

	public static AxisDocument createDefault(ChartModel model) {
		AxisDocument frame = new AxisDocument(model);
		// Swaps in a LineFormatRec built with pattern 0 in place of the no-argument record the
		// field starts with.
		frame.lineFormat = new LineFormatRec((short) 0);
		return frame;
	}

	@Override
	public Object copy(ChartModel model) {
		AxisDocument frame = new AxisDocument(model);
		// frameRec is cloned without a null check, so it must be non-null when copy runs; the
		// optional records below are guarded.
		frame.frameRec = (FrameRec) frameRec.clone();
		if (lineFormat != null)
			frame.lineFormat = (LineFormatRec) lineFormat.clone();
		if (areaFormat != null)
			frame.areaFormat = (AreaFormatRec) areaFormat.clone();
		if (picture != null)
			frame.picture = (PICFRec) picture.clone();
		if (fillEffect != null)
			frame.fillEffect = (FillEffectRec) fillEffect.clone();
		return frame;
	}
}
