/*
 * Supplies the viewer's concrete importers for xlsx content: the workbook body, a theme part and a
 * DrawingML chart part. The workbook, the cached zip file and the document session a caller passes
 * are handed straight to the new importer, so all three importers read from the same package. A
 * single lazily created instance serves every caller.
 */
package com.tf.cvcalc.filter.facade;

import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvcalc.filter.xlsx.reader.CVThemeImporter2;
import com.tf.cvcalc.filter.xlsx.reader.CVXlsxImporter;
import com.tf.cvcalc.filter.xlsx.reader.DrawingMLChartImporter2;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.dex.CVXlsxImporter2;
import com.tf.spreadsheet.dex.ImporterFactory;
import com.tf.spreadsheet.dex.ThemeImporter;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.seltatec.io.DocumentSession;

public class CCViewerFilter implements ImporterFactory {
    private static CCViewerFilter instance = null;

    private CCViewerFilter() {
    }

    /**
     * The instance is created while the class lock is held, so concurrent first calls still end up
     * sharing one object, and every later call returns that same object.
     */
    public static CCViewerFilter getInstance() {
        synchronized(CCViewerFilter.class) {
            if (instance == null) {
                instance = new CCViewerFilter();
            }
            
            return instance;
        }
    }

    /**
     * The viewer's CVXlsxImporter is returned through the CVXlsxImporter2 interface, so callers of
     * this factory never depend on the concrete reader class.
     */
    @Override
    public CVXlsxImporter2 createCVXlsxImporter(Workbook workbook, CachedZipFile czf, DocumentSession aContainer) throws PartNotFoundException {
        return new CVXlsxImporter(workbook, czf, aContainer);
    }

    @Override
    public ThemeImporter createThemeImporter(CachedZipFile aFile, String aPartName, Workbook book, DocumentSession container) throws PartNotFoundException {
        return new CVThemeImporter2(aFile, aPartName, book, container);
    }

    /**
     * Along with the workbook and the session, the chart importer receives the part path it is to
     * read and the active sheet.
     */
    @Override
    public com.tf.spreadsheet.dex.ChartImporter createDrawingMLChartImporter(Workbook modelWorkbook, CachedZipFile czf, String l_TargetPath,
            SpreadsheetSheet activeSheet, DocumentSession aContainer) throws PartNotFoundException {
        DrawingMLChartImporter2 l_chartImporter = new DrawingMLChartImporter2(modelWorkbook, czf, l_TargetPath, activeSheet, aContainer);
        return l_chartImporter;
    }
}
