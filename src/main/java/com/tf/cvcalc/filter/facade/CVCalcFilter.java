/*
 * A single shared factory for spreadsheet import, used by the calc document layer. It builds
 * delimiter settings for text import, works out a filter ID for a binary, and creates the xls,
 * xlsx and text loaders for a workbook. Sheet-to-model bounds conversion and template detection
 * are forwarded to CVFilterUtility.
 */
package com.tf.cvcalc.filter.facade;

import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CVWorkbook;
import com.tf.cvcalc.doc.dex.CalcFilterFactory;
import com.tf.cvcalc.doc.dex.ImportInfo;
import com.tf.cvcalc.filter.CVSVMark;
import com.tf.cvcalc.filter.txt.CVTxtLoader;
import com.tf.cvcalc.filter.txt.TextFileDataSetter;
import com.tf.cvcalc.filter.txt.TextImportDelimitInfo;
import com.tf.cvcalc.filter.txt.TextImportInfo;
import com.tf.cvcalc.filter.util.CVFilterUtility;
import com.tf.cvcalc.filter.xls.CVXlsLoader;
import com.tf.cvcalc.filter.xlsx.CVXlsxLoader;
import com.tf.io.XFile;
import com.tf.spreadsheet.filter.ImportFilter;
import com.seltatec.io.RoBinary;
import com.seltatec.io.DocumentSession;

import com.tf.awt.Rectangle;

public class CVCalcFilter implements CalcFilterFactory {
    private static CVCalcFilter instance = null;

    private CVCalcFilter() {
    }

    /**
     * Lazy creation happens under the class lock, so the first call from any thread and every
     * later call all get the same instance.
     */
    public static CVCalcFilter getInstance() {
        synchronized(CVCalcFilter.class) {
            if (instance == null) {
                instance = new CVCalcFilter();
            }

            return instance;
        }
    }

    /**
     * Filter ID 211 selects comma splitting, and every other ID falls to the text case with tab
     * splitting. Either way the result is marked as delimited data rather than fixed width.
     */
    @Override
    public ImportInfo createTextImportDelimitInfo(int filterID) {
        TextImportDelimitInfo importInfo = new TextImportDelimitInfo();

        if( filterID == 211 ) {
            importInfo.isTabChecked = false; 
            importInfo.isCommaChecked = true;
        }
        else {//txt
            importInfo.isTabChecked = true; 
            importInfo.isCommaChecked = false; 
        }

        importInfo.isDelimitDataType = true;
        return importInfo;
    }

    /**
     * The ImportInfo must really be a TextImportInfo; a different implementation fails the cast
     * with a ClassCastException.
     */
    @Override
    public Object createTextFileDataSetter(CVWorkbook book, ImportInfo info, XFile tempTxtFile) {
        return new TextFileDataSetter(book, (TextImportInfo) info, tempTxtFile);
    }

    /**
     * Only a RuntimeException from detection is caught. In that case, a path that CVFilterUtility
     * treats as a template still yields 201, and any other path yields -1. Exceptions that are not
     * runtime exceptions are not handled here.
     */
    @Override
    public int getFilterTypeByRoBinary(String path, RoBinary roBinary, DocumentSession session) {
        int filterType = -1;
        try {
            filterType = CVFilterUtility.getFilterID(path, roBinary, session);
        } catch (RuntimeException e) {
            if (CVFilterUtility.isTemplateFile(path)) {
                filterType = 201;
            }
        }

        return filterType;
    }

    @Override
    public ImportFilter createCVXlsLoader(CVWorkbook book, DocumentSession container) {
        return new CVXlsLoader(book, container);
    }

    /**
     * The xlsx flag is set on the workbook itself, which the xls loader factory above does not do.
     */
    @Override
    public ImportFilter createCVXlsxLoader(CVWorkbook book, DocumentSession container) {
        book.xlsxFormat = true;
        return new CVXlsxLoader(book, container);
    }
    
    /**
     * The separator chosen here also decides which export filter the loader later prefers: tab
     * gives 263 and any other separator gives 262.
     */
    @Override
    public ImportFilter createCVTxtLoader(CVWorkbook book, DocumentSession container, boolean isCommaSeparated) {
        if (isCommaSeparated) {
            return new CVTxtLoader(book, CVSVMark.COMMA_SEPARATOR, container);
        	
        } else {
            return new CVTxtLoader(book, "\t", container);
        }
    }
    
    public ShapeBounds sheetToModel(CVSheet sheet, Rectangle rectangle2D) {
        return CVFilterUtility.sheetToModel(sheet, rectangle2D);
    }

    public boolean isTemplateFile(String path) {
        return CVFilterUtility.isTemplateFile(path);
    }
}
