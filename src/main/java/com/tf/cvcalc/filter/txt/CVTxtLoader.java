/*
 * Loads separated text into a workbook as a single sheet. The constructor cuts the workbook down
 * to one sheet. setFileFilterContext then supplies the bytes, and open decodes them with the
 * context encoding and fills cells row by row. readRow joins physical lines while a quoted field
 * is still open, CVSVTokenizer splits each joined row on the separator, and the workbook parses
 * each non-blank token into a cell value. setFileFilterContext has to run before open, since open
 * reads fileBytes.
 */
package com.tf.cvcalc.filter.txt;

import com.tf.base.TFLog;
import com.tf.common.i18n.CharMapper;
import com.tf.common.i18n.LocaleProvider;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CVWorkbook;
import com.tf.cvcalc.filter.CVBufferedReader;
import com.tf.cvcalc.filter.CVSVMark;
import com.tf.cvcalc.filter.CVSVTokenizer;
import com.tf.cvcalc.filter.IProgressCheckable;
import com.tf.spreadsheet.doc.CalcContext;
import com.tf.spreadsheet.filter.ConversionException;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.filter.LossInfo;
import com.tf.spreadsheet.filter.ImportFilter;
import com.seltatec.io.RoBinary;
import com.seltatec.io.DocumentSession;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.List;

