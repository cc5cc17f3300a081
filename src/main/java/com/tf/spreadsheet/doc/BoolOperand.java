/*
 * Holds a boolean cell value together with a format index. It exposes the value as a Boolean
 * object, as the shared true or false literal text, or as characters produced by the workbook's
 * default boolean formatter for the cell's format.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.format.NamedData;
import com.tf.spreadsheet.doc.formula.BooleanLiterals;

public final class BoolOperand extends AbstractFormatValue{
    
    private boolean booleanValue;
    
    public BoolOperand(Workbook wb, boolean booleanValue, short xfIndex) {
        super(wb, xfIndex);
        this.booleanValue = booleanValue;
    }

    private BoolOperand(BoolOperand op) {
        super(op);
        this.booleanValue = op.booleanValue;
    }
    
    public final Object clone() {
        return new BoolOperand(this);
    }

    public final Object getValue(Workbook wb) {
        return Boolean.valueOf(booleanValue);
    }
    
    public final short getType() {
        return 3;
    }

    public final boolean getBoolean() {
        return booleanValue;
    }
    
    public final boolean isBoolean() {
        return true;
    }

    public final String getString(Workbook wb) {
        if (booleanValue) {
            return BooleanLiterals.trueText();
        } else {
            return BooleanLiterals.falseText();
        }
    }

    public final char[] toChars(Workbook workbook) {
        // The style entry for this value's format attribute is cast to NamedData, and its data
        // selects how the boolean is rendered. A style entry of another type would throw
        // ClassCastException here.
        NamedData format = (NamedData)workbook.styleSheet.get(getFormatAttribute(workbook));
        return workbook.defaultCellFormats.formatBoolean(format.data, this.booleanValue);
    }
    
    public final void setBoolean(Workbook wb, boolean value, short xfIndex) {
        // The format index is stored in the workbook through the superclass before the value
        // changes.
        super.setFormatIndexIn(wb, xfIndex);
        this.booleanValue = value;
    }
}
