package com.tf.cvcalc.doc;

import com.tf.common.framework.context.DocumentContext;
import com.tf.common.i18n.LocaleProvider;
import java.text.DateFormat;
import java.util.Date;

public final class SpecialValue implements Cloneable{
    /**
     * Value types: 0(one), 1(boolean), 2(date), 3(time), 4(file name), 5(page), 6(page count), 7(sheet name).
     */
    public static final Byte VALUE_ONE = (byte) 0, VALUE_BOOLEAN = (byte) 1, 
            DATE_TYPE = (byte) 2, TIME_TYPE = (byte) 3, FILE_NAME_TYPE = (byte) 4, 
            PAGE_TYPE = (byte) 5, PAGE_COUNT_TYPE = (byte) 6, SHEET_TYPE = (byte) 7;

    /**
     * A kind of element
     */
    public short kind;

    /**
     * Its value.
     */
    public Object value;

    /**
     * Constructor.
     */
    public SpecialValue (short kind, Object value)
    {
        this.kind = kind;
        this.value = value;
    }

    /**
     * Return proper string value according to context.
     * @param wb - It is used for getting key designating current sheet selected.
     * @param value - A souce value.
     * @param needOne - A flag which designates if the value is used for common math calculation.
     * @return Proper string value converted from souce value.
     */
    public static String toDisplayString( CVWorkbook wb, SpecialValue value, boolean needOne )
    {
        // A String value is shown as it is. Otherwise the value must be non-null, or equals
        // throws.
        if ( value.value instanceof String )
            return (String)value.value;
        if ( value.value.equals( VALUE_ONE ) )
            return "1";
        // A boolean shows as "1" in arithmetic use and as "?" otherwise.
        if ( value.value.equals( VALUE_BOOLEAN ) )
            return needOne ? "1" : "?";
        if ( value.value.equals( DATE_TYPE ) )
        {
            // Date and time always show the current moment in SHORT style for the current locale.
            Date date = new Date();
            DateFormat dtDateFormat = DateFormat.getDateInstance( DateFormat.SHORT, LocaleProvider.getLocale() );
            return dtDateFormat.format( date );
        }
        if ( value.value.equals( TIME_TYPE ) )
        {
            Date date = new Date();
            DateFormat dtTimeFormat = DateFormat.getTimeInstance( DateFormat.SHORT, LocaleProvider.getLocale() );
            return dtTimeFormat.format( date );
        }
        if ( value.value.equals( FILE_NAME_TYPE ) )
        {
            String fileName = DocumentContext.get( wb ).getFilePath();
            fileName = fileName == null ? "" : fileName;
            // Takes the name after the last slash or backslash. With no path, an empty string is
            // returned.
            int startIdx = Math.max( fileName.lastIndexOf( "\\" ), fileName.lastIndexOf( "/" ) );
            if ( startIdx == -1 )
                return fileName;
            return fileName.substring( startIdx + 1 );
        }
        // The page, page count, sheet and any other codes all show the selected sheet's name.
        return wb.getSheet2( wb.getActiveSheetIndex() ).sheetName;
    }

    @Override
    public final Object clone()
    {
        SpecialValue v = null;
        try
        {
            v = (SpecialValue)super.clone();
        }
        catch ( CloneNotSupportedException e )
        {}
        // String and Byte values get fresh instances. Any other value is shared with the original.
        if ( value instanceof String )
            v.value = new String( value.toString() );
        else
            if ( value instanceof Byte )
                v.value = new Byte( ( (Byte)value ).byteValue() );
        return v;
    }

}
