/*
 * Parses a Type 1 font program, either plain or wrapped in PFB segments, and turns its glyph
 * charstrings into Android Path outlines. getFontName and getEncoding trigger a one-time parse. It
 * scans the cleartext dictionary for the font name, font matrix and encoding, then decrypts the
 * eexec section and pulls out Subrs and CharStrings, each decrypted a second time with lenIV
 * leading bytes dropped. initGlyphs sizes the per-glyph tables, and seek(index) runs one
 * charstring through an interpreter whose operand stack, pen position, flex and seac state live in
 * instance fields, so calls on one instance must not overlap.
 */
package com.tf.thinkdroid.pdf.fofi;

import android.graphics.Path;

import com.tf.thinkdroid.pdf.pdf.GlyphNameTable;

/**
 * This class is for reading Type 1 font files.
 */
public final class Type1FontFile extends FoFiBase {
    private String fontName;
    /**
     * Glyph name per code 0..255, either the shared standard table or one built from the dup
     * entries; codes not listed stay null, and the field is null if no Encoding line was found.
     */
    private String encoding[];
    /**
     * startX/startY hold the start of the current subpath, used to close it with a straight line;
     * currentX/currentY are the pen position in charstring units.
     */
    private int startX;
    private int startY;
    private int currentX;
    private int currentY;
    /**
     * True between a flex start and flex end callothersubr; while set, movetos only move the pen
     * and neither close the subpath nor reset its start.
     */
    private boolean flexing;
    /**
     * True once a moveTo has been emitted for the current subpath; drawing operators emit that
     * moveTo lazily when it is false.
     */
    private boolean pathOpen;
    /**
     * Decrypted charstrings in the order of the CharStrings dictionary; names holds the glyph name
     * at the same index.
     */
    private byte[] charStrings[];
    /**
     * Decrypted subroutines indexed by the number in each dup entry; entries that were never
     * defined stay null.
     */
    private byte[] subrs[];
    /**
     * Operand stack shared by all nested runCharString calls; pushes beyond its 24 slots are
     * dropped.
     */
    private CharStringOperand[] stack;
    private int stackSize;
    /**
     * Set once parse has run past the empty-file check; getters use it to parse only once.
     */
    private boolean parsed;
    /** glyph index by code; the charstrings are taken in their order */
    int[] glyphMap;

    // maximum nesting of subroutine calls allowed by the Type 1 specification
    private static final int MAX_SUBR_DEPTH = 10;
    /**
     * Current callsubr nesting depth, reset to zero whenever a new path is started.
     */
    private int subrDepth;
    /**
     * True while the components of a seac are being drawn, so that a seac met inside them is
     * ignored.
     */
    private boolean inSeac;

    /**
     * tokenPos is the readToken cursor and tokenEnd its exclusive limit; callers set both to one
     * line before reading tokens.
     */
    private int tokenPos;
    private int tokenEnd;

    /**
     * Create a <code>Type1FontFile</code> from <code>length</code> bytes
     * of data at <code>file</code>.
     */
    public Type1FontFile(byte[] file, int length) {
        super(file, length);

        // Allocated once here and reused by every glyph; runCharString resets stackSize rather
        // than the array.
        stack = new CharStringOperand[24];
        fontName = null;
        encoding = null;
        charStrings = null;
        parsed = false;
    }

