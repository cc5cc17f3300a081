/*
 * Holds one spreadsheet document: its sheet array, its string, font, format and picture tables,
 * its defined names and external reference tables, and its drawing defaults. The constructor
 * derives country codes from the locale, builds the tables through initialize, and only then
 * creates the event dispatcher that selectSheet, activateSheet and fireSheetEvent go through.
 * insertSheet adds a sheet after renumbering this book's own external sheet references. dispose
 * nulls the tables and releases file-backed pictures.
 */
package com.tf.spreadsheet.doc;

import com.tf.common.api.ActionSource;
import com.tf.common.i18n.LocaleProvider;
import com.tf.common.util.AutoRecoverySettings;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.DrawingIDMap;
import com.tf.drawing.DrawingModel;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.PictureStore;
import com.tf.drawing.TextFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImpl;
import com.tf.spreadsheet.doc.format.ColorPalette;
import com.tf.spreadsheet.doc.formula.ExternalRefFormatter;
import com.tf.spreadsheet.doc.formula.ExternalRefParser;

import com.tf.awt.Color;
import java.util.Locale;

public class Workbook implements ActionSource, DrawingModel, com.tf.spreadsheet.doc.LimitSource {

	/**
	 * Local defined names
	 */
	public NameIndexList localNames;

	/**
	 * The spreadsheets
	 */
	public SpreadsheetSheet[] sheets = new SpreadsheetSheet[0];

	/**
	 * Built on the first getDefaultShape call and reused after that.
	 */
	private IShape defaultShape;

	/**
	 * Counter used to assign the z-order of new sheets
	 */
	public int sheetIdCounter;

	/**
	 * Enables the larger row and column limits
	 */
	public boolean extendedLimits = false;

	/**
	 * Theme
	 */
	public DrawingMLImpl theme;

	/** font table */
	public com.tf.spreadsheet.doc.format.FontTable fontTable;

	/** picture table */
	public PictureTable pictures;

	/** 描画オブジェクトのID用 */
	DrawingIDMap drawingIds;
	
	/**
	 * 자주 쓰이는 data format용 object
	 */
	public com.tf.spreadsheet.doc.format.BuiltinFormatTable styleSheet;

	/**
	 * String table that text cells share through addStringIndex and getRichText.
	 */
	public LazyStringTable stringTable;

	public com.tf.spreadsheet.doc.format.FormatEngine defaultCellFormats = new com.tf.spreadsheet.doc.format.FormatEngine();

	/**
	 * Parses dates with the FormatEngine above, so that field must be initialized first; field
	 * initializers run in declaration order.
	 */
	public com.tf.spreadsheet.doc.format.DateInputParser defaultCell = new com.tf.spreadsheet.doc.format.DateInputParser(defaultCellFormats);

	/**
	 * Cell formats looked up by format index, as ReferenceCell does for its apostrophe flag.
	 */
	public com.tf.spreadsheet.doc.format.CellFormatTable formatStore;

	public WorkbookContext documentInfo;

	/** 설정들 */
	protected WorkbookSettings settings;

	/**
	 * The extended function host
	 */
	public com.tf.spreadsheet.doc.extend.ExtendedFunctionHost extendedFunctions;

	protected AuxHelper auxHelper;

	/**
	 * Global defined names
	 */
	public NameIndexList globalNames;

	/**
	 * Default styles
	 */
	protected ColorPalette defaultStyles;

	protected com.tf.spreadsheet.doc.formula.FormulaHub formulaParser;

	public DocumentProperties documentProperties;

	/**
	 * Refernece system
	 */
	public FilterRegistry refSystem;

	public com.tf.spreadsheet.doc.format.FormatCache formatTable;

	/** the differential formats (dxf) that conditional formats and table styles refer to by index */
	public java.util.ArrayList<com.tf.spreadsheet.doc.format.PropertyList> differentialFormats = new java.util.ArrayList<com.tf.spreadsheet.doc.format.PropertyList>();

	/**
	 * Last style index
	 */
	public int lastStyleIndex;

	/**
	 * Extern sheet entries with supBookIndex, firstSheet and lastSheet. insertSheet renumbers the
	 * entries for this book, and getRefFirstSheet and getRefLastSheet read them.
	 */
	public ExternNameTable evaluator;

	/**
	 * Null until getFunctionCache first builds it, and null again after dispose.
	 */
	protected com.tf.spreadsheet.doc.func.FunctionRegistry functionCache = null;

