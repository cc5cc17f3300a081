package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.Workbook;

public abstract class ItemBase implements Cloneable, Comparable {

    /** This item is visible */
    public boolean visible;

    /** Indicates whether the item is enabled or not */
    protected boolean enabled;

    /** Index of the range that the item applies to */
    public int index;

    /** This item is hidden */
    public boolean hidden;

    /** The level of the item (-1 == unset) */
    public int level;

    /** The row the item applies to */
    public int row;

    /** The column the item applies to */
    public int col;

    /** The format data of this item */
    public FormatRecord formatData;

    /** The extern sheet index (REF entry) of the sheet the item lies on */
    public int externSheetIndex;

    /** No rule of lower priority is applied once this conditional format rule matches */
    public boolean stopIfTrue;

    /**
     * Constructs a new ItemBase instance
     * @param index The index which identifies the object in the collection
     */
    public ItemBase(int index) {
        // New items start enabled and visible, with level -1 meaning unset.
        this.index = index;
        this.enabled = true;
        this.level = -1;
        this.visible = true;
    }

    /**
     * Determines if an item is enabled or disabled.
     * @return true, if the item is enabled
     */
    public final boolean getEnabled() {
        return enabled;
    }

    /**
     * Sets whether the item is enabled or disabled.
     * @param value Whether the target item should be enabled or disabled
     */
    public final void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Determines if the item is special. Special items modify the cell format.
     * @return Determines whether the item is a special one
     */
    public boolean isSpecial() {
        return false;
    }

    /**
     * Returns the comparison operator of the item.
     * @return The operator, 0 by default
     */
    public int getOperator() { return 0; }

    /**
     * Returns the values this objects uses for validation.
     * @return The token data or null
     */
    public byte[] getValues() { return null; }

    /**
     * Copies the instance data to the given target
     * @param target The target which the data is copied to.
     */
    protected void copyTo(ItemBase target) {
        target.row = row;
        target.hidden = hidden;
        target.level = level;
        target.enabled = enabled;
        target.col = col;
        // formatData is copied only when present; otherwise the target keeps its own value.
        if(formatData != null) target.formatData = formatData.copy();
        target.visible = visible;
        target.externSheetIndex = externSheetIndex;
        target.stopIfTrue = stopIfTrue;
    }

    /**
     * Copies the instance to another instance
     * @return A copy of this record
     */
    public abstract ItemBase copy();

    /**
     * Sets the token data; does nothing by default
     */
    public void setValues(byte[] values) {
        // Override this method if the given type uses token data
    }

    /**
     * @param book The workbook in which the cell resides
     * @param sheetIndex The index of the sheet where the cell resides
     * @param row The row of the cell
     * @param col The column of the cell
     * @return true, if the item applies to the cell
     */
    public abstract boolean matches(Workbook book, int sheetIndex, int row, int col);

    /**
     * @return The item's type
     */
    public abstract byte getType();

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public int compareTo(Object o) {
        // Items order by range index only, so items with the same index compare as equal.
        ItemBase other = (ItemBase)o;

        if(other.index < index) return 1;
        if(other.index > index) return -1;

        return 0;
    }

}