    private void parse() {
        int i, j, n;
        int line, line1, line2;
        char c;
        int code, codeLen, lenIV, nSubrs, nChars;
        boolean eexec, done, lineDone, ccEntry;

        // check for PFB header
        scale = 0;
        try {
            c = readChar(0);
        } catch (FoFiBoundsException e) {
            // An empty buffer leaves parsed false, so every later getter calls parse again and
            // gets null back.
            return;
        }
        // A PFB file starts with byte 0x80; its 6-byte segment header is skipped, and the flag
        // records the PFB form for the larger skip past "currentfile eexec" later.
        if (c == '\u0080') {
            line1 = 6;
            eexec = true;
        } else {
            line1 = 0;
            eexec = false;
        }

        // parse font dictionary
        for (line = 1; line <= 100 && line1 < bufferEnd
                && (fontName == null || scale == 0 || encoding == null || charStrings == null); ++line) {

            if (fontName == null && matchesAt(line1, "/FontName")) {
                i = line1 + 9;
                try {
                    // The name is the text after the next '/' up to whitespace, so "/FontName /Foo
                    // def" gives "Foo"; running off the buffer leaves fontName null.
                    while (readChar(i) != '/')
                        ++i;
                    ++i;
                    j = i;
                    while (true) {
                        c = readChar(j);
                        if (c == ' ' || c == '\t' || c == '\n' || c == '\r')
                            break;
                        ++j;
                    }
                    fontName = readString(i, j - i);
                } catch (FoFiBoundsException e) {
                    fontName = null;
                }
                line1 = skipToNextLine(line1);
            } else if (scale == 0 && matchesAt(line1, "/FontMatrix")) {
                // The end of the line is found before line1 moves past the keyword, so the token
                // window covers the rest of that line.
                line2 = skipToNextLine(line1);
                line1 += 11;
                try {
                    tokenPos = line1;
                    tokenEnd = line2;
                    // Only the first matrix entry is read: "[0.001 0 0 0.001 0 0]" yields "0.001"
                    // once readToken drops the '[', giving scale 1000. A missing, unparsable or
                    // non-positive value leaves scale at 0, and the exception is swallowed.
                    String numberStr = readToken();
                    double number = Double.parseDouble(numberStr);
                    if (number > 0) {
                        scale = (float) (1 / number);
                    }
                } catch (Exception e) {
                }
                line1 = line2;
            } else if (encoding == null
                    && (matchesAt(line1, "/Encoding StandardEncoding def"))) {
                // line1 is not advanced here; on the next pass the same line matches none of the
                // earlier tests and falls through to the final else, which moves on.
                encoding = StandardEncodings.standardEncoding;
            } else if (encoding == null
                    && (matchesAt(line1, "/Encoding 256 array"))) {
                encoding = new String[256];
                for (i = 0; i < 256; ++i) {
                    encoding[i] = null;
                }
                line1 = skipToNextLine(line1);
                // Reads at most 300 lines, tokenizing each within [line1, line2); a final line
                // with no line break after it is not read.
                for (n = 0; n < 300 && line1 < bufferEnd; ++n, line1 = line2) {
                    line2 = skipToNextLine(line1);
                    if (line2 >= bufferEnd)
                        break;
                    try {
                        tokenPos = line1;
                        tokenEnd = line2;
                        String tok1 = readToken();
                        // For "dup 65 /A put" this stores encoding[65] = "A"; a code written as
                        // "8#101" is read in base 8, which also gives 65.
                        if (tok1 != null && tok1.equals("dup")) {
                            String tok2 = readToken();
                            if (tok2.length() > 2 && tok2.charAt(0) == '8'
                                    && tok2.charAt(1) == '#') {
                                code = Integer.parseInt(tok2.substring(2), 8);
                            } else {
                                code = Integer.parseInt(tok2);
                            }
                            // Codes of 256 or more are ignored; a third token without a leading
                            // '/' leaves the slot null.
                            if (code < 256) {
                                String tok3 = readToken();
                                if (tok3 != null && tok3.startsWith("/")) {
                                    encoding[code] = tok3.substring(1);
                                }
                            }
                        } else {
                            String tok2 = readToken();
                            // A line whose second token is "def", such as "readonly def", ends the
                            // array.
                            if (tok2 != null && tok2.equals("def")) {
                                break;
                            }
                        }
                    } catch (NumberFormatException e) {
                    }
                }
            } else if (matchesAt(line1, "currentfile eexec")) {
                // 18 skips the 17-character keyword plus one line-end byte; in PFB form 6 more are
                // skipped, the same 6-byte segment header size as at the start of the file.
                line1 += eexec ? 24 : 18;
                int pfbLen = bufferEnd - line1;

                byte[] bytes2 = new byte[pfbLen];

                // decrypt the eexec section
                int r1 = 55665;
                j = 0;
                for (i = 0; i < pfbLen; ++i) {
                    try {
                        c = readChar(line1);
                    } catch (FoFiBoundsException e) {
                        // Running off the buffer sets j to 0, which skips all of the private
                        // dictionary parsing below.
                        j = 0;
                        break;
                    }
                    ++line1;
                    bytes2[j++] = (byte) ((r1 >> 8) ^ c);
                    r1 = (c + r1) * 52845 + 22719;
                }
                if (j > 0) {
                    // Starts at plaintext byte 4, skipping the leading bytes of the decrypted
                    // section; lenIV defaults to 4 until a /lenIV entry says otherwise.
                    i = 4;
                    lenIV = 4;
                    done = false;
                    while (!done) {
                        // Lines starting with '%' are skipped whole; "end" only ends the scan once
                        // charstrings have been found.
                        if (bytes2[i] != '%') {
                            if (charStrings != null
                                    && bytes2[i] == 'e'
                                    && bytes2[i + 1] == 'n' && bytes2[i + 2] == 'd') {
                                done = true;
                            } else {
                                lineDone = false;
                                while (true) {
                                    n = tokenLength(bytes2, i, j);
                                    // Stops at the end of the line, at end of data, or once a
                                    // keyword handler has claimed the line.
                                    if (n <= 0 || lineDone || done)
                                        break;
                                    if (bytes2[i] == '/') {
                                        if (bytes2[i + 1] == 'l'
                                                && bytes2[i + 2] == 'e'
                                                && bytes2[i + 3] == 'n'
                                                && bytes2[i + 4] == 'I'
                                                && bytes2[i + 5] == 'V') {
                                            // n covers the slash and keyword; one more byte steps
                                            // over the separator before any further spaces are
                                            // skipped.
                                            ++n;
                                            i = skipSpaces(bytes2, i + n, j);
                                            n = tokenLength(bytes2, i, j);
                                            if (n > 0) {
                                                int value = parseDecimal(bytes2, i, n);
                                                // -32001 is the sentinel parseDecimal returns for a
                                                // non-digit; a lenIV outside 0..4 stops parsing of
                                                // the private dictionary.
                                                if (value != -32001 && value >= 0 && value <= 4) {
                                                    lenIV = value;
                                                } else {
                                                    done = true;
                                                }
                                            }
                                            lineDone = true;
                                        } else if (bytes2[i + 1] == 'S'
                                                && bytes2[i + 2] == 'u'
                                                && bytes2[i + 3] == 'b'
                                                && bytes2[i + 4] == 'r'
                                                && bytes2[i + 5] == 's') {
                                            ++n;
                                            i = skipSpaces(bytes2, i + n, j);
                                            n = tokenLength(bytes2, i, j);
                                            if (n > 0) {
                                                nSubrs = parseDecimal(bytes2, i, n);
                                                if (nSubrs != -32001 && nSubrs >= 0) {
                                                    subrs = new byte[nSubrs][];
                                                    // Skips the rest of the "/Subrs n array" line so
                                                    // that i points at the first "dup" entry.
                                                    i = skipLine(bytes2, i, j);

                                                    // scan the subrs
                                                    ccEntry = true;
                                                    for (int subrIdx = 0; subrIdx < nSubrs && ccEntry; ++subrIdx) {
                                                        n = tokenLength(bytes2, i, j);
                                                        // Each entry has the form "dup index length RD
                                                        // <binary> NP"; the first line that does not start
                                                        // with "dup" ends the scan.
                                                        if (n == 3
                                                                && bytes2[i] == 'd'
                                                                && bytes2[i + 1] == 'u'
                                                                && bytes2[i + 2] == 'p') {
                                                            i += 3;
                                                            int indexPos = skipSpaces(bytes2, i, j);
                                                            int indexLen = tokenLength(bytes2, indexPos, j);
                                                            int index = parseDecimal(bytes2, indexPos, indexLen);
                                                            i = skipSpaces(bytes2, indexPos + indexLen, j);
                                                            n = tokenLength(bytes2, i, j);
                                                            codeLen = parseDecimal(bytes2, i, n);
                                                            if (codeLen != -32001 && codeLen >= 0) {
                                                                int rdPos = skipSpaces(bytes2, i + n, j);
                                                                // the code starts one byte after the RD token
                                                                code = rdPos + tokenLength(bytes2, rdPos, j) + 1;
                                                                // An out-of-range index is not stored, but its bytes
                                                                // are still skipped using codeLen.
                                                                if (index >= 0 && index < nSubrs) {
                                                                    subrs[index] = decrypt(
                                                                            bytes2,
                                                                            code, codeLen, lenIV);
                                                                }
                                                                // Jumps over the binary bytes by their stated
                                                                // length, then past the rest of the line; reaching
                                                                // the end of the plaintext ends all parsing.
                                                                i = skipLine(bytes2, code + codeLen, j);
                                                                if (i == j) {
                                                                    ccEntry = false;
                                                                    done = true;
                                                                }
                                                            } else {
                                                                done = true;
                                                            }
                                                        } else {
                                                            ccEntry = false;
                                                        }
                                                    }
                                                } else {
                                                    done = true;
                                                }
                                            }
                                            lineDone = true;
                                        } else if (bytes2[i + 1] == 'C'
                                                && bytes2[i + 2] == 'h'
                                                && bytes2[i + 3] == 'a'
                                                && bytes2[i + 4] == 'r'
                                                && bytes2[i + 5] == 'S'
                                                && bytes2[i + 6] == 't'
                                                && bytes2[i + 7] == 'r'
                                                && bytes2[i + 8] == 'i'
                                                && bytes2[i + 9] == 'n'
                                                && bytes2[i + 10] == 'g'
                                                && bytes2[i + 11] == 's') {
                                            ++n;
                                            i = skipSpaces(bytes2, i + n, j);
                                            n = tokenLength(bytes2, i, j);
                                            nChars = parseDecimal(bytes2, i, n);
                                            // Accepts at most 1000 charstrings; a larger or
                                            // non-numeric count skips this block, and the done set
                                            // after it still ends parsing.
                                            if (nChars != -32001 && nChars >= 0
                                                    && nChars <= 1000) {
                                                charStrings = new byte[nChars][];
                                                this.names = new String[nChars];
                                                i = skipLine(bytes2, i, j);
                                                if (i == j)
                                                    done = true;

                                                // scan the charstrings
                                                for (int charIdx = 0; charIdx < nChars && !done; ++charIdx) {
                                                    // Each entry has the form "/name length RD <binary>
                                                    // ND"; an entry that does not start with '/' ends
                                                    // the scan.
                                                    if (bytes2[i] == '/') {
                                                        ++i;
                                                        int nameLen = tokenLength(bytes2, i, j);
                                                        StringBuffer sb = new StringBuffer(nameLen);
                                                        for (int k = 0; k < nameLen; ++k) {
                                                            // Each byte becomes the char with the same value
                                                            // 0..255, so names are read as single-byte text.
                                                            sb.append((char) (bytes2[i + k] & 0xff));
                                                        }
                                                        names[charIdx] = sb.toString();
                                                        i = skipSpaces(bytes2, i + nameLen, j);
                                                        n = tokenLength(bytes2, i, j);
                                                        codeLen = parseDecimal(bytes2, i, n);
                                                        if (codeLen != -32001 && codeLen >= 0) {
                                                            int rdPos = skipSpaces(bytes2, i + n, j);
                                                            code = rdPos + tokenLength(bytes2, rdPos, j) + 1;
                                                            charStrings[charIdx] = decrypt(
                                                                    bytes2, code,
                                                                    codeLen, lenIV);
                                                            i = skipLine(bytes2, code + codeLen, j);
                                                            // Only a well-formed entry with more plaintext after
                                                            // it continues the loop; any other case falls
                                                            // through and sets done.
                                                            if (i != j) {
                                                                continue;
                                                            }
                                                        }
                                                    }
                                                    done = true;
                                                }
                                            }
                                            // Nothing after the CharStrings dictionary is parsed,
                                            // whether or not it was read fully.
                                            done = true;
                                        } else {
                                            // Any other '/' token makes the rest of the line
                                            // irrelevant.
                                            lineDone = true;
                                        }
                                    }
                                    // Moves to the next token on the same line, past only spaces
                                    // and tabs.
                                    if (!lineDone)
                                        i = skipSpaces(bytes2, i + n, j);
                                }
                            }
                        }
                        // Every pass of the outer loop moves to the next line, so a line already
                        // consumed by a keyword handler is not re-read.
                        i = skipLine(bytes2, i, j);
                        if (i == j)
                            done = true;
                    }
                }
            } else {
                line1 = skipToNextLine(line1);
            }
        }
        if (scale == 0) {
            // Without a usable FontMatrix the scale falls back to 1000 units per em.
            scale = 1000;
        }
        if (charStrings != null) {
            initGlyphs();
        }
        // Set even when parts of the font were not found, so a failed parse is not retried.
        parsed = true;
    }

