package com.tf.cvcalc.doc;

public abstract class CellFormatItem extends ItemBase {
    public int formatIndex;

    /** The id of the conditional format (CONDFMT) the rule belongs to, -1 for none */
    public int ruleId = -1;

    public CellFormatItem(int index) {
        super(index);
    }

    @Override
    public final boolean isSpecial() {
        // Format items are always special, so applyFormats considers them.
        return true;
    }

    @Override
    protected void copyTo(ItemBase target) {
        super.copyTo(target);
        ((CellFormatItem)target).formatIndex = formatIndex;
        ((CellFormatItem)target).ruleId = ruleId;
    }
}
