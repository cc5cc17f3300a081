package com.tf.cvcalc.filter.biff;

import com.tf.spreadsheet.filter.biff.BiffReader;

/**
 * A BIFF reader of a calc workbook (CVXlsLoader), handed to the calc record parsers.
 */
public interface ICalcBiffRecordReader extends BiffReader {

    /** An 8-bit string of bytesize bytes in the given character set. */
    String readString(int bytesize, String encode);
}