    /**
     * Sets count to the number of charstrings and gives each glyph an empty path slot and flag.
     * glyphMap has at least 256 entries: the first count map to themselves and any remaining ones
     * stay 0, so codes beyond the charstrings map to glyph 0.
     */
    private void initGlyphs() {
        byte[][] charStrings = this.charStrings;
        int i = 0;
        this.count = charStrings.length;
        glyphMap = new int[Math.max(256, this.count)];
        paths = new Path[this.count];
        flags = new boolean[this.count];
        for (; i < this.count; i++) {
            glyphMap[i] = i;
        }
    }

    /**
     * Returns the index just past the next line break, treating "\r\n" as one break, or bufferEnd
     * if there is none; for "ab\r\ncd" from 0 it returns 4.
     */
    private int skipToNextLine(int i) {
        for (; i < bufferEnd && buffer[i] != '\n' && buffer[i] != '\r'; i++) {
        }
        if (i < bufferEnd && buffer[i] == '\r') {
            i++;
        }
        return i < bufferEnd && buffer[i] == '\n' ? i + 1 : i;
    }

    /**
     * False when the text would run past the end of the buffer, so a keyword cut off at the end
     * never matches.
     */
    private boolean matchesAt(int pos, String str) {
        boolean matches = true;
        int i = 0;
        try {
            for (i = 0; i < str.length(); i++) {
                if (readChar(i + pos) != str.charAt(i)) {
                    matches = false;
                    break;
                }
            }
        } catch (FoFiBoundsException e) {
            return false;
        }
        return matches;
    }

