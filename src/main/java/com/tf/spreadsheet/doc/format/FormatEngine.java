/*
 * Compiles spreadsheet number-format strings into a byte array and applies compiled formats to
 * numbers, text, booleans and typed input. compileFormat copies the string into a reused character
 * buffer, drives RawFormatParser over its sections, and prefixes the body with a header of flags,
 * section count and section offsets. The other methods hand those bytes to helper formatters that
 * receive this engine when created. formatNumber clears static LocaleTables calendar flags after
 * each format and converts digits by script. On LocaleException it retries with a per-locale long
 * date or time format from a lazily built map. compileFormat and parseFormat are synchronized
 * because each compile reuses the one parser and its buffers.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.base.TFLog;
import com.tf.common.i18n.LocaleProvider;
import com.tf.spreadsheet.doc.format.parser.CircularCharBuffer;
import com.tf.spreadsheet.doc.format.parser.LookaheadState;
import com.tf.spreadsheet.doc.format.parser.RawFormatParser;
import com.tf.spreadsheet.doc.formula.BooleanLiterals;
import com.tf.spreadsheet.doc.parser.ParseException;
import com.tf.spreadsheet.doc.parser.Token;
import com.tf.spreadsheet.doc.util.TextUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FormatEngine {
	// compiled format returned when a format string cannot be parsed
	private static byte[] errorBytes = { (byte) 0x0, (byte) 1,
		(byte) 4, (byte) 0x0,
			(byte) 0x0 };
	// decimal format symbol set
	protected static final DecimalFormatSymbols decimalSymbols =
		new DecimalFormatSymbols();
	// default locale for literals
	protected static Locale defaultLocale;
	// US date symbols
	protected static final DateFormatSymbols usDateSymbols =
		new DateFormatSymbols(Locale.US);
	// default long date and time formats per locale, built on first use
	protected static Map<String, LocaleDateTimeFormats> localeFormats;
	// date symbols of the default locale
	protected static final DateFormatSymbols localeDateSymbols;
	/**
	 * Declared before the default date format fields below: their initializers call compileFormat,
	 * which uses this buffer and rawParser, so moving either after them would leave it null during
	 * construction.
	 */
	private CircularCharBuffer parserBuffer =
		new CircularCharBuffer();
	/**
	 * Reads from parserBuffer; parseFormat refills that buffer and reinitializes this parser's
	 * token source and state on every compile, so one parser serves all formats.
	 */
	private RawFormatParser rawParser =
		new RawFormatParser(parserBuffer);
	// the format table
	public FormatSymbolSet formatTable = new FormatSymbolSet();
	// number section formatter
	private NumberSectionFormatter numberFormatter =
		new NumberSectionFormatter(this);
	// text formatter
	private TextFormatDecoder textFormatter =
		new TextFormatDecoder(this);
	// type code resolver
	private TypeCodeResolver generalFormatter =
		new TypeCodeResolver(this, (byte) 0);
	// date/time parser
	private DateParser timeFormatter =
		new DateParser(this);
	private DatePatternFormatter stringFormatter = new DatePatternFormatter(this);
	// current locale
	private Locale locale = LocaleProvider.getLocale();
	/**
	 * Cleared by formatNumber after each successful format and in the fallback path's finally
	 * block.
	 */
	boolean resetFlag = false;
	// true for arabic digits while retrieving number string
	boolean arabicDigitsFlag = false;
	boolean pendingFlag;
	// default date symbols data holder
	DateFormatSymbols dateSymbols =
		new DateFormatSymbols(LocaleProvider.getLocale() );
	// default date formats
	private NamedData firstDateFormat =
		new NamedData(dateSymbols.defaultDates[0], compileFormat(dateSymbols.defaultDates[0]));
	/**
	 * The three defaults compile dateSymbols.defaultDates entries 0, 1 and 2 during construction;
	 * formatTimeOnly uses the first, formatShortDate this one and formatLongDate the third.
	 */
	private NamedData secondDateFormat =
		new NamedData(dateSymbols.defaultDates[1], compileFormat(dateSymbols.defaultDates[1]));
	private NamedData thirdDateFormat =
		new NamedData(dateSymbols.defaultDates[2], compileFormat(dateSymbols.defaultDates[2]));
	
	/**
	 * Compiles a format string into its binary form. Returns the error format
	 * if the string cannot be parsed.
	 */
	public final synchronized byte[] compileFormat(String format) {
		byte[] retBytes;
		try {
			// Any Throwable, including a NullPointerException for a null format, is logged under
			// the CALC category and replaced by the error format, so callers get bytes back rather
			// than an exception.
			retBytes = parseFormat(format);
		} catch (Throwable e) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
			// Every failure returns the same static errorBytes array, not a copy, so changing the
			// returned bytes would change later error results.
			retBytes = errorBytes;
		}
		return retBytes;
	}
	final private synchronized byte[] parseFormat(String format)
	throws ParseException {
		// load the format string into the character buffer, terminated by a newline
		CircularCharBuffer charBuffer = parserBuffer;
		// Room for the characters plus one newline terminator.
		int length = format.length() + 1;
		int spare = charBuffer.buffer.length - length;
		// The buffer only grows: with a 100-char buffer and a 149-char format, length is 150,
		// spare is -50 and the new buffer has 100 - (-50) = 150 chars; a shorter format reuses the
		// old buffer.
		if (spare < 0) {
			charBuffer.buffer = new char[charBuffer.buffer.length - spare];
		}
		int end = length - 1;
		format.getChars(0, end, charBuffer.buffer, 0);
		charBuffer.buffer[end] = '\n';
		// The reused buffer may still hold a longer earlier format past the terminator, so
		// capacity is set to this length and start, pushback and position are reset for the new
		// string.
		charBuffer.capacity = length;
		charBuffer.start = 0;
		charBuffer.pushback = 0;
		charBuffer.position = -1;
		// reset the parser state
		RawFormatParser parser = rawParser;
		// Points the token source at the refilled buffer and starts a new token chain, so no token
		// from the previous compile carries over.
		parser.tokenSource.reInit(parserBuffer);
		parser.token = new Token();
		parser.jj_ntk = -1;
		parser.jj_gen = 0;
		{
			// Resets the first 36 jj_la1 entries to -1; the next block replaces every lookahead
			// state with a fresh one.
			int index = 0;
			for (; index < 36; index++) {
				parser.jj_la1[index] = -1;
			}
		}
		{
			int index = 0;
			for (; index < ((parser.jj_2_rtns).length); ++index) {
				parser.jj_2_rtns[index] = new LookaheadState();
			}
		}
		// Both output buffers are rewound to 0 and the counters and flags cleared, since the
		// header built at the end is read from them.
		parser.buffer.position = 0;
		parser.secondaryBuffer.position = 0;
		parser.sectionCount = 0;
		parser.colorSeen = false;
		parser.sectionFlag = false;
		parser.textFound = false;
		// Lookahead with no token limit chooses the path that calls parseCondition, where the next
		// token's kind picks one of two section layouts; otherwise the plain path in the else
		// branch runs.
		if (parser.lookaheadCondition(Integer.MAX_VALUE)) {
			int kind;
			// A jj_ntk of -1 means the next token's kind has not been fetched yet; jj_ntk()
			// fetches it, otherwise the cached kind is used.
			if (parser.jj_ntk == -1) {
				kind = parser.jj_ntk();
			} else {
				kind = parser.jj_ntk;
			}
			// For the listed kinds the layout is section, kind-4 token, condition plus section,
			// kind-4 token, section, then an optional fourth keyword section after another kind-4
			// token; each offset is the body position before its section is written.
			switch (kind) {
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 23:
				case 24:
				case 25:
				case 26:
				case 27:
				case 28:
				case 29:
				case 30:
				case 31:
				case 32:
				case 33:
				case 34:
				case 35:
				case 36:
				case 37:
				case 38:
				case 63 : {
					parser.firstSectionOffset =
						(short) parser.buffer.position;
					parser.parseSection();
					parser.beginSection();
					parser.jj_consume_token(4);
					parser.secondSectionOffset =
						(short) parser.buffer.position;
					parser.parseCondition();
					parser.parseSection();
					parser.beginSection();
					parser.jj_consume_token(4);
					parser.thirdSectionOffset =
						(short) parser.buffer.position;
					parser.parseSection();
					parser.beginSection();
					// Without a further kind-4 token the gen counter is stored in jj_la1[7] and
					// the format ends with three sections.
					if (((parser.jj_ntk == -1) ? parser.jj_ntk() : parser.jj_ntk) != 4) {
						parser.jj_la1[7] = parser.jj_gen;
					} else {
						parser.fourthSectionOffset =
							(short) parser.buffer.position;
						parser.jj_consume_token(4);
						parser.parseKeywordSection();
						parser.beginSection();
					}
					break;
				}
				// Kind 50 puts a condition before the first section. If kind 50 also follows the
				// first separator, the second section gets its own condition and a third section
				// is required; otherwise the second section is plain and the third and fourth are
				// optional.
				case 50 : {
					parser.firstSectionOffset =
						(short) parser.buffer.position;
					parser.parseCondition();
					parser.parseSection();
					parser.beginSection();
					parser.jj_consume_token(4);
					if (((parser.jj_ntk == -1) ? parser.jj_ntk() : parser.jj_ntk) != 50) {
						parser.jj_la1[6] = parser.jj_gen;
						parser.secondSectionOffset =
							(short) parser.buffer.position;
						parser.parseSection();
						parser.beginSection();
						if (((parser.jj_ntk == -1) ? parser.jj_ntk() : parser.jj_ntk) != 4) {
							parser.jj_la1[5] = parser.jj_gen;
						} else {
							parser.thirdSectionOffset =
								(short) parser.buffer.position;
							parser.jj_consume_token(4);
							parser.parseSection();
							parser.beginSection();
							if (((parser.jj_ntk == -1) ? parser.jj_ntk() : parser.jj_ntk) != 4) {
								parser.jj_la1[4] = parser.jj_gen;
							} else {
								parser.fourthSectionOffset =
									(short) parser.buffer.position;
								parser.jj_consume_token(4);
								parser.parseKeywordSection();
								parser.beginSection();
							}
						}
					} else {
						parser.secondSectionOffset =
							(short) parser.buffer.position;
						parser.parseCondition();
						parser.parseSection();
						parser.beginSection();
						parser.jj_consume_token(4);
						parser.thirdSectionOffset =
							(short) parser.buffer.position;
						parser.parseSection();
						parser.beginSection();
						if (((parser.jj_ntk == -1) ? parser.jj_ntk() : parser.jj_ntk) != 4) {
							parser.jj_la1[3] = parser.jj_gen;
						} else {
							parser.fourthSectionOffset =
								(short) parser.buffer.position;
							parser.jj_consume_token(4);
							parser.parseKeywordSection();
							parser.beginSection();
						}
					}
					break;
				}
				// Any other token kind stores the gen counter in jj_la1[8], consumes kind -1 and
				// throws ParseException, which compileFormat turns into the error format.
				default : {
					parser.jj_la1[8] = parser.jj_gen;
					parser.jj_consume_token(-1);
					throw new ParseException();
				}
			}
			// In these paths beginSection after each section counts it (and writes the next
			// token's leading special tokens), as the plain path below does inline.
			parser.sectionFlag = true;
		} else {
			// Plain path: one to four sections separated by kind-4 tokens, the fourth parsed as a
			// keyword section, with sectionCount raised after each.
			parser.firstSectionOffset =
				(short) parser.buffer.position;
			parser.parseSection();
			parser.sectionCount++;
			if (((parser.jj_ntk == -1) ? parser.jj_ntk() : parser.jj_ntk) != 4) {
				parser.jj_la1[2] = parser.jj_gen;
			} else {
				// Special tokens on the next token are written before the next offset is taken, so
				// they fall inside the previous section's bytes; the token is then left with none.
				Token nextToken = parser.peekToken(1);
				if (nextToken != null) {
					parser.writeSpecialTokens(nextToken);
					nextToken.specialToken = null;
				}
				parser.secondSectionOffset =
					(short) parser.buffer.position;
				parser.jj_consume_token(4);
				parser.parseSection();
				parser.sectionCount++;
				if (((parser.jj_ntk == -1) ? parser.jj_ntk() : parser.jj_ntk) != 4) {
					parser.jj_la1[1] = parser.jj_gen;
				} else {
					Token nextToken2 = parser.peekToken(1);
					if (nextToken2 != null) {
						parser.writeSpecialTokens(nextToken2);
						nextToken2.specialToken = null;
					}
					parser.thirdSectionOffset =
						(short) parser.buffer.position;
					parser.jj_consume_token(4);
					parser.parseSection();
					parser.sectionCount++;
					if (((parser.jj_ntk == -1) ? parser.jj_ntk() : parser.jj_ntk) != 4) {
						parser.jj_la1[0] = parser.jj_gen;
					} else {
						Token nextToken4 = parser.peekToken(1);
						if (nextToken4 != null) {
							parser.writeSpecialTokens(nextToken4);
							nextToken4.specialToken = null;
						}
						parser.fourthSectionOffset =
							(short) parser.buffer.position;
						parser.jj_consume_token(4);
						parser.parseKeywordSection();
						parser.sectionCount++;
					}
				}
			}
		}
		// The closing kind-1 token is consumed last and its special tokens are written, so
		// trailing ones still land in the body.
		parser.writeSpecialTokens(parser.jj_consume_token(1));
		// header: flags byte, section count byte, then one offset per section
		int headerLen = 2 + parser.sectionCount * 2;
		int bodyLen = parser.buffer.position;
		int totalLen = headerLen + bodyLen;
		// The 1 bit marks the lookahead path and the 2 bit that text was found; both can be set
		// together.
		byte ofsType = 0;
		if (parser.sectionFlag) {
			ofsType |= (byte) 1;
		}
		if (parser.textFound) {
			ofsType |= (byte) 2;
		}
		parser.secondaryBuffer.writeByte(ofsType);
		parser.secondaryBuffer.writeByte(parser.sectionCount);
		parser.secondaryBuffer.writeShort((short) (parser.firstSectionOffset + headerLen));
		// One offset is written per section: a count of 1 writes only the first, 2 the first two,
		// 3 three, and any other count writes all four.
		if (parser.sectionCount != 1) {
			parser.secondaryBuffer.writeShort((short) (parser.secondSectionOffset + headerLen));
			if (parser.sectionCount != 2) {
				parser.secondaryBuffer.writeShort((short) (parser.thirdSectionOffset + headerLen));
				if (parser.sectionCount != 3) {
					parser.secondaryBuffer.writeShort((short) (parser.fourthSectionOffset + headerLen));
				}
			}
		}
		// The result is the header bytes from secondaryBuffer followed by the body from buffer.
		byte[] result = new byte[totalLen];
		System.arraycopy(parser.secondaryBuffer.toByteArray(), 0, result, 0, headerLen);
		System.arraycopy(parser.buffer.toByteArray(), 0, result, headerLen, bodyLen);
		return result;
	}
	/**
	 * gets the format category of the represented format
	 */
	public final int getFormatCategory(byte[] format) {
		// Only LocaleException maps to -1; other exceptions from the formatter propagate.
		int result = -1;
		try {
			int formatCategory = numberFormatter.formatInteger(format);
			result = formatCategory;
		} catch (LocaleException e) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
			result = -1;
		}
		return result;
	}
	/**
	 * Returns the numeric value of a double under the given format, or the
	 * value itself if the format cannot be applied.
	 */
	public final double getNumericValue(byte[] format, double value) {
		// On LocaleException the input value is returned unchanged; other exceptions propagate.
		double resultValue = value;
		try {
			double number = numberFormatter.formatNumber(format, value);
			resultValue = number;
		} catch (LocaleException e) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
			resultValue = value;
		}
		return resultValue;
	}
	
	/**
	 * Formats a double with the given compiled format. If the format asks for
	 * the locale's default long date or time format, that format is used instead.
	 */
	public final synchronized char[] formatNumber( byte[] format, double value,
		boolean setNumericType, boolean signednesOfZero )
	{
		// Each check below clears a flag after the formatter has run, and some of them also pick a
		// digit conversion for the output before returning it.
		try {
			char[] retArr = numberFormatter.formatChars
				( format, value, setNumericType, signednesOfZero );
			if( resetFlag ) {
				resetFlag = false;
			}
			// LocaleTables flags are static and shared by every engine; a flag left set would send
			// the next call here down the same branch again.
			if( LocaleTables.isHijriCalendar ) {
				LocaleTables.isHijriCalendar = false;
			}
			if( LocaleTables.isBuddhistCalendar ) {
				LocaleTables.isBuddhistCalendar = false;
			}
			if( LocaleTables.isArabicCalendar ) {
				LocaleTables.isArabicCalendar = false;
			}
			if( LocaleTables.isLunarCalendar ) {
				LocaleTables.isLunarCalendar = false;
			}
			if( LocaleTables.isJapaneseCalendar ) {
				LocaleTables.isJapaneseCalendar = false;
			}
			// Solar calendar output falls through to the ASCII conversion below when the second
			// char is '_' after an ASCII digit with arabicDigitsFlag false, or is 'c' with no char
			// in U+0590..U+08FF. A 'c' with such a char, and any other output, is converted to
			// Arabic-Indic digits and returned.
			if( LocaleTables.isSolarCalendar ) {
				LocaleTables.isSolarCalendar = false;
				// 아랍 처리
				if( retArr.length > 1 &&
					retArr[ 1 ] == '_' &&
					'0' <= retArr[ 0 ] && retArr[ 0 ] <= '9' && !arabicDigitsFlag )
				{
					// converted back to ASCII digits below
				}
				else if( retArr.length > 1 && retArr[ 1 ] == 'c' ) {
					boolean arabic = false;
					for( int i = 0 ; i < retArr.length ; i++ ) {
						if( '\u0590' <= retArr[ i ] &&
							retArr[ i ] <= '\u08ff' ) {
							arabic = true;
							break;
						}
					}
					if( arabic ) {
						String result = TextUtil.toArabicIndicDigitsString( retArr );
						retArr = result.toCharArray();
						return retArr;
					}
				}
				else {
					String result = TextUtil.toArabicIndicDigitsString( retArr );
					retArr = result.toCharArray();
					return retArr;
				}
				// Only the fall-through cases get here; arabicDigitsFlag is cleared, then
				// Arabic-Indic digits U+0660..U+0669 are mapped to ASCII, so U+0661 U+0662 becomes
				// "12" and other chars stay as they are.
				arabicDigitsFlag = false;
				// replace Arabic-Indic digits with ASCII digits
				String result = "";
				for( int i = 0 ; i < retArr.length ; i++ ) {
					if( retArr[ i ] == '\u0660' ) {
						result += "0";
					}
					else if( retArr[ i ] == '\u0661' ) {
						result += "1";
					}
					else if( retArr[ i ] == '\u0662' ) {
						result += "2";
					}
					else if( retArr[ i ] == '\u0663' ) {
						result += "3";
					}
					else if( retArr[ i ] == '\u0664' ) {
						result += "4";
					}
					else if( retArr[ i ] == '\u0665' ) {
						result += "5";
					}
					else if( retArr[ i ] == '\u0666' ) {
						result += "6";
					}
					else if( retArr[ i ] == '\u0667' ) {
						result += "7";
					}
					else if( retArr[ i ] == '\u0668' ) {
						result += "8";
					}
					else if( retArr[ i ] == '\u0669' ) {
						result += "9";
					}
					else {
						result += retArr[ i ];
					}
				}
				retArr = result.toCharArray();
				return retArr;
			}
			// 타이 처리
			else if( LocaleTables.isThaiDayFlag ) {
				// Checked only when the solar flag was clear; all three Thai flags are cleared
				// though only the day flag is tested, and the output is converted to Thai digits.
				LocaleTables.isThaiSolarFlag = false;
				LocaleTables.isThaiLeapFlag = false;
				LocaleTables.isThaiDayFlag = false;
				String result = TextUtil.toThaiDigits( retArr );
				retArr = result.toCharArray();
				return retArr;
			}
			else if( LocaleTables.isSpecialLcid ) {
				// Reached only when the solar and Thai day flags were clear.
				LocaleTables.isSpecialLcid = false;
				String result = TextUtil.toArabicIndicDigits( retArr );
				retArr = result.toCharArray();
				return retArr;
			}
			// With none of those flags set, the formatter's output is returned as is.
			return retArr;
		} catch (LocaleException e) {
			// The map is built once, checked again under the class lock so concurrent first
			// failures do not build it twice; each key is a language code or language plus
			// country, such as "de" or "enAU".
			if( localeFormats == null ) {
				synchronized( FormatEngine.class ) {
					if( localeFormats == null ) {
						localeFormats = new HashMap< String, LocaleDateTimeFormats >( 14 );
						localeFormats.put
							( Locale.KOREAN.getLanguage(), new LocaleDateTimeFormats
							( compileFormat(
									"yyyy\"년\"\\ m\"월\"\\ d\"일\" dddd" ),
									compileFormat( "[$-412]AM/PM\\ h:mm:ss" ) ) );
						localeFormats.put
							( Locale.GERMANY.getLanguage(), new LocaleDateTimeFormats
							( compileFormat(
									"[$-407]dddd\\,\\ d\\.\\ mmmm\\ yyyy" ),
									compileFormat( "hh:mm:ss" ) ) );
						localeFormats.put
							( Locale.ENGLISH.getLanguage()
								+ "AU", new LocaleDateTimeFormats
							( compileFormat( "[$-C09]dddd\\,\\ d\\ mmmm\\ yyyy" ),
									compileFormat( "[$-409]h:mm:ss\\ AM/PM" ) ) );
						localeFormats.put
							( Locale.ENGLISH.getLanguage()
								+ "GB", new LocaleDateTimeFormats
							( compileFormat("[$-809]dd\\ mmmm\\ yyyy" ),
									compileFormat( "hh:mm:ss" ) ) );
						localeFormats.put
							( LocaleProvider.SPANISH.getLanguage()
								+ "MX", new LocaleDateTimeFormats
							( compileFormat( "[$-80A]dddd\\,\\ dd\" de\" mmmm\" de \"yyyy" ),
									compileFormat("[$-80A]hh:mm:ss\\ AM/PM" ) ) );
						localeFormats.put
							( LocaleProvider.SPANISH.getLanguage(), new LocaleDateTimeFormats
							( compileFormat( "[$-C0A]dddd\\,\\ dd\" de \"mmmm\" de \"yyyy" ),
									compileFormat( "hh:mm:ss" ) ) );
						localeFormats.put
							( Locale.FRANCE.getLanguage(), new LocaleDateTimeFormats
							( compileFormat( "[$-40C]dddd\\ d\\ mmmm\\ yyyy" ),
									compileFormat( "hh:mm:ss" ) ) );
						localeFormats.put
							( LocaleProvider.ICELANDIC.getLanguage(), new LocaleDateTimeFormats
							( compileFormat( "[$-40F]d\\.\\ mmmm\\ yyyy" ),
									compileFormat( "hh:mm:ss" ) ) );
						localeFormats.put
							( Locale.ITALIAN.getLanguage(), new LocaleDateTimeFormats
							( compileFormat( "[$-410]dddd\\ d\\ mmmm\\ yyyy" ),
									compileFormat( "hh:mm:ss" ) ) );
						localeFormats.put
							( Locale.JAPAN.getLanguage(), new LocaleDateTimeFormats
							( compileFormat( "yyyy\"年\"m\"月\"d\"日\"" ),
									compileFormat( "h:mm:ss" ) ) );
						localeFormats.put
							( LocaleProvider.PORTUGUESE.getLanguage() + LocaleProvider.BRAZIL.getCountry(), new LocaleDateTimeFormats
							( compileFormat( "[$-416]dddd\\,\\ d\" de \"mmmm\" de \"yyyy" ),
									compileFormat( "h:mm:ss" ) ) );
						localeFormats.put
							( Locale.CHINA.getLanguage() + "CN", new LocaleDateTimeFormats
							( compileFormat( "yyyy\"年\"m\"月\"d\"日\"" ),
									compileFormat( "hh:mm:ss" ) ) );
						localeFormats.put
							( Locale.CHINA.getLanguage() + "TW", new LocaleDateTimeFormats
							( compileFormat( "yyyy\"年\"m\"月\"d\"日\"" ),
									compileFormat( "[$-404]AM/PM\\ hh:mm:ss" ) ) );
						localeFormats.put
							( Locale.ENGLISH.getLanguage(), new LocaleDateTimeFormats
							( compileFormat( "dddd\\,\\ mmmm\\ dd\\,\\ yyyy" ),
									compileFormat( "h:mm:ss\\ AM/PM" )));
						localeFormats.put
							( Locale.FRANCE.getLanguage() + "CA", new LocaleDateTimeFormats
							( compileFormat( "d\\ mmmm\\ yyyy" ),
									compileFormat( "hh:mm:ss" ) ) );
						localeFormats.put
							( Locale.ITALIAN.getLanguage() + "CH", new LocaleDateTimeFormats
							( compileFormat( "dddd\\,\\ d.\\ mmmm\\ yyyy" ),
									compileFormat( "hh:mm:ss" ) ) );
						localeFormats.put
							( "pt", new LocaleDateTimeFormats
							( compileFormat( "dddd\\ d\\ mmmm\\ yyyy" ),
									compileFormat("hh:mm:ss" ) ) );
						localeFormats.put
							( "nl", new LocaleDateTimeFormats
							( compileFormat( "dddd\\ d\\ mmmm\\ yyyy" ),
									compileFormat( "hh:mm:ss" ) ) );
						localeFormats.put
							( "nlBE", new LocaleDateTimeFormats
							( compileFormat("dddd\\,\\ d.\\ mmmm\\ yyyy" ),
									compileFormat( "h:mm:ss" ) ) );
						localeFormats.put
							( "sv", new LocaleDateTimeFormats
							( compileFormat("\"den \"\\ d\\ mmmm\\ yyyy" ),
									compileFormat( "hh:mm:ss" ) ) );
						localeFormats.put
							( "el", new LocaleDateTimeFormats
							( compileFormat("dddd\\,\\ d\\ mmmm\\ yyyy" ),
									compileFormat( "h:mm:ss\\ AM/PM" ) ) );
						localeFormats.put
							( "no", new LocaleDateTimeFormats
							( compileFormat("d\\.\\ mmmm\\ yyyy" ),
									compileFormat( "hh:mm:ss" ) ) );
						localeFormats.put
							( "hu", new LocaleDateTimeFormats
							( compileFormat("yyyy\\,mmmm\\ d\\." ),
									compileFormat( "h:mm:ss" ) ) );
						localeFormats.put
							( "cs", new LocaleDateTimeFormats
							( compileFormat("d\\. mmmm\\ yyyy" ),
									compileFormat("h:mm:ss" ) ) );
						localeFormats.put
							( "pl", new LocaleDateTimeFormats
							( compileFormat("d\\ mmmm\\ yyyy" ),
									compileFormat("hh:mm:ss" ) ) );
						localeFormats.put
							( "da", new LocaleDateTimeFormats
							( compileFormat("d\\. mmmm\\ yyyy" ),
									compileFormat("hh:mm:ss" ) ) );
						localeFormats.put
							( "esUS", new LocaleDateTimeFormats
							( compileFormat( "dddd\\,\\ mmmm\\ dd\\,\\ yyyy" ),
									compileFormat("h:mm:ss\\ AM/PM" )));
						localeFormats.put
							( "enSG", new LocaleDateTimeFormats
							( compileFormat( "dddd\\,\\ mmmm\\ dd\\,\\ yyyy" ),
									compileFormat("h:mm:ss\\ AM/PM" )));
						localeFormats.put
							( "ru", new LocaleDateTimeFormats
							( compileFormat( "d\\ mmmm\\ yyyy\\ \"г.\"" ),
									compileFormat("h:mm:ss" ) ) );
						localeFormats.put
							( "fi", new LocaleDateTimeFormats
							( compileFormat( "d\\. mmmm\\ yyyy" ),
									compileFormat("hh:mm:ss" ) ) );
						localeFormats.put
							( "bg", new LocaleDateTimeFormats
							( compileFormat( "dd\\ mmmm\\ yyyy \"г.\"" ),
									compileFormat("hh:mm:ss \"ч.\"" ) ) );
						localeFormats.put
							( "mk", new LocaleDateTimeFormats
							( compileFormat( "dddd\\, dd\\ mmmm\\ yyyy" ),
									compileFormat("hh:mm:ss" ) ) );
						localeFormats.put
							( "ro", new LocaleDateTimeFormats
							( compileFormat( "d\\ mmmm\\ yyyy" ),
									compileFormat("hh:mm:ss" ) ) );
						localeFormats.put
							( "hr", new LocaleDateTimeFormats
							( compileFormat( "d\\. mmmm\\ yyyy\\." ),
									compileFormat("h:mm:ss" ) ) );
						localeFormats.put
							( "sk", new LocaleDateTimeFormats
							( compileFormat( "d\\. mmmm\\ yyyy" ),
									compileFormat("h:mm:ss" ) ) );
						localeFormats.put
							( "tr", new LocaleDateTimeFormats
							( compileFormat( "dddd\\,\\ mmmm\\ dd\\,\\ yyyy" ),
									compileFormat("h:mm:ss" ) ) );
						localeFormats.put
							( "th", new LocaleDateTimeFormats
							( compileFormat( "[$-101041E]d\\, mmmm dd\\, yyyy;@" ),
									compileFormat( "h:mm:ss" ) ) );
						localeFormats.put
							( "faIR", new LocaleDateTimeFormats
							( compileFormat( "[$-429]dddd\\,\\ mmmm\\ dd\\,\\ yyyy" ),
									compileFormat( "h:mm:ss" ) ) );
					}
				}
			}
			// Lookup runs from language plus country, to language, to English: en_AU finds "enAU",
			// de_AT misses "deAT" and takes "de", and a locale with neither key falls back to
			// "en".
			String language = LocaleProvider.getLocale().getLanguage();
			String languageCountry = language + LocaleProvider.getLocale().getCountry();
			LocaleDateTimeFormats formats = localeFormats.get( languageCountry );
			if( formats == null ) {
				formats = localeFormats.get( language );
				if( formats == null ) {
					formats = localeFormats.get( Locale.ENGLISH.getLanguage() );
				}
			}
			// If neither branch matches, format keeps its original bytes and the retry below uses
			// them.
			if( e.getMessage() == "$-F800" ) {
				format = formats.dateFormat;
			}
			else if( e.getMessage() == "$-F400" ) {
				format = formats.timeFormat;
			}
			// A second LocaleException yields null; the finally block clears resetFlag and every
			// LocaleTables flag, including the Thai and special ones, whatever the retry did.
			try {
				char[] result = numberFormatter.formatChars
					( format, value, setNumericType, signednesOfZero );
				return result;
			} catch( LocaleException e1 ) {
				return null;
			} finally {
				resetFlag = false;
				LocaleTables.isHijriCalendar = false;
				LocaleTables.isBuddhistCalendar = false;
				LocaleTables.isArabicCalendar = false;
				LocaleTables.isLunarCalendar = false;
				LocaleTables.isJapaneseCalendar = false;
				LocaleTables.isSolarCalendar = false;
				LocaleTables.isThaiSolarFlag = false;
				LocaleTables.isThaiLeapFlag = false;
				LocaleTables.isThaiDayFlag = false;
				LocaleTables.isSpecialLcid = false;
			}
		}
	}
	/**
	 * @param format
	 * @param value
	 * @return formatted character array
	 */
	public final char[] formatNumberWithDefaults( byte[] format, double value,
		boolean setNumericType )
	{
		// Always passes true for signednesOfZero.
		return formatNumber( format, value, setNumericType, true );
	}
	
	/**
	 * Formats a Number as a number; any other non-null object is formatted
	 * as text from its string form, a Boolean as its literal.
	 */
	public final char[] formatObject(byte[] format, Object value, boolean autoColors) {
		return formatObjectInternal( format, value, autoColors, true );
	}
	private synchronized char[] formatObjectInternal( byte[] format, Object value, boolean autoColors, boolean langEdi )
	{
		// Any Number goes through doubleValue, so an Integer 5 is formatted as 5.0; autoColors is
		// passed on as the setNumericType argument.
		if( value instanceof Number ) {
			return formatNumber( format, ((Number)value).doubleValue(), autoColors, true );
		}
		else if( value != null ) {
			String valString = value.toString();
			// Other non-null values are formatted as text from toString, except a Boolean, which
			// uses BooleanLiterals.toLiteral.
			if( value instanceof Boolean ) {
				valString = BooleanLiterals.toLiteral( ( (Boolean)value ).booleanValue() );
			}
			return formatText( format, valString );
		}
		// A null value gives null rather than an exception.
		return null;
	}
	/**
	 * Formats a boolean by sending its literal to formatText(byte[] format, String input).
	 */
	public final char[] formatBoolean(byte[] format, boolean b) {
		// get the string value of the boolean, taking language-dependency into
		// account
		String bString = (b ? BooleanLiterals.trueLiteral() : BooleanLiterals.falseLiteral());
		return formatText( format, bString );
	}
	/**
	 * Formats a String using the passed-in format.
	 */
	public final synchronized char[] formatText( byte[] format, String input ) {
		return textFormatter.decode(format, input);
	}
	/**
	 * Parses the input with the given format. Returns 0 if the input does not
	 * match the format's locale.
	 */
	public final synchronized double parseValue(byte[] format, FormatTokenizer input, boolean valueType) {
		// A LocaleException gives 0, which callers cannot tell from a parsed 0; DateInputParser
		// counts it as a match.
		try {
			double value = timeFormatter.parse(input, format, valueType);
			return value;
		}
		catch (LocaleException e) {
			return 0;
		}
	}
	/**
	 * gets the format type of the represented format
	 */
	public final synchronized int getFormatType(byte[] format) {
		return generalFormatter.resolveType(format);
	}
	/**
	 * returns whether the byte[] represents a percent format
	 */
	public final synchronized boolean isPercentFormat(byte[] format) {
		return isTimeType(getFormatType(format));
	}
	/**
	 * returns whether the byte[] represents a date format
	 */
	public final synchronized boolean isDateFormat(byte[] format) {
		// Masks off the low 24 bits and compares the top byte with 0x08000000.
		return ((getFormatType(format) & ~0xffffff) == 134217728);
	}
	/**
	 * returns whether the byte[] represents a time format
	 */
	public final synchronized boolean isTimeFormat(byte[] format) {
		// Same top-byte test, against 0x01000000.
		return ((getFormatType(format) & ~0xffffff) == 16777216);
	}
	/**
	 * This function format short date with minus sign
	 */
	public final String formatShortDate( double value, boolean signednesOfZero)	{
		// formatNumber can return null, in which case new String throws and, like any other
		// exception here, the method returns null.
		try	{
			char[] charString = formatNumberWithDefaults
				( secondDateFormat.data, value, signednesOfZero );
			return new String( charString );
		}
		catch( Exception e ) { 
		}
		return null;
	}
	/**
	 * This function format long date with minus sign
	 */
	public final String formatLongDate( double value, boolean signednesOfZero) {
		// Same null-on-any-exception handling as formatShortDate, using the third default date
		// format.
		try {
			char[] charString = formatNumberWithDefaults
				( thirdDateFormat.data, value, signednesOfZero );
			return new String( charString );
		}
		catch( Exception e ) { 
		}
		
		return null;
	}
	/**
	 * This function format time with minus sign
	 */
	public final String formatTimeOnly( double value, boolean signednesOfZero)	{
		// Same handling again, using the first default date format.
		try	{
			char[] charString = formatNumberWithDefaults
				( firstDateFormat.data, value, signednesOfZero );
			return new String( charString );
		}
		catch( Exception e ) {
		}
		return null;
	}
	/**
	 * returns whether a TypeCode is a date type
	 */
	public static final boolean isDateType(int type) {
		// The top byte must equal 0x02000000; the lower 24 bits are ignored.
		return (type & ~0xffffff) == 33554432;
	}
	/**
	 * returns whether a TypeCode represents text
	 */
	public static final boolean isTextType(int type) {
		// Bits 8 to 15 must all be set: 0xFF03 matches, 0xFE03 does not.
		return (type & 0xff00) == 65280;
	}
	/**
	 * returns whether a TypeCode is a time type
	 */
	public static final boolean isTimeType(int type) {
		// The top byte must equal 0x04000000.
		return (type & ~0xffffff) == 67108864;
	}
	/**
	 * returns whether a TypeCode is for integer only
	 */
	public static final boolean isIntegerType(int type) {
		// Compares the whole low byte, so a low byte of 3 counts as neither integer nor fraction.
		return (type & 0xff) == 1;
	}
	/**
	 * returns whether a TypeCode is for fraction
	 */
	public static final boolean isFractionType(int type) {
		return (type & 0xff) == 2;
	}
	/**
	 * returns whether a TypeCode is for exponential number
	 */
	public static final boolean isExponentType(int type) {
		// The low byte must be exactly 4, not merely have that bit set.
		return ((type & 0xff) == 4);
	}
	static {
		// Runs after the static field initializers above; a locale that LocaleCountryCodes does
		// not support is replaced by the empty Locale, and localeDateSymbols is built from
		// whichever was chosen.
		Locale defaultLocale = LocaleProvider.getLocale();
		if (LocaleCountryCodes.isSupportedLocale(defaultLocale)) {
			FormatEngine.defaultLocale = defaultLocale;
		} else {
			FormatEngine.defaultLocale = new Locale("", "");
		}
		localeDateSymbols = new DateFormatSymbols( FormatEngine.defaultLocale );
	}
}