	/**
	 * active sheet index (1st tab == 0)
	 */
	protected int activeSheetIndex;

	/** default country code ( LCID - The country code */
	public int countryCode;

	/** country code used for formats */
	public short formatCountryCode;

	/** system country code */
	public short systemCountryCode;

	/**
	 * Recalculation
	 */
	public boolean recalcEnabled = true;

	public boolean modified;

	public EventDispatcher eventDispatcher;

	// 현재 버전.
	public String version = "3.0";

	public Workbook() {
		// unknown locales get -1
		int bCountryCode = -1;
		// Only an exact match on the locale string sets countryCode; any other locale, or a null
		// locale, leaves -1. For example, ko_KR gives 82.
		Locale local = LocaleProvider.getLocale();
		if(local != null){
			String lc= local.toString();
			if (lc.equals("ko_KR"))
				bCountryCode = 82;
			else if (lc.equals("en_US"))
				bCountryCode = 1;
			else if (lc.equals("en_GB"))
				bCountryCode = 44;
			else if (lc.equals("en_AU"))
				bCountryCode = 61;
			else if (lc.equals("fr_FR"))
				bCountryCode = 33;
			else if (lc.equals("de_DE"))
				bCountryCode = 49;
			else if(lc.equals("de_DE"))
				bCountryCode = 52;
			else if(lc.equals("es_MX"))
				bCountryCode = 52;
			else if (lc.equals("es_ES"))
				bCountryCode = 34;
			else if (lc.equals("it_IT"))
				bCountryCode = 39;
			else if (lc.equals("pt_BR"))
				bCountryCode = 55;
			else if (lc.equals("is_IS"))
				bCountryCode = 354;
			else if(lc.equals("ja_JP"))
				bCountryCode = 81;
			else if (lc.equals("zh_TW"))
				bCountryCode = 886;
			else if (lc.equals("zh_CN"))
				bCountryCode = 86;
		}
		countryCode = bCountryCode;
		// The other two codes come from LocaleCountryCodes instead, one for the current locale and
		// one for the system locale.
		formatCountryCode = com.tf.spreadsheet.doc.format.LocaleCountryCodes.getCountryCode(LocaleProvider.getLocale());
		systemCountryCode = com.tf.spreadsheet.doc.format.LocaleCountryCodes.getCountryCode(LocaleProvider.getSystemLocale());

		modified = false;

		// initialize various aux. data structures
		initialize();

		// fireEvent dereferences this field, so events cannot be fired before this line or after
		// dispose.
		eventDispatcher = new EventDispatcher(this);
	}
	
	public void initialize() {
		// initCaches replaces settings and defaultStyles, and initHelper builds the AuxHelper that
		// lookupValue falls back on. styleSheet is not created here, so initStyleSheet must run
		// before toChars, which IntCell and ReferenceCell read through book.styleSheet.
		initCaches();
		initHelper();
		fontTable = new com.tf.spreadsheet.doc.format.FontTable();
		stringTable = new LazyStringTable();
		formatStore = new com.tf.spreadsheet.doc.format.CellFormatTable();
		globalNames = new NameIndexList();
		localNames = new NameIndexList();
		// refSystem must exist before evaluator, which is built from it.
		refSystem = new FilterRegistry(this);
		evaluator = new ExternNameTable(refSystem);
		pictures = new PictureTable();
		drawingIds = new DrawingIDMap();
		formatTable=new com.tf.spreadsheet.doc.format.FormatCache(defaultCellFormats);
		formulaParser = new com.tf.spreadsheet.doc.formula.FormulaHub(this);
		localeInfo = new com.tf.spreadsheet.doc.format.locale.LocaleElementsFactory();
	}

	public final int getSheetCount() {
		// sheets is null only after dispose, and the count is 0 then.
		return sheets == null ? 0 : sheets.length;
	}

