/*
 * Gathers, once at construction, the given sheet's workbook and that workbook's font table, and
 * keeps them with the print action for the layout code; the sheet itself is not kept.
 */
package com.tf.thinkdroid.calc.action;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CVWorkbook;
import com.tf.spreadsheet.doc.format.FontTable;

/**
 * The page layout of a print job (SheetPrintAction): the workbook of the sheet being printed,
 * its font table, and the action whose pages are laid out.
 */
final class PageLayouter {
  final CVWorkbook book;
  final FontTable fonts;
  final SheetPrintAction action;

  PageLayouter(CVSheet sheet, SheetPrintAction action) {
    this.book = sheet.getWorkbook();
    this.fonts = book.fontTable;
    this.action = action;
  }
}
