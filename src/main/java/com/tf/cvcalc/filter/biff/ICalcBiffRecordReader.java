package com.tf.cvcalc.filter.biff;

import com.tf.cvcalc.doc.ItemBase;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.List;

/**
 * A BIFF reader of a calc workbook (CVXlsLoader), handed to the calc record parsers.
 */
public interface ICalcBiffRecordReader extends BiffReader {

    /** Adds a defined name read from the file (tokens already parsed). */
    void addName(String name, byte[] ptg, int externalSheetIndex, int sheetIndex, boolean global);

    /** An 8-bit string of bytesize bytes in the given character set. */
    String readString(int bytesize, String encode);

    /** The rules read for the conditional format (CONDFMT/CONDFMT12) being loaded. */
    List<ItemBase> getCondFmtRuleList();

    /** The id of the conditional format being loaded; its CF/CF12 records belong to it. */
    void setCurrentCondFmtId(int currentCondFmtId);

    /** The index, in the sheet's item collection, of the ranges of the conditional format being loaded. */
    void setCurrentCondFmtRegionIndex(int currentCondFmtRegionIndex);
}
