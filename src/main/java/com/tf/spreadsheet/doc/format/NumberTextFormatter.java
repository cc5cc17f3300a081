/*
 * Builds the text of a number one digit at a time into a StringBuffer. Each digit is mapped
 * through one of up to four per-locale DigitTables, which are chosen by tableIndex and loaded by
 * setLocale. Depending on the table, a digit may be replaced by another character, zeros may be
 * hidden and group-unit labels may be inserted by digit position. With tableIndex 0, or outside 1
 * to 4, plain ASCII digits are appended. setLocale must run before any digit is appended with
 * tableIndex 1 to 4, because digitTables stays null until then.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.format.locale.LocaleElements;
import com.tf.spreadsheet.doc.format.locale.LocaleElementsFactory;

import java.util.Hashtable;
import java.util.Locale;

/**
 * String formatter optimized for number formatting. Does not have all String
 * methods.
 */
public class NumberTextFormatter {

    /**
     * Indexed by group-1: positions 1 to 3 use labels 0 to 2, and every fourth position uses
     * labels 3, 4 and 5 in turn, so group 4 uses label 3, group 8 label 4, group 12 label 5, and
     * group 5 label 0 again.
     */
    private static final byte[] groupIndices = { 0, 1, 2, 3, 0, 1, 2, 4, 0, 1, 2, 5, 0, 1, 2 };
    private static final Hashtable tableCache = new Hashtable(3);
    private static final DecimalFormatSymbols symbols = new DecimalFormatSymbols();

    public StringBuffer buffer;
    /**
     * Values 1 to 4 select digitTables[tableIndex-1]; other values bypass mapping.
     */
    public int tableIndex;
    /**
     * Shared with every formatter set to the same locale through tableCache, so it must not be
     * modified.
     */
    private DigitTable[] digitTables;
    public boolean suppressGrouping = false;

	/**
	 * @param buffer StringBuffer for content
	 * @param count unused
	 */
	public NumberTextFormatter(StringBuffer buffer, int count) {

		this.buffer = buffer;
		this.tableIndex = 0;
	}

	/**
	 * @param count StringBuffer initial capacity
	 * @param tableIndex 1-based digit table index, 0 for plain digits
	 */
	public NumberTextFormatter(int count, int tableIndex) {

		buffer = new StringBuffer(count);
		this.tableIndex = tableIndex;
	}

	private static char[] toCharArrayOrNull( String string ) {

		if (string.equals("")) {
			return null;
		}
		return string.toCharArray();
	}

	public final void appendDigit( char digit, int group, boolean nondot ) {

		appendDigit(digit, group, nondot, false);
	}

	/**
	 * group is the digit's position counted from the right. A digit is dropped when hideZero
	 * applies to a zero, or when hideUnitZero applies to a zero at group 0. The label for the
	 * group follows unless the digit was hidden, but a hidden zero at a multiple of 4 still gets
	 * its label when an earlier digit in the same block was nonzero.
	 */
	private void appendDigit( char digit, int group, boolean nondot, boolean prevNonZero ) {

		
		if (tableIndex <= 0 || tableIndex > 4) {
			buffer.append(digit);
		} else {
			DigitTable table = digitTables[tableIndex - 1];
			if (table == null) {
				buffer.append(digit);
			} else {
				int num = digit - '0';				
				
				boolean zero = table.hideZero && num == 0;
				 
				if (!zero && (group != 0 || num != 0 || !table.hideUnitZero)) {
					if (table.digits == null) {
						buffer.append(digit);
					} else if (table.digits[0] == '\u3007' && table.digits[1] != '\u58F1') {
						// With this digit set, a 1 is written only at groups that are multiples of
						// 4, group 0 included; elsewhere it is left out.
						if (num != 1 || group % 4 == 0) {
							buffer.append(table.digits[num]);
						}
					} else {
						buffer.append(table.digits[num]);
					}
				}

				// append group string if needed
				if (table.groupLabels != null && group > 0
						&& group <= groupIndices.length && !suppressGrouping && (zero == false || (prevNonZero && group % 4 == 0))) {					
					byte index = groupIndices[group - 1];
					char groupSep = table.groupLabels[index];
					buffer.append(groupSep);
				}
			}
		}
		// With nondot, a grouping separator follows each digit at a nonzero group that is a
		// multiple of 3.
		if (nondot && nondot && group != 0 && group % 3 == 0) {
			buffer.append(DecimalFormatSymbols.getGroupingSeparator());
		}
	}

