package com.tf.cvcalc.filter.util;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CVWorkbook;
import com.tf.cvcalc.doc.SpecialValue;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.ColorPalette;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.spreadsheet.doc.util.XmlEscaper;

import com.tf.awt.Color;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * This class provides xml utilities.
 */
public class CalcXmlUtils extends XmlEscaper {
	/**
	 * Ratio used to convert between calc sizes and excel sizes for the window.
	 */
	public static final double HEIGHT_MODIFIER = 0.066666667;
	
	/**
	 * number format instance
	 */
	private static NumberFormat m_format = NumberFormat.getNumberInstance(Locale.getDefault());
	static {
		// Header and footer output uses at most two fraction digits, with grouping and decimal
		// separators taken from the default locale at class load.
		m_format.setMaximumFractionDigits(2);
	}
	
	
	/**
	 * All members are static, so instances are never created.
	 */
	private CalcXmlUtils() {
	}

	/**
	 * Gets color by index.
	 */
	public static final Color extractColor(CVWorkbook book, byte index) {
		final ColorPalette palette = book.getDefaultStyles();
		return palette.colorOf(index);
	}

	/**
	 * Gets color by extracting the cell format.
	 */
	public static final Color extractColor(CVWorkbook book, CellFormat format) {
		// Get the color palette.
		ColorPalette palette = book.getDefaultStyles();

		Color nextColor;

		// A solid pattern (1) shows the pattern color (fillBackground), any other the back color (fillForeground).
		if (format.fillPattern == 1) {
			nextColor = palette.colorOf(format.fillBackground);

		} else {
			nextColor = palette.colorOf(format.fillForeground);
		}
		return nextColor;
	}

	/**
	 * Derives the HTML color string from the com.tf.awt.Color
	 * 
	 * @param c
	 *            com.tf.awt.Color
	 * @return String like "#FF00FF"
	 */
	public static final String color2String(Color c) {
		// Each channel is padded to two hex digits, so a channel value of 10 gives "0a" and the
		// whole color reads like "#0a0b0c".
		String r = Integer.toHexString(c.getRed());
		String g = Integer.toHexString(c.getGreen());
		String b = Integer.toHexString(c.getBlue());

		if (r.length() == 0) {
			r = "00";
		} else if (r.length() == 1) {
			r = '0' + r;
		}
		if (g.length() == 0) {
			g = "00";
		}
		if (g.length() == 1) {
			g = '0' + g;
		}
		if (b.length() == 0) {
			b = "00";
		}
		if (b.length() == 1) {
			b = '0' + b;
		}

		// All three substrings take their bounds from r's length, which works because every
		// channel has just been padded to two characters.
		return '#' + r.substring(r.length() - 2, r.length()) + g.substring(r.length() - 2, r.length())
				+ b.substring(r.length() - 2, r.length());
	}

	/**
	 * Derives the com.tf.awt.Color value from the HTML color value String.
	 * 
	 * @param s
	 *            String HTML color value
	 * @return com.tf.awt.Color
	 */
	public static final Color string2Color(String s) {
		Color c = null;
		if (s == null) {
			return c;
		}

		char[] ss = s.toCharArray();

		// Only the exact form "#RRGGBB" is accepted. Short forms, names or a missing '#' return
		// null.
		if (ss.length == 7 && ss[0] == '#') {
			String sr = new String(ss, 1, 2);
			String sg = new String(ss, 3, 2);
			String sb = new String(ss, 5, 2);

			// A non-hex pair such as "#GG0000" is swallowed here and the method returns null
			// instead of throwing.
			try {
				int r = Integer.parseInt(sr, 16);
				int g = Integer.parseInt(sg, 16);
				int b = Integer.parseInt(sb, 16);
				c = new Color(r, g, b);
			} catch (NumberFormatException nfe) {
				// Nope, not a hex number value
			}
		}
		return c;
	}

