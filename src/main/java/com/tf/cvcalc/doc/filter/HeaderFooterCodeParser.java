/*
 * Turns a header or footer format string made of literal text and &-codes into arrays of
 * SpecialValue runs, one array per section, stored on a sheet's page setup. parseFormat scans the
 * string once and keeps the current font attributes in fields that font, size and toggle codes
 * change. Each text span or field code becomes a run through addRun, which registers the current
 * font in the workbook font table and pairs its index with the content. The &L, &C and &R codes
 * hand the collected runs to flushRun and then reset the font through loadCurrentFont. flushRun
 * writes the runs into the first, middle or last parts of the HeaderFooter chosen by partType.
 * Style words inside quoted font codes are matched against a locale-dependent list of four names.
 */
package com.tf.cvcalc.doc.filter;

import com.tf.common.framework.context.ContextItem;
import com.tf.common.i18n.LocaleProvider;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CVWorkbook;
import com.tf.cvcalc.doc.HeaderFooter;
import com.tf.cvcalc.doc.PageSetup2;
import com.tf.cvcalc.doc.SpecialValue;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.LocaleCountryCodes;

import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *  This class parses the Calc header/footer format codes.
 */
public final class HeaderFooterCodeParser implements FormatCodeParser {
	/**
	 *  code values:
	 *      L - first section, C - second section, R - third section.
	 *      &"Arial,Italic" - font name, font style
	 * &"-,Italic" - Italic style
	 * &"Courier New,Bold" - Bold style
	 * &"Times New Roman,Bold Italic" - Bold Italic
	 *
	 *       Header/Footer commands:
	 *          P - current page number
	 *          N - number of pages
	 *          D - date
	 *          T - time
	 *          F - sheet name
	 *          A - file name (path does not included)
	 *          G - drawing object
	 *	        S - strikethrough
	 *	        I - italic
	 *	        B - bold
	 *	        U - underline
	 *	        E - double-underline
	 *	        X - superscript
	 *	        Y - subscript
	 *
	 *  Text can be inserted without translation
	 */
	private static final byte LEFT = 0;
	/**
	 * Section ids stored in section; flushRun maps LEFT, CENTER and RIGHT to firstParts,
	 * middleParts and lastParts.
	 */
	private static final byte CENTER = 1;
	private static final byte RIGHT = 2;
	
	/**
	 * Values for partType; flushRun writes into the header object only for HEADER and into the
	 * footer object for anything else.
	 */
	public static final byte HEADER = 0;
	public static final byte FOOTER = 1;

	/**
	 *  This variable is used to store the type of the header/footer.
	 *  Value can be one of two: HEADER, FOOTER
	 */
	public int partType;

	/**
	 * Section that receives the next flush. It starts at 0 (LEFT), so text that comes before any
	 * &L, &C or &R lands in firstParts.
	 */
	private int section;

	/**
	 * Created lazily by flushRun on the sheet's layoutInfo, then reused for every later flush made
	 * by this instance.
	 */
	private HeaderFooter headerPart;
	private HeaderFooter footerPart;

	/**
	 * Current formatting state, copied into a new FontDescriptor for every run. Text before the
	 * first section code uses whatever these fields hold, so loadCurrentFont must run first for
	 * that text to get the workbook's default font.
	 */
	private String fontName;
	private float  fontSize;
	private byte   fontFamily;
	private boolean bold;
	private boolean italic;
	private byte   underline;
	private boolean strikeout;
	private boolean superscript;
	private boolean subscript;
	/**
	 * Font-table index from the latest addRun call.
	 */
	private short  fontIndex;

	/**
	 * Runs of the section being parsed. Replaced by a new list at each section code, after the old
	 * list has been copied into an array by flushRun.
	 */
	private ArrayList<SpecialValue> runs;

	/**
	 *  This variable is used to store the localized style names matched against the style value of a font code.
	 *  ex.
	 *      Regular|Italic|Bold|Bold Italic
	 */
	public String[] styleNames;
	
