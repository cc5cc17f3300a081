/*
 * Loads a spreadsheet file into a Workbook. Calls must run in order: setFileFilterContext, then
 * doFilter, then getBook, getUnSupportedList and getPreferredExportFilterID, which report on the
 * finished load.
 */
package com.tf.spreadsheet.filter;

import com.tf.spreadsheet.doc.Workbook;

import java.io.IOException;
import java.util.List;

/**
 * Reads a spreadsheet file (xls, xlsx, text) into a workbook: the loader is given its file through
 * setFileFilterContext, doFilter loads it and getBook gives the result.
 */
public interface ImportFilter {

    Workbook getBook();

    /** Loads the file; false when the load did not complete. */
    boolean doFilter() throws IOException;

    void setFileFilterContext(FileFilterContext context);

    /** What the file holds that the loader could not read (may be null). */
    List getUnSupportedList();

    /** The export filter that writes back the file's format. */
    int getPreferredExportFilterID();
}
