/*
 * At the root of a drawing part, makes sure the spreadsheet drawing importer has a theme before
 * any shape inside reads it.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * <pre>
 * xdr:wsDr, dsp:drawing
 * </pre>
 * The root of a drawing part: the shapes take their theme styles from the workbook's theme, unless the
 * importer that opened this part handed one over.
 */
class TagWsDrAction extends TagAction {

    private final DrawingMLSpreadsheetImporter drawingMLSpreadsheetImporter;

    TagWsDrAction(DrawingMLSpreadsheetImporter drawingMLSpreadsheetImporter) {
        this.drawingMLSpreadsheetImporter = drawingMLSpreadsheetImporter;
    }

    public void start(String qname, Attributes attrs) {
        // Only a null theme is filled in, from the workbook that owns the sheet being read, so a
        // theme set before this root starts wins.
        if (drawingMLSpreadsheetImporter.theme == null) {
            drawingMLSpreadsheetImporter.theme = drawingMLSpreadsheetImporter.sheet.getWorkbook().theme;
        }
    }
}