	/**
	 * pool is the group of the first digit and drops by one per digit. Past 15 digits with
	 * grouping on, digits above group 11 are mapped directly, without hiding or per-digit labels,
	 * and only group 12 gets label 5.
	 */
	public final void appendDigits( char[] temp, int start, int length, int num, int pool, boolean globalPref ) {

		boolean longNumber = !suppressGrouping && num > 15;
		DigitTable table = null;
		if (tableIndex > 0 && tableIndex <= 4) {
			table = digitTables[tableIndex - 1];
		}
		
		boolean isPrevNonZero = false;
		// digits are always read from the beginning of temp
		for (int i = 0; i < length; ++i) {
			if (longNumber && pool > 11 && table != null) {
				int j = temp[i] - '0';
				char m10ch = table.digits == null ? temp[i] : table.digits[j];
				buffer.append(m10ch);
				if (pool == 12 && table.groupLabels != null) {
					buffer.append(table.groupLabels[5]);
				}
			} else {
				appendDigit(temp[i], pool, false, isPrevNonZero);
			}
			pool--;
			if (temp[i] != '0') {
				isPrevNonZero = true;
			}
			// Once the digit just written sits at a multiple of 4, a new block starts, so the
			// record of a nonzero digit is cleared.
			if ((pool + 1) % 4 == 0) {
				isPrevNonZero = false;
			}
		}

		// Append the group label for the remaining group level.
		if (table != null && table.groupLabels != null) {
			// pool now names the first unwritten group; for example, digits at groups 6 and 5
			// leave pool at 4, which appends label 3.
			if (pool == 4 || pool == 5 || pool == 6) {
				buffer.append(table.groupLabels[3]);
			} else if (pool == 8 || pool == 9 || pool == 10) {
				buffer.append(table.groupLabels[4]);
			} else if (!longNumber && (pool == 12 || pool == 13 || pool == 14)) {
				buffer.append(table.groupLabels[5]);
			}
		}
	}

	/**
	 * Unlike appendDigit, this ignores hide flags and group labels and does not check for a
	 * missing table.
	 */
	public final void appendMappedDigit( char digit ) {

		if (tableIndex <= 0 || tableIndex > 4) {
			buffer.append(digit);
		} else {
			DigitTable table = digitTables[tableIndex - 1];
			if (table.digits == null) {
				buffer.append(digit);
			} else {
				char mappedDigit = table.digits[digit - '0'];
				buffer.append(mappedDigit);
			}
		}
	}

	/**
	 * @param digits
	 *            ASCII digits to map
	 * @param start
	 *            where to start reading digits from
	 * @param length
	 *            how many elements of digits to consider
	 */
	public final void appendDigitRange( char[] digits, int start, int length ) {

		for (int i = 0; i < length; i++) {
			appendMappedDigit(digits[start + i]);
		}
	}

	public final void appendIntWithGroup( int digit, int group ) {

		appendDigit((char) (digit + '0'), group, false);
	}

	public final void appendInt( int digit ) {

		appendMappedDigit((char) (digit + '0'));
	}

	/**
	 * @param c
	 *            character appended as is
	 */
	public final void appendChar( char c ) {

		buffer.append(c);
	}

	public final char[] toCharArray() {

		char[] chars = new char[buffer.length()];
		buffer.getChars(0, buffer.length(), chars, 0);
		return chars;
	}

	/**
	 * Tables are built once per locale under the class lock and reused. The resources come in
	 * groups of four strings: digits, group labels, and "Y" flags for hideZero and hideUnitZero.
	 * An empty string gives a null array, which means plain digits or no labels.
	 */
	public final void setLocale( Locale locale ) {

		LocaleElements elements = LocaleElementsFactory.forLocale(locale);
		synchronized (NumberTextFormatter.class) {
			digitTables = (DigitTable[]) tableCache.get(locale);
			if (digitTables == null) {
				String[] resources = elements.elements.get("NumDB");
				if (resources == null) {
					
					// Falls back to the default elements' "NumDB" list when the locale has none.
					resources = LocaleElementsFactory.getElementsMap().get("NumDB");
				}
				DigitTable tables[] = new DigitTable[4];
				int t = 0;
				// Slots after the last group stay null, and appendDigit then writes plain digits
				// for them.
				for (int i = 0; i < resources.length;) {
					DigitTable table = new DigitTable((byte) 0);
					table.digits = toCharArrayOrNull(resources[i++]);
					table.groupLabels = toCharArrayOrNull(resources[i++]);
					table.hideZero = resources[i++].equals("Y");
					table.hideUnitZero = resources[i++].equals("Y");
					tables[t++] = table;
				}
				digitTables = tables;
			}
		}
	}
}