public class CVTxtLoader extends CVSVMark implements IProgressCheckable,
        ImportFilter {
    protected CVWorkbook m_book;

    protected CVSheet m_sheet;
    
    private CVBufferedReader m_bufferedReader;

    private RoBinary fileBytes;
    
    private String m_strSeparator; // 나누는 문자열

    // 진행률 표시용 읽은 문자 수
    private int loadingBuf;
    private DocumentSession session;

    public CVTxtLoader(CVWorkbook book, String a_strSeparator,
            DocumentSession container) {
        this.session = container;
        m_book = book;
        
        // Any sheets already in the workbook are dropped, leaving one sheet; that active sheet is
        // the only target of all cell writes.
        m_book.resetSheets(1);
        m_book.initStyleSheet(); // the built-in number formats the cells are shown through, as the xls and xlsx loaders make them
        m_sheet = m_book.getActiveSheet2();
        m_strSeparator = a_strSeparator;
    }
    
    private void openText() throws IOException {
        String strRow;
        int nRow;
        Object[] oaTok;
        String strTok;

        nRow = 0;
        // readRow runs before the limit check, and rows are numbered from 0, so loading stops at
        // the end of input or once nRow passes getRowLimit.
        while ((strRow = readRow()) != null && nRow <= m_book.getRowLimit()) {
            oaTok = new CVSVTokenizer(strRow, m_strSeparator).getTokens();

            for (int nCol = 0; nCol < oaTok.length; nCol++) {

                strTok = (String) oaTok[nCol];

                // Null or whitespace-only tokens leave their cell empty, but nCol still advances,
                // so the columns after them keep their positions.
                if (strTok != null && !strTok.trim().equals("")) {
                    setCellDataThrowable(nRow, nCol, strTok);
                }
                // getProgressValue reports this running count, and getProgressMax reports the byte
                // length it is measured against.
                loadingBuf += strRow.length();
            }
            nRow++;
        }
    }

    // 따옴표 안에서 줄이 바뀐 경우 다음 줄들을 이어 붙여 한 행으로 읽는다.
    private String readRow() throws IOException {
        String strLine;
        String strRow;
        boolean bLoop;
        boolean bExist;
        int nIndex;

        bExist = false;
        bLoop = false;
        strLine = m_bufferedReader.readLine();
        strRow = strLine;

        // Example with separator ",": the line a,"b contains ,"; its last quote is at 2, which is
        // not after nIndex 2, so the next line c",d is appended. That line has no ," and its last
        // quote is at 1, so the loop ends with one row holding both lines.
        while (strLine != null) {
            nIndex = strLine.lastIndexOf(m_strSeparator + "\"");
            if (nIndex != -1) {
                bExist = true;

                nIndex++;
                bLoop = strLine.lastIndexOf("\"") > nIndex;

                if (!bLoop) {
                    strLine = m_bufferedReader.readLine();
                    if (strLine != null) {
                        strRow += "\n" + strLine;
                    }
                } else {
                    break;
                }
            } else if (strLine.lastIndexOf("\"") == 0 && !bExist) {
                bExist = true;

                strLine = m_bufferedReader.readLine();
                if (strLine != null) {
                    strRow += "\n" + strLine;
                }
            } else if (strLine.lastIndexOf("\"") == -1 && bExist) {
                strLine = m_bufferedReader.readLine();
                if (strLine != null) {
                    strRow += "\n" + strLine;
                }
            } else {
                break;
            }

        }

        return strRow;
    }

    /**
     * The workbook turns the text into a typed value, and the cell is stored with style index 0.
     */
    protected void setCellDataThrowable(int nRow, int nCol, String s) {
        Object ob = m_book.parseValue(s);
        m_sheet.setCellValue(nRow, nCol, ob, (short) 0);
    }

    @Override
    public CVWorkbook getBook() {
        return m_book;
    }

    @Override
    public boolean doFilter() {
        open();
        return true;
    }
    
    /**
     * allocateBlocks reserves cell storage before the rows are filled, and compactBlocks trims it
     * afterwards. An IOException is logged and rethrown as ConversionException code 3.
     */
    public final void open() {
        try{  
            m_bufferedReader = new CVBufferedReader(new InputStreamReader(
                    fileBytes.openStream(), getEncoding()));

            setSheetName();
            m_sheet.allocateBlocks(0, 1000);
            openText();
            m_sheet.compactBlocks();

        } catch (IOException ioe) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, ioe.getMessage(), ioe);
            throw new ConversionException(3,
                    null, ioe);
        }
    }

    // 설정된 인코딩이 없으면 현재 로케일의 인코딩, 그것도 없으면 시스템 기본 인코딩
    private String getEncoding() {
        // The locale charset is stored in the shared CalcContext, so later loads reuse it instead
        // of looking it up again.
        CalcContext context = CalcContext.getInstance();
        if (context.textEncoding == null) {
            context.textEncoding = CharMapper.forLocale(LocaleProvider.getLocale()).charset;
        }
        String encoding = context.textEncoding;
        return encoding == null ? Charset.defaultCharset().name() : encoding;
    }
    
    private void setSheetName() {
        String name = "Sheet";
        m_sheet.setSheetName(name);
    }

    @Override
    public int getProgressMax() {
        if (fileBytes == null)
            return 0;
        return fileBytes.length();
    }

    @Override
    public int getProgressMin() {
        return 0;
    }

    @Override
    public int getProgressValue() {
        return loadingBuf;
    }

    /**
     * The loader's own separator decides this: a tab separator gives 263, and any other separator
     * gives 262.
     */
    @Override
    public int getPreferredExportFilterID() {
        if (m_strSeparator.equals("\t")) {
            return 263;
            
        } else {
            return 262;
        }
    }

    /**
     * A binary in the context is used directly. If only a stream is present, the session's binary
     * is used instead of that stream. If neither is present, ConversionException code 2 is thrown.
     */
    @Override
    public void setFileFilterContext(FileFilterContext context) {
    	this.fileBytes = context.binary;
    	
    	if (this.fileBytes == null) {
    	    if (context.stream == null) {
    	        throw new ConversionException(2);
    	    } else {
    	        this.fileBytes = this.session.getBinary();
    	    }
    	}
    }

	public RoBinary getBytes() {
		return fileBytes;
	}

	public List getCriticalUnSupportedList() {
		return null;
	}

	public LossInfo[] getDynamicLossList() {
		return null;
	}

	public LossInfo[] getStaticLossList() {
		return null;
	}

	@Override
	public List getUnSupportedList() {
		return null;
	}
}
