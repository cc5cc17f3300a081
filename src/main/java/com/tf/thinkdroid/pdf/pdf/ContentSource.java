/*
 * Reads bytes from a list of content streams as one sequence and splits them into tokens for
 * ContentParser. readByte moves to the next stream when one runs out and returns a '\n' in its
 * place, so a token never runs across two streams; peekByte reports the same '\n' without
 * switching. readToken skips white space and % comments, records tokenStart, then dispatches on
 * the first byte to the number, name, literal string or hex string readers or to the keyword loop.
 * Bad input is logged and returned as an ERROR token, or read past, rather than thrown.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Vector;

/**
 * The PDF lexer (PDF 1.7, 7.2 and 7.3) over one stream or, for a page's /Contents array, over
 * several streams read one after another (a line break stands between two streams).
 *
 * Token types in PdfValue.type: 1 integer, 2 real, 3 boolean, 4 name (value "/Name"), 5 command
 * (keyword, value interned), 6 string (value PdfString), 7 array start "[", 8 array end "]",
 * 9 dict start "<<", 10 dict end ">>", 11 null, 12 end of data, 13 error.
 */
class ContentSource {
    /**
     * ContentParser tests token types against these constants, so their values must stay in step
     * with the list in the class comment.
     */
    static final int INT = 1, REAL = 2, BOOL = 3, NAME = 4, COMMAND = 5, STRING = 6, ARRAY_START = 7,
            ARRAY_END = 8, DICT_START = 9, DICT_END = 10, NULL = 11, EOF = 12, ERROR = 13;

    final ObjectResolver xref;
    private final Vector<PdfStream> streams = new Vector<PdfStream>();
    /**
     * Index of current in streams; it reaches streams.size() once all are read, which getProgress
     * relies on.
     */
    private int index;
    /**
     * Null when there are no streams or all have been read; the readers then report -1.
     */
    PdfStream current;
    /**
     * Keyword buffer: a keyword longer than 256 characters is consumed in full but cut to its
     * first 256.
     */
    private final char[] buf = new char[256];
    /** The stream position where the last token began. */
    int tokenStart;

    ContentSource(ObjectResolver xref, Object contents) {
        this.xref = xref;
        // Non-stream entries are logged and skipped; contents of any other type leaves streams
        // empty, so the first read is end of data.
        if (contents instanceof PdfArray) {
            PdfArray array = (PdfArray) contents;
            for (int i = 0; i < array.size(); i++) {
                Object o = array.get(i);
                if (o instanceof PdfStream) {
                    streams.add((PdfStream) o);
                } else {
                    PdfLog.log(-1, "Array of content streams holds a non-stream");
                }
            }
        } else if (contents instanceof PdfStream) {
            streams.add((PdfStream) contents);
        }
        index = 0;
        current = streams.isEmpty() ? null : streams.get(0);
        if (current != null) {
            // Each stream is reset as it becomes current, here and in nextStream.
            current.reset();
        }
    }

    static boolean isWhitespace(int c) {
        return c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\f' || c == 0;
    }

    static boolean isDelimiter(int c) {
        return c == '(' || c == ')' || c == '<' || c == '>' || c == '[' || c == ']' || c == '{' || c == '}'
                || c == '/' || c == '%';
    }

    /** The next byte; -1 at the end of the last stream. */
    final int readByte() {
        // The loop body runs at most once: it yields a byte, -1 after the last stream, or '\n'
        // standing in for the boundary once the next stream is open.
        while (current != null) {
            int c = current.readChar();
            if (c != -1) {
                return c;
            }
            if (!nextStream()) {
                return -1;
            }
            return '\n';
        }
        return -1;
    }

    final int peekByte() {
        while (current != null) {
            int c = current.peekChar();
            if (c != -1) {
                return c;
            }
            // Only checks whether another stream exists; the switch itself happens in the next
            // readByte, which returns this same '\n'.
            if (index + 1 >= streams.size()) {
                return -1;
            }
            return '\n';
        }
        return -1;
    }

    private boolean nextStream() {
        // The finished stream is closed before moving on.
        current.close();
        index++;
        if (index >= streams.size()) {
            current = null;
            return false;
        }
        current = streams.get(index);
        current.reset();
        return true;
    }

    final int getPosition() {
        return current != null ? current.getPosition() : -1;
    }

    /** How far the reading has got, in percent of the streams. */
    final int getProgress() {
        if (streams.isEmpty()) {
            return 100;
        }
        // Example: with 4 streams and the second current (index 1) this gives 25; after the last
        // one index equals the size and it gives 100.
        return 100 * Math.min(index, streams.size()) / streams.size();
    }

