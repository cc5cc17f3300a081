/*
 * Holds one chart group's formatting flags, format indexes, formulas and raw record bytes as
 * public fields. The constructor sets defaults. copy creates a new record and fills it through
 * copyTo, which copies every field, giving the target its own byte arrays and copy() results for
 * the index and formula objects. These records never match a cell and report type 3.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.util.TypedIndex;

/**
 * A group of chart formatting properties
 */
public final class ChartGroupRecord extends ItemBase{
	/**
	 * Chart subtype id
	 */
	public byte type;
	
	/**
	 * Automatic flag
	 */
	public boolean autoFlag;
	
	/**
	 * Deleted flag
	 */
	public boolean deleted;
	
	/**
	 * True if data values should be shown
	 */
	public boolean showValue1;
	
	/**
	 * True if labels should be shown
	 */
	public boolean showLabel1;
    
    /**
     * Smoothing flag
     */
  	public boolean smooth;
    
    /**
     * Alignment
     */
    public byte alignment;
    
    /**
     * Offset
     */
    public int offset;

	/**
	 * Record data
	 */
	public byte[] data;
    
    /**
     * Extra bytes
     */
    public byte[] auxBytes;
    
    /**
     * Scale in percent
     */
    public int scalePercent;
    
    /**
     * Line format index
     */
    public TypedIndex lineFormat;
    
    /**
     * Fill format index
     */
    public TypedIndex fillFormat;
    
    /**
     * Label font format index
     */
    public TypedIndex fontFormat;
    
    /**
     * Marker format index
     */
    public TypedIndex markerFormat;
    
    /**
     * Shadow format index
     */
    public TypedIndex shadowFormat;
    
    /**
     * Label formula
     */
    public ValueSnapshot labelFormula;
    
    /**
     * Value formula
     */
    public ValueSnapshot valueFormula;
    
    /**
     * Not set by the constructor, so it starts false; copyTo carries it over with the other flags.
     */
    public boolean flagY;

	/**
	 * Further extra bytes
	 */
	public byte[] auxBytes2;

	/**
	 * Constructor
	 */
	public ChartGroupRecord(int level){
		// Defaults are automatic, values and labels shown, smoothing on, alignment 2, offset 0 and
		// scale 100 percent. Format indexes, formulas and byte arrays start null.
		super(level);
		autoFlag = true;
        deleted = false;
        showValue1 = true;
        showLabel1 = true;
        smooth = true;
        type = 0;
        alignment = 2;
        offset = 0;
        scalePercent = 100;
	}

	/**
	 * @see com.tf.cvcalc.doc.ItemBase#matches(Workbook, int, int, int)
	 */
	@Override
	public final boolean matches(Workbook wb, int sheet, int row, int col) {
		// Chart group records never match a cell, whatever the position.
		return false;
	}

	/**
	 * @see com.tf.cvcalc.doc.ItemBase#getType()
	 */
	@Override
	public final byte getType() {
		return 3;
	}

	/**
	 * @see com.tf.cvcalc.doc.ItemBase#getValues()
	 */
	@Override
	public final byte[] getValues() {
		// Returns the stored array itself, not a copy, so changes made by the caller reach this
		// record.
		return data;
	}

	/**
	 * @see com.tf.cvcalc.doc.ItemBase#setValues(byte[])
	 */
	@Override
	public final void setValues(byte[] values) {
		// Keeps the caller's array by reference.
		data = values;
	}

	/**
	 * @see com.tf.cvcalc.doc.ItemBase#copyTo(ItemBase)
	 */
	@Override
	protected final void copyTo(ItemBase target) {
		// Inherited state is copied first, then each field of this class.
		super.copyTo(target);
		ChartGroupRecord dest = (ChartGroupRecord)target;
		dest.type = type;
		dest.autoFlag = autoFlag;
        dest.deleted = deleted;
        dest.showValue1 = showValue1;
        dest.showLabel1 = showLabel1;
        dest.smooth = smooth;
        dest.alignment = alignment;
        dest.offset = offset;
        dest.scalePercent = scalePercent;
        // Null index and formula fields are skipped. The target keeps its own value, which is null
        // for a newly built record.
        if (lineFormat != null)
        	dest.lineFormat = lineFormat.copy();
        if (fillFormat != null)
        	dest.fillFormat = fillFormat.copy();
        if (fontFormat != null)
        	dest.fontFormat = fontFormat.copy();
        if (markerFormat != null)
        	dest.markerFormat = markerFormat.copy();
        if (shadowFormat != null)
        	dest.shadowFormat = shadowFormat.copy();
        if (labelFormula != null)
        	dest.labelFormula = labelFormula.copy();
        if (valueFormula != null)
        	dest.valueFormula = valueFormula.copy();
        dest.flagY = flagY;
        // Byte arrays are duplicated so the copy can be edited without changing this record.
        if (data != null){
        	dest.data = new byte[data.length];
        	System.arraycopy(data, 0, dest.data, 0, data.length);
        }
        if (auxBytes2 != null){
        	dest.auxBytes2 = new byte[auxBytes2.length];
        	System.arraycopy(auxBytes2, 0, dest.auxBytes2, 0, auxBytes2.length);
        }
        if (auxBytes != null){
        	dest.auxBytes = new byte[auxBytes.length];
        	System.arraycopy(auxBytes, 0, dest.auxBytes, 0, auxBytes.length);
        }
	}

	/**
	 * @see com.tf.cvcalc.doc.ItemBase#copy()
	 */
	@Override
	public final ItemBase copy() {
		// index is passed as the constructor's level argument. copyTo then overwrites every
		// constructor default with this record's state.
		ChartGroupRecord dest = new ChartGroupRecord(index);
		copyTo(dest);
		return dest;
	}


    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public final Object clone() {
        return copy();
    }
}