    /**
     * Skips the rest of the current line and then every following CR and LF, so blank lines are
     * passed too; returns len at end of data.
     */
    private static int skipLine(byte[] in, int i, int len) {
        while (i < len && in[i] != '\r' && in[i] != '\n') {
            ++i;
        }
        while (i < len && (in[i] == '\r' || in[i] == '\n')) {
            ++i;
        }
        return i;
    }

    /**
     * Skips spaces and tabs only; line breaks stop it.
     */
    private static int skipSpaces(byte[] in, int i, int len) {
        while (i < len && (in[i] == ' ' || in[i] == '\t')) {
            ++i;
        }
        return i;
    }

    /**
     * Length of the run of bytes up to the next space, tab, CR or LF; 0 when pos is already at
     * whitespace or at the end.
     */
    private static int tokenLength(byte[] file, int pos, int bufferEnd) {
        int i = 0;
        for (i = pos; i < bufferEnd && file[i] != ' '
                && file[i] != '\t' && file[i] != '\r' && file[i] != '\n'; ++i) {
        }
        return i - pos;
    }

    /**
     * Returns -32001 on any byte that is not an ASCII digit and 0 when len is 0; callers test for
     * that sentinel before using the value.
     */
    private static int parseDecimal(byte[] bytes, int i, int len) {
        int value = 0;
        for (int j = 0; j < len; ++j, ++i) {
            if (bytes[i] < '0' || bytes[i] > '9') {
                return -32001;
            }
            value = value * 10 + bytes[i] - '0';
        }
        return value;
    }

