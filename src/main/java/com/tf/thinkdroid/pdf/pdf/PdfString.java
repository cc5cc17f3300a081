/*
 * Wraps the text of a string object, built from a String, a StringBuffer or the first length chars
 * of an array.
 */
package com.tf.thinkdroid.pdf.pdf;

public final class PdfString
    {
    public String value;


    public PdfString (final String value)
        {
        this.value = value;
        }


    PdfString (final StringBuffer str)
        {
        value = str.toString();
        }


    PdfString (final char[] buffer, final int length)
        {
        value = new String(buffer, 0, length);
        }


    public final String getValue()
        {
        return(value);
        }


    @Override
    public final String toString()
        {
        // Encloses the text in parentheses for display, e.g. "abc" gives "(abc)".
        return("(" + value + ")");
        }
    }