	/**
	 *  This variable is used to store the image context of the header/footer.
	 */
	public Vector<ContextItem> pictures;
	
	/**
	 *  This variable is used to store the context of the header/footer.
	 */
	public CVSheet context;

	/** Reference to a document */
	private CVWorkbook document;

	/**
	 * The workbook is taken from the sheet here because addRun needs its font table.
	 */
	public HeaderFooterCodeParser(CVSheet sheet, int partType) {
		context = sheet;
		document = context.getWorkbook();
		this.partType = partType;
	}

	/**
	 * Sets font properties from default font
	 **/
	public final void loadCurrentFont() {
		// Entry 0 of the font table serves as the default font that each section starts from.
		FontDescriptor fontDescriptor = (FontDescriptor) document.fontTable.get(0);
		fontName = fontDescriptor.fontName;
		fontSize = fontDescriptor.size;
		fontFamily = fontDescriptor.color;
		bold = fontDescriptor.isBold();
		italic = fontDescriptor.isItalic();
		underline = fontDescriptor.getUnderline();
		strikeout = fontDescriptor.isStrikeout();
		superscript = fontDescriptor.isOutline();
		subscript = fontDescriptor.isShadow();
	}

	/**
	 *  This method is used to load the localized style names if one of them matches the style value of the format code.
	 *  ex. 
	 *      Regular|Italic|Bold|Bold Italic
	 * @param styleNames : String value of the style part of the font code.
	 */
	private void loadStyleNames(String styleNames) {
		// For the current locale of LocaleProvider, the language and, for some entries, the
		// country select one pipe-separated list ordered regular, italic, bold, bold italic.
		// Locales not listed fall through to the English list.
		short[] countryCodes = LocaleCountryCodes.countryCodes;
		boolean series = false;
		
		String locales = "";
		StringTokenizer st;
		Vector vctStyleNames;
		for (int i = 0; i < countryCodes.length; i++) {
			Locale locale = LocaleProvider.getLocale();
			if(locale.getLanguage().equals("ar")){
				locales = "عادي|مائل|غامق|غامق مائل";
			} else if(locale.getLanguage().equals("bg") && locale.getCountry().equals("BG")){
				locales = "Стандартно|Курсив|Получер|Получер курсив";
			} else if(locale.getLanguage().equals("cs") && locale.getCountry().equals("CZ")){
				locales = "Normální|Kurzíva|Tučné|Tučná kurzíva";
			} else if(locale.getLanguage().equals("da") && locale.getCountry().equals("DK")){
				locales = "Normal|Kursiv|Fed|Fed kursiv";
			} else if(locale.getLanguage().equals("de") && locale.getCountry().equals("CH")){
				locales = "Normal|Kursiv|Fett|Fett, kursiv";
			} else if(locale.getLanguage().equals("de")){
				locales = "Normal|Kursiv|Fett|Fett, kursiv";
			} else if(locale.getLanguage().equals("el") && locale.getCountry().equals("GR")){
				locales = "Κανονική γραφή|Πλάγια γραφή|Έντονη γραφή|Έντονη πλάγια γραφή";
			} else if((locale.getLanguage().equals("en") && locale.getCountry().equals("AU"))
					|| (locale.getLanguage().equals("en") && locale.getCountry().equals("GB"))
					|| (locale.getLanguage().equals("en") && locale.getCountry().equals("SG"))){
				locales = "Regular|Italic|Bold|Bold Italic";
			} else if(locale.getLanguage().equals("es") && locale.getCountry().equals("MX")){
				locales = "Normal|Cursiva|Negrita|Negrita Cursiva";
			} else if(locale.getLanguage().equals("es") && locale.getCountry().equals("US")){
				locales = "Regular|Cursiva|Negrita|Negrita cursiva";
			} else if(locale.getLanguage().equals("es")){
				locales = "Normal|Cursiva|Negrita|Negrita Cursiva";
			} else if(locale.getLanguage().equals("fi") && locale.getCountry().equals("FI")){
				locales = "Normaali|Kursivoitu|Lihavoitu|Lihavoitu ja kursivoitu";
			} else if(locale.getLanguage().equals("fr") && locale.getCountry().equals("BE")){
				locales = "Normal|Italique|Gras|Gras italique";
			} else if(locale.getLanguage().equals("fr") && locale.getCountry().equals("CA")){
				locales = "Normal|Italique|Gras|Gras italique";
			} else if(locale.getLanguage().equals("fr") && locale.getCountry().equals("CH")){
				locales = "Normal|Italique|Gras|Gras italique";
			} else if(locale.getLanguage().equals("fr")){
				locales = "Normal|Italique|Gras|Gras italique";
			} else if(locale.getLanguage().equals("hr") && locale.getCountry().equals("HR")){
				locales = "Obično|Kurziv|Podebljano|Podebljano kurziv";
			} else if(locale.getLanguage().equals("hu") && locale.getCountry().equals("HU")){
				locales = "Normál|Dőlt|Félkövér|Félkövér dőlt";
			} else if(locale.getLanguage().equals("is")){
				locales = "Regular|Italic|Bold|Bold Italic";
			} else if(locale.getLanguage().equals("it") && locale.getCountry().equals("CH")){
				locales = "Normale|Corsivo|Grassetto|Grassetto corsivo";
			} else if(locale.getLanguage().equals("it")){
				locales = "Normale|Corsivo|Grassetto|Grassetto corsivo";
			} else if(locale.getLanguage().equals("iw")){
				locales = "רגיל|נטוי|מודגש|מודגש נטוי";
			} else if(locale.getLanguage().equals("ja")){
				locales = "標準|斜体|太字|太字\u3000斜体";
			} else if(locale.getLanguage().equals("ko")){
				locales = "보통|기울임꼴|굵게|굵은 기울임꼴";
			} else if(locale.getLanguage().equals("mk") && locale.getCountry().equals("MK")){
				locales = "Обично|Закосено|Здебелено|Здебелено закосено";
			} else if(locale.getLanguage().equals("nb") && locale.getCountry().equals("NO")){
				locales = "Vanlig|Kursiv|Fet|Fet kursiv";
			} else if(locale.getLanguage().equals("no") && locale.getCountry().equals("NO")){
				locales = "Vanlig|Kursiv|Fet|Fet kursiv";
			} else if(locale.getLanguage().equals("nl") && locale.getCountry().equals("BE")){
				locales = "Normaal|Cursief|Vet|Vet en cursief";
			} else if(locale.getLanguage().equals("nl") && locale.getCountry().equals("NL")){
				locales = "Normaal|Cursief|Vet|Vet en cursief";
			} else if(locale.getLanguage().equals("pl") && locale.getCountry().equals("PL")){
				locales = "Standardowy|Kursywa|Pogrubienie|Pogrubiona kursywa";
			} else if(locale.getLanguage().equals("pl")){
				locales = "Standardowy|Kursywa|Pogrubienie|Pogrubiona kursywa";
			} else if(locale.getLanguage().equals("pt") && locale.getCountry().equals("BR")){
				locales = "Normal|Itálico|Negrito|Negrito Itálico";
			} else if(locale.getLanguage().equals("pt")){
				locales = "Normal|Itálico|Negrito|Negrito Itálico";
			} else if(locale.getLanguage().equals("ro") && locale.getCountry().equals("RO")){
				locales = "Obi\u015fnuit|Cursiv|Aldin|Aldin cursiv";
			} else if(locale.getLanguage().equals("ru") && locale.getCountry().equals("RU")){
				locales = "обычный|курсив|полужирный|полужирный курсив";
			} else if(locale.getLanguage().equals("sk") && locale.getCountry().equals("SK")){
				locales = "Obyčajné|Kurzíva|Tučné|Tučné kurzíva";
			} else if(locale.getLanguage().equals("sv") && locale.getCountry().equals("FI")){
				locales = "Normal|Kursiv|Fet|Fet kursiv";
			} else if(locale.getLanguage().equals("sv") && locale.getCountry().equals("SE")){
				locales = "Normal|Kursiv|Fet|Fet kursiv";
			} else if(locale.getLanguage().equals("tr")){
				locales = "Normal|İtalik|Kalın|Kalın İtalik";
			} else if(locale.getLanguage().equals("zh") && locale.getCountry().equals("CN")){
				locales = "常规|倾斜|加粗|加粗 倾斜";
			} else if(locale.getLanguage().equals("zh") && locale.getCountry().equals("TW")){
				locales = "一般|斜體|粗體|粗斜體";
			} else if(locale.getLanguage().equals("zh") && locale.getCountry().equals("HK")){
				locales = "標準|斜體|粗體|粗斜體";
			} else if(locale.getLanguage().equals("th")){
				locales = "ธรรมดา|I ตัวเอียง|ตัวหนา|ตัวเอียงหนา";
			} else {
				locales = "Regular|Italic|Bold|Bold Italic";
			}
			
			// Splits the chosen list and records whether the style text from the font code equals
			// any of its names.
			st = new StringTokenizer(locales, "|");
			vctStyleNames  = new Vector();
			while(st.hasMoreElements()){
				String name = st.nextToken();
				if(styleNames.equals(name)){
					series = true;
				}
				vctStyleNames.add(name);
			}
			
			if(series == false) continue;
			
			// On a match, the split names become this.styleNames, whose positions parseFontName
			// maps to bold and italic.
			this.styleNames = new String[vctStyleNames.size()];
			for(int j = 0; j < this.styleNames.length; j++){
				this.styleNames[j] = (String)vctStyleNames.get(j);
			}
			break;
		}
		// When nothing matched, the names fall back to defaultStyleNames().
		if(series == false){
			this.styleNames = defaultStyleNames();
		}
	}
	