    /**
     * Returns the next token within [tokenPos, tokenEnd), or null when only blanks remain or the
     * buffer ends. '[' and ']' are dropped from the token, and a '/' after the first character
     * ends the token there, so "/A/B" gives "/A" and then "/B".
     */
    private String readToken() {
        StringBuffer token = new StringBuffer();
        char c;
        try {
            while (tokenPos < tokenEnd
                    && (readChar(tokenPos) == ' ' || readChar(tokenPos) == '\t')) {
                ++tokenPos;
            }
            if (tokenPos >= tokenEnd) {
                return null;
            }
            int start = tokenPos;
            while (tokenPos < tokenEnd && readChar(tokenPos) != ' '
                    && readChar(tokenPos) != '\t' && readChar(tokenPos) != '\r'
                    && readChar(tokenPos) != '\n') {
                c = readChar(tokenPos);
                // treat '[' and ']' as word separators
                if (c == '[' || c == ']'
                        || (c == '/' && tokenPos != start)) {
                    if (c == '/') {
                        break;
                    }
                } else {
                    token.append(c);
                }
                ++tokenPos;
            }
        } catch (FoFiBoundsException e) {
            return null;
        }
        return token.toString();
    }

    /**
     * Decrypts a charstring or subroutine with a 16-bit key started at 4330 and throws away the
     * first lenIV plaintext bytes; len 10 with lenIV 4 yields 6 bytes. len not above lenIV returns
     * null, which leaves that glyph or subr empty.
     */
    private static byte[] decrypt(byte[] in, int offset, int len, int lenIV) {
        byte[] out;

        if (len > lenIV) {
            out = new byte[len - lenIV];
            int c1 = 52845;
            int c2 = 22719;
            int buf = 4330;

            // outIndex starts at -lenIV so the first lenIV bytes still advance the key but are not
            // written.
            int outIndex = -lenIV;
            for (int i = 0; i < len; i++) {
                int cc = 0xff & in[offset + i];
                if (outIndex >= 0) {
                    out[outIndex] = (byte) ((cc ^ (buf >> 8)) & 0xff);
                }
                outIndex++;
                buf = ((cc + buf) * c1 + c2) & 0xffff;
            }
        } else {
            out = null;
        }
        return out;
    }

