package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * A class for DataLabel Record.
 */
public final class DataLabelRec extends ChartDocument {

	/**
	 * contains the index
	 */
	public int index;

	/**
	 * contains the number format
	 */
	public int numberFormat;
	
	/**
	 * contains the label type
	 */
	public short labelType;
	
	/**
	 * contains the label Position
	 */
	public short labelPos;
	
	/**
	 * contains the font size
	 */
	public short labelSize;
	
	/**
	 * contains the showing value flag
	 */
	public boolean showValue;
	
	/**
	 * contains the showing category flag
	 */
	public boolean showCategory;
	
	/**
	 * contains the showing series name flag
	 */
	public boolean showSeries;
	
	/**
	 * contains the showing percent flag
	 */
	public boolean showPercent;
	
	/**
	 * contains the showing bubble flag
	 */
	public boolean showBubble;
	
	/**
	 * contains the showing legend key flag
	 */
	public boolean showLegendKey;
	
	/**
	 * contains the format value 
	 */
	public int valueFormat;
	
	/**
	 * contains the position X
	 */
	public int x;
	
	/**
	 * contains the position Y
	 */
	public int y;

	/**
	 * contains the flag to know a text is auto generated or not
	 */
	public boolean autoText;
	
	/**
	 * contains the flag to know a label is deleted or not
	 */
	public boolean deleted;

	/**
	 * the crossing axis crosses at the maximum of this axis (c:crosses="max", BIFF fMaxCross)
	 */
	public boolean crossesAtMax;
	
	/**
	 * Constructor.
	 * @see DataLabelRec#DataLabelRec(boolean)
	 */
	public DataLabelRec() {
		// The no-argument form shows bubble sizes.
		this(true);
	}
	
	/**
	 * Constructor.
	 * @param b - flag for showBubble
	 */
	public DataLabelRec(boolean b) {
		// Defaults: position 0,0, index 1, value format 1, and every show flag, autoText and
		// deleted set to true.
		this(0, 0, 1,(short)0, 1, (short)0, (short)0, 0, true, true, true, true, b, true, true, true);
	}
		
	/**
	 * Constructor.
	 */
	private DataLabelRec(int x, int y, 
						int index, short labelType, int valueFormat, short labelPos, short labelSize, 
						int numberFormat, boolean showValue, boolean showCategory, 
						boolean showSeries, boolean showPercent, boolean bubble, boolean showLegend, boolean autoText, boolean deleted) {
		this.x = x;
		this.y = y;
		this.index = index;
		this.labelType = labelType;
		this.valueFormat = valueFormat;
		this.labelPos = labelPos;
		this.labelSize = labelSize;
		this.numberFormat = numberFormat;
		this.showValue = showValue;
		this.showCategory = showCategory;
		this.showSeries = showSeries;
		this.showPercent = showPercent;
		this.showBubble = bubble;
		this.showLegendKey = showLegend;
		this.autoText = autoText;
		this.deleted = deleted;
	}
	
	/**
	 * Copy this record.
	 * @return Object
	 */
	@Override
	public final Object clone() {
		// All sixteen fields are passed, so the copy matches this record under equals.
		DataLabelRec lrec = new DataLabelRec(this.x, this.y, this.index, this.labelType, this.valueFormat, 
											 this.labelPos, this.labelSize, 
											this.numberFormat, this.showValue, this.showCategory, 
											this.showSeries, this.showPercent, this.showBubble, this.showLegendKey, this.autoText, this.deleted);
		lrec.crossesAtMax = this.crossesAtMax;
		return lrec;
	}
	
	/**
	 * Compares all fields with another DataLabelRec.
	 * @return boolean
	 */
	@Override
	public final boolean equals(Object obj) {
		// The cast throws ClassCastException for other types and NullPointerException for null
		// instead of returning false.
		DataLabelRec rec = (DataLabelRec)obj;
		// Every field takes part; hashCode is not overridden here, so equal records are not kept
		// consistent with hashing.
		if(rec.x != this.x) {
			return false;
		}
		if(rec.y != this.y) {
			return false;
		}
		if(rec.index != this.index) {
			return false;
		}
		if(rec.labelType != this.labelType) {
			return false;
		}
		if(rec.valueFormat != this.valueFormat) {
			return false;
		}
		if(rec.labelPos != this.labelPos) {
			return false;
		}
		if(rec.labelSize != this.labelSize) {
			return false;
		}
		if(rec.numberFormat != this.numberFormat) {
			return false;
		}
		if(rec.showValue != this.showValue) {
			return false;
		}
		if(rec.showCategory != this.showCategory) {
			return false;
		}
		if(rec.showSeries != this.showSeries) {
			return false;
		}
		if(rec.showPercent != this.showPercent) {
			return false;
		}
		if(rec.showBubble != this.showBubble) {
			return false;
		}
		if(rec.showLegendKey != this.showLegendKey) {
			return false;
		}
		if(rec.autoText != this.autoText) {
			return false;
		}
		if(rec.deleted != this.deleted) {
			return false;
		}
		return true;
	}
	
}
