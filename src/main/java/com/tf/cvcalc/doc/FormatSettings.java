/*
 * Holds workbook-wide formatting and save options, packing several settings into bit fields of
 * formatFlags, the inherited flags and colorValue. The bit setters go through updateFlag, which
 * sets or clears one mask and leaves the other bits alone.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.format.DecimalFormatSymbols;

public final class FormatSettings extends com.tf.spreadsheet.doc.WorkbookSettings {
	public short formatFlags;
	public double tolerance;
	public int mode;
	public int colorValue;
	public short fontSize;
	public String fontName;
	public String prefix;
	public String suffix;
	public String pattern;
	public String text;
	DecimalFormatSymbols symbols;
	private char primaryDecimal;
	private char primaryGrouping;
	private char secondaryDecimal;
	public char grouping;
	/** BIFF WRITEACCESS / FILESHARING: the user who saved or reserved the file. */
	public String userName;
	public int sharingPasswordHash;
	/** BOOKEXT flags (Excel 2007+ workbook options). */
	public int bookExtFlags;
	public boolean readOnlyRecommended;
	public boolean iteration;
	public boolean precisionAsDisplayed;
	/** true: A1 references, false: R1C1 (REFMODE). */
	public boolean refMode = true;
	public boolean saveRecalc = true;
	
	public FormatSettings() {
		// 455 is 0x1C7, so bits 0x40, 0x80 and 0x100 start set and bits 0x10 and 0x20 start clear.
		formatFlags = 455;
		tolerance = 0.001d;
		mode = 0;
		colorValue = 0x501A44;
		fontSize = 44;
		fontName = null;
		prefix = "";
		suffix = "";
		pattern = "";
		text = "";
		symbols = new DecimalFormatSymbols();
		primaryDecimal = DecimalFormatSymbols.getZeroDigit();
		primaryGrouping = DecimalFormatSymbols.getGroupingSeparator();
		// The secondary characters start as copies of the primary ones.
		secondaryDecimal = primaryDecimal;
		grouping = primaryGrouping;
	}

	// //////////////////////////////////////////////////////////////////////////////////////////
	public final void setFormatMode(short value) {
		// 0xFFCF clears bits 0x10 and 0x20 before value is ORed in; from the default 0x1C7, a
		// value of 0x20 gives 0x1E7. Bits of value outside that pair are ORed in as well.
		formatFlags = (short) (value | (formatFlags & 0x0FFCF));
	}

	// / 0x0080
	public final void setFormatBit7(boolean flag) {
		formatFlags = (short) updateFlag(flag, formatFlags, 0x0080);
	}

	// / 0x0100
	public final void setFormatBit8(boolean flag) {
		formatFlags = (short) updateFlag(flag, formatFlags, 0x0100);
	}

	// / 0x0040
	public final void setFormatBit6(boolean flag) {
		formatFlags = (short) updateFlag(flag, formatFlags, 0x0040);
	}

	// //////////////////////////////////////////////////////////////////////////////////////////
	public final void setOptionKind(byte byteValue) {
		// Bits 0 and 1 hold the kind, so byteValue is expected in 0..3; the mask leaves every
		// other bit as it was.
		flags &= 0xfffFFFFC;
		flags |= byteValue;
	}

	// / 0x000004
	public final void setOptionBit2(boolean flag) {
		flags = updateFlag(flag, flags, 0x000004);
	}

	// / 0x000008
	public final void setOptionBit3(boolean flag) {
		flags = updateFlag(flag, flags, 0x000008);
	}

	public final void setOptionValue(short shortValue) {
		// The value is kept in bits 4-19.
		flags &= ~0xffff0;
		// Masking with 0xFFFF stops sign extension: -1 becomes 0xFFFF0 rather than setting all the
		// high bits. For 0x1234 the field becomes 0x12340.
		flags |= (shortValue & 0xFFFF) << 4;
	}

	// //////////////////////////////////////////////////////////////////////////////////////////
	// / 0x00000001
	public final void setColorBit0(boolean flag) {
		// Only bit 0 changes; the rest of colorValue keeps its default or earlier value.
		colorValue = updateFlag(flag, colorValue, 0x00000001);
	}

	// //////////////////////////////////////////////////////////////////////////////////////////
	public final void setPrefix(String string) {
		prefix = string;
	}

	public void setReadOnlyRecommended(boolean b) { readOnlyRecommended = b; }
	public void setIteration(boolean b) { iteration = b; }
	public void setPrecisionAsDisplayed(boolean b) { precisionAsDisplayed = b; }
	public void setRefMode(boolean b) { refMode = b; }
	public void setSaveRecalc(boolean b) { saveRecalc = b; }

	/** value with mask set or cleared */
	private static int updateFlag(boolean flag, int value, int mask) {
		// Example: flag false, value 0x1C7 and mask 0x80 give 0x147.
		return flag ? value | mask : value & ~mask;
	}
}