    /**
     * Interprets one charstring onto a Path. startNewPath resets all state for a fresh glyph and
     * returns null when nothing was drawn. Subroutine calls pass doFill true to continue the
     * caller's pen, stack and path, while seac components pass doFill false to reset the pen to
     * (x1, y1) but append to the given path.
     */
    private Path runCharString(byte[] code, int codeLen, byte[][] subrs,
            boolean startNewPath, boolean doFill, Path pathUsed, int x1,
            int y1) {
        int a = 0;
        int b = 0;
        int c = 0;
        int d = 0;
        int i = 0;
        Path path;
        int j;

        if (startNewPath) {
            path = new Path();
            stackSize = 0;
            subrDepth = 0;
            inSeac = false;
            pathOpen = false;
            currentX = 0;
            currentY = 0;
            startX = currentX;
            startY = currentY;
            flexing = false;
        } else {
            if (!doFill) {
                stackSize = 0;
                pathOpen = false;
                currentX = x1;
                currentY = y1;
                startX = currentX;
                startY = currentY;
                flexing = false;
            }
            path = pathUsed;
        }
        i = 0;
        CharStringOperand thisOperand = null;
        while (i < codeLen) {
            int b0 = (0xff & code[i++]);
            thisOperand = new CharStringOperand();
            thisOperand.isNumber = true;
            // One-byte numbers: 139 encodes 0 and 32 encodes -107.
            if (b0 >= 32 && b0 <= 246) {
                thisOperand.value = b0 - 139;
            } else if (b0 >= 247 && b0 <= 250) {
                b0 -= 247;
                // Two-byte positive numbers: 247 followed by 0 gives 108, and 250 followed by 255
                // gives 1131.
                thisOperand.value = (b0 << 8) + (0xff & code[i++]) + 108;
            } else if (b0 >= 251 && b0 <= 254) {
                b0 -= 251;
                thisOperand.value = -((b0 << 8) + (0xff & code[i++])) - 108;
            } else if (b0 == 255) {
                // 255 introduces a 4-byte big-endian signed integer.
                thisOperand.value = ((0xff & code[i++]) << 24)
                        | ((0xff & code[i++]) << 16)
                        | ((0xff & code[i++]) << 8) | (0xff & code[i++]);
            } else if (b0 == 12) {
                thisOperand.isNumber = false;
                // Escape byte 12 makes a two-byte operator, stored as 3072 plus the second byte,
                // matching the 12 * 256 + n case labels.
                thisOperand.operator = 256 * 12 + (0xff & code[i++]);
            } else {
                thisOperand.isNumber = false;
                thisOperand.operator = b0;
            }

            if (stackSize < 24) {
                stack[stackSize++] = thisOperand;
            }
            // Numbers only accumulate; an operator is popped off again and dispatched on the
            // operands beneath it.
            if (stack[stackSize - 1].isNumber) {
                continue;
            }
            --stackSize;

            // Cases that continue keep the remaining operands for later operators; cases that
            // break fall through to clearing the stack.
            switch (stack[stackSize].operator) {
            case 1: // hstem
            case 3: // vstem
            case 12 * 256 + 0: // dotsection
            case 12 * 256 + 1: // vstem3
            case 12 * 256 + 2: // hstem3
                // Hint operators draw nothing; their operands are discarded.
                break;
            case 12 * 256 + 12: // div
                if (stackSize >= 2) {
                    a = stack[stackSize - 2].value;
                    b = stack[stackSize - 1].value;
                    if (b != 0) {
                        // Integer division that truncates, so "7 2 div" leaves 3; a zero divisor
                        // leaves 0 instead of throwing.
                        stack[stackSize - 2].value = a / b;
                    } else {
                        stack[stackSize - 2].value = 0;
                    }
                    --stackSize;
                }
                continue;
            case 12 * 256 + 33: // setcurrentpoint
                // Takes its operands from the bottom of the stack, where the values left by the
                // flex-end callothersubr sit.
                currentX = stack[0].value;
                currentY = stack[1].value;
                break;
            case 10: // callsubr
                if (stackSize > 0) {
                    j = stack[stackSize - 1].value;
                    --stackSize;
                    if (subrs != null && j >= 0 && j < subrs.length
                            && subrs[j] != null && subrDepth < MAX_SUBR_DEPTH) {
                        ++subrDepth;
                        try {
                            // The subroutine shares this stack and path, and doFill true keeps the
                            // pen, so operands it leaves behind feed the caller's next operator.
                            // Calls past MAX_SUBR_DEPTH or to missing subrs are skipped.
                            runCharString(subrs[j], (subrs[j]).length, subrs, false, true,
                                    path, 0, 0);
                        } finally {
                            --subrDepth;
                        }
                    }
                }
                continue;
            case 11: // return
                // Keeps the stack; the subroutine's own loop ends when its bytes run out.
                continue;
            case 9: // closepath
            case 14: // endchar
                // Closes the subpath with a straight line back to its start unless the pen is
                // already there.
                if (pathOpen) {
                    if (currentX != startX
                            || currentY != startY) {
                        path.lineTo(startX, startY);
                    }
                    pathOpen = false;
                }
                break;
            case 13: // hsbw
                // Only the side-bearing x is applied, which moves the glyph origin; the width
                // operand is not used.
                currentX += stack[0].value;
                break;
            case 21: // rmoveto
                // A moveto closes any open subpath first, except during flex, where the points
                // only move the pen.
                if (pathOpen && !flexing) {
                    if (currentX != startX
                            || currentY != startY) {
                        path.lineTo(startX, startY);
                    }
                    pathOpen = false;
                }
                currentX += stack[0].value;
                currentY += stack[1].value;
                if (!flexing) {
                    startX = currentX;
                    startY = currentY;
                }
                break;
            case 22: // hmoveto
                if (pathOpen && !flexing) {
                    if (currentX != startX
                            || currentY != startY) {
                        path.lineTo(startX, startY);
                    }
                    pathOpen = false;
                }
                currentX += stack[0].value;
                if (!flexing) {
                    startX = currentX;
                    startY = currentY;
                }
                break;
            case 4: // vmoveto
                if (pathOpen && !flexing) {
                    if (currentX != startX
                            || currentY != startY) {
                        path.lineTo(startX, startY);
                    }
                    pathOpen = false;
                }
                currentY += stack[0].value;
                if (!flexing) {
                    startX = currentX;
                    startY = currentY;
                }
                break;
            case 5: // rlineto
                // Drawing operators emit the moveTo for a subpath only when the first segment is
                // drawn, so movetos that are followed by nothing leave no mark.
                if (!pathOpen) {
                    path.moveTo(currentX, currentY);
                    pathOpen = true;
                }
                currentX += stack[0].value;
                currentY += stack[1].value;
                path.lineTo(currentX, currentY);
                break;
            case 6: // hlineto
                if (!pathOpen) {
                    path.moveTo(currentX, currentY);
                    pathOpen = true;
                }
                // A zero-length horizontal line adds no segment.
                if (stack[0].value != 0) {
                    currentX += stack[0].value;
                    path.lineTo(currentX, currentY);
                }
                break;
            case 7: // vlineto
               if (!pathOpen) {
                    path.moveTo(currentX, currentY);
                    pathOpen = true;
                }
                if (stack[0].value != 0) {
                    currentY += stack[0].value;
                    path.lineTo(currentX, currentY);
                }
                break;
            case 8: // rrcurveto
               if (!pathOpen) {
                    path.moveTo(currentX, currentY);
                    pathOpen = true;
                }
                // All points are relative to the previous one: from (0,0), operands 10 0 20 10 20
                // 30 give controls (10,0) and (30,10) and end at (50,40).
                currentX += stack[0].value;
                currentY += stack[1].value;
                a = currentX;
                b = currentY;
                currentX += stack[2].value;
                currentY += stack[3].value;
                c = currentX;
                d = currentY;
                currentX += stack[4].value;
                currentY += stack[5].value;
                path.cubicTo(a, b, c, d, currentX, currentY);
                break;
            case 30: // vhcurveto
               if (!pathOpen) {
                    path.moveTo(currentX, currentY);
                    pathOpen = true;
                }

                // The curve starts vertically and ends horizontally, so only dy1 and dx3 are read
                // for the first and last steps.
                currentY += stack[0].value;
                a = currentX;
                b = currentY;
                currentX += stack[1].value;
                currentY += stack[2].value;
                c = currentX;
                 d = currentY;
                currentX += stack[3].value;
                path.cubicTo(a, b, c, d, currentX, currentY);
                break;
            case 31: // hvcurveto
                if (!pathOpen) {
                    path.moveTo(currentX, currentY);
                    pathOpen = true;
                }
                // The curve starts horizontally and ends vertically, the mirror of vhcurveto.
                currentX += stack[0].value;
                a = currentX;
                b = currentY;
                currentX += stack[1].value;
                currentY += stack[2].value;
                c = currentX;
                d = currentY;
                currentY += stack[3].value;
                path.cubicTo(a, b, c, d, currentX, currentY);
                break;

            case 12 * 256 + 6: // seac
                // Operands from the top of the stack down are achar, bchar, ady, adx and asb; the
                // base glyph is drawn first with the pen at (0,0), then the accent offset by
                // originX + adx - asb and ady.
                if (!inSeac && stackSize >= 5) {
                    int originX = currentX;
                    int asb = stack[stackSize - 5].value;
                    int adx = stack[stackSize - 4].value;
                    int ady = stack[stackSize - 3].value;
                    int bchar = stack[stackSize - 2].value;
                    int achar = stack[stackSize - 1].value;
                    inSeac = true;
                    try {
                        // Character codes become glyph names through GlyphNameTable.glyphNames and
                        // then glyph indexes through names.
                        j = glyphIndexByName(bchar);
                        if (j > 0 && charStrings[j] != null) {
                            runCharString(charStrings[j], charStrings[j].length,
                                    subrs, false, false, path, 0, 0);
                        }
                        j = glyphIndexByName(achar);
                        if (j > 0 && charStrings[j] != null) {
                            runCharString(charStrings[j], charStrings[j].length,
                                    subrs, false, false, path, originX + adx - asb, ady);
                        }
                    } finally {
                        // Cleared in finally so an exception inside a component does not leave
                        // later seacs disabled.
                        inSeac = false;
                    }
                }
                break;

            case 12 * 256 + 7: // sbw
                // Unlike hsbw, applies both side-bearing coordinates.
                currentX += stack[0].value;
                currentY += stack[1].value;
                break;

            case 12 * 256 + 16: // callothersubr
                // end of flex: replace the reference point with the current point
                if (stackSize >= 5 && stack[stackSize - 1].value == 0) {
                    --stackSize;
                    stack[stackSize - 4].value = currentX;
                    stack[stackSize - 3].value = currentY;
                    path.lineTo(currentX, currentY);
                    flexing = false;
                    continue;
                }
                // Othersubr numbers 1 and 2 drop the number and its argument count and mark flex
                // as running; other numbers just drop those two operands.
                if (stackSize >= 2 && stack[stackSize - 1].value < 3) {
                    stackSize -= 2;
                    flexing = true;
                    continue;
                }
                stackSize -= 2;
                continue;

            case 12 * 256 + 17: // pop
                // Removes one operand, so the values callothersubr left beneath it become the next
                // operator's operands.
                --stackSize;
                continue;

            default:
                break;
            }
            // After any operator that breaks out of the switch, all remaining operands are
            // discarded.
            stackSize = 0;
        }
        if (startNewPath) {
            return path.isEmpty() ? null : path;
        }
        return path;
    }

