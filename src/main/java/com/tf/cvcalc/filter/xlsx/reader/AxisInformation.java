package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.rec.charttype.BarChartRec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * calculating information of the axis in the plot area for chart import.
 */
class AxisInformation {
	/** the index of current chart group where the ser or axis is imported to */
	short currentChartGroupIndex;
	/** the index of current chart format where the ser or axis is imported to */
	short currentChartFormatIndex;
	/** the index of current axis where the axis is imported to */
	int currentAxisId;
	/** the index of current ser where the ser is imported to */
	short seriesOrder;
	/** the index of current ser where currently imported data info is stored at. */
	short currentIdx;
	/** the index of current data point in dPt where number format is being imported to. */
	short currentDataIdx;
	/** mapping axis id and chart group index */
	HashMap<Integer, Short> axIdChartGroupTable;
	/** mapping axis id and chart format index */
	HashMap<Integer, Short> axIdChartFormatTable;

	/**
	 * Two entries, indexed 0 and 1; initialize() resets both to false.
	 */
	boolean [] isAxisCrossBetween;
	/**
	 * A 2x2 table; initialize() resets every cell to false.
	 */
	boolean [][] isAxisAtMaximum;
	
	ArrayList<Integer> trendlineEquation;
	HashSet<Integer> labelFlagSet;

	HashMap<ChartGroup, Integer> axisCrossAxIdMap;
	HashMap<Integer, Object> axisCrossValueMap;
	
	boolean isDLblsShowLegendKey;
	boolean isDLblShowLegendKey;
	
	boolean isPivot;
	
	short formatIndex;
	
	private final DrawingMLChartImporter drawingMLChartImporter;
	
	public AxisInformation(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
		
		// All collections and arrays must exist before initialize() runs, since it clears the maps
		// and lists and writes into the arrays.
		this.axIdChartGroupTable = new HashMap<Integer, Short>();
		this.axIdChartFormatTable = new HashMap<Integer, Short>();
		this.isAxisCrossBetween = new boolean[2];
		this.isAxisAtMaximum = new boolean[2][2];
		this.trendlineEquation = new ArrayList<Integer>();
		this.labelFlagSet = new HashSet<Integer>();
		this.axisCrossAxIdMap = new HashMap<ChartGroup, Integer>();
		this.axisCrossValueMap = new HashMap<Integer, Object>();
		// Allocated here, before initialize(), which fills every slot with a space.
		this.axPosition = new char[2][2];

		// Both resets are public, so the same instance can be reset again without reallocating its
		// collections.
		initialize();
		initializeLayout();
	}

	/**
	 * Initialize.
	 */
	public void initialize() {

		/** the index of current chart group where the ser or axis is imported to */
		this.currentChartGroupIndex = (short) 0;
		/** the index of current chart format where the ser or axis is imported to */
		this.currentChartFormatIndex = (short) 0;

		this.currentAxisId = 0;
		this.seriesOrder = (short) 0;
		this.currentIdx = (short) 0;
		this.currentDataIdx = (short) 0;

		this.isBarDirectionX = false;
		this.isErrBarDirectionX = false;
		this.separator = null;
				
		/** default value chart group type unknown */
		this.currentChartType = (byte) 0x12;
		// Clearing keeps axis ids from an earlier chart from resolving to stale group or format
		// indices.
		this.axIdChartFormatTable.clear();
		this.axIdChartGroupTable.clear();

		this.trendlineEquation.clear();
		this.labelFlagSet.clear();

		/* In PlotArea */
		this.is3d = false;
		this.perspective = 30;
		this.depthPercent = 100;
		this.hPercent = 94;
		this.rotX = 15;
		this.rotY = 20;

		this.gap3d = 150;
		this.rAngAx = false;
		/* boolean */
		this.isRAngAx = false;
		this.isGap3d = false;
		this.isDepthPercent = false;
		this.isHPercent = false;
		this.isRotY = false;
		this.isRotX = false;
		this.isPerspective = false;

		this.upDownBarGap = 150;
		/* In Series */
		this.chartOrder = (short) 0;
		this.chartLineVisible = false;
		this.chartMarkerVisible = true;
		this.chartLineSmooth = false;
		
		/* Axis initialization */
		for (int i = 0; i < 2; i++) {
			this.isAxisCrossBetween[i] = false;
			for (int j = 0; j < 2; j++) {
				this.isAxisAtMaximum[i][j] = false;
			}
		}
		this.isDLblsShowLegendKey = false;
		this.isDLblShowLegendKey = false;
		this.isPivot = false;
		this.formatIndex = (short) 0;
		this.autoTitleDeleted = false;
		this.showDLblsOverMax = false;

		// Reset to spaces so positions read for an earlier chart are not carried over.
		for (int i=0; i<this.axPosition.length; i++) {
			for (int j=0; j<this.axPosition[i].length; j++) {
				this.axPosition[i][j] = ' ';
			}
		}
	}
	
	public void initializeLayout() {
		/* boolean */
		this.isXEdge = false;
		this.isYEdge = false;
		this.isWEdge = false;
		this.isHEdge = false;
		this.layoutTarget = null;
		this.h = 0.0;
		this.w = 0.0;
		this.y = 0.0;
		this.x = 0.0;
	}

	/**
	 * Register axId
	 */
	public void registerAxId(int axId) {

		// Records whatever group and format indices are current, so this belongs after
		// setChartGroupFormatIndex; re-registering an axId overwrites its earlier entry.
		axIdChartGroupTable.put(axId, currentChartGroupIndex);
		axIdChartFormatTable.put(axId, currentChartFormatIndex);
	}