    void close() {
        if (current != null) {
            current.close();
        }
    }

    /**
     * Reads the next token into v.
     */
    final void readToken(PdfValue v) {
        // Clears value and stringValue so nothing from an earlier token remains in a reused
        // PdfValue; intValue and floatValue are left as they were.
        v.value = null;
        v.stringValue = null;
        int c;
        boolean comment = false;
        while (true) {
            c = readByte();
            if (c == -1) {
                v.type = EOF;
                return;
            }
            if (comment) {
                // A comment runs to the end of line; that end-of-line byte is then skipped as
                // white space.
                if (c == '\r' || c == '\n') {
                    comment = false;
                }
            } else if (c == '%') {
                comment = true;
            } else if (!isWhitespace(c)) {
                break;
            }
        }
        // The first byte was already read, so the token began one position back.
        tokenStart = getPosition() - 1;
        // A sign or a dot also starts a number, so "." alone reads as REAL 0.
        if ((c >= '0' && c <= '9') || c == '-' || c == '+' || c == '.') {
            readNumber(c, v);
            return;
        }
        switch (c) {
            case '(':
                readLiteralString(v);
                return;
            case '/':
                readName(v);
                return;
            case '[':
                v.type = ARRAY_START;
                return;
            case ']':
                v.type = ARRAY_END;
                return;
            // Braces become one-character keywords, as used in PostScript calculator functions.
            case '{':
            case '}':
                v.type = COMMAND;
                v.value = String.valueOf((char) c).intern();
                return;
            case '<':
                // One '<' opens a hex string and two open a dictionary.
                if (peekByte() == '<') {
                    readByte();
                    v.type = DICT_START;
                } else {
                    readHexString(v);
                }
                return;
            case '>':
                if (peekByte() == '>') {
                    readByte();
                    v.type = DICT_END;
                } else {
                    // A lone '>' gives an error token; the byte is already consumed, so lexing
                    // goes on after it.
                    PdfLog.log(getPosition(), "Illegal character '>'");
                    v.type = ERROR;
                }
                return;
            case ')':
                PdfLog.log(getPosition(), "Illegal character ')'");
                v.type = ERROR;
                return;
            default:
                break;
        }
        // keyword
        int n = 0;
        buf[n++] = (char) c;
        // Peeking leaves the delimiter or white space that ends the keyword for the next token.
        while ((c = peekByte()) != -1 && !isWhitespace(c) && !isDelimiter(c)) {
            readByte();
            if (n < buf.length) {
                buf[n++] = (char) c;
            }
        }
        String s = new String(buf, 0, n);
        // true, false and null come back as their own types; every other keyword is interned,
        // which lets the parser compare them with ==.
        if (s.equals("true")) {
            v.type = BOOL;
            v.value = Boolean.TRUE;
        } else if (s.equals("false")) {
            v.type = BOOL;
            v.value = Boolean.FALSE;
        } else if (s.equals("null")) {
            v.type = NULL;
        } else {
            v.type = COMMAND;
            v.value = s.intern();
            v.stringValue = (String) v.value;
        }
    }

    /**
     * Accumulates the integer part in a long and the fraction digits as decimal places in a
     * double. Example "-1.25": neg is set, intPart is 1, frac becomes 0.2 then 0.25, giving REAL
     * -1.25 with intValue -1.
     */
    private void readNumber(int c, PdfValue v) {
        boolean neg = false;
        boolean real = false;
        long intPart = 0;
        double frac = 0, scale = 0.1;
        if (c == '-') {
            neg = true;
            c = readByte();
        } else if (c == '+') {
            c = readByte();
        }
        while (true) {
            if (c >= '0' && c <= '9') {
                if (real) {
                    frac += (c - '0') * scale;
                    scale /= 10;
                } else if (intPart < Integer.MAX_VALUE * 10L) {
                    intPart = intPart * 10 + (c - '0');
                }
            } else if (c == '.') {
                // A second dot is accepted and changes nothing.
                real = true;
            } else if (c == '-') {
                // "--" and "0-" style doubled signs are ignored
            } else {
                break;
            }
            int p = peekByte();
            // The next byte is taken only if it continues the number; a '-' continues it only
            // before any nonzero digit and before a dot, so "--5" gives -5 while "5-" stops after
            // 5.
            if (!((p >= '0' && p <= '9') || p == '.' || (p == '-' && !real && intPart == 0))) {
                break;
            }
            c = readByte();
        }
        // A whole number above Integer.MAX_VALUE becomes REAL, for example 3000000000 gives 3.0E9.
        if (!real && intPart <= Integer.MAX_VALUE) {
            v.type = INT;
            v.intValue = (int) (neg ? -intPart : intPart);
            v.floatValue = v.intValue;
        } else {
            v.type = REAL;
            double d = intPart + frac;
            v.floatValue = (float) (neg ? -d : d);
            // The cast truncates toward zero.
            v.intValue = (int) v.floatValue;
        }
    }

