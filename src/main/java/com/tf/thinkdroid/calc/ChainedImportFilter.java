/*
 * Imports a workbook by trying a list of file types in order until one loader succeeds. For each
 * type it asks the FilterFactory for a loader and hands it the shared FileFilterContext. The first
 * loader whose doFilter returns true is kept as selected, and the unsupported list and preferred
 * export ID are then read from it. setFileFilterContext must be called before doFilter, because
 * each loader and the text-type setup use the context.
 */
package com.tf.thinkdroid.calc;

import com.tf.cvcalc.doc.CVWorkbook;
import com.tf.cvcalc.doc.dex.CVTextImportDelimitInfo;
import com.tf.cvcalc.doc.dex.DexFactory;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.filter.ConversionException;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.filter.ImportFilter;
import com.seltatec.io.DocumentSession;

import java.io.IOException;
import java.util.List;

final class ChainedImportFilter implements ImportFilter {
  final FilterFactory factory;
  private CVWorkbook book;
  private DocumentSession stream;
  private FileFilterContext filterContext;
  private ImportFilter selected;

  public ChainedImportFilter(FilterFactory factory, CVWorkbook book,
          DocumentSession stream, String fileType, int[] filetypes) {
      this.factory = factory;
      this.book = book;
      this.stream = stream;
      this.fileName = fileType;
      this.filetypes = filetypes;
  }

  /**
   * @see com.tf.spreadsheet.filter.ImportFilter#setFileFilterContext(com.tf.spreadsheet.filter.FileFilterContext)
   */
  public void setFileFilterContext(FileFilterContext filterContext) {
      this.filterContext = filterContext;
  }

  /**
   * @see com.tf.spreadsheet.filter.ImportFilter#doFilter()
   */
  public boolean doFilter() {
      // An IOException from one loader is printed and the next type is tried; the same happens
      // when a loader returns false or a type has no loader.
      for (int currType : filetypes) {
          // Text types 211 and 212 first store an importControl text setter in the context, built
          // from that type's delimiter info, before their loader runs.
          if (currType == 211 ||
                  currType == 212) {
              CVTextImportDelimitInfo info = DexFactory.getInstance().createTextImportDelimitInfo(currType);
              if (info != null) {
                  filterContext.setProperty("importControl", DexFactory.getInstance()
                          .createTextFileDataSetter(book, info, filterContext.stream));
              }
          }               
          ImportFilter loader = factory.createLoader(book, stream, currType);
          if (loader != null) {
              loader.setFileFilterContext(filterContext);
              try {
                  if (loader.doFilter()) {
                      this.selected = loader;
                      return true;
                  }
              } catch (IOException e) {
                  e.printStackTrace();
              }
          }
      }
      // Reached when no type produced a successful loader, including when the type array is empty.
      throw new ConversionException(2);
  }

  /**
   * @see com.tf.spreadsheet.filter.ImportFilter#getUnSupportedList()
   */
  public List<?> getUnSupportedList() {
      return selected == null ? null : selected.getUnSupportedList();
  }

  /**
   * @see com.tf.spreadsheet.filter.ImportFilter#getPreferredExportFilterID()
   */
  public int getPreferredExportFilterID() {
      // -4444 is returned until a loader has been selected.
      return selected == null ? -4444 : selected.getPreferredExportFilterID();
  }

  /**
   * @see com.tf.spreadsheet.filter.ImportFilter#getBook()
   */
  public Workbook getBook() {
      return book;
  }

  private int[] filetypes;
  private String fileName;
}