    /**
     * Maps a character code to a glyph name through GlyphNameTable.glyphNames, then returns the
     * first index in names with that name, found by a linear search. It returns -1 when the code
     * is out of range, has no name, or the name is not in the font.
     */
    private int glyphIndexByName(int charCode) {
        if (charCode < 0 || charCode >= GlyphNameTable.glyphNames.length) {
            return -1;
        }
        String name = GlyphNameTable.glyphNames[charCode];

        if (name != null) {

            for (int j = 0; j < names.length; j++) {

                if (name.compareTo(names[j]) == 0) {
                    return j;
                }
            }
        }
        return -1;
    }

    @Override
    public final void seek(int index) {
        try {
            if (index < count) {
                if (charStrings != null && charStrings[index] != null) {
                    Path p = runCharString(charStrings[index],
                            charStrings[index].length, subrs, true,
                            false, null, 0, 0);
                    this.paths[index] = p;
                }
                flags[index] = true;
            }
         } catch (Exception e) {
         }
    }

    public final String getFontName() {
        // The first getter call does the whole parse; when the buffer is empty, parse returns
        // early and fontName stays null.
        if (!parsed) {
            parse();
        }
        return fontName;
    }

    public final String[] getEncoding() {
        // Returns the shared standard table, a parsed 256-entry array, or null; the array is
        // returned directly rather than as a copy.
        if (!parsed) {
            parse();
        }
        return encoding;
    }
}