    /**
     * Keeps the leading slash and decodes #xx escapes, so "/A#20B" gives "/A B"; a '#' not
     * followed by a hex digit stays as it is, and one followed by a single hex digit stands for
     * that digit's value.
     */
    private void readName(PdfValue v) {
        StringBuilder sb = new StringBuilder("/");
        int c;
        while ((c = peekByte()) != -1 && !isWhitespace(c) && !isDelimiter(c)) {
            readByte();
            if (c == '#') {
                int h1 = hex(peekByte());
                if (h1 >= 0) {
                    readByte();
                    int h2 = hex(peekByte());
                    if (h2 >= 0) {
                        readByte();
                        c = (h1 << 4) | h2;
                    } else {
                        c = h1;
                    }
                }
            }
            sb.append((char) c);
        }
        v.type = NAME;
        // Interned like keywords, so equal names are the same String object.
        v.value = sb.toString().intern();
        v.stringValue = (String) v.value;
    }

    static int hex(int c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        }
        if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }
        return -1;
    }

    private void readLiteralString(PdfValue v) {
        StringBuilder sb = new StringBuilder();
        // depth counts unescaped parentheses so balanced pairs inside, as in "(a(b)c)", stay part
        // of the string.
        int depth = 1;
        int c;
        while (true) {
            c = readByte();
            if (c == -1) {
                PdfLog.log(getPosition(), "Unterminated string");
                break;
            }
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                if (--depth == 0) {
                    break;
                }
            } else if (c == '\\') {
                c = readByte();
                // An escaped byte other than the listed letters, line breaks and octal digits
                // stands for itself, so "\(" gives "(".
                switch (c) {
                    case 'n':
                        c = '\n';
                        break;
                    case 'r':
                        c = '\r';
                        break;
                    case 't':
                        c = '\t';
                        break;
                    case 'b':
                        c = '\b';
                        break;
                    case 'f':
                        c = '\f';
                        break;
                    // A backslash before an end of line joins the lines: nothing is appended, and
                    // CR LF counts as one.
                    case '\r':
                        if (peekByte() == '\n') {
                            readByte();
                        }
                        continue;
                    case '\n':
                        continue;
                    // A backslash at end of data appends nothing; the next read returns -1 and
                    // ends the string with a log.
                    case -1:
                        continue;
                    default:
                        // Up to three octal digits, high bits dropped by the mask; "\53" and
                        // "\053" both give '+'.
                        if (c >= '0' && c <= '7') {
                            int o = c - '0';
                            for (int i = 0; i < 2; i++) {
                                int p = peekByte();
                                if (p < '0' || p > '7') {
                                    break;
                                }
                                readByte();
                                o = o * 8 + (p - '0');
                            }
                            c = o & 0xff;
                        }
                        break;
                }
            } else if (c == '\r') {
                // an end of line in a string is a single \n
                if (peekByte() == '\n') {
                    readByte();
                }
                c = '\n';
            }
            sb.append((char) c);
        }
        v.type = STRING;
        v.value = new PdfString(sb.toString());
    }

    /**
     * Pairs hex digits into bytes, skipping white space silently and other non-hex bytes with a
     * log; an odd last digit is padded with 0, so "<414>" gives 0x41 then 0x40.
     */
    private void readHexString(PdfValue v) {
        StringBuilder sb = new StringBuilder();
        int hi = -1;
        int c;
        // End of data also ends the string, with no log.
        while ((c = readByte()) != -1 && c != '>') {
            int h = hex(c);
            if (h < 0) {
                if (!isWhitespace(c)) {
                    PdfLog.log(getPosition(), "Illegal character <" + Integer.toHexString(c) + "> in hex string");
                }
                continue;
            }
            if (hi < 0) {
                hi = h;
            } else {
                sb.append((char) ((hi << 4) | h));
                hi = -1;
            }
        }
        if (hi >= 0) {
            sb.append((char) (hi << 4));
        }
        v.type = STRING;
        v.value = new PdfString(sb.toString());
    }
}
