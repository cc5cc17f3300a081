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
     * Returns the same instance instead of a copy, which is possible because the class holds no
     * mutable state of its own.
     */
    public final Object clone(){     // costruct/destruct
    	return this;
    }
    public final short  getType(){
        return -1;
    }
}