	private void addRun(Object o) {
		// Snapshot of the current font fields. A later toggle code therefore changes only runs
		// added after it, not this one.
		FontDescriptor fontDescriptor = new FontDescriptor(fontName, fontSize, fontFamily, bold, italic, underline, strikeout, superscript, subscript );
		// The font table's index for this descriptor becomes the run's font reference, narrowed to
		// short.
		fontIndex = (short) document.fontTable.indexOrAdd(fontDescriptor);
		SpecialValue sv = new SpecialValue(fontIndex, o);

		runs.add(sv);
	}

	@Override
	public final void parseFormat(String str) {
		// Text is tracked as a length (txtLen) rather than a buffer, and the span ending at
		// position i is cut out with substring. For example, in "a&&b" the second '&' falls to the
		// final else branch and counts as text, so the runs are "a" and "&b".
		int len = str.length();
		char[] cSource = str.toCharArray();
		int txtLen = 0;
		int  i;
		// True while the previous character was an unconsumed '&', so the current character is
		// read as a code.
		boolean marker = false;

		// Reusing the same list across calls keeps one instance usable for several format strings.
		if (runs == null) {
			runs = new ArrayList<SpecialValue>();
		} else {
			runs.clear();
		}

		// Holds up to two size digits. A stale second digit left here from an earlier code is
		// ignored when only one digit is passed on.
		char[] fontnum = new char[2];
		for (i = 0; i < len; i++) {
			if ((cSource[i] == '&') && (marker == false)) {
				// Pending literal text is closed off before the code takes effect, so it keeps the
				// font that was active while it was read.
				if (txtLen != 0) {
					addRun(str.substring(i - txtLen, i));
					txtLen = 0;
				}
				marker = true;
				continue;
			} else if (marker == false) {
				txtLen++;
				continue;
			}
			// &L resets the font to the default and starts a new run list. Like &C and &R, it
			// flushes the runs collected before it first.
			if (cSource[i] == 'L') {
				if (runs.size() != 0) {
					flushRun();
				}
				loadCurrentFont();
				section = LEFT;
				runs = new ArrayList<SpecialValue>();
				marker = false;
			} else if (cSource[i] == '"') {
				// idx is the closing quote's offset after the opening one. For &"Arial,Bold"x with
				// the quote at index 1, idx is 10, the font text is "Arial,Bold", and i moves to
				// the closing quote at 12, so parsing resumes at 'x'. A missing closing quote
				// makes idx -1, and substring then throws StringIndexOutOfBoundsException.
				int idx = str.substring(i + 1).indexOf('\"');
				parseFontName(str.substring(i + 1, i + idx + 1));
				i += idx + 1;
				marker = false;
			} else if (isDigit(cSource[i])) {
				// Size codes take one or two digits. "&14" sets 14; in "&123" only 12 is the size
				// and '3' starts literal text.
				fontnum[0] = cSource[i];
				int next = i + 1;
				// The bounds check stops a size code at the end of the string from reading past
				// it.
				if (len > next && isDigit(cSource[next])) {
					fontnum[1] = cSource[next];
					parseFontSize(fontnum, 2);
					i = next;
				} else {
					parseFontSize(fontnum, 1);
				}
				marker = false;
			} else if (cSource[i] == 'C') {
				// Like &L, the center and right codes flush the previous section only when it has
				// runs. So "&Lx&C" with nothing after &C leaves middleParts as it was.
				if (runs.size() != 0) {
					flushRun();
				}

				loadCurrentFont();
				section = CENTER;
				runs = new ArrayList<SpecialValue>();
				marker = false;
			} else if (cSource[i] == 'R') {
				if (runs.size() != 0) {
					flushRun();
				}
				loadCurrentFont();
				section = RIGHT;
				runs = new ArrayList<SpecialValue>();
				marker = false;
			} else if (cSource[i] == 'P') {
				// Field codes add a run whose content is a SpecialValue constant instead of text.
				// The run still carries the current font.
				addRun(SpecialValue.VALUE_ONE);
				marker = false;
			} else if (cSource[i] == 'N') {
				addRun(SpecialValue.VALUE_BOOLEAN);
				marker = false;
			} else if (cSource[i] == 'D') {
				addRun(SpecialValue.DATE_TYPE);
				marker = false;
			} else if (cSource[i] == 'T') {
				addRun(SpecialValue.TIME_TYPE);
				marker = false;
			} else if (cSource[i] == 'Z') {
				addRun(SpecialValue.PAGE_COUNT_TYPE);
				marker = false;
			} else if (cSource[i] == 'F') {
				addRun(SpecialValue.FILE_NAME_TYPE);
				marker = false;
			} else if (cSource[i] == 'A') {
				addRun(SpecialValue.PAGE_TYPE);
				marker = false;
			} else if (cSource[i] == 'G') {
				// A picture code adds no run; it records PICTURE once in pictures, and only when
				// the caller has supplied that vector.
				ContextItem item = ContextItem.PICTURE;
				
				if ((pictures != null) && (pictures.indexOf(item) == -1)) {
					pictures.addElement(item);
				}
				marker = false;
			} else if (cSource[i] == 'S') {
				// Toggle codes flip their attribute, so a second &B turns bold off again.
				strikeout = !strikeout;
				marker = false;
			} else if (cSource[i] == 'I') {
				italic = !italic;
				marker = false;
			} else if (cSource[i] == 'B') {
				bold = !bold;
				marker = false;
			} else if (cSource[i] == 'U') {
				// Single and double underline share one byte. &U gives 1, or 0 if it was already
				// 1, so &U after &E switches from double to single.
				underline = (underline != 1) ? (byte) 1 : (byte) 0;
				marker = false;
			} else if (cSource[i] == 'E') {
				underline = (underline != 2) ? (byte) 2 : (byte) 0;
				marker = false;
			} else if (cSource[i] == 'X') {
				superscript = !superscript;
				marker = false;
			} else if (cSource[i] == 'Y') {
				subscript = !subscript;
				marker = false;
			} else {
				// An unrecognised code character is counted as text and is emitted together with
				// the following text; the '&' itself is dropped.
				txtLen++;
				marker = false;
			}
		}

		// Text after the last code was never followed by an '&', so it is emitted here as the last
		// run.
		if (txtLen != 0) {
			addRun(str.substring(len - txtLen));
		}

		// Final flush for the last section. A string ending in a lone '&' adds nothing more.
		if (runs.size() != 0) {
			flushRun();
		}
	}

