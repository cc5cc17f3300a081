/*
 * Maps a numeric file type to a DexFactory loader: 203 and 205 share the xlsx loader, 201 and 202
 * the xls loader, and 211 the text loader.
 */
package com.tf.thinkdroid.calc;

import com.tf.cvcalc.doc.CVWorkbook;
import com.tf.cvcalc.doc.dex.DexFactory;
import com.tf.spreadsheet.filter.ImportFilter;
import com.seltatec.io.DocumentSession;

/**
 * Creates the loader matching a file type.
 */
public final class CalcLoaderFactory extends FilterFactory {

  /**
   * @see com.tf.thinkdroid.calc.FilterFactory#createLoader(com.tf.cvcalc.doc.CVWorkbook, com.seltatec.io.DocumentSession, int)
   */
  public final ImportFilter createLoader(final CVWorkbook book, final DocumentSession stream,
          final int filetype) {
    switch (filetype) {
      case 203:
      case 205:
        return DexFactory.getInstance().createCVXlsxLoader(book, stream);

      case 201:
      case 202:
        return DexFactory.getInstance().createCVXlsLoader(book, stream);

      case 211:
        return DexFactory.getInstance().createCVTxtLoader(book, stream, true);
      default:
        break;
    }

    // Any other type yields null, which makes FilterFactory.createFilter fall back to a chained
    // filter.
    return null;
  }
}
