/*
 * Holds a chart series' value points, flags, label list and raw record bytes. Points are appended
 * through addPoint, and ChartValueCache reads the package-private points list directly. copy
 * builds a new record and fills it through copyTo.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.Workbook;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Series-to-value entry
 */
public final class ValueSeriesRecord extends ItemBase{
	/**
	 * The value entries
	 */
	List<ValueItem> points;

	public boolean explode;
	
	public boolean inverted;
	
	/**
	 * Series format index
	 */
	public int index2;
	
	/**
	 * Visibility flag
	 */
	public boolean visible2;
	
	/**
	 * Serialized entry data
	 */
	public byte[] data;
	
	/**
	 * Entry label data
	 */
	public byte[] labelData;
	
    public List<ChartLabel> labels = null;
    public boolean hasLabels = false;
    
	/**
	 * Extra data
	 */
	public byte[] extraData;

	/**
	 * Constructor
	 */
	public ValueSeriesRecord(int level){
		super(level);
		// Created here so addPoint can append without a null check.
		points = new ArrayList<ValueItem>(3);
	}

	/**
	 * Adds a value cache item
	 */
	public final void addPoint(ValueItem obj){
		points.add(obj);
	}

	/**
	 * @see com.tf.cvcalc.doc.ItemBase#matches(Workbook, int, int, int)
	 */
	@Override
	public final boolean matches(Workbook wb, int sheet, int row, int col) {
		// Series records never match a cell.
		return false;
	}

	/**
	 * @see com.tf.cvcalc.doc.ItemBase#getType()
	 */
	@Override
	public final byte getType() {
		return 5;
	}

	/**
	 * @see com.tf.cvcalc.doc.ItemBase#getValues()
	 */
	@Override
	public final byte[] getValues() {
		// Returns the stored array itself; setValues likewise keeps the caller's array.
		return data;
	}

	/**
	 * @see com.tf.cvcalc.doc.ItemBase#setValues(byte[])
	 */
	@Override
	public final void setValues(byte[] values) {
		data = values;
	}

	/**
	 * @see com.tf.cvcalc.doc.ItemBase#copyTo(ItemBase)
	 */
	@Override
	protected final void copyTo(ItemBase target) {
		super.copyTo(target);
		ValueSeriesRecord dest = (ValueSeriesRecord)target;
        dest.index2 = index2;
        dest.explode = explode;
        dest.inverted = inverted;
        // The list is new, but its ValueItem objects are shared with this record, so editing a
        // point through either record changes both. An empty list is not copied, and the target
        // keeps the empty list from its constructor.
        if (points != null && points.size() > 0) {
            dest.points = new ArrayList<ValueItem>(points.size());
            for (Iterator it=points.iterator(); it.hasNext();) {
            	ValueItem entry = (ValueItem) it.next();
                dest.points.add(entry);
            }
        }
        dest.visible2 = visible2;
		// Byte arrays are duplicated. labels and hasLabels are not transferred, so the copy holds
		// null and false.
		if (data != null){
			dest.data = new byte[data.length];
			System.arraycopy(data, 0, dest.data, 0, data.length);
		}
		if (extraData != null){
			dest.extraData = new byte[extraData.length];
			System.arraycopy(extraData, 0, dest.extraData, 0, extraData.length);
		}
		if (labelData != null) {
            dest.labelData = new byte[labelData.length];
            System.arraycopy(labelData, 0, dest.labelData, 0, labelData.length);
        }
	}

	/**
	 * @see com.tf.cvcalc.doc.ItemBase#copy()
	 */
	@Override
	public final ItemBase copy() {
		// index becomes the constructor's level argument.
		ValueSeriesRecord dest = new ValueSeriesRecord(index);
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