	/**
	 * Only ASCII digits reach this method, so Float.parseFloat cannot fail here.
	 */
	private void parseFontSize(char[] sizeSampleChar, int sizeSampleCharLen) {
		char[] sizeChar = new char[sizeSampleCharLen];
		System.arraycopy(sizeSampleChar, 0, sizeChar, 0, sizeSampleCharLen);
		String sizeStr = String.valueOf(sizeChar);
		fontSize = Float.parseFloat(sizeStr);
	}

	private void parseFontName(String str) {
		// Without a comma only the font name changes and bold and italic keep their values. With
		// one, the text after the comma chooses the style.
		int idx = str.indexOf(",");

		if (idx == -1) {
			fontName = str;
		} else {
			fontName = str.substring(0, idx);

			String styleInfo = str.substring(idx + 1);
			
			if(styleNames == null){
				loadStyleNames(styleInfo);
			}
			
			int i = 0, count = 0;
			// Searches the style names in order. One full miss reloads the names for this style
			// text and sets i to -1, so the loop restarts at 0; count limits this to a single
			// reload.
			for (i = 0; i < styleNames.length; i++){
				if (!styleInfo.equals(styleNames[i])){
					count ++;
					// On the first mismatch of the last entry, reload the style names and search again
					if(i == styleNames.length - 1 && count == 1){
						loadStyleNames(styleInfo);
						i = -1;
					}
					continue;
				}
				break;
			}
			// No matching style name means regular
			if (i >= styleNames.length) {
				i = 0;
			}
			
			// The matched position sets the attributes. For example, with the names Regular,
			// Italic, Bold, Bold Italic, the style "Bold" gives i = 2: bold on, italic off.
			switch(i){
				case 0:
					bold = false;
					italic = false;
					break;
				case 1:
					bold = false;
					italic = true;
					break;
				case 2:
					bold = true;
					italic = false;
					break;
				case 3:
					bold = true;
					italic = true;
					break;
				default:
					bold = false;
					italic = false;
			}
		}
	}
	
