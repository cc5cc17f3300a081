package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.Workbook;

/**
 * An empty format.
 */
public final class BlankRecord extends ItemBase{

	/**
	 * Constructor
	 */
	public BlankRecord(int level){
		// Holds no data beyond what ItemBase holds.
		super(level);
	}

	/**
	 * @see com.tf.cvcalc.doc.ItemBase#matches(Workbook, int, int, int)
	 */
	@Override
	public final boolean matches(Workbook wb, int sheet, int row, int col) {
		return false;
	}

	/**
	 * @see com.tf.cvcalc.doc.ItemBase#getType()
	 */
	@Override
	public final byte getType() {
		// Type code 0 marks the empty item.
		return 0;
	}

	/**
	 * @see com.tf.cvcalc.doc.ItemBase#copy()
	 */
	@Override
	public final ItemBase copy() {
		// Nothing needs copying beyond the index passed to the constructor.
		BlankRecord dest = new BlankRecord(index);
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
