package com.tf.spreadsheet.doc;

/**
 * value of a blank cell, holding no data and an empty text.
 */
final class BlankValue
    extends    AbstractFormatValue
{
    /**
     * One shared empty array is returned by toChars, so callers must not write into it.
     */
    private char[] text = new char[] { };
    /*
     * costruct/destruct
     */
    /**
     * constructs a BlankValue with the given style as its format index.
     */
    BlankValue(short style){
        super(style);
    }

    /*
     * implementations/overrides of AbstractValue
     */
    public final char[] toChars(Workbook wb){
        return text;
    }
    public final boolean isEmpty() {
    	return true;
    }
    public final String getDisplayText(Workbook wb) {
    	return "";
    }
    /**
     * Returns a new instance, so a format index set on the copy leaves this value unchanged.
     */
    public final Object clone(){     // costruct/destruct
    	return new BlankValue(formatIndex);
    }
    public final short  getType(){
        return -1;
    }
}
