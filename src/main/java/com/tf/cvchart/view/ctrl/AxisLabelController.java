/*
 * Holds the settings for drawing point labels along a series and derives their start and interval
 * from the series row count. The constructor picks kind from the chart group type. getStart and
 * getInterval branch on kind and call computeValue, which hands the row count, index and reversed
 * flag to CodeTable. computeAbsoluteOrigin and getDepth look up chart record groups by group index
 * or by displayMode.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.ChartRecords;
import com.tf.cvchart.doc.DataRef;
import com.tf.cvchart.doc.PlotArea;

import com.tf.cvchart.doc.util.CodeTable;
import com.tf.cvchart.view.PointPainter;
import com.tf.cvchart.view.ctrl.data.PaintOptions;

public final class AxisLabelController extends ViewNode {
	
	public byte displayMode = 0;
	
	public int index = 0;
	public byte type = 0;
	public byte kind;
	public boolean reversed = false;

	public AxisLabelController(ChartDocument doc, ViewNode parent) {
		super(doc, parent);

		PlotArea plotArea = ((DataRef) data).series;
		short key = plotArea.gridlines.chartGroupIndex;
		// groupKey stays -1 whenever plotSettings is set, so only plots without settings read a
		// group type; an unknown group key yields 0.
		byte groupKey = -1;
		if( plotArea.plotSettings == null) {
			ChartGroup2 group = getView().getDocument().findGroup(key);
			if(group != null) {
				groupKey = group.typeCode;
			} else {
				groupKey = 0;
			}
		}

		boolean isAxis = getView().getDocument().getPlot(0).isFirstGroupVisible();	
		// Derive the label kind from the chart group type; 3 when no group type applies
		byte type = 0;
		if (groupKey != -1) {
			switch (groupKey) {
				case 2:
				case 3:
				case 5:
				case 9:
					if( !isAxis) {
						type = 1;
					}
					break;
					
				case 11:
					type = 2;
					break;
			}
		} else {
			type = 3;
		}
		this.kind = type;
		renderer = new PointPainter(this);
	}

	public ChartRecords computeAbsoluteOrigin() {
		ChartModel top = (ChartModel) getView().getController().data;
		PlotArea plotArea = ((DataRef) data).series;
		short index = plotArea.gridlines.chartGroupIndex;
		// findGroup's result is dereferenced directly, so the group index must name an existing
		// group.
		return top.findGroup(index).records;
	}
	
	public ChartRecords getDepth() {
		PlotArea plotArea = ((DataRef) data).series;
		switch(displayMode) {
			case 1:
			case 2:
				ChartRecords group = plotArea.findGroup(index);
				return group == null? plotArea.chartGroup : group;
		}
		// This reads the type field, not kind; type 2 requires the parent to be a WrappedTextView.
		if(type == 2) {
			ChartRecords group = plotArea.findGroup(((WrappedTextView) parent).pointIndex);
			return group == null? plotArea.chartGroup : group;
		}
		return plotArea.chartGroup;
	}

	public final int getCount() {
		PlotArea area = ((DataRef) data).series;
		return area.getRowCount();
	}

	public final short getStart() {
		switch(kind) {
			case 0:
			case 2:
				return computeValue((byte) 0);

			default:
				return 0;
		}
	}

	public final PaintOptions getInterval() {
		switch(kind) {
			case 3:
				return new PaintOptions((short) 1, 0);

			case 1:
				return new PaintOptions((short) 0, computeValue((byte) 1));

			default:
				return new PaintOptions();
		}
	}

	public short computeValue(byte typeConstant) {
		// Types 0 and 2 pass the label's own index and reversed flag; every other type passes -1
		// and true.
		if (type == 0 || type == 2) {
			return (short) CodeTable.lookupCode(typeConstant, getCount(), index, reversed);
		} else {
			return (short) CodeTable.lookupCode(typeConstant, getCount(), -1, true);
		}
	}
}
