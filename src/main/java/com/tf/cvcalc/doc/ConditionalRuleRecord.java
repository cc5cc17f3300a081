package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.Workbook;

/**
 * A conditional format rule with its raw record data
 */
public final class ConditionalRuleRecord extends CellFormatItem{
	/**
	 * Unparsed record data
	 */
	public byte[] data;

	/**
	 * The rule's template type (0x05 top/bottom, 0x07/0x1b count-based, 0x19 to 0x1e above or
	 * below average; any other type evaluates data as a formula)
	 */
	public int ruleType;
	
	/**
	 * The rule, created on first use
	 */
	private Criteria rule;

	/**
	 * Constructor
	 */
	public ConditionalRuleRecord(int level){
		super(level);
	}

	/**
	 * Creates the rule matching the rule type and evaluates it
	 * @see com.tf.cvcalc.doc.ItemBase#matches(Workbook, int, int, int)
	 */
	@Override
	public final boolean matches(Workbook wb, int sheet, int row, int col) {
		// Built lazily from ruleType, then cached for every later cell.
		if (rule == null){
			switch (ruleType){
			case 0x05:
				// Rule type 0x05 expects formatData to be a RuleOptions; any other type makes this
				// cast fail.
				rule = new TopBottomRule(wb.getSheet(sheet), (RuleOptions)formatData, index);
				break;
			
			case 0x19:
			case 0x1a:
			case 0x1d:
			case 0x1e:
				// Items above/below average
				rule = new AverageConditionRule(wb.getSheet(sheet), ruleType, (RuleParams)formatData, index);
				break;
                
            case 0x7:
            case 0x1b:
                rule = new CountIfCriteria(wb.getSheet(sheet), ruleType, index);
                break;
                
                default:
                // Every other rule type evaluates the raw formula data for each cell and caches
                // the results.
                rule = new CachedBooleanRule(wb.getSheet(sheet), index, data);
                break;
			}
		}
		return rule.evaluate(wb, sheet, row, col);
	}

	/**
	 * @see com.tf.cvcalc.doc.ItemBase#getType()
	 */
	@Override
	public final byte getType() {
		// Type code 1 marks a conditional rule.
		return 1;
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
		rule = null;
	}

	/**
	 * @see com.tf.cvcalc.doc.CellFormatItem#copyTo(ItemBase)
	 */
	@Override
	protected final void copyTo(ItemBase target) {
		super.copyTo(target);
		ConditionalRuleRecord dest = (ConditionalRuleRecord)target;
		// data must not be null here; copyTo reads its length without a check.
		dest.data = new byte[this.data.length];
		System.arraycopy(this.data, 0, dest.data, 0, this.data.length);
		dest.ruleType = ruleType;
	}

	/**
	 * @see com.tf.cvcalc.doc.ItemBase#copy()
	 */
	@Override
	public final ItemBase copy() {
		ConditionalRuleRecord dest = new ConditionalRuleRecord(index);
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
