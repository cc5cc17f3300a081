/*
 * Writes the literal and control parts of a compiled format into the output buffer, reading each
 * opcode's operands from the shared reader. appendToken dispatches on the opcode and emits text.
 * In skip mode it hands the opcode to skipToken, which reads the same operands without output, so
 * the reader stays aligned with the next opcode. Locale opcodes switch the date symbols through
 * setLocale.
 */
package com.tf.spreadsheet.doc.format;

import java.util.Locale;

class DatePatternFormatter extends DateFormatBase {
	/**
	 * Receives the rendered text, with control sequences marked by U+FFFF; it must be set before
	 * any token is appended.
	 */
	protected StringBuffer output;
	protected String localeName = "";
	/**
	 * The locale that symbols were last built for; it starts null, so the first locale opcode
	 * always builds new symbols.
	 */
	protected Locale lastLocale;
	protected DateFormatSymbols symbols = FormatEngine.localeDateSymbols;
	protected DateFormatSymbols fallbackSymbols = FormatEngine.usDateSymbols;

	protected boolean inLiteral;
	final FormatEngine engine;

	public DatePatternFormatter(FormatEngine engine) {
		super(engine);
		this.engine = engine;
	}

	// control sequences start with 0xFFFF: fill ('*'), padding ('_') or colour ('c')
	protected void appendSpecial(byte code) {
		if (code == 42) {
			this.output.append('\uFFFF');
			this.output.append('*');
			char c = this.reader.readChar();
			this.output.append(c);
		} else if (code == 41) {
			this.output.append('\uFFFF');
			this.output.append('_');
			char c = this.reader.readChar();
			this.output.append(c);
		} else if (code == 40) {
			// The colour int is split into its high and low 16 bits, e.g. 0x00FF00AA gives char
			// 0x00FF and then char 0x00AA.
			int i = this.reader.readInt();
			this.output.append('\uFFFF');
			this.output.append('c');
			this.output.append((char) (i >> 16 & 0xFFFF));
			this.output.append((char) (i & 0xFFFF));
		} else {
			throw new FormatException();
		}
	}

	/**
	 * Opcodes 39 and 43 write a literal char or string, and in a CJK locale a backslash is written
	 * as the currency symbol instead. Opcode 44 changes the locale, 46 and 47 are read and
	 * dropped, and every other opcode goes to appendSpecial.
	 */
	protected void appendToken(byte code) throws LocaleException {
		if (skipMode) {
			skipToken(code, true);
			return;
		}
		int j;
		if (code == 39) {
			char ch = this.reader.readChar();
			if ((LocaleTables.isCjkLocale()) && (ch == '\\')) {
				this.output.append(FormatEngine.decimalSymbols.currencySymbol);
			} else
				this.output.append(ch);
		} else if (code == 43) {
			int i = this.reader.readLength();
			String text = this.reader.readString(i);
			if ((LocaleTables.isCjkLocale()) && (i == 2) && (text.equals("\\")))
				this.output.append(FormatEngine.decimalSymbols.currencySymbol);
			else
				this.output.append(text);
		} else if (code == 44) {
			setLocale();
		} else if (code == 45) {
			// Opcode 45 holds a char count. When it is nonzero, those chars are written and the
			// length-prefixed block after them is skipped; when it is zero, the string that
			// follows is written instead.
			j = this.reader.readLength();
			if (j != 0) {
				for (int k = 0; k < j; k++) {
					this.output.append(this.reader.readChar());
				}

				j = this.reader.readLength();
				this.reader.skip(j);
			} else {
				j = this.reader.readLength();
				String text = this.reader.readString(j);

				this.output.append(text);
			}
		} else {
			if (code == 46) {
				int i = this.reader.readLength();
				this.reader.readString(i);
			}

			else if (code == 47)
				skipOne();
			else
				appendSpecial(code);
		}
	}

	/**
	 * Reads each opcode's operands without output, matching what appendToken reads, so later
	 * opcodes line up. With appendMinus set, a literal '-' char is still written.
	 */
	protected final void skipToken(byte code, boolean appendMinus) {
		if (code == 39) {
			char ch = this.reader.readChar();
			if ((appendMinus) && (ch == '-'))
				this.output.append(ch);
		} else if (code == 43) {
			int j = this.reader.readLength();
			this.reader.readString(j);
		} else if (code == 44) {
			int i = this.reader.readLength();
			this.reader.readString(i);
		} else if (code == 45) {
			// This branch skips the inline chars and the second string the way appendToken
			// reads them, so the reader ends up at the same position.
			int j = this.reader.readLength();
			if (j == 0) {
				this.reader.readString(this.reader.readLength());
			} else {
				for (int k = 0; k < j; k++) {
					this.reader.readChar();
				}
				this.reader.skip(this.reader.readLength());
			}
		}

		else if (code == 46) {
			int k = this.reader.readLength();
			this.reader.readString(k);
		}

		else if (code == 47) {
			this.reader.skip(1);
		} else if (code == 42)
			this.reader.readChar();
		else if (code == 41)
			this.reader.readChar();
		else if (code == 40)
			this.reader.readInt();
		else
			throw new FormatException();
	}

	/**
	 * Sets the engine's pendingFlag, records the locale id and rebuilds symbols only when the
	 * locale differs from the last one.
	 */
	protected void setLocale() throws LocaleException {
		this.engine.pendingFlag = true;
		int i = this.reader.readLength();
		this.localeName = this.reader.readString(i);
		Locale locale = LocaleTables.lcidToLocale(this.localeName);

		if (!locale.equals(this.lastLocale)) {
			this.symbols = new DateFormatSymbols(locale);
			this.lastLocale = locale;
		}
	}

	protected void skipOne() {
		this.reader.skip(1);
	}
}
