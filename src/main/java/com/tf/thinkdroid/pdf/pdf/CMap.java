/*
 * Keeps a two-way map between character codes and Unicode values for one font. A map is built in
 * one of two ways: from a plain array, where the index is the code, or by parse, which splits CMap
 * text into tokens with next and feeds each bfchar/bfrange (or cidchar/cidrange) entry to assign.
 * assign fills the forward map, which lookup(int, int[]) reads when text is extracted. It also
 * fills the reverse map, which lookup(int), mapUnicode and glyphOf read when text is written. The
 * parse cursor (data and pos) is shared by parse and next and is used only during one parse call.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.HashMap;

/**
 * A character code to Unicode map (a font's /ToUnicode CMap, PDF 1.7, 9.10.3, or one built from an
 * array), and its reverse, Unicode to code, for writing text in the font.
 */
public final class CMap {
    /** the /ToUnicode stream this map was read from, or null */
    final PdfRef ref;
    /** the font name this map belongs to, or null */
    String fontName;
    /**
     * Code to its values; a code assigned twice keeps its last values.
     */
    private final HashMap<Integer, int[]> forward = new HashMap<Integer, int[]>();
    /**
     * Unicode to code, for one-value mappings only; the first code seen wins, so if codes 5 and 9
     * both map to U+0041, 'A' gives back 5.
     */
    private final HashMap<Integer, Integer> reverse = new HashMap<Integer, Integer>();

    private CMap(PdfRef ref) {
        this.ref = ref;
    }

    /** A map where code i stands for values[i] (0: no mapping). */
    static CMap fromArray(int[] values) {
        CMap map = new CMap(null);
        for (int i = 0; i < values.length; i++) {
            // A zero entry means unmapped, so code i is skipped; an array can therefore never map
            // any code to 0.
            if (values[i] != 0) {
                map.assign(i, new int[] { values[i] }, 1);
            }
        }
        return map;
    }

    /** A map read from the text of a ToUnicode CMap stream. */
    static CMap create(PdfRef ref, byte[] data, int strByteSize) {
        CMap map = new CMap(ref);
        map.parse(data, strByteSize);
        return map;
    }

    /** Whether this is the map cached for the font name or the stream reference. */
    final boolean isFor(String name, PdfRef streamRef) {
        // When both sides have a stream reference, only the references decide, even if the names
        // match; otherwise the name decides, and a null name never matches.
        if (streamRef != null && ref != null) {
            return streamRef.equals(ref);
        }
        return name != null && name.equals(fontName);
    }

    /** Maps code to the first len values of unicode. */
    final void assign(int code, int[] unicode, int len) {
        // The values are copied, so later changes to the caller's array do not reach the map.
        int[] u = new int[len];
        System.arraycopy(unicode, 0, u, 0, len);
        forward.put(code, u);
        if (len == 1 && !reverse.containsKey(u[0])) {
            reverse.put(u[0], code);
        }
    }

    /** Writes the Unicode values of code into out; returns how many (0: unmapped). */
    final int lookup(int code, int[] out) {
        int[] u = forward.get(code);
        if (u == null) {
            return 0;
        }
        // No more than out holds is copied, so a long mapping is cut to out.length values; the
        // return value says how many were written.
        int n = Math.min(u.length, out.length);
        System.arraycopy(u, 0, out, 0, n);
        return n;
    }

    /** The code that stands for a Unicode character; the character itself when none does. */
    public final int lookup(int unicode) {
        Integer code = reverse.get(unicode);
        // Falls back to the Unicode value itself, so an unmapped character is written as its own
        // code; glyphOf falls back to 0 instead.
        return code != null ? code : unicode;
    }

    /** Same as lookup(int). */
    public final int mapUnicode(int unicode) {
        return lookup(unicode);
    }

    /** The code (glyph index of a CID font) for a Unicode character, 0 when there is none. */
    public final int glyphOf(int unicode) {
        Integer code = reverse.get(unicode);
        return code != null ? code : 0;
    }

    // ---- reading the CMap text ----

    private byte[] data;
    private int pos;