	public SpreadsheetSheet getSheet(int index) {
		SpreadsheetSheet sheet = null;
		try {
			// An out-of-range index, negative included, yields null instead of throwing.
			sheet = sheets[index];
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		return sheet;
	}

	@Override
	public final short getMaxColumn() {
		// Largest column index: 16383 with extendedLimits, 255 without.
		return (short) (extendedLimits ? 0x3fff : 0xff);
	}

	@Override
	public final int getMaxRow() {
		// Largest row index: 1048575 or 65535.
		return extendedLimits ? 0xfffff : 0xffff;
	}

	/**
	 * Fires an even on this sheet
	 */
	public void fireSheetEvent(SpreadsheetSheet sheet, String propertyName, Object oldValue, Object newValue) {
		fireEvent( new CVEvent(sheet, propertyName, oldValue, newValue) );
	}

	public final void fireEvent(CVEvent event) {
		eventDispatcher.fire( event );
	}

	public SpreadsheetSheet getActiveSheet() {
		return getSheet(activeSheetIndex);
	}

	public final int getActiveSheetIndex() {
		return activeSheetIndex;
	}

	public final com.tf.spreadsheet.doc.formula.FormulaHub getFormulaParser() {
		return formulaParser;
	}

	final public int resolveSheetRef(int externSheetIndex, int row) {
		getSheetCount();
		// The entry refers to this book's own reference index from refSystem, and the method
		// returns whatever addEntry returns.
		return evaluator.addEntry(refSystem.getIndex(), externSheetIndex, row);
	}

	public final int getSheetIndex(String name) {
		// The match ignores case, so 'Sheet1' matches 'SHEET1'. The first match wins, and -1 means
		// no match.
		for (int i = 0; i < sheets.length; i++) {
			if (sheets[i].sheetName.equalsIgnoreCase(name))
				return i;
		}
		return -1;
	}

	public final int addStringIndex(String str) {
		// null is treated as the empty string before the lookup.
		if (str == null) {
			str = "";
		}
		StringEntry string = new StringEntry(str);
		string.text = str;
		return stringTable.indexOrAdd(string);
	}

	public final ExternalRefParser getFormulaTable(){
		return evaluator.refParser;
	}
	public final ExternalRefFormatter getFormulaOperators(){
		return evaluator.refFormatter;
	}

	public void initCaches() {
		settings = new WorkbookSettings();
		defaultStyles = new ColorPalette();
	}

	public final void initStyleSheet(){
		styleSheet = new com.tf.spreadsheet.doc.format.BuiltinFormatTable(defaultCellFormats);
	}

	public WorkbookSettings getSettings() {
		return settings;
	}

	public WorkbookContext getDocumentInfo() {
		return documentInfo;
	}

	public final String[] getSheetNames() {
		String[] names = new String[getSheetCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = sheets[i].sheetName;
		}
		return names;
	}

	public AuxHelper getHelper() {
		return auxHelper;
	}

	public final ExternName lookupValue(int extSheetIndex, int nameIndex) {
		ExternSheetEntry sheet = (ExternSheetEntry) evaluator.get(extSheetIndex);
		ExternalBook first = (ExternalBook) refSystem.get(sheet.supBookIndex);
		ExternName retVal = null;
		// The supporting book's flags choose where the name is read from: hidden uses global
		// names, deleted uses local names, and otherwise the book's own extra list is used.
		if (first.hidden) {
			retVal = (ExternName) globalNames.get(nameIndex);
		}
		else {
			if (first.deleted) {
				retVal = (ExternName) localNames.get(nameIndex);
			}
			else {
				if (!first.linked) {
					retVal = (ExternName) first.getExtra().get(nameIndex);
				}
				else if (first.linked) {
					// For a linked book a missing index is tolerated. When nothing is found, the
					// helper's defined name at the same index is wrapped as an ExternName, and any
					// failure there leaves null.
					try {
						retVal = (ExternName) first.getExtra().get(nameIndex);
					}
					catch (ArrayIndexOutOfBoundsException ae) {
					}
					// fall back to the helper's defined names
					if (retVal == null) {
						try {
							DefinedName dn = getHelper().getDefinedName(nameIndex);
							if (dn != null) {
								retVal = new ExternName(dn.getText(), dn.getBytes(), (short)0);
							}
						}
						catch (Exception e) {
						}
					}
				}
			}
		}
		return retVal;
	}

	public void initHelper() {
		auxHelper = new AuxHelper(this);
	}

	public final com.tf.spreadsheet.doc.func.FunctionRegistry getFunctionCache() {
		// Created on the first request; after dispose sets it to null, the next call builds a
		// fresh one.
		if (functionCache == null)
			functionCache = new com.tf.spreadsheet.doc.func.FunctionRegistry();
		return functionCache;
	}

	public final int getRefFirstSheet(short index) {
		return ((ExternSheetEntry) evaluator.get(index)).firstSheet;
	}

	public final int getRefLastSheet(short index) {
		return ((ExternSheetEntry) evaluator.get(index)).lastSheet;
	}

	public final com.tf.spreadsheet.doc.text.TextRun[] getRichText(int textIndex) {
		// Returns null when the table has no entry at that index.
		StringEntry string = (StringEntry) stringTable.get(textIndex);
		if (string == null)
			return null;
		else
			return string.runs;
	}

	public final ColorPalette getDefaultStyles() {
		return defaultStyles;
	}

	/**
	 * Replaces the sheets with a single new sheet.
	 * 
	 * @param count
	 */
	public final void resetSheets(int count) {
		sheets = new SpreadsheetSheet[1];
		for (int i = 0; i < sheets.length; i++) {
			SpreadsheetSheet sheet = createSheet(i);
			// zOrder comes from the pre-incremented sheetIdCounter, which only grows in this
			// class, so on a book with no earlier inserts the first sheet gets 1.
			sheet.zOrder = ++sheetIdCounter;
			sheets[i] = sheet;
		}
	}
	/**
	 * Both resetSheets and insertSheet build sheets through this method, so an override changes
	 * the sheet type for both.
	 */
	public SpreadsheetSheet createSheet( int sheetIndex ){
		return new SpreadsheetSheet( this, sheetIndex );
	}
	public final void insertSheet(int pos, String sheetName) {
		ExternNameTable refs = evaluator;
		// Modify references
		int maxScanIndex = refs.size();
		for (int i = 0; i < maxScanIndex; i++) {
			ExternSheetEntry supRef = (ExternSheetEntry) refs.get(i);

			// Only entries for this book, whose supBookIndex equals its own reference index, are
			// shifted; references to other books keep their sheet numbers.
			if (supRef.supBookIndex != refs.refSystem
					.getIndex())
				continue;

			int firstSheet = supRef.firstSheet;
			int lastSheet = supRef.lastSheet;

			// Indexes at or after pos move up by one. Inserting at 1 turns a reference to sheets
			// 1..2 into 2..3 and leaves 0..0 alone.
			if (firstSheet >= pos)
				firstSheet++;
			if (lastSheet >= pos)
				lastSheet++;

			supRef.firstSheet = firstSheet;
			supRef.lastSheet = lastSheet;
		}
		// Shift sheets to right
		SpreadsheetSheet[] newsheets = new SpreadsheetSheet[getSheetCount() + 1];
		// Copies the sheets before pos, then shifts the rest one slot right, leaving pos free for
		// the new sheet; getSheetCount still reads the old array at this point.
		System.arraycopy(sheets, 0, newsheets, 0, pos);
		System.arraycopy(sheets, pos, newsheets, pos + 1, getSheetCount() - pos);
		sheets = newsheets;
		// Create sheet
		SpreadsheetSheet insertedSheet = createSheet( pos );
		insertedSheet.zOrder = ++sheetIdCounter;

		sheets[pos] = insertedSheet;
		SpreadsheetSheet sheet = getSheet(pos);
		sheet.setSheetName(sheetName);
	}

	/** Names sheet index, creating it when the book has no sheet there yet (a file's sheet list). */
	public final void setSheetName(int index, String name) {
		// Any index at or past the end appends exactly one sheet at the end, so index 5 on a
		// two-sheet book creates sheet 2, not sheet 5.
		if (index >= getSheetCount()) {
			insertSheet(getSheetCount(), name);
		} else {
			getSheet(index).setSheetName(name);
		}
	}

	/** Width of the sheet tab bar, in thousandths of the window width (WINDOW1's iTabRatio). */
	public int tabRatio = 600;

	public final void setTabRatio(int tabRatio) {
		this.tabRatio = tabRatio;
	}

	public final boolean isMacroSheet(int index) {
		// True only for the visibility values 32 and 48.
		byte sheetVisibility = getSheet(index).getVisibility();
		return (sheetVisibility == 32 || sheetVisibility == 48);
	}

	/**
	 * Sets the active sheet, then fires a multiSheetSelectionChanged event and
	 * an activeSheet event.
	 * 
	 * @param sheetIndex - the index of the sheet.
	 */
	public void selectSheet(final int sheetIndex) {
		// The old sheet is read before activeSheetIndex changes, and both events fire even when
		// the index stays the same.
		final SpreadsheetSheet oldSheet = getSheet(this.activeSheetIndex);
		SpreadsheetSheet newSheet = getSheet(sheetIndex);

		if (this.activeSheetIndex != sheetIndex) {
			this.activeSheetIndex = sheetIndex;
			newSheet = getActiveSheet();
		}

		this.fireEvent( new CVEvent(this, "multiSheetSelectionChanged", null, null) );
		this.fireEvent( new CVEvent(this, "activeSheet", oldSheet, newSheet) );
	}

	public void activateSheet(SpreadsheetSheet oldSheet, int newSheetIndex) {
		// Unlike selectSheet, the caller supplies the old sheet and only the activeSheet event
		// fires, with no multiSheetSelectionChanged event.
		this.activeSheetIndex = newSheetIndex;

		SpreadsheetSheet newSheet = getActiveSheet();
		this.fireEvent( new CVEvent(this, "activeSheet", oldSheet, newSheet) );
	}

	public final void reset() {
		// Only settings and default styles are recreated; the sheets and tables stay as they are.
		initCaches();
	}

	@Override
	public final void dispose() {
		// After this, getSheetCount returns 0, but most other methods dereference the fields
		// nulled here.
		formatStore = null;
		sheets = null;
		fontTable = null;
		styleSheet = null;
		stringTable = null;
		defaultCellFormats = null;
		formulaParser = null;
		refSystem = null;
		evaluator = null;
		settings = null;
		defaultCell = null;
		scratchBuffer = null;
		documentInfo = null;
		globalNames = null;
		localNames = null;
		auxHelper = null;
		functionCache = null;
		version = null;
		defaultStyles = null;
		eventDispatcher = null;
		theme = null;
		// Pictures are flushed before the table reference is dropped, because file-backed binaries
		// are released through it.
		if (pictures != null) {
			pictures.flushPictures();
		}
		pictures = null;
	}

	public final void setActiveSheetIndex(int activeSheetIndex) {
		this.activeSheetIndex = activeSheetIndex;
	}

	/************************ Drawing Model ************************/

	/**
	 * Drawable Object Interface(Picture)
	 */
	@Override
	public final PictureStore getPictureStore() {
		// Returns the live table, so pictures added through the store appear in this workbook.
		return pictures;
	}

	/**
	 * 기본 formatting
	 */
	@Override
	public final IShape getDefaultShape() {
		// The colors depend on AutoRecoverySettings.isEnabled() at the first call only; later
		// changes to that setting do not affect the cached shape.
		if (defaultShape == null) {
			defaultShape = new DefaultShape();

			// default
			FillFormat fillFormat = new FillFormat();
			LineFormat lineFormat = new LineFormat();
			if (AutoRecoverySettings.isEnabled()) {
				fillFormat.setColor(new MSOColor(new Color(0x89b1e1)));
				lineFormat.setLineColor(new MSOColor(new Color(0x3a70b1)));
				lineFormat.setLineWidth(0.75);
			} else {
				fillFormat.setColor(new MSOColor( 134217793 ));
				lineFormat.setLineColor(new MSOColor( 134217792 ));
			}

			// default / text
			TextFormat textFormat = new TextFormat();
			textFormat.setWrapText(true);

			defaultShape.put(IShape.FILL_FORMAT, fillFormat);
			defaultShape.put(IShape.LINE_FORMAT, lineFormat);
			defaultShape.put(IShape.TEXT_FORMAT, textFormat);
		}
		return defaultShape;
	}

	@Override
	public final DrawingIDMap getDrawingIDMap() {
		return drawingIds;
	}

	@Override
	public int getSourceType() {
		return 0;
	}

	/**
	 * Hook for subclasses; does nothing by default.
	 */
	public void onSheetChanged(int sheetIndex) {
	}

	/**
	 * Hook for subclasses; does nothing by default.
	 */
	public void onRangeChanged(int sheetIndex, int endIndex) {
	}

	/**
	 * Hook for subclasses; does nothing by default.
	 */
	public void onLoad() {
	}
	
	private com.tf.spreadsheet.doc.format.locale.LocaleElementsFactory localeInfo;
	/**
	 * Though declared after the methods, this initializer runs before the constructor body like
	 * every other field initializer.
	 */
	public com.tf.spreadsheet.doc.util.NumberParser  scratchBuffer = new com.tf.spreadsheet.doc.util.NumberParser();
}
