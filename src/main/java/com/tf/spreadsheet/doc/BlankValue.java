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
     * constructs a BlankValue; the style argument is ignored and the format index is always 0.
     */
    BlankValue(short style){
        super((short)0);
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