    /**
     * Reads the bfchar/bfrange (and cidchar/cidrange) sections; codes are strByteSize bytes or as
     * long as their hex strings.
     */
    final void parse(byte[] text, int strByteSize) {
        data = text;
        pos = 0;
        String tok;
        // Tokens outside the begin sections, such as codespace ranges and dictionary entries, are
        // read and ignored.
        while ((tok = next()) != null) {
            if (tok.equals("beginbfchar") || tok.equals("begincidchar")) {
                boolean cid = tok.equals("begincidchar");
                while (true) {
                    String src = next();
                    // A token starting with "end" (endbfchar, endcidchar) closes the section;
                    // running out of tokens ends it too.
                    if (src == null || src.startsWith("end")) {
                        break;
                    }
                    String dst = next();
                    if (dst == null) {
                        break;
                    }
                    int code = hexValue(src);
                    if (cid) {
                        // In a cid section the destination is a decimal CID, taken as 0 when it
                        // does not parse.
                        assign(code, new int[] { parseInt(dst) }, 1);
                    } else {
                        int[] u = utf16(dst);
                        assign(code, u, u.length);
                    }
                }
            } else if (tok.equals("beginbfrange") || tok.equals("begincidrange")) {
                boolean cid = tok.equals("begincidrange");
                while (true) {
                    String lo = next();
                    if (lo == null || lo.startsWith("end")) {
                        break;
                    }
                    String hi = next();
                    String dst = next();
                    if (hi == null || dst == null) {
                        break;
                    }
                    int a = hexValue(lo), b = hexValue(hi);
                    // Ranges of more than 0x10000 codes are skipped, which bounds the work one
                    // entry can cause; when hi is below lo, the loops below assign nothing.
                    if (b - a > 0xffff) {
                        continue;
                    }
                    if (dst.equals("[")) {
                        for (int c = a; ; c++) {
                            // Every element up to "]" is read, even past hi, so the tokens stay
                            // aligned with the text; elements beyond hi are dropped.
                            String d = next();
                            if (d == null || d.equals("]")) {
                                break;
                            }
                            int[] u = utf16(d);
                            if (c <= b) {
                                assign(c, u, u.length);
                            }
                        }
                    } else if (cid) {
                        // The CIDs count up from dst: lo 0x20, hi 0x22 and dst 100 give codes
                        // 0x20, 0x21 and 0x22 the CIDs 100, 101 and 102.
                        int first = parseInt(dst);
                        for (int c = a; c <= b; c++) {
                            assign(c, new int[] { first + (c - a) }, 1);
                        }
                    } else {
                        int[] u = utf16(dst);
                        for (int c = a; c <= b; c++) {
                            int[] v = u.clone();
                            // Only the last value counts up: <0020> <0022> <0041> gives codes
                            // 0x20, 0x21 and 0x22 the values U+0041, U+0042 and U+0043.
                            v[v.length - 1] += c - a;
                            assign(c, v, v.length);
                        }
                    }
                }
            }
        }
        // Drops the reference to the text once parsing is done.
        data = null;
    }

    /** The next token: a hex string "<...>", "[", "]", or a word; null at the end. */
    private String next() {
        while (pos < data.length) {
            int c = data[pos] & 0xff;
            // A % comment runs to the end of the line.
            if (c == '%') {
                while (pos < data.length && data[pos] != '\n' && data[pos] != '\r') {
                    pos++;
                }
            } else if (ContentSource.isWhitespace(c)) {
                pos++;
            } else {
                break;
            }
        }
        if (pos >= data.length) {
            return null;
        }
        int start = pos;
        int c = data[pos] & 0xff;
        if (c == '<') {
            // A hex string token keeps its brackets; hexDigits strips them later.
            while (pos < data.length && data[pos] != '>') {
                pos++;
            }
            // Steps past the '>'; when there is none, pos ends one past the data, and Math.min
            // below clamps it.
            pos++;
        } else if (c == '[' || c == ']') {
            pos++;
        } else {
            // A word also stops at '<', '[' or ']', so a word written right before one of them
            // still ends there.
            while (pos < data.length && !ContentSource.isWhitespace(data[pos] & 0xff)
                    && data[pos] != '<' && data[pos] != '[' && data[pos] != ']') {
                pos++;
            }
        }
        // ISO-8859-1 turns each byte into the char with the same value.
        return new String(data, start, Math.min(pos, data.length) - start, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    private static String hexDigits(String tok) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tok.length(); i++) {
            // Keeps only the characters ContentSource.hex accepts, which drops the brackets and
            // any whitespace inside.
            if (ContentSource.hex(tok.charAt(i)) >= 0) {
                sb.append(tok.charAt(i));
            }
        }
        return sb.toString();
    }

    private static int hexValue(String tok) {
        String h = hexDigits(tok);
        // Only the last 8 digits are read, as a long so that FFFFFFFF parses, then cut to 32 bits;
        // <FFFFFFFF> gives -1, and no digits give 0.
        return h.isEmpty() ? 0 : (int) Long.parseLong(h.length() > 8 ? h.substring(h.length() - 8) : h, 16);
    }

    private static int parseInt(String tok) {
        try {
            return Integer.parseInt(tok);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The Unicode code points of a UTF-16BE hex string. */
    private static int[] utf16(String tok) {
        String h = hexDigits(tok);
        // Each group of 4 digits is one UTF-16 code unit; digits past the last full group are
        // ignored.
        int n = h.length() / 4;
        if (n == 0) {
            // With fewer than 4 digits the whole string is one value, so <41> gives 0x41.
            return new int[] { hexValue(tok) };
        }
        char[] chars = new char[n];
        for (int i = 0; i < n; i++) {
            chars[i] = (char) Integer.parseInt(h.substring(4 * i, 4 * i + 4), 16);
        }
        // codePoints joins surrogate pairs, so <D83DDE00> gives one value, 0x1F600.
        return new String(chars).codePoints().toArray();
    }
}
