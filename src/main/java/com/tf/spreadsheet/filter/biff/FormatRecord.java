/*
 * Reads a FORMAT record's index and format string, which is a byte string in BIFF7 and a
 * length-prefixed Unicode string in BIFF8. The string is parsed with the book's format table and
 * the result is stored under that index in the caller's map.
 */
package com.tf.spreadsheet.filter.biff;

import com.tf.base.DebugLog;
import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.format.FormatException;
import com.tf.spreadsheet.doc.format.NamedData;

import java.util.HashMap;

/**
 * FORMAT record.
 *
 */
public final class FormatRecord extends BiffRecord {

    private HashMap<Integer, NamedData> formats;

    /**
     * Constructor
     * @param reader BiffReader
     * @param formats HashMap
     */
    public FormatRecord(BiffReader reader, HashMap<Integer, NamedData> formats) {
        super(reader);
        this.formats = formats;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void parse() {
        BiffReader reader = getReader();
        int index = reader.readShort(); // format index
        String sourceSrr;
        if (reader.isBiff7()) {
            sourceSrr = reader.readString();
        }
        else {
            int size = reader.readShort(); // byte size of format
            sourceSrr = reader.readUnicode(size);
        }

        NamedData data = new NamedData();
        try {
            // On FormatException the content is never set, but the NamedData is still stored
            // below, so the index stays mapped.
            data.setContent(sourceSrr, reader.getBook().formatTable.parse(sourceSrr));
            if (DebugLog.getDebugEnabled()) {
                System.out.println("index = "+ index +" :: FormatRecord.parse() " + sourceSrr);
                
            }
        } catch (FormatException e) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
        }

        formats.put(new Integer(index), data);
    }
}
