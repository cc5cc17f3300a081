package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.Workbook;

/**
 * A rule for selecting a fixed number (or percent) of the cells with 
 * the highest or lowest values in a region
 */
public final class TopBottomRecord extends CellFormatItem{
	/**
	 * Number (or percent) of cells to select
	 */
	public int count;
	
	/**
	 * When true, count is read as a percentage of the numeric cells instead of a number of cells.
	 */
	public boolean percent;
	
	/**
	 * True selects the highest values, false the lowest.
	 */
	public boolean top;
	
	/**
	 * Style index
	 */
	public short style;
	
	/**
	 * The criteria, created on first use
	 */
	private Criteria rule;

	/**
	 * Constructor
	 */
	public TopBottomRecord(int level){
		super(level);
	}

	/**
	 * @see com.tf.cvcalc.doc.ItemBase#matches(Workbook, int, int, int)
	 */
	@Override
	public final boolean matches(Workbook wb, int sheet, int row, int col) {
		// The rule is built once on the first call and reused, so later edits to count, percent or
		// top do not reach an existing rule.
		if (rule == null)
			rule = new TopBottomRule(wb.getSheet(sheet), percent, top, count, index);
		return rule.evaluate(wb, sheet, row, col);
	}

	/**
	 * @see com.tf.cvcalc.doc.ItemBase#getType()
	 */
	@Override
	public final byte getType() {
		// Type code 4 marks a top/bottom rule.
		return 4;
	}

	/**
	 * @see com.tf.cvcalc.doc.CellFormatItem#copyTo(ItemBase)
	 */
	@Override
	protected final void copyTo(ItemBase target) {
		// The cached rule is left out of the copy, so the copy builds its own rule on first use.
		super.copyTo(target);
		TopBottomRecord dest = (TopBottomRecord)target;
		dest.style = style;
		dest.percent = percent;
		dest.top = top;
		dest.count = count;
	}

	/**
	 * @see com.tf.cvcalc.doc.ItemBase#copy()
	 */
	@Override
	public final ItemBase copy() {
		TopBottomRecord dest = new TopBottomRecord(index);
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
