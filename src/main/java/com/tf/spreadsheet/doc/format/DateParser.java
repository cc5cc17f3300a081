/*
 * Turns user-entered text into a spreadsheet date serial number by matching the tokens of a
 * FormatTokenizer against a compiled date/time format stored as opcodes in a byte array. parse
 * walks the header opcodes until it reaches the date body. parseTokens then takes one token per
 * field opcode and fills the year, month, day and time fields, and computeSerial turns those
 * fields into a serial for the 1900 or 1904 date system. Any mismatch, leftover token or
 * out-of-range value ends the parse with NumberFormatException. All field state is reset at the
 * start of each parse call.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.format.parser.BinaryRecordStream;
import java.util.Calendar;
import java.util.Locale;

final class DateParser extends DateFormatBase {
	public DateParser(FormatEngine engine) {
		super(engine);
		this.engine = engine;
	}

	/**
	 * Returns the serial for the text in tokenizer. The first byte of data is read and not used,
	 * and the second selects the section. After that, opcode 44 sets the locale and opcode 5
	 * starts the date body; any other opcode, or reaching the limit first, fails.
	 */
	public final double parse(FormatTokenizer tokenizer, byte[] data, boolean date1904)
			throws LocaleException {
		// A value of -1 marks year, month and day as not entered; time fields default to zero, so
		// a date alone means midnight.
		this.year=(this.month=(this.day=-1));
		this.hour=(this.minute=(this.second=this.millis=0));
		this.hasAmPm = false;
		this.hasOffset = false;
		this.offset = 0;
		this.hasTime = (this.hasDate = false);

		this.tokens = tokenizer;
		this.locale = FormatEngine.defaultLocale;
		this.reader.setData(data);
		this.reader.readByte();

		selectSection(this.reader.readByte(), 0);
		while (this.reader.position < this.limit) {
			byte b = this.reader.readByte();
			if (b == 0)
				throw new NumberFormatException();
			if (b == 5) {
				// Opcode 5 carries a flag byte and a field width ahead of the field opcodes.
				this.hasSign = BinaryRecordStream.isFlag1Set(this.reader.readByte());
				this.fieldWidth = this.reader.readByte();
				try {
					parseTokens(date1904);
				} catch (LocaleException ignored) {
					// an unresolvable locale is ignored; the fields read so far are used
				}
				// Only the first opcode 5 is handled; parse returns straight after it.
				return computeSerial(date1904);
			}
			if ((b == 2) || (b == 3) || (b == 4) || (b == 1) || (b == 6))
				throw new NumberFormatException();
			if (b != 44)
				throw new NumberFormatException();
			parseLocale();
		}
		throw new NumberFormatException();
	}

	/**
	 * With elapsed hours (hasTime), the result is the time fraction plus whole days, e.g. 50
	 * elapsed hours and 30 minutes give 2 plus the fraction for 02:30. With a date, a missing
	 * month or day becomes 1. Otherwise only the time-of-day fraction is returned. Each result
	 * must pass isValidSerial for the chosen date system.
	 */
	private double computeSerial(boolean date1904) {
		double d;
		if (this.hasTime) {
			d = SpreadsheetDateConverter.timeToFraction(resolveHour(), this.minute, this.second, this.millis)
					+ this.dayOffset;
		} else {
			if (this.hasDate) {
				int year = resolveYear(date1904);
				int month = Math.max(1, this.month);
				int day = Math.max(1, this.day);
				int hour = resolveHour();
				int minute = this.minute;
				int second = this.second;
				int millis = this.millis;
				try {
					d = SpreadsheetDateConverter.dateTimeToSerial(date1904, year, month, day, hour, minute, second, millis);
				} catch (Exception e) {
					throw new NumberFormatException();
				}
			} else {
				int hour = resolveHour();
				int minute = this.minute;
				int second = this.second;
				int millis = this.millis;
				d = SpreadsheetDateConverter.timeToFraction(hour, minute, second, millis);
			}
		}
		if (!SpreadsheetDateConverter.isValidSerial(date1904, d))
			throw new NumberFormatException();
		return d;
	}

	/**
	 * A missing year becomes 1900 when month and day are also missing, else the current calendar
	 * year. A day-name or offset overrides it with the year of offsetBase plus offset minus one,
	 * so offset 1 keeps the base year and offset 3 moves it two years on.
	 */
	private int resolveYear(boolean date1904) {
		if (this.year == -1) {
			if ((this.month == -1) && (this.day == -1))
				this.year = 1900;
			else {
				this.year = Calendar.getInstance().get(1);
			}
		}
		int i;
		if (this.hasOffset)
			try {
				i = SpreadsheetDateConverter.getYear(date1904, this.offsetBase) + this.offset - 1;
			} catch (Exception e) {
				throw new NumberFormatException();
			}
		else
			i = this.year;
		return i;
	}

	/**
	 * After an AM/PM match, 12 first becomes 0, so 12 AM gives 0, 12 PM gives 12 and 3 PM gives
	 * 15; PM hours above 11 and AM hours above 12 fail.
	 */
	private int resolveHour() {
		int i = this.hour;
		if (this.hasAmPm) {
			if (i == 12) {
				i = 0;
			}
			if (this.isAm) {
				if ((i < 0) || (i > 12)) {
					throw new NumberFormatException();
				}
			} else {
				if ((i < 0) || (i > 11)) {
					throw new NumberFormatException();
				}
				i += 12;
			}
		}
		return i;
	}

	/**
	 * Takes one token per field opcode up to the data limit, then checks the day against its month
	 * and that no token is left over. Opcodes 70 and 71, and any opcode not listed, read no token.
	 */
	private void parseTokens(boolean date1904) throws LocaleException {
		while (this.reader.position < this.limit) {
			byte b = this.reader.readByte();

			if (b == 28)
				parseYear(2);
			else if (b == 29)
				parseYear(4);
			else if (b == 34)
				parseMonth(1);
			else if (b == 35)
				parseMonth(2);
			else if (b == 36)
				parseMonth(3);
			else if (b == 37)
				parseMonth(4);
			else if (b == 38)
				parseMonth(5);
			else if (b == 30)
				parseDay(1);
			else if (b == 31)
				parseDay(2);
			else if (b == 32)
				parseDay(3);
			else if (b == 33)
				parseDay(4);
			else if (b == 19)
				parseHour(1);
			else if (b == 20)
				parseHour(2);
			else if (b == 14) {
				// The byte after opcode 14 is read and not used.
				this.reader.readByte();
				FormatToken token = this.tokens.next();
				if (!token.isNumeric()) {
					throw new NumberFormatException();
				}
				// elapsed hours: whole days go to the day offset
				this.hasTime = true;
				// For example, 50 elapsed hours give dayOffset 2 and hour 2.
				this.dayOffset = (token.numericValue / 24);
				this.hour = (token.numericValue % 24);
			} else if (b == 21)
				parseMinute(1);
			else if (b == 22)
				parseMinute(2);
			else if (b == 23)
				parseSecond(1);
			else if (b == 24)
				parseSecond(2);
			else if (b == 25)
				parseFraction(1);
			else if (b == 26)
				parseFraction(2);
			else if (b == 27)
				parseFraction(3);
			else if (b == 17) {
				parseAmPm();
			} else if (b == 18) {
				// Matches the default locale's aps strings first, then the US ones, and sets isAm
				// through matchAmPm.
				FormatToken token = this.tokens.next();
				String[] apStrings = LocaleTables.getDateFormatSymbols(FormatEngine.defaultLocale).aps;

				if (token.isNumeric()) {
					throw new NumberFormatException();
				}
				if ((!matchAmPm(token, apStrings)) && (!matchAmPm(token, LocaleTables
						.getDateFormatSymbols(Locale.US).aps)))
					throw new NumberFormatException();
				this.hasAmPm = true;
			} else {
				String[] amPmStrings;
				// Opcode 80 matches the Simplified Chinese AM/PM strings first, then the US ones.
				if (b == 80) {
					FormatToken token = this.tokens.next();
					amPmStrings = LocaleTables.getDateFormatSymbols(Locale.SIMPLIFIED_CHINESE).ampms;

					if (token.isNumeric()) {
						throw new NumberFormatException();
					}
					if ((!matchAmPm(token, amPmStrings)) && (!matchAmPm(token, LocaleTables
							.getDateFormatSymbols(Locale.US).ampms)))
						throw new NumberFormatException();
					this.hasAmPm = true;
				} else {
					if ((b == 70) || (b == 71))
						continue;
					if (b == 72)
						setOffset(1);
					else if (b == 73)
						setOffset(2);
					else if (b == 74)
						matchDayName(1, date1904);
					else if (b == 75)
						matchDayName(2, date1904);
					else if (b == 76)
						matchDayName(3, date1904);
					else {
						String text;
						char c;
						char expected;
						if (b == 12) {
							FormatToken token = this.tokens.next();

							text = token.text;
							c = text.charAt(0);
							if (text.length() != 1)
								throw new NumberFormatException();
							if ((c != '/') && (c != '-')
									&& (c != this.engine.dateSymbols.getDateSeparator()))
								throw new NumberFormatException();
						} else if (b == 43) {
							// A literal stored with a one-byte length must equal the whole token.
							byte length = this.reader.readByte();
							String literal = this.reader.readString(length);
							FormatToken token = this.tokens.next();
							if (!token.text.equals(literal))
								throw new NumberFormatException();
						} else if (b == 39) {
							FormatToken token = this.tokens.next();

							text = token.text;
							// Opcode 39 carries its expected character inline in the data.
							expected = this.reader.readChar();
							if (text.length() != 1)
								throw new NumberFormatException();
							c = text.charAt(0);
							// a '-' in the pattern also accepts '/'
							if (((expected != '-') || (c != '/')) && (expected != c)) {
								throw new NumberFormatException();
							}
						} else if (b == 77) {
							FormatToken token = this.tokens.next();
							c = token.text.charAt(0);
							if ((token.text.length() != 1)
									|| (c != this.engine.dateSymbols.getTimeSeparator()))
								throw new NumberFormatException();
						} else if (b == 78) {
							FormatToken token = this.tokens.next();
							c = token.text.charAt(0);
							// Only the first character is compared, so a longer token that starts
							// with the date separator passes.
							if (c != this.engine.dateSymbols.getDateSeparator())
								throw new NumberFormatException();
						} else if (b == 44)
							parseLocale();
					}
				}
			}
		}
		// Day 31 fails in April, June, September and November, and days 30 and 31 fail in
		// February. February 29 needs a leap year and fails when no year was entered. For example,
		// 1900 is not a leap year (divisible by 100 but not by 400), while 2000 is.
		if ((this.day != -1) && (this.month != -1) && (this.day >= 29)) {
			boolean thirtyDayMonth = (this.month == 4) || (this.month == 6) || (this.month == 9)
					|| (this.month == 11);
			if ((thirtyDayMonth) && (this.day == 31)) {
				throw new NumberFormatException();
			}
			if ((this.month == 2) && (this.day >= 30)) {
				throw new NumberFormatException();
			}
			if (this.year == -1) {
				if ((this.month == 2) && (this.day == 29))
					throw new NumberFormatException();
			} else {
				boolean leapYear = ((this.year % 400 == 0) || ((this.year % 4 == 0) && (this.year % 100 != 0)));
				if ((!leapYear) && (this.month == 2) && (this.day == 29)) {
					throw new NumberFormatException();
				}
			}
		}
		// unconsumed input means the text does not match the pattern
		if (this.tokens.current.next != null)
			throw new NumberFormatException();
	}

	/**
	 * Matches against the active locale's AM/PM strings first, then the US ones.
	 */
	private void parseAmPm() {
		FormatToken token = this.tokens.next();
		String[] amPmStrings = LocaleTables.getDateFormatSymbols(this.locale).ampms;

		if (token.isNumeric()) {
			throw new NumberFormatException();
		}
		if ((!matchAmPm(token, amPmStrings))
				&& (!matchAmPm(token, LocaleTables.getDateFormatSymbols(Locale.US).ampms)))
			throw new NumberFormatException();
		this.hasAmPm = true;
	}

	/**
	 * A name found in the locale's YearTable sets offsetBase from that table's values for the
	 * chosen date system, which resolveYear then uses. A name found only in the US table is
	 * accepted but sets no offset.
	 */
	private void matchDayName(int kind, boolean date1904) {
		FormatToken token = this.tokens.next();
		YearTable yearTable = LocaleTables.getYearTable(this.locale);

		int i = indexOfIgnoreCase(yearTable.getNameTable(kind), token.text);

		if (i == -1) {
			YearTable usYearTable = LocaleTables.getYearTable(Locale.US);

			if (indexOfIgnoreCase(usYearTable.getNameTable(kind), token.text) == -1)
				throw new NumberFormatException();
		} else {
			long[] values = yearTable.getLongTable(date1904);
			this.offsetBase = values[i];
			this.hasOffset = true;
		}
	}

	/**
	 * Stores a numeric offset that resolveYear adds to the base year; any other kind takes the
	 * token and stores nothing.
	 */
	private void setOffset(int kind) {
		FormatToken token = this.tokens.next();
		if ((kind == 1) || (kind == 2)) {
			if (!token.isNumeric()) {
				throw new NumberFormatException();
			}
			this.offset = token.numericValue;
			this.hasOffset = true;
		}
	}

	/**
	 * Scans from the end, so with duplicate entries the last index wins; returns -1 when nothing
	 * matches, ignoring case.
	 */
	private static int indexOfIgnoreCase(String[] strings, String stringToFind) {
		for (int i = strings.length - 1; i >= 0; i--) {
			if (stringToFind.equalsIgnoreCase(strings[i]))
				return i;
		}
		return -1;
	}

	/**
	 * Index 0 is taken as AM and index 1 as PM; on a case-insensitive match this sets isAm and
	 * returns true.
	 */
	private boolean matchAmPm(FormatToken token, String[] amPmStrings) {
		String text = token.text;
		if (text.equalsIgnoreCase(amPmStrings[0]))
			this.isAm = true;
		else if (token.text.equalsIgnoreCase(amPmStrings[1]))
			this.isAm = false;
		else {
			return false;
		}

		return true;
	}

	/**
	 * The first token must start with the zero digit. The next numeric token is scaled to
	 * milliseconds by its digit count: "5" gives 500, "05" gives 50 and "123" gives 123. Results
	 * outside 0 to 999 fail.
	 */
	private void parseFraction(int kind) {
		FormatToken token = this.tokens.next();
		char c = token.text.charAt(0);
		if (c != DecimalFormatSymbols.getZeroDigit()) {
			throw new NumberFormatException();
		}
		token = this.tokens.next();

		if ((kind == 1) || (kind == 2) || (kind == 3)) {
			if (!token.isNumeric()) {
				throw new NumberFormatException();
			}
			// scale the digits to milliseconds
			int length = token.text.length();
			int factor = 1;
			if (length == 1)
				factor = 100;
			else if (length == 2)
				factor = 10;
			this.millis = (token.numericValue * factor);
		}

		if ((this.millis < 0) || (this.millis >= 1000))
			throw new NumberFormatException();
	}

	/**
	 * Hours of 60 and over are reduced modulo 60, e.g. 75 becomes 15; AM/PM is applied later in
	 * resolveHour.
	 */
	private void parseHour(int kind) {
		FormatToken token = this.tokens.next();
		if ((kind == 1) || (kind == 2)) {
			if (!token.isNumeric()) {
				throw new NumberFormatException();
			}
			this.hour = token.numericValue;
		}

		if ((this.hour < 0) || (this.hour >= 60))
			this.hour %= 60;
	}

	/**
	 * A minute outside 0 to 59 always fails, after first carrying into the hour.
	 */
	private void parseMinute(int kind) {
		FormatToken token = this.tokens.next();
		if ((kind == 1) || (kind == 2)) {
			if (!token.isNumeric()) {
				throw new NumberFormatException();
			}
			this.minute = token.numericValue;
		}

		if ((this.minute < 0) || (this.minute >= 60)) {
			addHours(this.minute / 60);
			this.minute %= 60;
			throw new NumberFormatException();
		}
	}

	/**
	 * Seconds of 60 and over carry into minutes: 125 seconds add 2 minutes and leave 5. If minutes
	 * then reach 60, the whole hours go through addHours.
	 */
	private void parseSecond(int kind) {
		FormatToken token = this.tokens.next();
		if ((kind == 1) || (kind == 2)) {
			if (!token.isNumeric()) {
				throw new NumberFormatException();
			}
			this.second = token.numericValue;
		}

		if ((this.second < 0) || (this.second >= 60)) {
			int i = this.second / 60;
			this.minute += i;
			if (this.minute >= 60) {
				int j = this.minute / 60;
				addHours(j);
				this.minute %= 60;
			}
			this.second %= 60;
		}
	}

	/**
	 * Adds carried hours and wraps at 60, the same way parseHour does.
	 */
	private void addHours(int hours) {
		this.hour += hours;
		if (this.hour >= 60)
			this.hour %= 60;
	}

	/**
	 * Only numeric days (kinds 1 and 2) in the range 1 to 31 are accepted, while kinds 3 and 4
	 * fail; the day is checked against the month at the end of parseTokens.
	 */
	private void parseDay(int kind) {
		FormatToken token = this.tokens.next();
		if ((kind == 1) || (kind == 2)) {
			if (!token.isNumeric()) {
				throw new NumberFormatException();
			}
			this.day = token.numericValue;
		} else if (kind == 3) {
			throw new NumberFormatException();
		}
		if (kind == 4) {
			throw new NumberFormatException();
		}
		if ((this.day <= 0) || (this.day > 31)) {
			throw new NumberFormatException();
		}
		this.hasDate = true;
	}

	/**
	 * Kinds 1 and 2 take a number. Kinds 3, 4 and 5 match short, full and shortest month names in
	 * the active locale, then in US, and store the index plus one. For kind 5 a US-only match
	 * leaves month unchanged, so it fails the range check unless a month was already read.
	 */
	private void parseMonth(int kind) {
		FormatToken token = this.tokens.next();
		int i;
		if ((kind == 1) || (kind == 2)) {
			if (!token.isNumeric()) {
				throw new NumberFormatException();
			}
			this.month = token.numericValue;
		} else if (kind == 3) {
			i = indexOfIgnoreCase(LocaleTables.getDateFormatSymbols(this.locale).shortMonths,
					token.text);

			if (i == -1) {
				i = indexOfIgnoreCase(LocaleTables.getDateFormatSymbols(Locale.US).shortMonths,
						token.text);

				if (i == -1)
					throw new NumberFormatException();
			}
			this.month = (i + 1);
		} else if (kind == 4) {
			i = indexOfIgnoreCase(LocaleTables.getDateFormatSymbols(this.locale).months,
					token.text);

			if (i == -1) {
				i = indexOfIgnoreCase(LocaleTables.getDateFormatSymbols(Locale.US).months,
						token.text);

				if (i == -1)
					throw new NumberFormatException();
			}
			this.month = (i + 1);
		} else if (kind == 5) {
			i = indexOfIgnoreCase(LocaleTables.getDateFormatSymbols(this.locale).shortestMonths,
					token.text);

			if (i == -1) {
				if (indexOfIgnoreCase(LocaleTables.getDateFormatSymbols(Locale.US).shortestMonths,
						token.text) == -1)
					throw new NumberFormatException();
			} else
				this.month = (i + 1);
		}
		if ((this.month <= 0) || (this.month > 12)) {
			throw new NumberFormatException();
		}
		this.hasDate = true;
	}

	/**
	 * One-digit years add 2000 ("7" gives 2007). Two-digit years below 30 go to the 2000s and the
	 * rest to the 1900s ("29" gives 2029, "30" gives 1930). Four-digit years are taken as they
	 * are. Any other length fails, as does a result outside 1900 to 9999.
	 */
	private void parseYear(int digits) {
		FormatToken token = this.tokens.next();
		if (!token.isNumeric()) {
			throw new NumberFormatException();
		}
		if ((digits == 2) || (digits == 4)) {
			if (token.text.length() == 2) {
				// two-digit years below 30 belong to the 2000s
				int i = token.numericValue;
				if (i < 30)
					i += 2000;
				else if (i < 100)
					i += 1900;
				this.year = i;
			} else if (token.text.length() == 4) {
				this.year = token.numericValue;
			} else if (token.text.length() == 1) {
				this.year = (2000 + token.numericValue);
			} else {
				throw new NumberFormatException();
			}
		}

		if ((this.year < 1900) || (this.year >= 10000)) {
			throw new NumberFormatException();
		}
		this.hasDate = true;
	}

	/**
	 * Reads a length-prefixed locale id and makes it the locale for later name and AM/PM lookups;
	 * parse ignores a LocaleException raised inside the date body.
	 */
	private void parseLocale() throws LocaleException {
		int i = this.reader.readLength();
		this.locale = LocaleTables.lcidToLocale(this.reader.readString(i));
	}

	final FormatEngine engine;
	FormatTokenizer tokens;
	Locale locale;
	boolean hasSign;
	int fieldWidth;
	/**
	 * Year, month and day stay -1 until entered.
	 */
	int year;
	int month;
	int day;
	int hour;
	int minute;
	int second;
	int millis;
	/**
	 * Whole days from elapsed hours, added only when hasTime is set.
	 */
	long dayOffset;
	boolean hasTime;
	boolean hasAmPm;
	boolean isAm;
	/**
	 * Set by a day name or an offset opcode; resolveYear then derives the year from offsetBase and
	 * offset.
	 */
	boolean hasOffset;
	int offset;
	long offsetBase;
	boolean hasDate;
}
