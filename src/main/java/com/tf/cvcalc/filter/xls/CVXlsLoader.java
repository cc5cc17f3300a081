package com.tf.cvcalc.filter.xls;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.api.ActionSource;
import com.tf.common.filter.crypto.EncryptedDocument;
import com.tf.common.framework.context.BaseContext;
import com.tf.common.framework.context.ContextData;
import com.tf.common.framework.context.ContextItem;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.i18n.CharMapper;
import com.tf.common.i18n.CodePageMapper;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.util.ResourceManager;
import com.tf.cvcalc.doc.AutoFilterColumn;
import com.tf.cvcalc.doc.AutoFilterModel;
import com.tf.cvcalc.doc.CVAutoShape;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CVWorkbook;
import com.tf.cvcalc.doc.CellAnchor;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.Comment;
import com.tf.cvcalc.doc.CommentManager;
import com.tf.cvcalc.doc.ControlModel;
import com.tf.cvcalc.doc.EntryList;
import com.tf.cvcalc.doc.FilterValue;
import com.tf.cvcalc.doc.Drawing;
import com.tf.cvcalc.doc.ItemBase;
import com.tf.cvcalc.doc.ItemCollection;
import com.tf.cvcalc.doc.PageBreak;
import com.tf.cvcalc.doc.PageSetup2;
import com.tf.cvcalc.doc.PaperSize;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.cvcalc.doc.exception.CVPasswordCheckException;
import com.tf.cvcalc.doc.exception.FileSharingCheckException;
import com.tf.cvcalc.doc.exception.IllegalPasswordException;
import com.tf.cvcalc.doc.filter.HeaderFooterCodeParser;
import com.tf.cvcalc.filter.CVCalcChartParser;
import com.tf.cvcalc.filter.CVEncodedString;
import com.tf.cvcalc.filter.CVRecordConverter;
import com.tf.cvcalc.filter.CompressFileOpenException;
import com.tf.cvcalc.filter.EncryptedFileMgr;
import com.tf.cvcalc.filter.TemplateFileOpenException;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvcalc.filter.biff.CF12Record;
import com.tf.cvcalc.filter.biff.CFExRecord;
import com.tf.cvcalc.filter.biff.CFRecord;
import com.tf.cvcalc.filter.biff.HlinkRecord;
import com.tf.cvcalc.filter.IProgressCheckable;
import com.tf.cvcalc.filter.biff.ICalcBiffRecordReader;
import com.tf.cvcalc.filter.biff.MsoDrawing;
import com.tf.cvcalc.filter.biff.MsoDrawingGroup;
import com.tf.cvcalc.filter.util.CVFilterUtility;
import com.tf.cvcalc.filter.xlsx.reader.CVThemeImporter2;
import com.tf.cvchart.doc.AxisLine;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.rec.CatSerRangeRec;
import com.tf.cvchart.doc.rec.ChartAxisData;
import com.tf.cvchart.doc.rec.DataLabelRec;
import com.tf.cvchart.doc.rec.charttype.BarChartRec;
import com.tf.cvchart.filter.ChartBiffReader;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.ColorScheme;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.filter.DrawingRecordConverter;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.RecordReader;
import com.tf.drawing.filter.ShapeTreeBuilder;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImpl;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLThemeCore;
import com.tf.io.CachedZipFile;
import com.tf.io.XFile;
import com.tf.io.XFileUtil;
import com.tf.spreadsheet.doc.BinaryRecord;
import com.tf.spreadsheet.doc.CellFormatRun;
import com.tf.spreadsheet.doc.CellFormatRunMap;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.DocumentProperties;
import com.tf.spreadsheet.doc.ExternalBook;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.OutlineRange;
import com.tf.spreadsheet.doc.PackedCell;
import com.tf.spreadsheet.doc.RichText;
import com.tf.spreadsheet.doc.CellSelection;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.StringEntry;
import com.tf.spreadsheet.doc.format.BuiltinFormatTable;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.CellFormatTable;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.format.FormatEngine;
import com.tf.spreadsheet.doc.format.NamedData;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FunctionInfo;
import com.tf.spreadsheet.doc.func.FunctionRegistry;
import com.tf.spreadsheet.doc.text.TextRun;
import com.tf.spreadsheet.doc.util.CalcMemoryManager;
import com.tf.spreadsheet.doc.util.HashKey;
import com.tf.spreadsheet.doc.util.ExpandableArray;
import com.tf.spreadsheet.doc.util.TextUtil;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.spreadsheet.filter.IndexedColors;
import com.tf.spreadsheet.filter.BookLoader;
import com.tf.spreadsheet.filter.ConversionException;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.filter.FormulaTables;
import com.tf.spreadsheet.filter.ImportFilter;
import com.tf.spreadsheet.filter.LossInfo;
import com.tf.spreadsheet.filter.biff.BiffFormulaParser;
import com.tf.spreadsheet.filter.biff.BiffReader;
import com.tf.spreadsheet.filter.biff.BiffStreamReader;
import com.tf.spreadsheet.filter.biff.ExternNameRecord;
import com.tf.spreadsheet.filter.biff.ExternSheetRecord;
import com.tf.spreadsheet.filter.biff.FontRecord;
import com.tf.spreadsheet.filter.biff.FormatRecord;
import com.tf.spreadsheet.filter.biff.ImageDataReader;
import com.tf.spreadsheet.filter.biff.NameRecord;
import com.tf.spreadsheet.filter.biff.ObjRecordInfo;
import com.tf.spreadsheet.filter.biff.SupBookRecord;
import com.tf.spreadsheet.filter.biff.XfRecord;
import com.tf.thinkdroid.common.dex.ole2.OleStorageFactory;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.IoUtil;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.Entry;
import com.seltatec.ole.IOleFileSystem;
import com.seltatec.ole.PropertySet;
import com.seltatec.ole.StorageEntry;
import com.seltatec.ole.StreamEntry;
import com.seltatec.ole.WritableStorageEntry;

