/*
 * Converts an array of mixed values into a compact array of doubles, in order, leaving out
 * whatever cannot be read as a number. Both methods fill a scratch array in which
 * -Double.MAX_VALUE marks a dropped slot, count the slots that are not marked, and then copy the
 * rest across.
 */
package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.format.SpreadsheetDateConverter;

import java.util.Calendar;

public final class NumberArrays
{
    /**
     * Lenient form: Integer, Double, Boolean (1 or 0), Calendar and numeric String values are
     * kept, and any other value, null included, is dropped.
     */
    public static double[] toNumbers( Object[] values )
    {
        double[] tempStore = new double[ values.length ];

        for ( int i = 0; i < values.length; i++ ) {
            if ( values[ i ] instanceof Integer ) {
                tempStore[ i ] = ( (Integer) values[ i ] ).intValue();

            } else if ( values[ i ] instanceof Double ) {
                tempStore[ i ] = ( (Double) values[ i ] ).doubleValue();

            } else if (values[i] instanceof Boolean) {
                tempStore[ i ] = ((Boolean)values[i]).booleanValue() ? 1 : 0;

            } else if (values[i] instanceof Calendar){
                
                // If the date conversion throws, the slot keeps its initial 0.0 and is counted as
                // a value.
                try{
                    tempStore[i] = SpreadsheetDateConverter.calendarToSerial((Calendar)values[i]);
                }catch (Exception e) {

                }
            } else if ( values[ i ] instanceof String ) {
                if ( (String)values[i] == "" ) {
                    tempStore[ i ] = -Double.MAX_VALUE;
                    continue;
                }

                try {
                    tempStore[ i ] = new Double( (String) values[ i ] ).doubleValue();

                } catch ( NumberFormatException ignored ) {
                    tempStore[ i ] = -Double.MAX_VALUE;
                }

            } else {
                tempStore[ i ] = -Double.MAX_VALUE;
            }
        }

        int validNumbers = 0;
        for ( int i = 0; i < tempStore.length; i++ ) {
            if ( tempStore[ i ] != -Double.MAX_VALUE ) {
                validNumbers++;
            }
        }

        double[] result = new double[ validNumbers ];
        // j runs ahead of i past marked slots. For {1, "x", 2.5} the scratch array is [1, -MAX,
        // 2.5], two values are counted and the result is [1, 2.5]. A real value equal to
        // -Double.MAX_VALUE is dropped the same way.
        for ( int i = 0, j = 0; i < result.length; i++, j++ ) {
            while ( tempStore[ j ] == -Double.MAX_VALUE ) {
                j++;
            }

            result[ i ] = tempStore[ j ];
        }

        return result;
    }

    /**
     * Strict form: Integer, Double and Calendar are kept and Character is dropped, but any other
     * value, String, Boolean and null included, makes the whole call return null.
     */
    public static double[] toNumbersStrict( Object[] values )
    {
        double[] tempStore = new double[ values.length ];

        for ( int i = 0; i < values.length; i++ ) {
            if ( values[ i ] instanceof Integer ) {
                tempStore[ i ] = ( (Integer) values[ i ] ).intValue();

            } else if ( values[ i ] instanceof Double ) {
                tempStore[ i ] = ( (Double) values[ i ] ).doubleValue();
            } else if ( values[i] instanceof Calendar ) {
                try{
                    tempStore[i] = SpreadsheetDateConverter.calendarToSerial((Calendar)values[i]);
                } catch ( Exception ignored ){}
            } else if ( values[ i ] instanceof Character ) {
                tempStore[ i ] = -Double.MAX_VALUE; // filtered out below
            } else {
                return null;
            }
        }

        int validNumbers = 0;
        for ( int i = 0; i < tempStore.length; i++ ) {
            if ( tempStore[ i ] != -Double.MAX_VALUE ) {
                validNumbers++;
            }
        }

        double[] result = new double[ validNumbers ];
        for ( int i = 0, j = 0; i < result.length; i++, j++ ) {
            while ( tempStore[ j ] == -Double.MAX_VALUE ) {
                j++;
            }

            result[ i ] = tempStore[ j ];
        }

        return result;

    }

}