	private void flushRun() {
		// Create header/footer if it has been not created yet.
		if(this.headerPart == null || this.footerPart == null){
			PageSetup2 pageSetup = context.layoutInfo;
			if(partType == HEADER && headerPart == null){
				pageSetup.headerText = new HeaderFooter(document);
				headerPart = pageSetup.headerText;
			} else if(partType == FOOTER && footerPart == null){
				pageSetup.footerText = new HeaderFooter(document);
				footerPart = pageSetup.footerText;
			}
		}
		// Create the special value array.
		SpecialValue[] specialValue = new SpecialValue[runs.size()];
		for (int i = 0; i < runs.size(); i++) {
			specialValue[i] = runs.get( i);
		}
		
		// Set the special value depending on the header partType.
		if(partType == HEADER){
			switch (section) {
			case LEFT:
				headerPart.firstParts = specialValue;
				break;
			case CENTER:
				headerPart.middleParts = specialValue;
				break;
			case RIGHT:
				headerPart.lastParts = specialValue;
				break;
			}
		} else {
			switch (section) {
			case LEFT:
				footerPart.firstParts = specialValue;
				break;
			case CENTER:
				footerPart.middleParts = specialValue;
				break;
			case RIGHT:
				footerPart.lastParts = specialValue;
				break;
			}
		}
	}
    
