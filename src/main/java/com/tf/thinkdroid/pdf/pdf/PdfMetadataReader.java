/*
 * Reads entries of the document information dictionary as Java values: text entries are decoded to
 * Unicode strings and date entries are parsed into a GregorianCalendar. Both methods take the
 * entry name without its leading slash, add it, and return null when the dictionary or the entry
 * is missing or not a string.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.GregorianCalendar;

/**
 * Reads fields of the document information dictionary.
 */
public class PdfMetadataReader extends PdfDocument2
{
    /**
     * Get a text field of the document. The field might be null.
     */
    public final String getTextInfo(final String infoName)
    {
        if (document == null) {
            throw new NullPointerException();
        }

        Object infoObj = document.getInfo();
        if (!(infoObj instanceof PDFDict)) {
            return null;
        }

        Object titleObj = ((PDFDict)infoObj).resolve("/" + infoName);
        if (!(titleObj instanceof PdfString)) {
            return null;
        }

        String titleString = ((PdfString)titleObj).value;
        StringBuffer titleBuffer = new StringBuffer();
        //A UTF-16BE byte order mark means we have a UNICODE string
        if (titleString.startsWith("þÿ")) {
            for (int ii = 2; ii < titleString.length() - 1; ii += 2) {
                int highByte = titleString.charAt(ii) & 0xFF;
                int lowByte = titleString.charAt(ii + 1) & 0xFF;
                int unicodeChar = (highByte << 8) | lowByte;
                titleBuffer.append((char)unicodeChar);
            }
        }
        //Otherwise, we have a PDFDocEncoded string...
        else {
            for (int ii = 0; ii < titleString.length(); ii++) {
                // Only the low byte of each character is kept, so the table index is always in 0
                // to 255.
                int pdfDocChar = titleString.charAt(ii) & 0xFF;
                int unicodeChar = PDFDocEncoding.toUnicode[pdfDocChar];
                titleBuffer.append((char)unicodeChar);
            }
        }

        return titleBuffer.toString();
    }

    /**
     * Get a Date based field of the document. The field might be null.
     * <p>Date strings in a PDF document normally begin with the two
     *    characters "D:" followed by a date string in the following form:
     *    <pre>
     *    D:yyyyMMddHHmmssz
     *    </pre>
     * </p>
     */
    public final GregorianCalendar getDateInfo(final String infoName)
    {
        if (document == null) {
            throw new NullPointerException();
        }

        Object infoObj = document.getInfo();
        if (!(infoObj instanceof PDFDict)) {
            return null;
        }

        Object infoDate = ((PDFDict)infoObj).resolve("/" + infoName);
        if (!(infoDate instanceof PdfString)) {
            return null;
        }

        // Parses fixed-width digit fields in order year, month, day, hour, minute, second; parsing
        // stops at the first field that would run past the end, and the rest default to month and
        // day 1 and time 0. Characters after the seconds, such as a time zone suffix, are ignored.
        int year, month, date, hour, min, sec;
        int pos = 0;
        String dateString = ((PdfString)infoDate).value;
        if (dateString.startsWith("D:")) {
            pos += 2;
        }

        // At least four characters for the year are required after the optional prefix.
        if (pos + 4 > dateString.length()) {
            return null;
        }


        try {
            year = Integer.parseInt(dateString.substring(pos, pos + 4));
            pos += 4;


            if (pos + 2 <= dateString.length()) {
                month = Integer.parseInt(dateString.substring(pos, pos + 2));
                pos += 2;

                if (pos + 2 <= dateString.length()) {
                    date = Integer.parseInt(dateString.substring(pos, pos + 2));
                    pos += 2;

                    if (pos + 2 <= dateString.length()) {
                        hour = Integer.parseInt(dateString.substring(pos, pos + 2));
                        pos += 2;

                        if (pos + 2 <= dateString.length()) {
                            min = Integer.parseInt(dateString.substring(pos, pos + 2));
                            pos += 2;

                            if (pos + 2 <= dateString.length()) {
                                sec = Integer.parseInt(dateString.substring(pos, pos + 2));
                            }
                            else {
                                sec = 0;
                            }
                        }
                        else {
                            min = sec = 0;
                        }
                    }
                    else {
                        hour = min = sec = 0;
                    }
                }
                else {
                    date = 1;
                    hour = min = sec = 0;
                }
            }
            else {
                month = date = 1;
                hour = min = sec = 0;
            }
        }
        catch(NumberFormatException e) {
            return null;
        }

        // Values are not range-checked here; the calendar is lenient by default, so for example
        // month 13 rolls over into the next year.
        return new GregorianCalendar(year, month - 1, date, hour, min, sec);   //month is 0-based in Java, 1-based in PDF
    }   //End getDateInfo()


    //Constructors
    public PdfMetadataReader(final String fontFolder)
    {
        super(null);
    }
}