import com.tf.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class CVXlsLoader extends BiffStreamReader implements ICalcBiffRecordReader, ImportFilter, IProgressCheckable {

    private static final String STREAM_NAME_COMPOBJ = "\001CompObj";

    private String m_strFileEncoding = CharMapper.getDefaultEncoding();

    protected CVWorkbook m_book;
    protected DocumentSession session;
    protected CalcMemoryManager memoryManager;
    protected FileFilterContext context;

    private boolean template = false;

    protected StorageEntry storage = null;
    
    protected boolean isXL9 = false;

    protected CVSheet m_sheet;
    protected BiffFormulaParser m_FormulaParser;
    protected BiffFormulaParser m_ExternFormulaParser;
    protected FormulaTables m_FormatMgr;
    protected int m_formulaRow;
    protected int m_formulaCol;
    protected int m_formulaIndexXf;

    private int m_xfIndex;
    private int m_fontIndex;

    private int m_nSheetNumber;

    protected ArrayList m_nameList;
    protected long m_num;
    
    private ArrayList nameList = new ArrayList();
    private ArrayList<Integer> sheetTabIndexList;
    private ExternalBook currSupBook = null;
    private ArrayList bookSupBookList = new ArrayList();
    private int count = 0;
    

    private ArrayList m_exSheetIndexList;

    private MsoDrawingGroup m_MsoDrawingGroup;
    private MsoDrawing m_MsoDrawing;

    private CVRecordConverter recordConverter;
    private boolean m_Biff7;

    private HashMap m_TxoMap;
    protected HashMap m_HostCtrlMap;
    private HashMap m_objMap;
    private HashMap m_macroFormulaMap;

    private Queue<Integer> m_ObjIDQueue;

    private int m_nMinCol;
    private int m_nMaxCol;

    protected int m_objID;

    private Vector<ContextItem> m_vecUnSupported;

    protected ChartBiffReader m_ChartParser;
    protected CVHostControlShape m_chartShape;
    private CVAutoShape m_clipartShape;
    protected boolean m_bFirstObjID;

    private HashMap<Integer, FontDescriptor> m_fontMap;
    private HashMap<Integer, NamedData> m_formatMap;
    private HashMap<Integer, CellFormat> m_xfMap;
    private HashMap<CellFormat, Short> cfIndexMap;

    private CellFormat tmpCellFormat;

    protected EncryptedFileMgr encMgr;
    protected EncryptedDocument decHandler;
    
    private Drawing link;
    
    
    private int loadingSheetIndex;
    
    private BuiltinFormatTable xctSharedFormatStrMgr;

    private List<ItemBase> condFmtRuleList;
    private int currentCondFmtId;
    private int currentCondFmtRegionIndex;
    
    private int m_previousRecordType;
    private HashMap<Integer, Boolean> loadCalledMap = new HashMap<Integer, Boolean>();
    private boolean loadedPrevEditingArea = false;
    private int hiddenRowCount = 0;
    private int hiddenRowCountFromTopRow = 0;
    
    private RoBinary fileBytes;

    public CVXlsLoader(CVWorkbook book, DocumentSession session) {
        m_book = book;
        this.session = session;
    }

    private void open() {
        try {
            memoryManager = CalcMemoryManager.getInstance();
            memoryManager.init(true);
            m_vecUnSupported = new Vector<ContextItem>();
            
            m_Biff7 = false;

            try {
                IOleFileSystem fs = BookLoader.openOleFileSystem(this.fileBytes, session);
                StorageEntry root = fs.getRoot();
        
                PropertySet summaryInfo = root.getPropertySet(fs, "\u0005SummaryInformation");
                PropertySet documentSummaryInfo = root.getPropertySet(fs, "\u0005DocumentSummaryInformation");
                storage = root;
                writePropertySets(summaryInfo, documentSummaryInfo);

                if (storage.getEntry(STREAM_NAME_COMPOBJ) != null) {
                    putOle(STREAM_NAME_COMPOBJ);
                }

                StreamEntry stream = (StreamEntry)storage.getEntry("Workbook");
                if (stream == null) {
                    stream = (StreamEntry)storage.getEntry("WORKBOOK");
                }

                if (storage.getEntry("User Names") != null)
                    setUnsupport(ContextItem.USER_NAMES);

                if (stream == null) {
                    stream = (StreamEntry)storage.getEntry("Book");
                    if(stream == null)
                        stream = (StreamEntry)storage.getEntry("BOOK");
                    m_Biff7 = true;
                    setUnsupport(ContextItem.BIFF7_FILE);
                }

                if(stream == null) {
                    String fileName = TextUtil.getFileName(context.getText());
                    throw new ConversionException(
                        12,
                        ResourceManager.getMessage("OPEN_ERROR_FAILED", fileName));
                }
            
                m_istream = stream.createInputStream();

                openExcel();
                openPivotCacheStream();
                openVBAStorage(this.fileBytes);
            } catch (CVPasswordCheckException cvpce) {
                throw cvpce;
            } catch (ConversionException qe) {
                TFLog.debug(Category.CALC, qe.getMessage(), qe);
                throw new ConversionException(qe.code, qe.getMessage(), qe);      
            } catch (IllegalPasswordException ipe) {
                throw ipe;
            } catch (OutOfMemoryError e) {
                throw e;
            } catch (Throwable e) {
                if(CVFilterUtility.isLowerXls(session.getBinary())) {
                    String fileName = TextUtil.getFileName(context.getText());
                    throw new ConversionException(
                        6,
                        ResourceManager.getMessage("OPEN_ERROR_FAILED", fileName), e);
                } else {
                    TFLog.debug(Category.CALC, e.getMessage(), e);
                    String fileName = TextUtil.getFileName(context.getText());
                    throw new ConversionException(
                        0,
                        ResourceManager.getMessage("OPEN_ERROR_FAILED", fileName), e);
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    
    private String getPropertyString(PropertySet ps, int key) {
        Object value = ps.getProperty(key);
        return (value != null) ? value.toString() : null;
    }
    
    private Date getPropertyDate(PropertySet ps, int key) {
        Object value = ps.getProperty(key);
        return (value != null && value instanceof Date) ? (Date) value : null;
    }
    
    private Integer getPropertyInt(PropertySet ps, int key) {
        Object value = ps.getProperty(key);
        return (value != null && value instanceof Integer) ? (Integer) value : null;
    }
    
    private void writePropertySets(PropertySet summaryInfo, PropertySet documentSummaryInfo) {
        DocumentProperties meta = new DocumentProperties();
        if (summaryInfo != null) {
            meta.setCreated(getPropertyDate(summaryInfo, 12));
            meta.setCreator(getPropertyString(summaryInfo, 4));
            meta.setKeywords(getPropertyString(summaryInfo, 5));
            meta.setDescription(getPropertyString(summaryInfo, 6));
            meta.setLastSavedBy(getPropertyString(summaryInfo, 8));
            meta.setLastPrinted(getPropertyDate(summaryInfo, 11));
            meta.setModified(getPropertyDate(summaryInfo, 13));
            meta.setRevision(getPropertyInt(summaryInfo, 9));
            meta.setSubject(getPropertyString(summaryInfo, 3));
            meta.setTitle(getPropertyString(summaryInfo, 2));
        }
        if (documentSummaryInfo != null) {
            meta.setCategory(getPropertyString(documentSummaryInfo, 2));
            meta.setCompany(getPropertyString(documentSummaryInfo, 15));
            meta.setManager(getPropertyString(documentSummaryInfo, 14));
            meta.setMMClips(getPropertyInt(documentSummaryInfo, 10));
        }
        m_book.documentProperties = meta;
    }

    public final int getProgress() {
        int mark = 0;

        if (m_nSheetNumber <= 0) return mark;
        else mark += 9;
        if(mark > 0) {
            mark += ((loadingSheetIndex + 1) * 90) / m_nSheetNumber;
        }
        return mark;
    }

    @Override
    public final void setUnsupport(final ContextItem id) {
        int ret = m_vecUnSupported.indexOf(id);

        if (ret == -1) m_vecUnSupported.addElement(id);
    }

    private void initialize() {
        m_book.initCaches();
        m_book.getWorkbookState().reset();

        m_FormulaParser = new BiffFormulaParser(m_book, isBiff7());
        m_ExternFormulaParser = new BiffFormulaParser(m_book, isBiff7());
        m_FormatMgr = new FormulaTables(isBiff7());

        m_xfIndex = 0;
        m_fontIndex = 0;
        m_nSheetNumber = 0;
        m_bBuf = isBiff7() ? new byte[2088] : new byte[8228];
        m_nameList = new ArrayList();
        m_TxoMap = new HashMap();
        m_HostCtrlMap = new HashMap();
        m_objMap = new HashMap();
        m_fontMap = new HashMap<Integer, FontDescriptor>();
        m_formatMap = new HashMap<Integer, NamedData>();
        m_xfMap = new HashMap<Integer, CellFormat>();
        m_macroFormulaMap = new HashMap();
        m_ObjIDQueue = new LinkedList<Integer>();
        tmpCellFormat = createEmptyCellFormat();
        cfIndexMap = new HashMap<CellFormat, Short>();
    }

    private void openExcel() throws IOException {
        openBook();
        m_book.onLoad();
        checkFileSharing();
        openSheet();
    }

    private void checkFileSharing() {
        BaseContext context = (BaseContext) DocumentContext.get(m_book);
        ContextData contextData = context.getContextData("fileSharing");
        boolean wasPassed = true;
        if (contextData != null) {
            wasPassed = ((Boolean) contextData.value).booleanValue();
        }
        if (!wasPassed) {
            throw new FileSharingCheckException();
        }
    }

    private void openBook() throws IOException {
        initialize();

        bookBof();

        while (m_nRecordType != 10) {
            switch (m_nRecordType) {
                case 14 :
                    precision();
                    break;
                case 18 :
                    structureProtect();
                    break;
                case 19 :
                    bookPassword();
                    break;
                case 22 :
                    externCount(0);
                    break;
                case 23 :
                    externSheet(0);
                    break;
                case 24 :
                    name();
                    break;
                case 25 :
                    windowProtect();
                    break;
                case 34 :
                    date1904();
                    break;
                case 35 :
                    externName(0);
                    break;
                case 47 :
                    filePass();
                    break;
                case 49 :
                    font();
                    break;
                case 61 :
                    window1();
                    break;
                case 64 :
                    backup();
                    break;
                case 66 :
                    codePage();
                    break;
                case 89 :
                    xct();
                    continue;
                case 91 :
                    fileSharing();
                    break;
                case 92 :
                    writeAccess();
                    break;
                case 96 :
                    template();
                    break;
                case 133 :
                    boundSheet();
                    break;
                case 140 :
                    country();
                    break;
                case 141 :
                    hideObj();
                    break;
                case 146 :
                    palette();
                    break;
                case 213 :
                    sxidstm();
                    break;
                case 223 :
                    uddesc();
                    break;
                case 224 :
                    xf();
                    break;
                case 235 :
                    msoDrawingGroup();
                    break;
                case 252 :
                    sst();
                    break;
                case 317 :
                    tabId();
                    break;
                case 352 :
                    useselfs();
                    break;
                case 430 :
                    supbook();
                    break;
                case 431 :
                    prot4rev();
                    break;
                case 442 :
                    bookCodeName();
                    break;
                case 444 :
                    prot4revPass();
                    break;
                case 448 :
                    isXL9 = true;
                    break;
                case 1054 :
                    format();
                    break;
                case 2147 :
                    bookExt();
                    break;
                case 2148 :
                    sxaddl();
                    break;
                case 2150 :
                    setUnsupport(ContextItem.BOOK_FEATURE);
                    break;
                case 2198 :
                    theme();
                    break;
                default :
                    break;
            }
            readRecord();
        }
        
        updateBook();
    }
    
    private void tabId() {
        int nSheets = m_nRecordLength / 2;
        sheetTabIndexList = new ArrayList<Integer>(nSheets);
        for (int i = 0; i < nSheets; i++) {
            sheetTabIndexList.add(readShort());
        }
    }

    private int getMaxFormatKey(final Map<Integer, NamedData> m) {
        int key = 61; 
        for (int ikey : m.keySet()) {
            ikey++;
            key = (key < ikey) ? ikey : key;
        }
        return key;
    }

    protected void updateBook() {
        
        int fCount, xCount;
        int maxKey = getMaxFormatKey(m_formatMap);
        CellFormatTable formatTable;

        m_book.initStyleSheet();

        m_book.styleSheet.allocate(Math.max(maxKey + 1, m_book.styleSheet.size()));

        fCount = m_fontMap.size();
        xCount = m_xfMap.size();

        FontTable fontTable = m_book.fontTable;
        formatTable = m_book.formatStore;
        
        if (fCount > 0) fontTable.resize(fCount);
        formatTable.resize(xCount);

        setFormatMaps();
        setFontXfMaps(m_fontMap, fontTable);
        setFormatXfMaps(m_xfMap, formatTable, fCount);

        if (isBiff7()) {
            for (int i = 0; i < bookSupBookList.size(); i++) {
                ExternalBook sp = (ExternalBook) bookSupBookList.get(i);
                if (sp.linked) {
                    String[] sheetName = m_book.getSheetNames();
                    int index = 0;
                    for(int no = 0; no < sheetName.length; no++) {
                        if(sheetName[no].equalsIgnoreCase(sp.getString(0))) {
                            index = no;
                            break;
                        }
                    }
                    index = m_book.evaluator.mapIndex(index, index);
                    m_exSheetIndexList.set(i, new Integer(index));
                }
            }
            m_FormulaParser.externSheetIds = this.m_exSheetIndexList;
        }
        addNames();
    }
    
    protected void addNames() {
        for (int i = 0; i < nameList.size(); i++) {
            NameRecord nameRecord = (NameRecord) nameList.get(i);
            final BiffReader reader = nameRecord.getReader();
            if (nameRecord.formulaLength > 0) {
                nameRecord.ptgs = reader.getFormulaParser().parse(nameRecord.formulaBytes, 0, 
                                nameRecord.ptgSize, nameRecord.extraSize, nameRecord.extraData);
            }
            boolean global = nameRecord.localSheet == 0;
            addName(
                    nameRecord.name, nameRecord.ptgs, 
                    nameRecord.localSheet-1,
                    (short) nameRecord.options,
                    global);
        }
        getBook().getHelper().addAll(m_nameList);
    }
    
    private void setFormatMaps() {
        Iterator<Integer> keys = m_formatMap.keySet().iterator();
        NamedData format;
        int fKey;

        while(keys.hasNext()) {
            fKey = keys.next();
            format = m_formatMap.get(fKey);
            m_book.styleSheet.put(fKey, format);
        }
    }

    private void setFontXfMaps(final Map m, final ExpandableArray a) {
        Integer key;

        Iterator keys = m.keySet().iterator();
        while (keys.hasNext()) {
            key = (Integer) keys.next();
            a.set(key.intValue(), (FontDescriptor) m.get(key));
        }
    }

    private void setFormatXfMaps(final Map<Integer, CellFormat> m, final ExpandableArray a, final int fCount) {
        int key;
        CellFormat fm;
        
        Iterator<Integer> keys = m.keySet().iterator();
        while (keys.hasNext()) {
            key = keys.next();
            fm = m.get(key);
            if (fm.fillIndex >= fCount) { // the XF's font (CellFormat keeps its number format in fontIndex)
            	fm.fillIndex = 0;
            }
            a.set(key, fm);
        }
    }

    private void windowProtect() {
        if (readShort() == 1) {
            if (m_book.structureProtected == true) m_book.bookProtected = true;
            m_book.windowProtected = true;
        }
    }

    private void structureProtect() {
        if (readShort() == 1) {
            m_book.bookProtected = true;
            m_book.structureProtected = true;
            setUnsupport(ContextItem.STRUCTURE_PROTECTION);
        }
    }

    private void bookPassword() {
        m_book.passwordHash = readShort();
    }

    private void prot4rev() {
        if (readShort() == 1) m_book.revisionProtected = true;
    }

    private void prot4revPass() {
        m_book.passwordHash = readShort();
    }

    private void backup() {
        if (readShort() != 2) m_book.backupOnSave = true;
    }

    private void hideObj() {
        short option = (short)(readShort() << 4);
        m_book.getWorkbookState().setFormatMode(option);
    }

    protected void getSheet(int index) {
        m_sheet = m_book.getSheet2(index);
    }
    
    private void setAutoFilterShapes(AutoFilterModel afManager) {
        List<CVHostControlShape> shapes = afManager.filterShapes;
        if (shapes == null) return;
        
        AutoFilterColumn afColumn;
        CVHostControlShape shape;
        CellAnchor anchor;
        ShapeBounds bound;
        int lastFilterColumn = -1;
        
        for (int i = 0; i < shapes.size(); i++) {
            shape = shapes.get(i);
            bound = (ShapeBounds) shape.getBounds();
            anchor = bound.anchor;
            int firstCol = anchor.firstCol;
            int lastCol = anchor.lastCol;
            if (anchor.lastColOffset == 0) {
                    lastCol -= 1;
            }
            
            int colSpan = lastCol - firstCol + 1;
            
            if (colSpan > 1) {
                afColumn = afManager.getFilterColumn(lastFilterColumn + 1);
            } else {
                afColumn = null;
            }
            lastFilterColumn = lastFilterColumn + colSpan;
            if (afColumn != null) {
                shape.setControlModel(afColumn);
            } else {
                shape.setControlModel(afManager.getFilterColumn(lastFilterColumn));
            }
            afManager.getFilterColumn(lastFilterColumn).setShape(shape);
        }
    }

    private void openSheet() throws IOException {
        CVSheet sheet;

        for (int i = 0; i < m_nSheetNumber; i++) {
            openSheet(i);
            sheet = m_sheet;
            sheet.compactBlocks();
            
            // drop trailing empty format run maps
            if (sheet.blocks != null) {
                CellFormatRunMap[] maps = sheet.blocks;
                if (maps[maps.length - 1] == null) {
                    int count;
                    for (count = maps.length - 2; count >= 0; count--) {
                        if (maps[count] != null) {
                            break;
                        }
                    }
                    if (count >= 0) {
                        CellFormatRunMap[] newMaps = new CellFormatRunMap[count + 1];
                        System.arraycopy(maps, 0, newMaps, 0, newMaps.length);
                        sheet.blocks = newMaps;
                    } else {
                        sheet.blocks = null;
                    }
                }
            }
            
            AutoFilterModel autoFilter =
                sheet.selection2;

            if (autoFilter != null) {
                try {
                    setAutoFilterShapes(autoFilter);
                    autoFilter.applyFilter();
                } catch (Throwable t) {
                    TFLog.debug(Category.CALC, t.getMessage(), t);
                    m_book.getHelper().removeName(autoFilter.getColumn());
                    sheet.selection2 = null;
                }
            }

            loadingSheetIndex = i;
            m_book.onSheetChanged(loadingSheetIndex);

            TFLog.debug(Category.CALC, i + " : " + m_book.getSheet(i).sheetName);
            if (condFmtRuleList != null && condFmtRuleList.size() > 0) {
                condFmtRuleList.clear();
            }

            sheet.objectModel.normalizeLevels();
            sheet.objectModel.recomputeMaxLevel();
        }

        for (int i = 0; i < m_book.getSheetCount(); i++) {
            ItemCollection collection = m_book.getSheet(i).objectModel;
            for (int j = 0; j < collection.items.size(); j++) {
                ItemBase bs = collection.items.get(j);
                bs.externSheetIndex = m_book.evaluator.lookupIndex(i, i);
            }
        }
        
        int selectSheet = 0;
        if (sheetTabIndexList != null) {
            for (int i = 0; i < sheetTabIndexList.size(); i++) {
                int tabIndex = sheetTabIndexList.get(i);
                m_book.getSheet2(i).tabId = tabIndex;
                selectSheet = Math.max(tabIndex, selectSheet);
            }
        } else {
            for (int i = 0; i < m_nSheetNumber; i++) {
                CVSheet s = m_book.getSheet2(i);
                s.tabId = i;
            }
            selectSheet = m_nSheetNumber - 1;
        }
        
        m_book.lastTabId = selectSheet;
    }

    protected void openSheet(final int a) throws IOException {
        hiddenRowCount = 0;
        hiddenRowCountFromTopRow = 0;
        m_nMinCol = 0;
        m_nMaxCol = 0;
        getSheet(a);

        m_FormulaParser = new BiffFormulaParser(m_sheet, isBiff7());
        
        readRecord();

        if (m_nRecordType == 2057 && chartSheet())
            return;
        
        m_previousRecordType = 2057;
        
        while (m_nRecordType != 10) {
            if (m_sheet.getVisibility() == 48) {
                readRecord();
                continue;
            }
            
            switch (m_nRecordType) {
                case 6 :
                case 518 :
                    formula();
                    continue;
                case 12 :
                    calcCount();
                    break;
                case 13 :
                    calcMode();
                    break;
                case 15 :
                    refMode();
                    break;
                case 16 :
                    delta();
                    break;
                case 17 :
                    iteration();
                    break;
                case 18 :
                    protect();
                    break;
                case 19 :
                    password();
                    break;
                case 20 :
                    header();
                    break;
                case 21 :
                    footer();
                    break;
                case 22 :
                    externCount(1);
                    break;
                case 23 :
                    externSheet(1);
                    break;
                case 26 :
                    verticalPageBreaks();
                    break;
                case 27 :
                    horizontalPageBreaks();
                    break;
                case 28 :
                    note();
                    break;
                case 29 :
                    selection();
                    break;
                case 35 :
                    externName(1);
                    break;
                case 38 :
                    leftMargin();
                    break;
                case 39 :
                    rightMargin();
                    break;
                case 40 :
                    topMargin();
                    break;
                case 41 :
                    bottomMargin();
                    break;
                case 42 :
                    printHeaders();
                    break;
                case 43 :
                    printGridlines();
                    break;
                case 60 :
                    conti();
                    break;
                case 65 :
                    pane();
                    break;
                case 80 :
                case 82 :
                case 437 :
                    setUnsupport(ContextItem.DATA_CONSOLIDATION);
                    break;
                case 85 :
                    defColWidth();
                    break;
                case 93 :
                    obj();
                    break;
                case 95 :
                    saverecalc();
                    break;
                case 99 :
                    objProtect();
                    break;
                case 125 :
                    colInfo();
                    break;
                case 127 :
                    imData();
                    break;
                case 128 :
                    guts();
                    break;
                case 129 :
                    wsbool();
                    break;
                case 131 :
                    hcenter();
                    break;
                case 132 :
                    vcenter();
                    break;
                case 144 :
                    sort();
                    break;
                case 153 :
                    standardWidth();
                    break;
                case 155 :
                    filterMode();
                    break;
                case 157 :
                    autofilterInfo();
                    break;
                case 158 :
                    autofilter();
                    break;
                case 160 :
                    scl();
                    break;
                case 161 :
                    setup();
                    break;
                case 174 :
                case 175 :
                    setUnsupport(ContextItem.SCENARIO);
                    break;
                case 176 :
                    sxview();
                    break;
                case 189 :
                    mulrk();
                    break;
                case 190 :
                    mulblank();
                    break;
                case 214 :
                    rstring();
                    break;
                case 221 :
                    scenProtect();
                    break;
                case 229 :
                    mergeCells();
                    break;
                case 233 :
                    background();
                    break;
                case 236 :
                    msoDrawing();
                    break;
                case 239 :
                    phoneticGuide();
                    break;
                case 240 :
                    sxrule();
                    break;
                case 247 :
                    sxselect();
                    break;
                case 253 :
                    labelSst();
                    break;
                case 425 :
                case 426 :
                    setUnsupport(ContextItem.CUSTOM_VIEW);
                    do {
                        readRecord();
                    } while (m_nRecordType != 427);
                    break;
                case 432 :
                    condfmt();
                    break;
                case 433 :
                    cf();
                    break;
                case 434 :
                case 446 :
                    setUnsupport(ContextItem.DATA_VALIDATION);
                    break;
                case 438 :
                    m_previousRecordType = 438;
                    txo();
                    continue;
                case 440 :
                    hyperlink();
                    break;
                case 442 :
                    sheetCodeName();
                    break;
                case 450 :
                    sheetChain();
                    break;
                case 512 :
                    dimension();
                    break;
                case 513 :
                    blank();
                    break;
                case 515 :
                    number();
                    break;
                case 516 :
                    label();
                    break;
                case 517 :
                    boolErr();
                    break;
                case 519 :
                    string();
                    break;
                case 520 :
                    row();
                    break;
                case 545 :
                    array();
                    continue;
                case 549 :
                    defaultRowHeight();
                    break;
                case 566 :
                    table();
                    break;
                case 574 :
                    window2();
                    break;
                case 638 :
                    rk();
                    break;
                case 1212 :
                    shrfmla();
                    continue;
                case 2048 :
                    screenTip();
                    break;
                case 2050 :
                    qsisxtag();
                    break;
                case 2051 :
                    dbqueryext();
                    break;
                case 2052 :
                    extstring();
                    break;
                case 2057 :
                    sheetBof();
                    break;
                case 2058 :
                    oledbconn();
                    break;
                case 2060 :
                    sxviewex();
                    break;
                case 2061 :
                    sxth();
                    break;
                case 2063 :
                    sxvdtex();
                    break;
                case 2064 :
                    sxviewex9();
                    break;
                case 2146 :
                    tabcolor();
                    break;
                case 2148 :
                    sxaddl();
                    break;
                case 2151 :
                    featheadr();
                    break;
                case 2152 :
                    feat();
                    break;
                case 2161 :
                    setUnsupport(ContextItem.SHEET_FEATURE);
                    break;
                case 2169 :
                    condfmt12();
                    break;
                case 2170 :
                    cf12();
                    break;
                case 2171 :
                    cfex();
                    break;
                default :
                    break;
            }
            

            if (m_nRecordType != 60)
                m_previousRecordType = m_nRecordType;
            
            readRecord();
        }

        addDrawingObjectList();
        linkCommentWithShape(m_sheet);
        addListenerToShapes(m_sheet);
    }
    
    protected void linkCommentWithShape(CVSheet sheet) {

        CVFilterUtility.linkCommentWithShape(m_sheet);
        
    }

	private void addDrawingObjectList() {
        if (m_MsoDrawingGroup == null) return;
        try {
            if (m_MsoDrawing == null) return;
            
            recordConverter.init(m_book, m_sheet, m_TxoMap, m_HostCtrlMap, m_objMap, m_macroFormulaMap, m_ObjIDQueue);
            ShapeTreeBuilder c = new ShapeTreeBuilder(recordConverter);
            c.convertSerialized(m_MsoDrawing.getByte(), m_sheet, false);
            
            removePivotTablePageButton();
        } catch (Exception e) {
            TFLog.debug(Category.CALC, e.getMessage(), e);
            ShapeCollection shapes = m_sheet.getChildContainer();
            while (shapes.size() > 0) {
                shapes.removeShape(shapes.getShape(shapes.size() - 1));
            }
        } finally {
            m_MsoDrawing = null;
            m_HostCtrlMap = new HashMap();
            m_TxoMap = new HashMap();
            m_objMap = new HashMap();
            m_ObjIDQueue = new LinkedList<Integer>();
        }
    }
    
    private void removePivotTablePageButton() {
        ShapeCollection shapes = m_sheet.getChildContainer();
        List<IShape> pivotShapes = new ArrayList<IShape>();
        for (int i = 0; i < shapes.size(); i++) {
            IShape shape = shapes.getShape(i);
            if (shape instanceof CVHostControlShape
                && ((CVHostControlShape)shape).get(IShape.CLIENT_DATA) 
                        .equals(BinaryRecord.pivotPageButton())) {
                pivotShapes.add(shape);
            }
        }
        
        for (IShape pivotShape : pivotShapes) {
            shapes.removeShape(pivotShape);
        }
    }
    
    private void template() {
        template = true;
    }

    private void filePass() throws IllegalPasswordException {
        String password;
        int len;
        int nType = readShort();

        skip(2);
        nType = readShort();

        boolean result = false;
        
        if (nType == 0x01) {
            byte[] verifier = new byte[52];
            System.arraycopy(m_bBuf, m_nOffset-4, verifier, 0, 52);
            encMgr = new EncryptedFileMgr();

            boolean result1st, result2nd;

            result1st = encMgr.passwordCheck("VelvetSweatshop", verifier);
            result2nd = false;

            if (!result1st) {
                password = context.path;

                if (password == null) {
                    throw new CVPasswordCheckException();
                }

                result2nd = encMgr.passwordCheck(password, verifier);
            }

            result = result1st || result2nd;

            if (!result) {
                throw new IllegalPasswordException("incorrect password");
            }
             
            try {            
                IOleFileSystem fs = BookLoader.openOleFileSystem(this.fileBytes, session);
                StorageEntry root = fs.getRoot();
                
                StreamEntry stream = (StreamEntry) root.getEntry("Workbook");
                InputStream is = stream.createInputStream();
                
                m_decryptSource = XFileUtil.readAll(is);
                m_decryptSource = encMgr.decodeStream(m_decryptSource);
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            setUnsupport(ContextItem.ENCRYPTION);
        } else {
            password = context.path;
            if (password == null) {
                throw new CVPasswordCheckException();
            }

            skip(4);
            len = readInt();
            setPos(m_nOffset - 12);

            byte[] xmlData = read(12 + len + 60);
            decHandler = new EncryptedDocument(session.getBinary(), session, true);
            result = decHandler.verifyPassword(password, new ByteArrayInputStream(xmlData));

            if (!result) {
                throw new IllegalPasswordException("incorrect password");
            }

            try {            
                IOleFileSystem fs = BookLoader.openOleFileSystem(this.fileBytes, session);
                StorageEntry root = fs.getRoot();
                
                StreamEntry stream = (StreamEntry) root.getEntry("Workbook");

                int BLOCK_SIZE = 1024;
                InputStream is = stream.getBinary().openStream();

                m_decryptSource = decHandler.decryptBlocks(is, BLOCK_SIZE);

                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            setUnsupport(ContextItem.ENCRYPTION);
        }
    }

    private void palette() {
        int count = Math.min(readShort(), IndexedColors.paletteIndex.length);
        for (int i = 0; i < count; i++) {
            int color = readRGB();
            m_book.getDefaultStyles().setColor(
                IndexedColors.paletteIndex[i],
                color);
        }
        m_book.getDefaultStyles().customized = true;
    }

    private void writeAccess() {
        String name = isBiff7()
            ? readString()
                : (m_bBuf[m_nOffset + 1] & 0xFF) == 0 
                    ? readUnicode(readShort())
                    : readString(112).trim();
        m_book.getWorkbookState().userName = name;
    }

    private void fileSharing() {
        boolean readOnlyRecommended = readShort() == 1;
        int pwdHash = readShort();
        int len = readByte();
        String name;
        if (readOnlyRecommended) m_book.getWorkbookState().setReadOnlyRecommended(true);
        if (pwdHash != 0)
            m_book.getWorkbookState().sharingPasswordHash = pwdHash;
        if (len > 0) {
            name = readString(len);
            if (name != null)
                m_book.getWorkbookState().userName = name;
        }
    }


    private final void codePage() {
        m_strFileEncoding = CodePageMapper.getEncoding(readShort());
        if (m_strFileEncoding == null) {
            m_strFileEncoding = CharMapper.getDefaultEncoding();
        }
    }

    private void date1904() {
        boolean date1904 = readShort() == 1;
        m_book.getWorkbookState().setDate1904(date1904);
    }

    private void precision() {
        boolean prec = readShort() == 0;
        m_book.getWorkbookState().setPrecisionAsDisplayed(prec);
    }

    private final void printGridlines() {
        boolean gridline = readShort() == 1;
        m_sheet.layoutInfo.printGridlines = gridline;
    }

    private void printHeaders() {
        boolean head = readShort() == 1;
        m_sheet.layoutInfo.printHeadings = head;
    }


    private void header() {
        if (m_nRecordLength == 0) return;
        int length = readByte();
        String hStr;
        if(isBiff7()) {
            hStr = readString(length);
        } else {
            skip(1);
            hStr = readUnicode(length);
        }
        
        HeaderFooterCodeParser parser = m_sheet.getOrCreateFilter((byte) 0, true);
        parser.pictures = this.m_vecUnSupported;
        try {
            parser.parseFormat(hStr);
        } catch (Exception e) {
            TFLog.debug(Category.CALC, e.getMessage(), e);
        }
    }

    private void footer() {
        if (m_nRecordLength == 0) return;
        int length = readByte();
        String fStr;
        if(isBiff7()) {
            fStr = readString(length);
        } else {
            skip(1);
            fStr = readUnicode(length);
        }
        
        HeaderFooterCodeParser parser = m_sheet.getOrCreateFilter((byte) 1, true);
        parser.pictures = this.m_vecUnSupported;
        try {
            parser.parseFormat(fStr);
        } catch (Exception e) {
            TFLog.debug(Category.CALC, e.getMessage(), e);
        }
    }

    private void hcenter() {
        PageSetup2 ps = m_sheet.layoutInfo;
        if (readShort() == 1)
            ps.setCenterHorizontally(true);
        else
            ps.setCenterHorizontally(false);
    }

    private void vcenter() {
        PageSetup2 ps = m_sheet.layoutInfo;
        if (readShort() == 1)
            ps.setCenterVertically(true);
        else
            ps.setCenterVertically(false);
    }

    private void leftMargin() {
        double margin = readDouble();
        margin = UnitConverter.inchesToPoints(margin);
        m_sheet.layoutInfo.setLeftMargin(margin);
    }

    private void rightMargin() {
        double margin = readDouble();
        margin = UnitConverter.inchesToPoints(margin);
        m_sheet.layoutInfo.setRightMargin(margin);
    }

    private void topMargin() {
        double margin = readDouble();
        margin = UnitConverter.inchesToPoints(margin);
        m_sheet.layoutInfo.setTopMargin(margin);
    }

    private void bottomMargin() {
        double margin = readDouble();
        margin = UnitConverter.inchesToPoints(margin);
        m_sheet.layoutInfo.setBottomMargin(margin);
    }

    private void wsbool() {
        int flag = readShort();
        boolean row, col, appStyle, rwSumB, rwLeft, inGridl, wsFitToP, fApplyS, specEfft;
        row = (flag & 0x01) == 1;
        col = ((flag & 0x10) >> 4) == 1;
        appStyle = ((flag & 0x20) >> 5) == 1;
        rwSumB = ((flag & 0x40) >> 6) == 1;
        rwLeft = ((flag & 0x80) >> 7) == 1;
        inGridl = ((flag & 0x100) >> 8) == 1;
        wsFitToP = ((flag & 0x400) >> 10) == 1;
        fApplyS = ((flag & 0x4000) >> 14) == 1;
        specEfft = ((flag & 0x8000) >> 15) == 1;
        m_sheet.sheetOptions.showAutoBreaks = row;
        m_sheet.sheetOptions.dialogSheet = col;
        m_sheet.sheetOptions.applyStyles = appStyle;
        m_sheet.sheetOptions.rowSumsBelow = rwSumB;
        m_sheet.sheetOptions.colSumsRight = rwLeft;
        m_sheet.layoutInfo.setFitToPage(inGridl);
        m_sheet.sheetOptions.fitToPageFlag = wsFitToP;
        m_sheet.sheetOptions.altExprEval = fApplyS;
        m_sheet.sheetOptions.altFormulaEntry = specEfft;
    }

    private void tabcolor() {
        skip(16);
        short color = (short) readShort();
        
        if (color != -1) { 
            byte tColor = m_FormatMgr.mapCharacter(color);
            m_sheet.tabColor = tColor;
        }
    }
    

    private void hyperlink() {
        HlinkRecord hlr = new HlinkRecord(this);
        hlr.parse();
        link =  hlr.getHyperlink();
    }

    private void screenTip() {
        int recType = readShort();

        if (recType != 0x800) return;
        readShort();
        readShort();
        readShort();
        readShort();
        int off = m_nRecordLength - m_nOffset + 4;
        String tooltip = readString(off);
        link.note = tooltip.trim();
    }

    private final void txo() throws IOException {
        int options = readShort();
        int rotation = readShort();
        skip(6);
        int textLength = readShort();
        int runCount = readShort() / 8;
        skip(4);
        int hAlign = FormulaTables.getTableAValue((options & 0x0E) >> 1);
        int vAlign = FormulaTables.getTableBValue((options & 0x70) >> 4);
        boolean lockText = (options & 0x200) >> 9 == 1;

        RichText text = new RichText();
        text.rotation = (short) rotation;
        text.horizontalAlign = hAlign;
        text.verticalAlign = vAlign;
        text.lockText = lockText;
        TextRun[] runs = new TextRun[runCount];

        // the text and its formatting runs follow in up to two CONTINUE records
        int part;
        for (part = 0; part < 2; part++) {
            readRecord();
            if (m_nRecordType != 60 || textLength == 0) {
                break;
            }
            if (part == 0) {
                text.text = readUnicode(textLength);
            } else {
                for (int i = 0; i < runCount; i++) {
                    int charIndex = readShort();
                    int fontIndex = readShort();
                    if (fontIndex > 4) {
                        fontIndex--;
                    }
                    skip(4);
                    runs[i] = new TextRun((short) charIndex, (short) fontIndex);
                }
                text.runs = runs;
            }
        }
        m_TxoMap.put(new Integer(m_objID), text);
        if (part == 2) {
            readRecord();
        }
    }

    private void phoneticGuide() {
        readShort();
        readShort();
        if (readShort() > 0) {
            setUnsupport(ContextItem.PHONETIC_GUIDE);
        }
    }

    private void window1() {
        skip(8);

        int option = readShort();
        boolean visibleH = ((option & 0x08) >> 3) == 1;
        boolean visibleV = ((option & 0x10) >> 4) == 1;
        boolean visibleT = ((option & 0x20) >> 5) == 1;
        int tabRatio = readShort();

        int activeTab = readShort();
        m_book.setActiveSheetIndex(activeTab);

        m_book.setTabRatio(tabRatio);
        m_book.getWorkbookState().setFormatBit6(visibleH);
        m_book.getWorkbookState().setFormatBit7(visibleV);
        m_book.getWorkbookState().setFormatBit8(visibleT);
    }

    private void boundSheet() {
        skip(4);
        int kind = readByte() & 0x03;
        int state = readByte() & 0x0F;
        String name;

        if (isBiff7())
            name = readString();
        else
            name = readUnicode();

        m_book.setSheetName(m_nSheetNumber, name);

        m_book.getSheet(m_nSheetNumber).setSheetName(name);

        if (kind != 0x00) {
            if (kind == 0x01) {
                m_book.getSheet(m_nSheetNumber).setVisibility((byte) 32);
            } else {
                m_book.getSheet(m_nSheetNumber).setVisibility((byte) 48);
            }
        }

        if (state == 0x06)
            m_book.getSheet(m_nSheetNumber).setVisibility(
                (byte) 48);

        m_nSheetNumber++;
    }

    private void uddesc() {
        String desc = readUnicode(readShort());

        m_book.getSheet(m_nSheetNumber - 1).description = desc;
    }

    private void name() {
        NameRecord record = new NameRecord(this);
        record.parse();
        nameList.add(record);
    }

    private void useselfs() {
        if (readShort() == 1) {
            m_book.useSelfs = true;
        }
    }

    @Override
    public void addName(String name, byte[] ptg, int externalSheetIndex, int sheetIndex, boolean global) {
        
        DefinedName definedName = new DefinedName(getBook(), name, ptg, externalSheetIndex, (short) sheetIndex, global);
        
        if (ptg != null && ptg[3] == 0x1C) {
            byte errValue = ptg[4];
            definedName.setErrorValue(errValue);
        }
        
        boolean isNMFunction = definedName.isHidden() && name.startsWith("_xlfn.");
        if (isNMFunction) {
            String functionName = name.substring("_xlfn.".length()).toUpperCase();
            m_book.getFunctionCache();
            FunctionInfo fInfo = FunctionRegistry.findInfo(-1, functionName);
            if (fInfo != null && fInfo.futureFunction) {
                definedName.setFunctionName(functionName);
            }
        }
        
        m_nameList.add(definedName);
    }

    private void supbook() {
        SupBookRecord supBook = new SupBookRecord(this);
        try {
            supBook.parse();            
            currSupBook = supBook.externalBook;
        } catch(Exception e) {
            currSupBook = null;
        }
    }
    
    private void xct() throws IOException {
        int sNumber = readShort();
        int index = 0;

        if(!isBiff7()) {
            index = readShort();
        }
        if (xctSharedFormatStrMgr == null) {
            xctSharedFormatStrMgr = new BuiltinFormatTable(new FormatEngine());
        }

        CVWorkbook book = new CVWorkbook();
        BuiltinFormatTable f = xctSharedFormatStrMgr;

        if(book.styleSheet != null) {
            throw new IllegalStateException("format string manager already been set");
        } else {
            book.styleSheet = f;
        }
        CVSheet sheet = new CVSheet(book, index);
        for(int i = 0; i < sNumber; i++) {
            readRecord();
            if(m_nRecordType == 0x005A) {
                crn(sheet);
            }
            else {
                if (currSupBook != null) {
                    currSupBook.putItem(index, sheet);
                }
                return;
            }
        }
        if (currSupBook != null) {
            currSupBook.putItem(index, sheet);
        }
        readRecord();
   }


    private void crn(CVSheet sheet) {
        readByte();
        int firstColumn = readByte();
        int row = readShort();
        int i = 0;
        while(m_nOffset < m_nRecordLength + 4) {
            int valueType = readByte();
            int column = firstColumn + i;
            switch(valueType) {
                case 0x01:
                    double d = Double.longBitsToDouble(readLong());
                    sheet.setNumber(row, column, d, (short) 0);
                    break;
                case 0x02:
                    StringEntry tmpStr = readUnicodeString(readShort());
                    sheet.setStringIndex(row, column, sheet.getWorkbook().stringTable.append(tmpStr), (short) 0);
                    break;

                case 0x04:
                    boolean b = readShort() == 1 ? true : false;
                    sheet.setBoolean(row, column, b, (short) 0);
                    skip(6);
                    break;

                case 0x10:
                    byte e = ((Integer) readShort()).byteValue();
                    sheet.setError(row, column, e, (short) 0);
                    skip(6);
                    break;

                default:
                    break;
            }
            i++;
        }
    }
    
    private void externCount(int val) {
        m_exSheetIndexList = new ArrayList();
    }

    private void externSheet(int val) {
        ExternSheetRecord record = new ExternSheetRecord(this, val);
        
        record.parse();

        if (isBiff7()) {
            currSupBook = record.externalBook;
            bookSupBookList.add(currSupBook);
            int index = record.sheetIndex;
            if (m_exSheetIndexList == null) {
                m_exSheetIndexList = new ArrayList();
            }
            m_exSheetIndexList.add(new Integer(index));
            m_FormulaParser.externSheetIds = m_exSheetIndexList;
        }
    }

    private void externName(int type) { 
        if(currSupBook == null) {
            return;
        }
        ExternNameRecord en = new ExternNameRecord(this, currSupBook);
        en.parse();
        String name = en.codeName;       
        if(name != null) { 
            this.putOle("LNK" + name);
        }    
    }
    
    private void country() {
        readShort();
        m_book.countryCode = readShort();
    }

    private void sst() throws IOException {
        skip(4);
        int recTotal = readInt();
        m_book.stringTable.resize(recTotal);

        for (int i = 0; i < recTotal; i++) {
            if (isNotEOF()) {
                readRecord();
            }

            StringEntry strEntry = read(readShort(), readByte());
            m_book.stringTable.set(i, strEntry);
        }
    }

    private void iteration() {
        boolean iteration = readShort() == 1;
        m_book.getWorkbookState().setIteration(iteration);
    }

    private void calcMode() {
        byte type = (byte) readShort();

        if(type == -1) {
            type = (byte) 2;
        }

        m_book.getWorkbookState().setOptionKind(
            type);
    }

    private void calcCount() {
        short calcount = (short) readShort();
        m_book.getWorkbookState().setOptionValue(calcount);
    }

    private void delta() {
        double delta = readDouble();
        m_book.getWorkbookState().tolerance = delta;
    }

    private void refMode() {
        boolean refmode = readShort() == 0;
        m_book.getWorkbookState().setRefMode(refmode);
    }

    private void saverecalc() {
        boolean recalc = readShort() == 1;
        m_book.getWorkbookState().setSaveRecalc(recalc);
    }

    private void horizontalPageBreaks() {
        int cnt = readShort();

        EntryList pb = m_sheet.getLayoutMainInfo();
        if (pb != null) {
            for (int loop = 0; loop < cnt; loop++) {
                final int start = readShort();
                final int colxmin = readShort();
                final int colxmax = readShort();
                PageBreak pbreak = new PageBreak(start, colxmin, colxmax);
                pb.addBreak(m_sheet, pbreak, true);
            }
        }
    }

    private void verticalPageBreaks() {
        int cnt = readShort();

        EntryList pb = m_sheet.getLayoutHeaders();
        if (pb != null) {
            for (int i = 0; i < cnt; i++) {
                final int start = readShort();
                final int rowymin = readShort();
                final int rowymax = readShort();
                PageBreak pbreak = new PageBreak(start, rowymin, rowymax);
                pb.addBreak(m_sheet, pbreak, false);
            }
        }
    }

    private void setup() {
        int paperSize = readShort();
        int scale = readShort();
        int pageStart = readShort();
        int fitWidth = readShort();
        int fitHeight = readShort();
        int options = readShort();
        int hrez = readShort();
        int vrez = readShort();
        double header = readDouble();
        double footer = readDouble();
        int copies = readShort();

        PageSetup2 ps = m_sheet.layoutInfo;

        ps.setStartPage((short) fitWidth);
        ps.setScaleFactor((short) fitHeight);
        
        boolean portrait = ((options & 1) == 1);
        if(portrait) {
            ps.setLeftToRight(true);
        }
        else {
            ps.setLeftToRight(false);
        }

        if ((options & 0x04) == 0x04) {
            ps.printerSettingsValid = false;
        } else {
            ps.printerSettingsValid = true;
            final PaperSize[] PAPER_SIZES = PageSetup2.PAPER_SIZES;
            for (int i = 0; i < PAPER_SIZES.length; i++) {
                if (PAPER_SIZES[i].index == (byte)paperSize) {
                    ps.setPaperSize((short)paperSize);
                    break;
                }
            }
                
            boolean ltr = ((options & 2) == 2);
            if(ltr) {
                ps.setLandscape(false);
            }
            else {
                ps.setLandscape(true);
            }
            ps.setZoomPercent(scale <= 0 ? 100 : scale);
            ps.horizontalDpi = (short) hrez;
            ps.verticalDpi = (short) vrez;
            ps.copies = (short) copies;
        }

        boolean blackWhite = ((options & 8) == 8);
        if(blackWhite) {
            ps.setBlackAndWhite(true);
        } else {
            ps.setBlackAndWhite(false);
        }

        boolean drafts = ((options & 0x10) == 0x10);
        if(drafts) {
            ps.draft = true;
        } else {
            ps.draft = false;
        }

        if ((options & 0x0080) == 0x0080) {
            ps.firstPageNumber = (short) pageStart;
        }

        if ((options & 0x0020) == 0x0020) {
            if ((options & 0x0200) == 0x0200) {
                ps.addFlags((short) 8192);
            } else {
                ps.addFlags((short) 4096);
            }
        }

        int pageOrder = options & 0x0C00;
        if (pageOrder != 0) {
            ps.flags = (short) ((short)pageOrder | ps.flags);
        }

        ps.setHeaderMargin(UnitConverter.inchesToPoints(header));
        ps.setFooterMargin(UnitConverter.inchesToPoints(footer));
    }

    private void protect() {
        boolean protection = readShort() == 1;
        m_sheet.cellProtection.setProtected(protection);
    }

    private void featheadr() {
        readShort();
        readShort();
        skip(8);
        int isf = readShort();
        readByte();
        int cch = readInt();
        if(isf == 0x02 && cch == 0xffffffff) {
            int fci = readInt();
            m_sheet.cellProtection.protectionOptions = fci;
        }
    }

    private void feat() {
        skip(12);
        int isf = readShort();
        
        if (isf == 2) {
            setUnsupport(ContextItem.ENHANCED_PROTECTION);
        }
    }
    
    private void password() {
        int rawPassword = readShort();
        m_sheet.cellProtection.setPassword(Integer.toString(rawPassword), true);
    }

    private void defColWidth() {
        short col = (short) readShort();
        m_sheet.getDefaultFormatHolder().setDefaultWidth((short) (col * m_sheet.getDefaultFormatHolder().unit + 5));
    }

    private void autofilterInfo() {
        int cEntries = readShort();
        
        try {
            m_sheet.selection2 = createAutoFilterManager(cEntries);            
        } catch (Throwable t) {
        }
    }

    protected AutoFilterModel createAutoFilterManager(int cEntries) {
        return new AutoFilterModel(m_sheet, cEntries);
    }

    private void autofilter() {
        int iEntry = readShort();
        int grbit = readShort();
        AutoFilterModel filterModel = 
            m_sheet.selection2;
        
        if (filterModel == null) return;
        
        AutoFilterColumn afEntry =
            filterModel.getFilterColumn(iEntry);
        
        boolean joinAnd = (grbit & 0x03) == 0;
        afEntry.combineWithAnd = joinAnd;
        
        boolean top10 = (grbit & 0x10) == 0x10;
        
        if(top10) {
            boolean top = (grbit & 0x20) == 0x20;
            boolean percent = (grbit & 0x40) == 0x40;
            int items = (grbit & 0xff80) >> 7;

            afEntry.setRule(top, percent, items);
            return;
        }

        int frontType = 0;
        int backType = 0;
        int frontOperator = 0;
        int backOperator = 0;
        int frontStringLength = 0;
        int backStringLength = 0;
        Object frontValue = null;
        String frontStr = null;
        Object backValue = null;
        String backStr = null;

        for(int i = 0; i < 2; i++) {
            Object formula = null;
            String formulaStr = null;
            int ft;
            if (i == 0) {
                frontType = readByte();
                frontOperator = readByte();
                ft = frontType;
            } else {
                ft = readByte();
                backOperator = readByte();
                backType = ft;
            }

            switch (ft) {
                case 0:
                    skip(8);
                    break;
                case 2:
                    double value2 = readRK();
                    formula = new Double(value2);
                    formulaStr = formula.toString();
                    skip(4);
                    break;
                case 4:
                    double value = readDouble();

                    if (value % 1 == 0) {
                        formula = new Integer((int) value);
                    }
                    else {
                        formula = new Double(value);
                    }
                    formulaStr = formula.toString();
                    break;
                case 6:
                    skip(4);
                    int cce = readByte();

                    if (i == 0) {
                        frontStringLength = cce;
                    }
                    else {
                        backStringLength = cce;
                    }

                    skip(3);
                    break;
                case 0x08:
                    boolean isError = readByte() == 0;
                    int b = readByte();
                    if (isError) {
                        formula = new ErrorValue(
                            (byte) b );
                    } else {
                        formula = b == 1;
                    }
                    break;
                default:
                    break;
            }

            if (i == 0) {
                frontValue = formula;
                frontStr = formulaStr;
            } else {
                backValue = formula;
                backStr = formulaStr;
            }
        }       
        
        if (frontStringLength != 0) {
            frontValue = read(frontStringLength, readByte()).text;
            frontStr = (String) frontValue;
        }   
        
        if (backStringLength != 0) {
            backValue = read(backStringLength, readByte()).text;
            backStr = (String) backValue;
        }

        if (frontType != 0 && backType != 0) {
            byte front = (byte) frontOperator;
            FilterValue frontItem = createFilterItem(frontStr, frontValue, front);
            byte back = (byte) backOperator;
            afEntry.setCriteria(frontItem, front, joinAnd,
                createFilterItem(backStr, backValue, back), back);
            return;
        }
        if (frontType != 0) {
            byte front = (byte) frontOperator;
            afEntry.setFirstCriterion(createFilterItem(frontStr, frontValue, front), front);
        }

    }

    private FilterValue createFilterItem(String formula_str, Object formula, byte operator) {
        if (formula_str == null) {
            if (operator == 2) {
                return AutoFilterColumn.allBlanksCriterion;
            } else {
                return AutoFilterColumn.allNonBlanksCriterion;
            }
        } else {
            return new FilterValue(formula_str, formula);
        }
    }

    private void dimension() {
        int firstrow = 0, endrow = 0;

        if (isBiff7()) {
            firstrow = readShort();
        } else {
            firstrow = readInt();
        }

        if (isBiff7()) {
            endrow = readShort();
        } else {
            endrow = readInt();
        }

        readShort();
        readShort();

        endrow = (endrow != 0xFFFF) ? endrow - 1 : endrow;

        if (endrow < firstrow) {
            return;
        }

        if(m_sheet.lastCellIndex() == -1) {
            m_sheet.allocateBlocks(firstrow, endrow);
        }
    }

    private void defaultRowHeight() {
        int option = readShort();
        boolean synchY = (option & 0x0001) == 1;
        boolean dyZero = ((option & 0x0002) >> 1) == 1;

        int row = readShort();
        m_sheet.setDefaultRowHeight((short)row);
        m_sheet.customDefaultHeight = synchY;
        m_sheet.zeroDefaultHeight = dyZero;
    }

    private void colInfo() {
        final int firstCol = readCol();
        int lastCol = readCol();

        if (lastCol > 0xFF) {
            lastCol = 0xFF;
        }

        int width = readShort();
        short xf = FormulaTables.subtractOffset20((short) readShort());
        int option = readByte();

        boolean hidden = (option & 0x01) == 1;
        boolean managed = (option & 0x02) == 2;
        boolean collapsed = (option & 0x04) == 4;

        option = readByte();

        int outlevel = option & 0x07;
        boolean phase = (option & 0x10) >> 4 == 1;
        
        
        if(hidden == true && width == 0) {
            width = m_sheet.getDefaultFormatHolder().getDefaultWidth() * 256;            
        } 
        
        double colw = width;
        int pixels = (int) (colw * m_sheet.getDefaultFormatHolder().unit / 256.0 + 0.5);
        OutlineRange range = createColInfo(firstCol, lastCol, (short) pixels, xf);
        range.setHidden(hidden);
        if (width != (m_sheet.getDefaultFormatHolder().getDefaultWidth() * 256)) {
            range.defaultWidth = false;
        }
        range.setUserSet(managed);
        range.setBestFit(collapsed);
        range.setOutlineLevel((byte) outlevel);
        
        
        range.setCollapsed(phase, true);

        m_sheet.getDefaultFormatHolder().addRange(range);

        if (firstCol < m_nMinCol)
            m_nMinCol = firstCol;
        if (lastCol > m_nMaxCol)
            m_nMaxCol = lastCol;
    }
    
    protected OutlineRange createColInfo(int first, int last, short width, short xf) {
        return new OutlineRange(first, last, width, xf);
    }

    private void row() {
    	count++;
    	
    	if( count > CalcMemoryManager.START_ROW &&
    			count % 50 == 0 ) {
    		if(!memoryManager.isEnoughParsingMemory()) {
    			throw new OutOfMemoryError();
        	}
    	}

        final int row = readRow();
        int firstcol = readCol();
        int endcol = readCol();
        int height = readShort();
        skip(4);

        int option = readByte();

        int outlevel = option & 0x07;
        boolean phase = (option & 0x10) >> 4 == 1;
        boolean hidden = (option & 0x20) >> 5 == 1;
        boolean managed = (option & 0x40) >> 6 == 1;
        boolean fmtflag = (option & 0x80) >> 7 == 1;

        skip(1);
        short option_outline_svd = (short) readShort();
        short xfIndex = (short) (option_outline_svd & 0x0FFF);
        boolean collapsed = (option_outline_svd & 0x1000) >> 12 == 1;
        boolean dyZero = (option_outline_svd & 0x2000) >> 13 == 1;

        RowInfo currRow = m_sheet.createRow(row, firstcol, endcol);

        currRow.setType((short)height);
        currRow.setHidden(hidden);
        currRow.setLevelValue((byte)outlevel);
        currRow.setCollapsed(phase);
        currRow.setLocked(managed);
        currRow.setStyled(fmtflag);
        currRow.flags = (short) (collapsed ? currRow.flags | 0x0100 : currRow.flags & ~0x0100);
        currRow.flags = (short) (dyZero ? currRow.flags | 0x0200 : currRow.flags & ~0x0200);

        if (fmtflag) {
            currRow.setFormatIndex(FormulaTables.subtractOffset20(xfIndex));
        }

        m_sheet.setCell(row, currRow);
        
        if (hidden) {
        	hiddenRowCount++;
        	if (row >= m_sheet.getTopRow()) hiddenRowCountFromTopRow++;
        }
        
        boolean loadCalled = false;

        if (row - hiddenRowCount >= 30) {
        	Boolean isCalled = loadCalledMap.get(m_sheet.getSheetIndex());
        	if (isCalled == null || isCalled == false) {
	        	m_book.onRangeChanged(m_sheet.getSheetIndex(), row);
	        	loadCalledMap.put(m_sheet.getSheetIndex(), true);
	        	loadCalled = true;
        	}
        }
        
        if (m_sheet.getSheetIndex()==m_book.getActiveSheetIndex() && row-hiddenRowCountFromTopRow >= m_sheet.getTopRow()+30) {
        	if (loadCalled) {
        		loadedPrevEditingArea = true;
        	} else if (!loadedPrevEditingArea) {
        		m_book.onRangeChanged(m_sheet.getSheetIndex(), row);
        		loadedPrevEditingArea = true;
        	}
        }
    }

    private void label() {
        final int row = readRow();
        final int col = readCol();
        final int xfidx = readShort();
        final int length = readShort();
        final String str = (isBiff7() ? readString(length) : readUnicode(length));
        setCellData(row, col, (short) xfidx, str);
    }

    private void rstring() {
        final int row = readRow();
        final int col = readCol();
        final int xfidx = readShort();

        if (isBiff7()) {
            int length = readShort();
            String str = readString(length);
            int runLength = readByte();
            TextRun[] runs = new TextRun[runLength];
            CVEncodedString es = new CVEncodedString(str, m_strFileEncoding);
            for (int i = 0; i < runLength; i++) {
                int max = es.toUnicodePosition(readByte());
                int fontIndex = readByte();
                if (fontIndex > 4) {
                    fontIndex--;
                }
                runs[i] = new TextRun((short) max, (short) fontIndex);
            }
            setCellData(row, col, (short) xfidx, m_book.addStringIndex(str));
        } else {
        	try {
				int cch = readShort();
				int cRun = readByte();
				StringEntry data = read(cch, cRun);
				setCellData(row, col, (short) xfidx, (m_book.stringTable.append(data)));
			} catch (Exception e) {
				TFLog.debug(Category.CALC, e.getMessage(), e);
			}
        }        
    }

    private void labelSst() {
        final int row = readRow();
        final int col = readCol();
        final int xfidx = readShort();
        final int i = readInt();

        setCellData(row, col, (short) xfidx, i);
    }

    private void number() {
        final int row = readRow();
        final int col = readCol();
        final int xfidx = readShort();

        final double d = readDouble();

        setCellData(row, col, (short) xfidx, d);
    }

    private void rk() {
        final int row = readRow();
        final int col = readCol();
        final int xfidx = readShort();

        setCellData(row, col, (short) xfidx, readRK());
    }

    private void mulrk() {
        final int lastCol = readShort(m_nRecordLength + 2);
        final int row = readRow();
        final int firstCol = readCol();

        for (int i = 0; i < lastCol - firstCol + 1; i++) {
            final int xfidx = readShort();
            setCellData(row, firstCol + i, (short) xfidx, readRK());
        }
    }

    private void blank() {
        final int row = readRow();
        final int col = readCol();
        final int xfidx = readShort();
        setCellData(row, col, (short) xfidx);
    }

    private void mulblank() {
        final int lastCol = readShort(m_nRecordLength + 2);
        final int row = readRow();
        final int firstCol = readCol();
        
        RowInfo currRow = m_sheet.getRow(row);
        
        for (int i = 0; i < lastCol - firstCol + 1; i++) {
            final int xfidx = readShort();
            setCellData(currRow, row, firstCol + i, (short)xfidx);
        }
    }

    protected void table() throws IOException {
    	readRecord();
    }
    
    protected void array() throws IOException {
    	readShort();
    	readShort();
    	readByte();
    	readByte();
    	readByte();
    	skip(1);
    	readInt();
    	
    	readRecord();
    }
    
    protected void formula() throws IOException {
        m_formulaRow = readRow();
        m_formulaCol = readCol();
        m_formulaIndexXf = FormulaTables.subtractOffset20((short) readShort());

        long longValue = readLong();
        short dataType = PackedCell.getPackedType(longValue);

        if (dataType != 17 && dataType != 33) {
            switch (dataType) {
                case -1 :
                case 0 :
                    m_sheet.setCellStyle(m_formulaRow, m_formulaCol, (short) m_formulaIndexXf, true);
                    break;
                case 1 :
                    m_sheet.setNumber(m_formulaRow, m_formulaCol, 
                        Double.longBitsToDouble(longValue), 
                        (short) m_formulaIndexXf);
                    break;
                case 3 :
                    m_sheet.setBoolean(m_formulaRow, m_formulaCol, 
                        PackedCell.unpackBool(longValue),
                        (short) m_formulaIndexXf);
                    break;
                case 4 :
                    m_sheet.setError(m_formulaRow, m_formulaCol,
                        PackedCell.unpackByte(longValue),
                        (short) m_formulaIndexXf);
                    break;
                default :
                    break;
            }
        } else {
            m_sheet.setNumber(m_formulaRow, m_formulaCol, 
                Double.longBitsToDouble(longValue), 
                (short) m_formulaIndexXf);
        }

        readRecord();

    }
    
    protected void string() {
        String str = isBiff7() ? readString(readShort())
            : readUnicode(readShort());
        int strIndex = m_book.addStringIndex(str);
        m_sheet.setStringIndex(m_formulaRow, m_formulaCol, strIndex, (short) m_formulaIndexXf);
    }

    protected void shrfmla() throws IOException {
    	readShort();
		readShort();
		readByte();
		readByte();
		
		skip(2);
		
		readRecord();
	}

    private void boolErr() {
        final int row = readRow();
        final int col = readCol();
        final int xfidx = readShort();
        int value = readByte();
        int isError = readByte();
        if (isError == 0) {
            setCellData(row, col, (short) xfidx, value != 0);
        }
        if (isError == 1) {
            setCellData(row, col, (short) xfidx, (byte) value);
        }
    }

    private void pane() {
        int splitCol = readShort();
        int splitRow = readShort();
        int paneTopRow = readShort();
        int paneLeftCol = readShort();
        int activePane = readShort();

        if (m_sheet.isFrozen()) {
            splitCol += splitCol == 0 ? 0 : m_sheet.getLeftCol();
            splitRow += splitRow == 0 ? 0 : m_sheet.getTopRow();
        }
        m_sheet.onIndexChangedE(splitCol);
        m_sheet.onIndexChangedF(splitRow);
        m_sheet.onIndexChangedC(paneTopRow);
        m_sheet.onIndexChangedA(splitCol == 0 ? 0 : paneLeftCol);
        m_sheet.activePane = (short) activePane;
    }

    private void scl() {
        int numerator = readShort();
        int denominator = readShort();
        m_sheet.setZoom((float) numerator / denominator);
    }

    private void window2() {
        int window2Flags = readShort();
        boolean showFormulas = (window2Flags & 0x01) == 1;
        boolean gridl = (window2Flags & 0x02) >> 1 == 1;
        boolean rwCol = (window2Flags & 0x04) >> 2 == 1;
        boolean frozen = (window2Flags & 0x08) >> 3 == 1;
        boolean showZeros = (window2Flags & 0x10) >> 4 == 1;
        boolean defaultHeader = (window2Flags & 0x20) >> 5 == 1;
        boolean rightToLeft = (window2Flags & 0x40) >> 6 == 1;
        boolean showOutline = (window2Flags & 0x80) >> 7 == 1;
        boolean frozenNoSplit = (window2Flags & 0x100) >> 8 == 1;
        boolean tabSelected = (window2Flags & 0x200) >> 9 == 1;
        boolean paged = (window2Flags & 0x400) >> 10 == 1;
        boolean fVSI = (window2Flags & 0x800) >> 11 == 1;

        m_sheet.setPageBreakPreview(fVSI);

        if(fVSI) {
            m_sheet.setZoom(1.0f);
            if(m_sheet.userZoomSet == false) m_sheet.usePreviewZoom = true;
        }

        int topRow = readRow();
        int leftCol = readCol();

        if(!defaultHeader && gridl) {
            int gridColor = 0;

            if (isBiff7()) {
                gridColor = m_book.getDefaultStyles().findColorIndex(readRGB());
            } else {
                gridColor = m_FormatMgr.mapCharacter(readInt());
            }

            m_sheet.gridColor = (byte) gridColor;
        } else if(!isBiff7()) {
            readInt();
        }

        if (!isBiff7()) {
            int wScaleSL = readShort();
            if(wScaleSL > 0) m_sheet.pageBreakZoom = wScaleSL/100f;
            int wScaleNormal = readShort();
            if(wScaleNormal > 0) m_sheet.zoomFactor = wScaleNormal/100f;
        }
        
        m_sheet.resetWindowFlags();
        m_sheet.setTopRow(topRow);
        m_sheet.setLeftCol(leftCol);
        m_sheet.setShowFormulas(showFormulas);
        m_sheet.setShowGridlines(gridl);
        m_sheet.setShowHeaders(rwCol);
        m_sheet.setFrozen(frozen, m_sheet.frozenCol, m_sheet.frozenRow);
        m_sheet.onFlagChangedE(showZeros);
        if (defaultHeader) {
            m_sheet.optionFlags |= 0x80;
        } else {
        	m_sheet.optionFlags &= ~0x80;
        }
        m_sheet.setRightToLeft(rightToLeft);
        m_sheet.setShowOutline(showOutline);
        if (frozenNoSplit) {
            m_sheet.optionFlags |= 0x8000;
        } else {
        	m_sheet.optionFlags &= ~0x8000;
        }
        m_sheet.setSelected(tabSelected);
        if (paged) {
            m_sheet.optionFlags |= 0x1000;
        } else {
        	m_sheet.optionFlags &= ~0x1000;
        }
    }

    private void selection() {
        short pane = (short) readByte();
        if (m_sheet.activePane != pane) {
            return;
        }
        int activeRow = readRow();
        int activeCol = readCol();
        skip(2);
        int refCount = readShort();
        CellSelection selection = new CellSelection();
        selection.setActiveCell(activeRow, activeCol);
        selection.sheetIndex = m_sheet.getSheetIndex();
        for (int i = 0; i < refCount; i++) {
            int firstRow = readRow();
            int lastRow = readRow();
            int firstCol = readByte();
            int lastCol = readByte();
            if (lastRow >= 16383) {
                lastRow = 65535;
            }
            selection.setRangeAt(i, false, firstRow, false, firstCol, false, lastRow, false, lastCol);
        }
        m_sheet.setSelection(selection);
    }

    private void standardWidth() {
        int width = readShort();
        m_sheet.getDefaultFormatHolder().setDefaultWidth((short) (width / 256.0 * m_sheet.getDefaultFormatHolder().unit + 5));
    }

    private void mergeCells() {
        int rangeCount = readShort();
        int start = m_sheet.mergedRegions.count;
        m_sheet.mergedRegions.expand(rangeCount);
        for (int i = 0; i < rangeCount; i++) {
            int firstRow = readRow();
            int lastRow = readRow();
            int firstCol = readCol();
            int lastCol = readCol();
            if (firstRow == 0 && lastRow == 65535) {
                // whole columns are merged
                int sheetFirstRow = m_sheet.firstCellIndex();
                int sheetLastRow = m_sheet.lastCellIndex();
                for (int col = lastCol; col >= firstCol; col--) {
                    setMergedCol(m_sheet.getDefaultFormatHolder().getColumn(col));
                    for (int row = sheetFirstRow; row <= sheetLastRow; row++) {
                        if (m_sheet.isEmptyCell(row, col)) {
                            setMergedCell(row, col);
                        }
                    }
                }
            } else if (firstCol == 0 && lastCol == 255) {
                // whole rows are merged
                for (int row = lastRow; row >= firstRow; row--) {
                    RowInfo cellRow = m_sheet.getRow(row);
                    setMergedRow(cellRow);
                    int col = cellRow.getFirstIndex();
                    short rowLastCol = cellRow.getLastIndex();
                    for (; col <= rowLastCol; col++) {
                        if (m_sheet.isEmptyCell(row, col)) {
                            setMergedCell(row, col);
                        }
                    }
                }
            } else {
                for (int row = lastRow; row >= firstRow; row--) {
                    for (int col = lastCol; col >= firstCol; col--) {
                        setMergedCell(row, col);
                    }
                }
            }
            CellRange range = new CellRange(firstRow, firstCol, lastRow, lastCol);
            m_sheet.mergedRegions.cells[start + i] = range;
        }
    }

    private static CellFormat createEmptyCellFormat() {
        return new CellFormat((short) 0, (short) 0, 0, 0, false, (byte) 0, (short) 0, false, false,
                (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, (byte) 0, (byte) 0, false, false, false, 0);
    }

    private short getMergedCellFormatIndex(int formatIndex) {
        CellFormat format = (CellFormat) m_book.formatStore.get(formatIndex);
        this.tmpCellFormat = (CellFormat) format.clone();
        this.tmpCellFormat.setMerged(true);
        Short cached = cfIndexMap.get(this.tmpCellFormat);
        short index;
        if (cached != null) {
            index = cached;
        } else {
            index = (short) m_book.formatStore.findOrAddIndex(this.tmpCellFormat, -1);
            cfIndexMap.put(this.tmpCellFormat, index);
            this.tmpCellFormat = createEmptyCellFormat();
        }
        return index;
    }

    private void setMergedRow(RowInfo row) {
        row.setFormatIndex(getMergedCellFormatIndex(row.getFormatIndex()));
    }

    private void setMergedCol(OutlineRange col) {
        col.setFormatIndex(getMergedCellFormatIndex(col.getFormatIndex()));
    }

    private void setMergedCell(int row, int col) {
        short mergedCellFormatIndex = getMergedCellFormatIndex(m_sheet.getStyleIndex(row, col));
        m_sheet.setCellStyle(row, col, mergedCellFormatIndex, true);
    }

    private void guts() {
        int leftCol = readShort();
        int topRow = readShort();
        int colLevels = readShort();
        int rowLevels = readShort();

        m_sheet.outlineGutter.rowGutterWidth = (short) leftCol;
        m_sheet.outlineGutter.colGutterHeight = (short) topRow;
        m_sheet.outlineGutter.maxRowLevel = (short) colLevels;
        m_sheet.outlineGutter.maxColLevel = (short) rowLevels;
    }

    private void bookBof() throws IOException {
        readRecord();
        if (m_nRecordType == 2057) {
            readShort();
            readShort();
        }
    }

    private void bookExt() {
        readShort();
        readShort();
        skip(8);
        int length = readInt();
        m_book.getWorkbookState().bookExtFlags = readInt();
        if (length == 21) {
            readByte();
        }
    }

    private void sheetBof() {
        readShort();
        int type = readShort();

        
        if (type == 0x20) {
            chartBof(false);
        }
    }

    private boolean chartSheet() {
        skip(2);
        int type = readShort();

        if (type == 0x0020 || type == 0x8000) {
            m_sheet.setSheetKind((byte) 2);
            chartBof(true);
            return true;
        } else {
            return false;
        }

    }

    protected void chartBof(boolean isChartSheet) {
        newChartParser();
        
        if (isBiff7()) {
            ChartModel model = m_ChartParser.parse(m_istream, m_decryptSource);            
            m_chartShape.setControlModel((ControlModel) model);
            m_sheet.getChildContainer().add(m_chartShape);
        } else {
            m_chartShape = (CVHostControlShape) m_sheet.findShape(201, false, false);
            m_HostCtrlMap.put(new Integer(m_objID), m_chartShape);
            m_ChartParser.setChartShapeOBJID(m_objID);
            
            ChartModel model = m_ChartParser.parse(m_istream, m_decryptSource);
            if (!(model instanceof ControlModel)) {
                throw new java.lang.IllegalStateException("\uCC28\uD2B8 \uBAA8\uB378\uC758 \uAD6C\uC131\uC774 \uC720\uD6A8\uD558\uC9C0 \uC54A\uC2B5\uB2C8\uB2E4.");
            }

            m_chartShape.setChartData(model.dataSource);
            m_chartShape.setControlModel((ControlModel) model);

            if (isChartSheet) {
                // a chart sheet without any plot gets a default bar chart
                if (model.plots.size() <= 0) {
                    ChartPlot plot = new ChartPlot(model);
                    CatSerRangeRec serRange = new CatSerRangeRec(
                        (short) 1, (short) 1, (short) 1,
                        true, false, false);
                    plot.setAxisSlot((byte) 0, new ChartGroup(model,
                        (short) 0, serRange,
                        new DataLabelRec(false)));
                
                    plot.setAxisSlot((byte) 1, new ChartGroup(model,
                        (short) 1,
                        new ChartAxisData(),
                        new AxisLine((short) 1)));
                
                    ChartGroup2 group2 = new ChartGroup2(model);
                    BarChartRec type = new BarChartRec(
                        (short) 0,
                        (short) 150, (short) 0);
                    type.setTransposed(true);
                    group2.setChartType(type);
                    plot.addGroup(group2);
                    model.addPlot(plot);
                }
                m_sheet.setChart(model);
                assert m_chartShape.getControlModel() != null : "\ucc28\ud2b8 \ubaa8\ub378\uc774 \uc124\uc815\ub418\uc5b4 \uc788\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.";
                m_sheet.hostControl = m_chartShape;
            }
        }
        
        this.m_vecUnSupported.addAll(m_ChartParser.getUnSupportedList());
    }

    protected void newChartParser() {
        m_ChartParser = new CVCalcChartParser(this.session, m_sheet, isBiff7());
    }

    private void obj() {
        if (isBiff7()) {
            readInt();
            int objType = readShort();
            readShort();
            int objVisible = readShort();
            int leftCol = readShort();
            int leftOffset = readShort();
            int topRow = readShort();
            int topOffset = readShort();
            int rightCol = readShort();
            int rightOffset = readShort();
            int bottomRow = readShort();
            int bottomOffset = readShort();
            skip(8);
            boolean ctlLocked = (objVisible & 0x01) == 1;
            readByte();
            readByte();
            readByte();
            readByte();
            readByte();
            readByte();
            readByte();
            readByte();
            
            switch (objType) {
                case 5:
                    m_chartShape = (CVHostControlShape) this.m_sheet.findShape(201, false, false);
                    CellAnchor anchor = new CellAnchor(topRow, topOffset, leftCol, leftOffset,
                        bottomRow, bottomOffset, rightCol, rightOffset);
                    ShapeBounds bounds = new ShapeBounds(anchor);
                    m_chartShape.setBounds(bounds);
                    break;
                case 8:
                    
                    m_clipartShape = (CVAutoShape) this.m_sheet.findShape(75, false, false);
                    anchor = new CellAnchor(topRow, topOffset, leftCol, leftOffset,
                        bottomRow, bottomOffset, rightCol, rightOffset);
                    bounds = new ShapeBounds(anchor);
                    m_clipartShape.setBounds(bounds);
                    m_sheet.getChildContainer().add(m_clipartShape);
                    m_clipartShape.setSelected(ctlLocked);
                    break;
                default:
                    break;
            }
            
        } else {
            int cbPre = m_nOffset - 2;
            readShort(cbPre);
            readShort();
            readShort();
            int objType = readShort();
            m_objID = readShort();
            
            m_ObjIDQueue.offer(m_objID);
            int objFlags = readShort();

            skip(12);

            String name;
            // list box of an auto filter drop-down
            if (objType == 0x0014) {
                AutoFilterModel afManager =
                    m_sheet.selection2;
                if (afManager != null) {
                    CVHostControlShape listBox =
                        (CVHostControlShape) m_sheet.findShape(
                            201, false,
                            false);
                    m_HostCtrlMap.put(new Integer(m_objID), listBox);
                    if (afManager.filterShapes == null) {
                        afManager.filterShapes = new ArrayList();
                    }
                    afManager.filterShapes.add(listBox);
                }
            }
            
            int len = m_nRecordLength - m_nOffset + 4;
            byte[] objData = new byte[len];
            System.arraycopy(m_bBuf, m_nOffset, objData, 0, len);

            ObjRecordInfo inf = new ObjRecordInfo(objData, getFormulaParser());

            if ((name = inf.linkName) != null) {
                if (name.equals("00000000") || putOle("MBD" + name) == false) {
                	objData = null;
                    objType = 8;
                }
            }
            if (inf.hasMacro) {
                byte[] formulaPtg = inf.macroFormula;
                m_macroFormulaMap.put(new Integer(m_objID), formulaPtg);
            }
            
            BinaryRecord objRecord =
                new BinaryRecord((short) objType, (short) objFlags, objData);
            m_objMap.put(new Integer(m_objID), objRecord);
        }
    }
    
    private boolean putOle(String name) {
        WritableStorageEntry oleContainer = (WritableStorageEntry) m_book.storageEntry;

        if (oleContainer == null) {
            oleContainer = (WritableStorageEntry) OleStorageFactory.createFileSystem().getRoot();
            m_book.storageEntry = oleContainer;
        }
        

        Entry entry = this.storage.getEntry(name);

        if (entry != null) {
            if (entry.isStream()) {
                oleContainer.copyStreamFrom((StreamEntry) entry);
            }
            else {
                oleContainer.copyStorageFrom((StorageEntry) entry);
            }
            return true;
        }
        else {
            return false;
        }
    }

    private void msoDrawingGroup() throws IOException {
        int length = readInt(m_nOffset + 4) + 8;

        m_MsoDrawingGroup = new MsoDrawingGroup(session.createOutputStream());
        m_MsoDrawingGroup.addByte(m_bBuf, m_nOffset, m_nRecordLength);


        while (length > m_MsoDrawingGroup.getSize()) {
            readRecord();
            m_MsoDrawingGroup.addByte(m_bBuf, m_nOffset, m_nRecordLength);
        }
        
        recordConverter = new CVRecordConverter(session);
        ShapeTreeBuilder c = new ShapeTreeBuilder(recordConverter);

        RoBinary b = m_MsoDrawingGroup.getBinary();
        RecordReader rr = new RecordReader(b.openStream(), b, session);
        final MContainer mc =  rr.readContainer(); 
        c.convertDrawingContainer(mc, m_book);

        CVFilterUtility.initBlips(mc, m_book);
    }

    private void msoDrawing() {
        if (m_MsoDrawing == null) {
            int size = readInt(m_nOffset+ 4) + 8;
            m_MsoDrawing = new MsoDrawing(size);
        }
        m_MsoDrawing.addByte(m_bBuf, m_nOffset, m_nRecordLength);
    }

    private void conti() {
        if(isBiff7()) return;
        boolean condition = m_previousRecordType == 0x00EC || m_previousRecordType == 0x005D || m_previousRecordType == 0x01B6 ||
        					m_previousRecordType == 0x0809;
        if(condition) {
            msoDrawing();
        }
    }

    private void imData() throws IOException {
        int picType = readShort();
        readShort();
        byte[] data = getImageData(readInt());
        
        if(picType == 0x2) {
            picType = 5;
            TFLog.debug(Category.CALC, "[CALC::CVXlsoLoader] imData : WMF_CLIPBOARD");
            m_sheet.getChildContainer().removeShape(m_clipartShape);
        } else if (picType == 0x9) {
            picType = 6;
            TFLog.debug(Category.CALC, "[CALC::CVXlsoLoader] imData : BMP_CORE");
        }
        
        if (m_clipartShape != null) {
            TFPicture pictureBlip = new TFPicture(RoBinary.fromBytes(data), picType);
            int blipIndex = m_book.pictures.findOrAddPicture(pictureBlip);
            BlipFormat blipFormat = new BlipFormat();
            blipFormat.setBlipIndex(blipIndex);
            m_clipartShape.setBlipFormat(blipFormat);
            m_clipartShape = null;
        }
    }

    private byte[] getImageData(int length) throws IOException {
        ImageDataReader imageReader = new ImageDataReader(length);
        imageReader.append(m_bBuf, m_nOffset, m_nRecordLength - 8);
        
        while (length > imageReader.size) {
            readRecord();
            imageReader.append(m_bBuf, m_nOffset, m_nRecordLength);
        }
        
        return imageReader.data;
    }
    
    
    private void theme() throws IOException {
        readShort();
        readShort();
        skip(8);
        
        long buildVersion = readInt();
        
        if(buildVersion == 124226L) {
            
            DrawingMLImpl defaultTheme = new DrawingMLThemeCore();
            
            ColorScheme defaultColorScheme = new ColorScheme();
            defaultColorScheme.setColor(ColorSchemeKey.dk1, new Color(0, 0, 0));
            defaultColorScheme.setColor(ColorSchemeKey.dk2, new Color(31, 73, 125));
            defaultColorScheme.setColor(ColorSchemeKey.lt1, new Color(255, 255, 255));
            defaultColorScheme.setColor(ColorSchemeKey.lt2, new Color(238, 236, 225));
            defaultColorScheme.setColor(ColorSchemeKey.accent1, new Color(79, 129, 189));
            defaultColorScheme.setColor(ColorSchemeKey.accent2, new Color(192, 80, 77));
            defaultColorScheme.setColor(ColorSchemeKey.accent3, new Color(155, 187, 89));
            defaultColorScheme.setColor(ColorSchemeKey.accent4, new Color(128, 100, 162));
            defaultColorScheme.setColor(ColorSchemeKey.accent5, new Color(75, 172, 198));
            defaultColorScheme.setColor(ColorSchemeKey.accent6, new Color(247, 150, 70));
            defaultColorScheme.setColor(ColorSchemeKey.hlink, new Color(0, 0, 255));
            defaultColorScheme.setColor(ColorSchemeKey.folHlink, new Color(128, 0, 128));
            
            defaultTheme.setColorScheme(defaultColorScheme);
            
            m_book.theme = defaultTheme;
        } else if(buildVersion == 0) {
            try {
                ByteArrayInputStream is = new ByteArrayInputStream(
                    this.getRecord(),
                    this.getPos(),
                    this.getRecordLength() - 12);
                
                CVThemeImporter2 importer = new CVThemeImporter2(
                    CachedZipFile.open(
                        RoBinary.fromStream(session, is)),
                    "theme/theme/theme1.xml",
                    m_book,
                    session);
                
                importer.doImport();
                
                m_book.theme = importer.getTheme();
            } catch (ZipException | PartNotFoundException ze) {
                TFLog.debug(Category.CALC, ze.getMessage(), ze);
            }
        }
    }

    private void cf() {
        new CFRecord(this, m_sheet, getCurrentCondFmtId(), getCurrentCondFmtRegionIndex()).parse();
    }
    
    private void cfex() {
        new CFExRecord(this, m_sheet.objectModel).parse();
    }
    
    private void cf12() {
        new CF12Record(this, m_sheet, getCurrentCondFmtId(), getCurrentCondFmtRegionIndex()).parse();
    }
    
    private void condfmt12() throws IOException {
        readShort();
        readShort();
        skip(8);
        
        condfmt();
    }

    private void condfmt() throws IOException {
        if (condFmtRuleList == null) {
            condFmtRuleList = new ArrayList<ItemBase>();
        } else {
            condFmtRuleList.clear();
        }
        
        int cfRuleNum = readShort();
        int id = readShort();
        readShort();
        readShort();
        readShort();
        readShort();
        
        int cref = readShort();
        CVRegion cellRangeList = new CVRegion();
        for (int i=0;i<cref;i++) {
            final int r1 = readShort();
            final int c1 = readShort();
            final int r2 = readShort();
            final int c2 = readShort();
            
            cellRangeList.add(new CellRange(r1, r2, c1, c2));
        }
        
        boolean fStopIfTrue = (id & 0x1) == 1;
        
        id = (id & 0xFFFE)>>1;
        setCurrentCondFmtId(id);
        int filterId = m_sheet.objectModel.addRange(cellRangeList);
        setCurrentCondFmtRegionIndex(filterId);
        
        for (int i = 0; i < cfRuleNum; i++) {
        	readRecord();
			if (m_nRecordType == 433) {
				cf();
			} else if (m_nRecordType == 2170) {
                cf12();
            } else {
	            break;
            }
        }
        
        List<ItemBase> formatList = m_sheet.objectModel.getRules(id);
        if (formatList != null) {
	        Iterator<ItemBase> itr = formatList.iterator();
	        while (itr.hasNext()) {
	        	itr.next().stopIfTrue = fStopIfTrue;
	        }
        }
    }

    private void background() throws IOException {
        setUnsupport(ContextItem.BACKGROUND_IMAGE);
        do
            readRecord();
        while (m_nRecordType == 0x003C);
    }
    
    private final void note() {
        int row = readShort();
        int col = readShort();

        if (!isBiff7()) {
            int fShow = readShort();
            long idObj = readShort();
            int cchAuthor = readShort();
            String stAuthor = readUnicode(cchAuthor);
            
            Comment note = new Comment(idObj, row, col, stAuthor);
            if ((fShow & 0x02) == 2) {
            	note.visible = true;
            }
            
            CommentManager manager = m_sheet.getSheetHelper();
            HashKey refKey = CommentManager.keyOf(note);
            manager.comments.put(refKey, note);
        } else {
        	readString(readShort());
        }
    }

    private void font() {
        new FontRecord(this, m_fontMap, m_fontIndex++).parse();
    }

    private void format() {
        new FormatRecord(this, m_formatMap).parse();
    }

    private void xf() {
        new XfRecord(this, m_xfMap, m_xfIndex++).parse();
    }

    private void setCellData(int row, int col, short xf) {
        short index = FormulaTables.subtractOffset20(xf);
        m_sheet.setCellStyle(row, col, index, true);
    }

    private void setCellData(CellFormatRun cellRow, int row, int col, short xf) {
        short index = FormulaTables.subtractOffset20(xf);
        m_sheet.setCellStyle(cellRow, row, col, index, true);
    }

    private void setCellData(int row, int col, short xf, int stringIndex) {
        short index = FormulaTables.subtractOffset20(xf);
        m_sheet.setStringIndex(row, col, stringIndex, index);
    }

    private void setCellData(int row, int col, short xf, String str) {
        short index = FormulaTables.subtractOffset20(xf);
        m_sheet.setStringIndex(row, col, m_book.addStringIndex(str), index);
    }

    private void setCellData(int row, int col, short xf, double value) {
        short index = FormulaTables.subtractOffset20(xf);
        m_sheet.setNumber(row, col, value, index, false);
    }

    private void setCellData(int row, int col, short xf, boolean value) {
        short index = FormulaTables.subtractOffset20(xf);
        m_sheet.setBoolean(row, col, value, index);
    }

    private void setCellData(int row, int col, short xf, byte error) {
        short index = FormulaTables.subtractOffset20(xf);
        m_sheet.setError(row, col, error, index);
    }

    @Override
    public boolean isBiff7() {
        return m_Biff7;
    }

    @Override
    public final String readString() {
        return this.readString(readByte());
    }

    @Override
    public final String readString(final int length) {
        return readString(length, m_strFileEncoding);
    }

    @Override
    public final CVSheet getSheet() {
        return m_sheet;
    }

    @Override
    public final FormulaTables getFormatMgr() {
        return m_FormatMgr;
    }

    @Override
    public BiffFormulaParser getFormulaParser() {
        return m_FormulaParser;
    }

    @Override
    public BiffFormulaParser getExternFormulaParser() {
        return m_ExternFormulaParser;
    }
    
    @Override
    public boolean doFilter() {
        if (this.fileBytes == null) throw new IllegalStateException("no file bytes!! call setInput() first");
        open();
        return true;
    }
    
    
    private void addListenerToShapes(CVSheet sheet) {
        ShapeCollection shapes = sheet.getChildContainer();
        int shapeCount = shapes.size();
        for (int loop = 0; loop < shapeCount; loop++) {
            IShape shape = shapes.getShape(loop);
            shape.addModelListener(sheet);
        }
    }

    @Override
    public int getProgressMax() {
        return Math.max(m_nSheetNumber - 1, 0);
    }

    @Override
    public int getProgressValue() {
        return loadingSheetIndex;
    }

    @Override
    public CVWorkbook getBook() {
        return m_book;
    }
    
    
    @Override
    public int getPreferredExportFilterID() {
        if(template) {
            return 253;
        }
        else if(isBiff7()) {
            return 251;
        }
        else {
            return 252;
        }
    }

    @Override
    public void setFileFilterContext(FileFilterContext context) {
        try {
            this.context = context;
            String fileName = context.getText();
            String zipInnerPath = context.name;
            if ((zipInnerPath == null) &&
                fileName.endsWith(".zip")) {
                String shortName = fileName.substring(fileName.lastIndexOf("\\") + 1);
                throw new CompressFileOpenException("" + shortName);
            }
            
            if (fileName.endsWith(".zip")) {
                XFile zipFile = new XFile(fileName);
                DocumentSession ds = DocumentContext.getSession((ActionSource) context.getProperty("book"));

                this.fileBytes = XFileUtil.load(zipFile, ds);
                
                ZipFile zip = XFileUtil.openZip(fileBytes, ds);
                
                ZipEntry ze = zip.getEntry(zipInnerPath + ".xlt");
                if (ze == null) {
                    throw new TemplateFileOpenException(zipInnerPath + " not found in the zip file.");
                }
                InputStream zipFileStream = zip.getInputStream(ze);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                
                IoUtil.copy(zipFileStream, baos);
                this.fileBytes = RoBinary.fromBytes(baos.toByteArray());
                zipFileStream.close();
                
                zip.close();
                
                return;
            } else {
                this.fileBytes = context.binary;
                
                if (this.fileBytes == null) {
                    XFile xfile = context.stream;
                    if (xfile == null) {
                        throw new ConversionException(2);
                    }
                    if (!xfile.exists()) {
                        throw new FileNotFoundException();
                    }
                    
                    if(session == null) {
                        this.fileBytes = RoBinary.fromFile(new File(fileName));
                        return;
                    }
                    this.fileBytes = session.getBinary();
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    @Override
    public List<ContextItem> getUnSupportedList() {
        return m_vecUnSupported;
    }

	public RoBinary getBytes() {
	    return this.fileBytes;
    }

	@Override
    public List<ItemBase> getCondFmtRuleList() {
	    return condFmtRuleList;
    }

	public int getCurrentCondFmtId() {
	    return currentCondFmtId;
    }

	@Override
	public void setCurrentCondFmtId(int currentCondFmtId) {
	    this.currentCondFmtId = currentCondFmtId;
    }
	

	public int getCurrentCondFmtRegionIndex() {
	    return currentCondFmtRegionIndex;
    }
	
	@Override
	public void setCurrentCondFmtRegionIndex(int currentCondFmtRegionIndex) {
		this.currentCondFmtRegionIndex = currentCondFmtRegionIndex;
    }

    private void filterMode() {
    }

    private void objProtect() {
    }

    private void scenProtect() {
    }

    private void sort() {
    }

    protected void bookCodeName() {
    }

    protected void dbqueryext() {
    }

    protected String extstring() {
        return null;
    }

    public List<ContextItem> getCriticalUnSupportedList() {
        return null;
    }

    public LossInfo[] getDynamicLossList() {
        return null;
    }

	public String getID() {
		return "XLS";
	}

	@Override
	public int getProgressMin() {
		return 0;
	}

    public LossInfo[] getStaticLossList() {
        return null;
    }

    protected void oledbconn() {
    }

    protected void openPivotCacheStream() {
    }

    protected void openVBAStorage(final RoBinary roBlob) {
    }

    protected void qsisxtag() {
    }

    protected void removeAllSharedFormula() {
    }

    protected void sheetChain() {
    }

    protected void sheetCodeName() {
    }

    protected void sxaddl() {
    }

    protected void sxidstm() {
    }

    protected void sxrule() {
    }

    protected void sxselect() {
    }

    protected void sxth() {
    }

    protected void sxvdtex() {
    }

    protected void sxview() {
    }

    protected void sxviewex() {
    }

    protected void sxviewex9() {
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
