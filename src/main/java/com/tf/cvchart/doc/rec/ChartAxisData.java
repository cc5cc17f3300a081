/*
 * Holds a value axis scale as plain public fields that other code reads and writes directly, with
 * no range checks here.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * The scale of a value axis: minimum, maximum, units, crossing and their automatic flags (BIFF ValueRange).
 */
public class ChartAxisData extends ChartDocument {
	public boolean autoMajorUnit;
	public boolean autoMinorUnit;
	public boolean autoScale;
	public boolean categoryAxis;
	public double crossAt;
	public boolean gridVisible;
	public boolean integerScale;
	public boolean logScale;
	public double majorUnit;
	public boolean majorUnitAuto;
	public boolean majorVisible;
	public double max;
	public boolean maxAuto;
	public double min;
	public boolean minAuto;
	public double minorUnit;
	public boolean minorVisible;
	/** the value axis crosses at crossAt (bit 4 of the record's flags) */
	public boolean manualCrossing;
	/** the values run in reverse order */
	public boolean reverse;
	/** the other axis crosses at the maximum value */
	public boolean seriesSection;

	/** the BIFF defaults: minimum, maximum and both units automatic (the readers clear what the file fixes) */
	public ChartAxisData() {
		// majorUnitAuto and autoMajorUnit both start true. Code that fixes the major unit has to
		// clear both fields, because the one it leaves will still read true.
		this.minAuto = true;
		this.maxAuto = true;
		this.autoMajorUnit = true;
		this.majorUnitAuto = true;
		this.autoMinorUnit = true;
	}
}
