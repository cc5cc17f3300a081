package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.Workbook;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Series data
 */
public final class SeriesDataRecord extends ItemBase{
	/**
	 * Data values list
	 */
	private List<NumberRefEntry> items;
    
    /**
     * Bounding values
     */
    private List<ValueEntry> bounds;
    
	/**
	 * Selection flag
	 */
	public boolean selected;
	
	/**
	 * Lock flag
	 */
	public boolean locked;
	
	/**
	 * Visibility flag
	 */
	public boolean hidden2;
	
	/**
	 * Serialized series data
	 */
	public byte[] data;
	
	/**
	 * Series label data
	 */
	public byte[] labelData;
	
	/**
	 * Extra data buffer
	 */
	public byte[] extraData;

	/**
	 * Constructor
	 */
	public SeriesDataRecord(int level){
		super(level);
	}
	
	/**
	 * Adds a numeric cache item
	 */
	public final void addEntry(NumberRefEntry obj){
        // The lists are created on the first add, so a record with no entries holds null lists.
        if (items == null)
            items = new ArrayList<NumberRefEntry>(3);
		items.add(obj);
	}
    
    /**
     * Adds a bounding value item
     */
    public final void addBound(ValueEntry obj){
        if (bounds == null)
            bounds = new ArrayList<ValueEntry>(3);
        bounds.add(obj);
    }
	
	/**
	 * @return the data item count
	 */
	public final int getItemCount(){
		// Throws if no entry was ever added, because the list is still null.
		return items.size();
	}

    /**
     * @return the bound count
     */
    public final int getBoundCount(){
        // Throws if no bound was ever added, because the list is still null.
        return bounds.size();
    }
	
	/**
	 * @param index the query index
	 * @return the resulting entry
	 */
	public final NumberRefEntry getItem(int index){
        // Returns null for an index past the end or while the list is still null; a negative index
        // still throws.
        if (items != null && index < items.size())
            return items.get(index);
        else
            return null;
	}
    
    /**
     * @param index the query index
     * @return the resulting entry
     */
    public final ValueEntry getBound(int index){
        if (bounds != null && index < bounds.size())
            return bounds.get(index);
        else
            return null;
    }

	/**
	 * @see com.tf.cvcalc.doc.ItemBase#matches(Workbook, int, int, int)
	 */
	@Override
	public final boolean matches(Workbook wb, int sheet, int row, int col) {
		// Series data never matches a cell.
		return false;
	}

	/**
	 * @see com.tf.cvcalc.doc.ItemBase#getType()
	 */
	@Override
	public final byte getType() {
		// Type code 2 marks series data.
		return 2;
	}

	/**
	 * @see com.tf.cvcalc.doc.ItemBase#getValues()
	 */
	@Override
	public final byte[] getValues() {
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
		SeriesDataRecord dest = (SeriesDataRecord)target;
		dest.hidden2 = hidden2;
		dest.locked = locked;
		// Only the list is new; the copy shares the same entry objects with this record. Empty
		// lists are left unset in the target.
		if (items != null && items.size() > 0) {
            dest.items = new ArrayList<NumberRefEntry>(items.size());
            for (Iterator it=items.iterator(); it.hasNext(); ) {
            	NumberRefEntry entry = (NumberRefEntry) it.next();
                dest.items.add(entry);
            }
        }
        if (bounds != null && bounds.size() > 0) {
            dest.bounds = new ArrayList<ValueEntry>(bounds.size());
            for (Iterator it=bounds.iterator(); it.hasNext();) {
            	ValueEntry entry = (ValueEntry) it.next();
                dest.bounds.add(entry);
            }
        }
		dest.selected = selected;
		// Byte buffers are copied into new arrays and are not shared.
		if (data != null){
			dest.data = new byte[data.length];
			System.arraycopy(data, 0, dest.data, 0, data.length);
		}
		if (labelData != null){
			dest.labelData = new byte[labelData.length];
			System.arraycopy(labelData, 0, dest.labelData, 0, labelData.length);
		}
		if (extraData != null){
			dest.extraData = new byte[extraData.length];
			System.arraycopy(extraData, 0, dest.extraData, 0, extraData.length);
		}
	}

	/**
	 * @see com.tf.cvcalc.doc.ItemBase#copy()
	 */
	@Override
	public final ItemBase copy() {
		SeriesDataRecord dest = new SeriesDataRecord(index);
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
