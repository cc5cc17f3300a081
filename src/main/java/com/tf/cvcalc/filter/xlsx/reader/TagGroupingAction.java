/*
 * Sets the stacking bits of the chart group read last from c:grouping, and holds helpers the other
 * chart tags share. openGroup makes a chart element's group when the element starts, lastGroup
 * finds that group again for the option elements read inside it, and intOf parses a val attribute
 * with a fallback. openGroup must run before lastGroup can see the group, since both work on the
 * plot that axisInformation.currentChartGroupIndex names.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.ChartRecords;
import com.tf.cvchart.doc.rec.Chart3DRec;
import com.tf.cvchart.doc.rec.charttype.ChartGroupType;
import com.tf.cvchart.doc.rec.charttype.AreaChartRec;
import com.tf.cvchart.doc.rec.charttype.BarChartRec;
import com.tf.cvchart.doc.rec.charttype.LineChartRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:barChart/c:grouping, c:lineChart/c:grouping, c:areaChart/c:grouping (and their 3D forms)
 * </pre>
 * How the series of the chart group stack, in the flags of its BIFF type record: Bar fStacked bit 1 and f100 bit 2;
 * Line and Area fStacked bit 0 and f100 bit 1. standard and clustered clear both. The group is the last of the current
 * plot, as TagHoleSizeAction and TagGapWidthAction find it.
 */
class TagGroupingAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagGroupingAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		ChartGroup2 group = lastGroup(drawingMLChartImporter);
		if (group == null)
			return;
		String val = atts.getValue("val");
		// Any val other than stacked or percentStacked, including a missing one, leaves both flags
		// false and so clears the bits.
		boolean stacked = "stacked".equals(val) || "percentStacked".equals(val);
		boolean percent = "percentStacked".equals(val);
		if (group.chartType instanceof BarChartRec) {
			BarChartRec rec = (BarChartRec) group.chartType;
			// The mask keeps every other bit. Bar flags 0x0001 with percentStacked become (0x0001
			// & ~0x0006) | 0x0002 | 0x0004 = 0x0007. Line or Area flags 0x0004 with stacked become
			// 0x0005. Group types other than these three are left as they are.
			rec.flags = (short) ((rec.flags & ~0x0006) | (stacked ? 0x0002 : 0) | (percent ? 0x0004 : 0));
		} else if (group.chartType instanceof LineChartRec) {
			LineChartRec rec = (LineChartRec) group.chartType;
			rec.flags = (short) ((rec.flags & ~0x0003) | (stacked ? 0x0001 : 0) | (percent ? 0x0002 : 0));
		} else if (group.chartType instanceof AreaChartRec) {
			AreaChartRec rec = (AreaChartRec) group.chartType;
			rec.flags = (short) ((rec.flags & ~0x0003) | (stacked ? 0x0001 : 0) | (percent ? 0x0002 : 0));
		}
	}

	/**
	 * Opens the chart group of a chart element (c:barChart, c:pieChart, ...) when the element starts, as
	 * ChartBiffReader.readChartFormat makes one per CHARTFORMAT: AxisInformation.setChartGroupFormatIndex picks the plot
	 * (axis group) the type can share, the group's format type is the element's drawing order (chartOrder, which
	 * findGroup looks up), its type record is the BIFF one, and a 3D element gets its 3D record. The options the
	 * element holds then find it as lastGroup.
	 */
	static ChartGroup2 openGroup(DrawingMLChartImporter importer, int chartType, ChartGroupType type, boolean is3D) {
		AxisInformation info = importer.axisInformation;
		// This call comes first because it sets currentChartGroupIndex, which picks the plot the
		// group is added to below.
		info.setChartGroupFormatIndex((byte) chartType, null);
		ChartGroup2 group = new ChartGroup2(importer.chartDoc);
		group.format.type = info.chartOrder;
		group.records = new ChartRecords(importer.chartDoc);
		group.setChartType(type);
		if (is3D) {
			group.chart3D = new Chart3DRec();
			group.visible = true;
		}
		importer.chartDoc.getPlot(info.currentChartGroupIndex).addGroup(group);
		return group;
	}

	/** The last chart group of the current plot (the one the chart element being read made); null when it has none. */
	static ChartGroup2 lastGroup(DrawingMLChartImporter importer) {
		ChartPlot plot = importer.chartDoc.getPlot(importer.axisInformation.currentChartGroupIndex);
		if (plot == null || plot.groups.size() == 0)
			return null;
		return plot.getGroup(plot.groups.size() - 1);
	}

	/** A CT_UnsignedInt/CT_Int-like val; def when absent or not a number. */
	static int intOf(Attributes atts, int def) {
		// Integer.parseInt throws NumberFormatException for null too, so a missing val yields def
		// just as a malformed one does; "-5" yields -5.
		try {
			return Integer.parseInt(atts.getValue("val"));
		} catch (NumberFormatException ex) {
			return def;
		}
	}
}