    /**
     *  This method is used to return the default style names for the current locale.
     */
    public static String[] defaultStyleNames(){
        // Picks the locale's list with the same language and country checks as loadStyleNames.
        Locale locale = LocaleProvider.getLocale();
        String styleNames;
        if(locale.getLanguage().equals("ar")){
            styleNames = "عادي|مائل|غامق|غامق مائل";
        } else if(locale.getLanguage().equals("bg") && locale.getCountry().equals("BG")){
            styleNames = "Стандартно|Курсив|Получер|Получер курсив";
        } else if(locale.getLanguage().equals("cs") && locale.getCountry().equals("CZ")){
            styleNames = "Normální|Kurzíva|Tučné|Tučná kurzíva";
        } else if(locale.getLanguage().equals("da") && locale.getCountry().equals("DK")){
            styleNames = "Normal|Kursiv|Fed|Fed kursiv";
        } else if(locale.getLanguage().equals("de") && locale.getCountry().equals("CH")){
            styleNames = "Normal|Kursiv|Fett|Fett, kursiv";
        } else if(locale.getLanguage().equals("de")){
            styleNames = "Normal|Kursiv|Fett|Fett, kursiv";
        } else if(locale.getLanguage().equals("el") && locale.getCountry().equals("GR")){
            styleNames = "Κανονική γραφή|Πλάγια γραφή|Έντονη γραφή|Έντονη πλάγια γραφή";
        } else if((locale.getLanguage().equals("en") && locale.getCountry().equals("AU"))
        		|| (locale.getLanguage().equals("en") && locale.getCountry().equals("GB"))
        		|| (locale.getLanguage().equals("en") && locale.getCountry().equals("SG"))){
            styleNames = "Regular|Italic|Bold|Bold Italic";
        } else if(locale.getLanguage().equals("es") && locale.getCountry().equals("MX")){
        	styleNames = "Normal|Cursiva|Negrita|Negrita Cursiva";
        } else if(locale.getLanguage().equals("es") && locale.getCountry().equals("US")){
        	styleNames = "Regular|Cursiva|Negrita|Negrita cursiva";
        } else if(locale.getLanguage().equals("es")){
            styleNames = "Normal|Cursiva|Negrita|Negrita Cursiva";
        } else if(locale.getLanguage().equals("fi") && locale.getCountry().equals("FI")){
        	styleNames = "Normaali|Kursivoitu|Lihavoitu|Lihavoitu ja kursivoitu";
        } else if(locale.getLanguage().equals("fr") && locale.getCountry().equals("BE")){
        	styleNames = "Normal|Italique|Gras|Gras italique";
        } else if(locale.getLanguage().equals("fr") && locale.getCountry().equals("CA")){
        	styleNames = "Normal|Italique|Gras|Gras italique";
        } else if(locale.getLanguage().equals("fr") && locale.getCountry().equals("CH")){
        	styleNames = "Normal|Italique|Gras|Gras italique";
        } else if(locale.getLanguage().equals("fr")){
        	styleNames = "Normal|Italique|Gras|Gras italique";
        } else if(locale.getLanguage().equals("hr") && locale.getCountry().equals("HR")){
        	styleNames = "Obično|Kurziv|Podebljano|Podebljano kurziv";
        } else if(locale.getLanguage().equals("hu") && locale.getCountry().equals("HU")){
        	styleNames = "Normál|Dőlt|Félkövér|Félkövér dőlt";
        } else if(locale.getLanguage().equals("is")){
            styleNames = "Regular|Italic|Bold|Bold Italic";
        } else if(locale.getLanguage().equals("it") && locale.getCountry().equals("CH")){
        	styleNames = "Normale|Corsivo|Grassetto|Grassetto corsivo";
        } else if(locale.getLanguage().equals("it")){
        	styleNames = "Normale|Corsivo|Grassetto|Grassetto corsivo";
        } else if(locale.getLanguage().equals("iw")){
        	styleNames = "רגיל|נטוי|מודגש|מודגש נטוי";
        } else if(locale.getLanguage().equals("ja")){
        	styleNames = "標準|斜体|太字|太字\u3000斜体";
        } else if(locale.getLanguage().equals("ko")){
        	styleNames = "보통|기울임꼴|굵게|굵은 기울임꼴";
        } else if(locale.getLanguage().equals("mk") && locale.getCountry().equals("MK")){
        	styleNames = "Обично|Закосено|Здебелено|Здебелено закосено";
        } else if(locale.getLanguage().equals("nb") && locale.getCountry().equals("NO")){
        	styleNames = "Vanlig|Kursiv|Fet|Fet kursiv";
        } else if(locale.getLanguage().equals("no") && locale.getCountry().equals("NO")){
        	styleNames = "Vanlig|Kursiv|Fet|Fet kursiv";
        } else if(locale.getLanguage().equals("nl") && locale.getCountry().equals("BE")){
        	styleNames = "Normaal|Cursief|Vet|Vet en cursief";
        } else if(locale.getLanguage().equals("nl") && locale.getCountry().equals("NL")){
        	styleNames = "Normaal|Cursief|Vet|Vet en cursief";
        } else if(locale.getLanguage().equals("pl") && locale.getCountry().equals("PL")){
        	styleNames = "Standardowy|Kursywa|Pogrubienie|Pogrubiona kursywa";
        } else if(locale.getLanguage().equals("pl")){
        	styleNames = "Standardowy|Kursywa|Pogrubienie|Pogrubiona kursywa";
        } else if(locale.getLanguage().equals("pt") && locale.getCountry().equals("BR")){
        	styleNames = "Normal|Itálico|Negrito|Negrito Itálico";
        } else if(locale.getLanguage().equals("pt")){
        	styleNames = "Normal|Itálico|Negrito|Negrito Itálico";
        } else if(locale.getLanguage().equals("ro") && locale.getCountry().equals("RO")){
        	styleNames = "Obi\u015fnuit|Cursiv|Aldin|Aldin cursiv";
        } else if(locale.getLanguage().equals("ru") && locale.getCountry().equals("RU")){
        	styleNames = "обычный|курсив|полужирный|полужирный курсив";
        } else if(locale.getLanguage().equals("sk") && locale.getCountry().equals("SK")){
        	styleNames = "Obyčajné|Kurzíva|Tučné|Tučné kurzíva";
        } else if(locale.getLanguage().equals("sv") && locale.getCountry().equals("FI")){
        	styleNames = "Normal|Kursiv|Fet|Fet kursiv";
        } else if(locale.getLanguage().equals("sv") && locale.getCountry().equals("SE")){
        	styleNames = "Normal|Kursiv|Fet|Fet kursiv";
        } else if(locale.getLanguage().equals("tr")){
        	styleNames = "Normal|İtalik|Kalın|Kalın İtalik";
        } else if(locale.getLanguage().equals("zh") && locale.getCountry().equals("CN")){
        	styleNames = "常规|倾斜|加粗|加粗 倾斜";
        } else if(locale.getLanguage().equals("zh") && locale.getCountry().equals("TW")){
        	styleNames = "一般|斜體|粗體|粗斜體";
        } else if(locale.getLanguage().equals("zh") && locale.getCountry().equals("HK")){
        	styleNames = "標準|斜體|粗體|粗斜體";
        } else if(locale.getLanguage().equals("th")){
        	styleNames = "ธรรมดา|I ตัวเอียง|ตัวหนา|ตัวเอียงหนา";
        } else {
        	styleNames = "Regular|Italic|Bold|Bold Italic";
        }
        
        return new String[]{styleNames};
    }

	/** 
	 * Returns true if the character is digit.
	 * @param ch The character to check.
	 */
	private static boolean isDigit(char ch) {
		// Accepts only ASCII '0' to '9'. Character.isDigit would also accept digits from other
		// scripts, which Float.parseFloat could not parse.
		return '0' <= ch && ch <= '9';
	}
}
