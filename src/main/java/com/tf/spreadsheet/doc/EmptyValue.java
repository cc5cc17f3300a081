package com.tf.spreadsheet.doc;

/**
 * value of an empty cell, holding nothing but a style index.
 */
public final class EmptyValue extends AbstractFormatValue {
    /*
     * costruct/destruct
     */
    public EmptyValue(Workbook wb, short format){
        super(wb, format);
    }
    
    private EmptyValue(EmptyValue sv){
        super(sv);
    }
    
    public final Object clone(){     // costruct/destruct
        return new EmptyValue(this);
    }   
    
    /*
     * implementations/overrides of AbstractValue
     */
    public final char[] toChars(Workbook wb){
        return new char[0];
    }
    
    public final boolean isBlank(){
        return true;
    }   
    
    public final short  getType(){
        return 0;
    }   
}
