/*
 * Cell value that stores a one-byte error code alongside the format index kept by
 * AbstractFormatValue. The error object and its characters are produced from that byte on each
 * request, through com.tf.spreadsheet.doc.formula.ErrorValue. Because only the byte is stored, the
 * copy constructor carries over just the code and the superclass format state.
 */
package com.tf.spreadsheet.doc;

public final class ErrorValue
    extends AbstractFormatValue{
    /*
     * storage
     */
    private byte code;

    /*
     * costruct/destruct
     */
    public ErrorValue(Workbook wb, byte code, short style){
        super(wb, style);
        this.code = code;
    }
    private ErrorValue(ErrorValue ev){
        super(ev);
        this.code = ev.code;
    }
    
    public final Object clone(){
        return new ErrorValue(this);
    }
    
    /*
     * overrides/implementeations
     */
    public final Object getValue(Workbook wb){
        // A fresh formula-layer error object is built from the stored code on every call.
        return com.tf.spreadsheet.doc.formula.ErrorValue.fromCode(code);
    }
    public final byte getByte(){
        return code;
    }
    public final String getString(Workbook wb){
        return new String(com.tf.spreadsheet.doc.formula.ErrorValue.getChars(code));
    }

    public final void setByte(Workbook wb, byte code, short style) {
        // The format index is set in the workbook before the code is replaced.
        super.setFormatIndexIn(wb, style);
        this.code = code;
    }
    
    public final char[] toChars(Workbook wb) {
        return com.tf.spreadsheet.doc.formula.ErrorValue.getChars(code);
    }

    public final boolean isError(){
        return true;
    }
    public final short  getType(){
        return 4;
    }
}