	/**
	 * register chart group index & chart format index regarding the chart type.
	 * 
	 * @param currentChartType - chart type
	 * @param separator - regards to bar direction. (the chart is vertical / horizontal bar chart)
	 */
	public void setChartGroupFormatIndex(byte currentChartType, String separator) {
		this.currentChartType = currentChartType;

		// While group 0 holds no series, the incoming series always goes to group 0, format 0.
		if (this.drawingMLChartImporter.chartDoc.getPlot(0).groups.size() == 0) {
			this.currentChartGroupIndex = (byte) 0;
			this.currentChartFormatIndex = (byte) 0;
		} else {
			boolean isBar;
			// Null, empty or "col" clears the flag; any other value sets it.
			if ((separator == null) || (separator.length() == 0) || separator.equals("col")) {
				isBar = false;
			} else {
	     		isBar = true;
			}
			if (this.drawingMLChartImporter.chartDoc.plots.size() == 1) {
				boolean isPieOf = false;
				// Only the first series of group 0 decides whether the new type can join it.
				byte cType = this.drawingMLChartImporter.chartDoc.getPlot(0).getGroup(0).typeCode;
				if (cType == 0) {
					isPieOf = ((BarChartRec) this.drawingMLChartImporter.chartDoc.getPlot(0).getGroup(0).chartType).isHorizontal();
				}
				if ((cType == 4 || cType == 15 || cType == 8)
						&& isChartTypeCompatible(currentChartType, isBar, cType, isPieOf)) {
					// Appends after the existing series, so a group holding 3 series gives format
					// index 3.
					this.currentChartFormatIndex = (short) this.drawingMLChartImporter.chartDoc.getPlot((int)this.currentChartGroupIndex).groups.size();
				} else {
					// Otherwise a second group is created at index 1, and the series becomes its
					// first format.
					this.currentChartGroupIndex = (short) 1;
					this.currentChartFormatIndex = (short) 0;
					ChartPlot plot =this.drawingMLChartImporter.addNewChartGroup();
					this.drawingMLChartImporter.initPlotAreaFrame(plot);
				}
			} else {
				// The first compatible group wins; if none matches, the indices keep their
				// previous values and only a debug message is logged.
				for (short i = 0; i < this.drawingMLChartImporter.chartDoc.plots.size(); i++) {
					byte chartTypeCode = this.drawingMLChartImporter.chartDoc.getPlot(i).getGroup(0).typeCode;
					boolean isPieOf = false;
					if (chartTypeCode == 0) {
						isPieOf = ((BarChartRec) drawingMLChartImporter.chartDoc.getPlot(i).getGroup(0).chartType).isHorizontal();
					}
					if (isChartTypeCompatible(currentChartType, isBar, chartTypeCode, isPieOf)) {
						this.currentChartGroupIndex = i;
						this.currentChartFormatIndex = (short) this.drawingMLChartImporter.chartDoc.getPlot((int)this.currentChartGroupIndex).groups.size();
						return;
					}					
				}
				TFLog.debug(Category.CALC, "Chart type match problem occurred.");
			}
		}
	}
	
	/**
	 * Checks whether two chart types can be placed in the same chart group.
	 */
	private boolean isChartTypeCompatible(byte type1, boolean isBar1
			, byte type2, boolean isBar2) {
		// Identical type codes with equal flags always match; types 10 and 11, and type 0 with its
		// flag set, match nothing else.
		if ((type1 == type2) && (isBar1 == isBar2)) {
			return true;
		} else if ((type1 != 11) && (type2 != 11)
				&& (type1 != 10) && (type2 != 10)
				&& (!((type1 == 0) && isBar1)) && (!((type2 == 0) && isBar2))) {
			// Beyond that, 0, 6, 2 and 5 match each other, as do 4, 15 and 8.
			if (
					(type1 == 0) ||
					(type1 == 6) ||
					(type1 == 2) ||
					(type1 == 5)) {
				return ((type2 == 0)
							|| (type2 == 6)
							|| (type2 == 2)
							|| (type2 == 5));
			} else if (type1 == 4
					|| type1 == 15
					|| type1 == 8) {
				return (type2 == 4
							|| type2 == 15
							|| type2 == 8);
			}
		}
				
		// Pairs that fall into neither set cannot share a group.
		return false;
	}
	
	String separator;
	byte currentChartType;
	ChartGroup currentAxisDoc;
	char[][] axPosition;
	double h;
	double w;
	double y;
	double x;

	short perspective;
	short depthPercent;
	short hPercent;
	short rotX;
	short rotY;
	short gap3d;
	short upDownBarGap;
	short chartOrder;
	/** The BRAI id of the series data being read (0 name, 1 values, 2 categories, 3 bubble sizes), -1 outside one. */
	byte seriesDataId = -1;
	/** The number format of the cache being read (c:formatCode), null when it has none. */
	String cacheFormatCode;
	/** c:autoTitleDeleted: the chart shows no automatic title when it has no c:title. */
	boolean autoTitleDeleted;
	/** c:showDLblsOverMax: labels of values beyond the value axis' maximum are still shown. */
	boolean showDLblsOverMax;
	
	boolean is3d;
	boolean isBarDirectionX;
	boolean isErrBarDirectionX;
	boolean isRAngAx;
	boolean isGap3d;
	boolean isDepthPercent;
	boolean isHPercent;
	boolean isRotY;
	boolean isRotX;
	boolean isPerspective;
	boolean rAngAx;
	boolean chartLineVisible;
	boolean chartMarkerVisible;
	boolean chartLineSmooth;
	boolean isXEdge;
	boolean isYEdge;
	boolean isWEdge;
	boolean isHEdge;
	String layoutTarget;
	int errorbarCount;

}
