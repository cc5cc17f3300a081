/*
 * Numeric cell value that stores a double beside the format index held by its NumericOperand
 * superclass. Text is produced on demand: the cell's format attribute selects an entry in the
 * workbook style sheet, and the double is formatted through the workbook's default cell formats.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.format.NamedData;

/**
 * a value holds a real number.
 * 
 */
public final class NumberValue 
    extends NumericOperand{
    
	/*
     * storage
     */
	private double value;
    
    /*
     * costruct/destruct
     */
    /**
     * constructs an instance with specified data.
     */
    public NumberValue(Workbook wb, double value, short format){
        super(wb, format);
        this.value = value;
    }

    private NumberValue(NumberValue nv){
        super(nv);
        this.value = nv.value;
    }
    
    public final Object clone(){
        return new NumberValue(this);
    }   

    /*
     * API implementation
     */
    public final Object getValue(Workbook wb){
        // A new Double is boxed on every call.
        return new Double(value);
    }
    /*
     * property access / implementations of ICellValue
     */
    public final double getNumber() {
        return value;
    }
    public final void setNumber(Workbook wb, double number, short style) {
        super.setFormatIndexIn(wb, style);
        this.value = number;
    }
    
    /*
     * implementations/overrides of AbstractValue
     */
    public final char[] toChars(Workbook wb) {
        // The style-sheet entry for the format attribute is cast to NamedData. Its data goes to
        // formatNumberWithDefaults together with the value and the number format from the workbook
        // settings.
        return wb.defaultCellFormats.formatNumberWithDefaults(
			((NamedData)wb.styleSheet.get(this.getFormatAttribute(wb))).data, value, wb.getSettings().getNumberFormat());
    }
    public final short  getType(){
        return 33;
    }   
}
