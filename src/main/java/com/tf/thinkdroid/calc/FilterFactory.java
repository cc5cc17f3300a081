/*
 * Builds an ImportFilter for a file. It first asks the subclass's createLoader for a loader for
 * the exact type; when that returns null, it returns a ChainedImportFilter that tries types 201,
 * 203 and 211 in that order.
 */
package com.tf.thinkdroid.calc;

import com.tf.cvcalc.doc.CVWorkbook;
import com.tf.spreadsheet.filter.ImportFilter;
import com.seltatec.io.DocumentSession;

public abstract class FilterFactory {
  
  public final ImportFilter createFilter(DocumentSession ss, int type, String fileType, CVWorkbook book) {
    ImportFilter loader = createLoader(book, ss, type);
    if (loader != null) {
      return loader;
    }

    int[] fallbackTypes = new int[]{201, 203, 211};
    return new ChainedImportFilter(this, book, ss, fileType, fallbackTypes);
  }
  
  protected abstract ImportFilter createLoader(CVWorkbook book,  DocumentSession ss, int curr_type);
}