	/**
	 * Converts the pixel length to inches
	 */
	public static double inchFromPixel(int pixelLen, boolean isHorizontal) {
		double pointLen = UnitConverter.pixelsToPoints(pixelLen, isHorizontal);
		// There are 72 points per inch, so 96 points gives 1.333 inches.
		return pointLen / 72.0;
	}

	/**
	 * Converts the inches length to pixels
	 */
	public static int pixelFromInch(double inch, boolean isHorizontal) {
		return UnitConverter.pointsToPixels(UnitConverter.inchesToPoints(inch), isHorizontal);
	}

	/**
	 * Converts specialvalue element to matching string.
	 * 
	 * @param sheet
	 *            The sheet, which the specialvalue is included in.
	 * @param val
	 *            The specialvalue to be used.
	 * @return string corresponding to the spectialvalue, ready to be included in header or footer
	 *         elements
	 */
	public static String convertHFInfoElementToString(CVSheet sheet, SpecialValue val) {
		Object data = val.value;
		StringBuffer str = new StringBuffer();

		short fontHandler = val.kind;
		// Kind 0 means no font override. Otherwise only the attributes that differ from font 0 are
		// written, each behind an escaped ampersand.
		if (fontHandler != 0) { // if there is a font specified
			FontDescriptor font = (FontDescriptor)sheet.getWorkbook().fontTable.get(fontHandler);
			FontDescriptor defaultFont = (FontDescriptor)sheet.getWorkbook().fontTable.get(0);
			
			String fontName = font.fontName;
			if (!fontName.equals(defaultFont.fontName)) {
				// The codes are written XML-escaped ("&amp;" and "&quot;") because the result goes
				// straight into an XML element.
				str.append("&amp;");
				str.append("&quot;");
				str.append(fontName);
				str.append("&quot;");
			}
			if (font.getRoundedSize() != defaultFont.getRoundedSize()) {
				str.append("&amp;");
				str.append(font.getRoundedSize());
			}

			// Underline style 1 writes the single underline code U and style 2 the double
			// underline code E. Other values add nothing.
			if (font.getUnderline()== 1) {
				str.append("&amp;U");
			}

			if (font.getUnderline()== 2) {
				str.append("&amp;E");
			}

			if (font.isStrikeout()) {
				str.append("&amp;S");
			}

			if (font.isOutline()) {
				str.append("&amp;X");
			}

			if (font.isShadow()) {
				str.append("&amp;Y");
			}
		}

		if (data instanceof String) { // plain text
			str.append(normalizeData(data.toString()));

		} else { // special data(of differenr kinds of special data types)
			// Exactly one code letter is expected to follow this ampersand. Data that matches none
			// of the constants leaves a bare "&amp;".
			str.append("&amp;");
			if (data.equals(SpecialValue.VALUE_ONE)) { // page number
				str.append('P');
			}

			if (data.equals(SpecialValue.VALUE_BOOLEAN)) { // number of pages
				str.append('N');
			}

			if (data.equals(SpecialValue.DATE_TYPE)) { // date
				str.append('D');
			}

			if (data.equals(SpecialValue.TIME_TYPE)) { // time
				str.append('T');
			}

			// Only file name and sheet name are chained with else. The four earlier checks are
			// independent of each other.
			if (data.equals(SpecialValue.FILE_NAME_TYPE)) { // file name
				str.append('F');

			} else if (data.equals(SpecialValue.PAGE_TYPE)) { // sheet name
				str.append('A');
			}
		}
		TFLog.debug(Category.CALC, ">>>>>> export str : " +str );
		return str.toString();
	}

	public static double convertToExcelSizeForWindow(double size) {
		// Dividing by about 1/15 multiplies by 15, so 20 becomes 300. convetToCalcSizeForWindow
		// reverses this.
		return size / HEIGHT_MODIFIER;
	}

	public static double convetToCalcSizeForWindow(double size) {
		return size * HEIGHT_MODIFIER;
	}

	public static String getRegionString(byte[] refTokenData) {
		return null;
	}
}
