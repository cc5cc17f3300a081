/*
 * Reads a Type 0 font and turns the bytes of shown strings into CIDs, Unicode values and metrics.
 * The constructor checks the first descendant and sets the font type and a 0.001 font matrix. It
 * then loads the descriptor and reads the encoding, which also fills codeLength, then the widths,
 * then for type 11 the CID-to-glyph table, and last the ToUnicode map, read with the longest code
 * length found. showText uses codeLength to take one code off the string, the encoding CMap to
 * reach its CID, and the widths or vertical metrics for its advance; decodeChars uses the widths
 * alone.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.HashMap;

/**
 * A Type 0 (composite) font (PDF 1.7, 9.7): its CIDFont (/DescendantFonts, CIDFontType0 read as
 * font type 8, CIDFontType2 as 11), the CMap that turns the codes of a string into CIDs (Identity-H
 * and Identity-V, or a CMap stream; the predefined CJK CMaps are not available here), the glyph
 * widths (/W, /DW; vertical /W2, /DW2) and for CIDFontType2 the CID-to-glyph map (/CIDToGIDMap).
 */
final class CompositeFont extends Font2 {
    /** The glyph of each CID (CIDFontType2 with a /CIDToGIDMap stream), and its length (0: identity). */
    int[] cidToGID;
    int cidToGIDLen;

    private boolean vertical;
    /** The code-to-CID map of a CMap stream; null for the Identity CMaps. */
    private CMap encoding;
    /** For each first byte, how many bytes a code that starts with it takes (from the codespace ranges). */
    private final int[] codeLength = new int[256];

    /**
     * 1000 and [880 -1000] are the PDF defaults for /DW and /DW2.
     */
    private int defaultWidth = 1000;
    private final HashMap<Integer, Integer> widths = new HashMap<Integer, Integer>();
    private int defaultVerticalOrigin = 880;
    private int defaultVerticalAdvance = -1000;
    /**
     * CID to {w1y, vx, vy}; a /W2 range shares one array among all its CIDs.
     */
    private final HashMap<Integer, int[]> verticalMetrics = new HashMap<Integer, int[]>();

    CompositeFont(ObjectResolver xref, PdfRef ref, String base, PDFDict dict) throws SyntaxException {
        super(ref, base);
        Object descendants = dict.resolve("/DescendantFonts");
        // Only the first descendant is used, and it must be a dictionary.
        if (!(descendants instanceof PdfArray) || ((PdfArray) descendants).size() < 1
                || !(((PdfArray) descendants).get(0) instanceof PDFDict)) {
            throw new SyntaxException("Missing or bad DescendantFonts entry in Type 0 font");
        }
        PDFDict cidFont = (PDFDict) ((PdfArray) descendants).get(0);
        Object subtype = cidFont.resolve("/Subtype");
        if ("/CIDFontType0".equals(subtype)) {
            fontType = 8;
        }
        else if ("/CIDFontType2".equals(subtype)) {
            fontType = 11;
        }
        else {
            throw new SyntaxException("Unknown Type 0 descendant font type");
        }
        // Glyph widths are in thousandths of text space, hence 0.001 on the diagonal.
        fontMatrix[0] = fontMatrix[3] = 0.001f;
        fontMatrix[1] = fontMatrix[2] = fontMatrix[4] = fontMatrix[5] = 0;
        loadDescriptor(xref, cidFont);

        readEncoding(dict.resolve("/Encoding"));
        readWidths(cidFont);
        if (fontType == 11) {
            readCidToGid(cidFont.resolve("/CIDToGIDMap"));
        }
        // The longest code any first byte can start, at least 1; Identity CMaps give 2.
        int maxCodeLength = 1;
        for (int length : codeLength) {
            maxCodeLength = Math.max(maxCodeLength, length);
        }
        toUnicode = loadToUnicode(dict, maxCodeLength, null);
    }

    private void readEncoding(Object value) throws SyntaxException {
        if (value instanceof String) {
            String name = (String) value;
            if (name.equals("/Identity-H") || name.equals("/Identity-V")) {
                vertical = name.endsWith("-V");
                // Identity CMaps read every code as two bytes, and the code is the CID.
                java.util.Arrays.fill(codeLength, 2);
                return;
            }
            throw new SyntaxException("Unsupported CMap '" + name + "' in Type 0 font");
        }
        if (!(value instanceof PdfStream)) {
            throw new SyntaxException("Missing or bad Encoding entry in Type 0 font");
        }
        PdfStream stream = (PdfStream) value;
        Object wmode = stream.getDict().resolve("/WMode");
        // Only /WMode 1 makes the font vertical; a missing or other value leaves it horizontal.
        vertical = wmode instanceof Number && ((Number) wmode).intValue() == 1;
        byte[] data = readAll(stream);
        // The codespaces must be read from the same bytes as the code-to-CID map, since showText
        // needs both.
        readCodespaces(data);
        encoding = CMap.create(null, data, 2);
    }

    /** The bytes of a stream (through the font reader's helper). */
    private static byte[] readAll(PdfStream stream) throws SyntaxException {
        byte[] data = com.tf.thinkdroid.pdf.fofi.FoFiBase.readStream(stream);
        if (data == null) {
            throw new SyntaxException("Unreadable CMap stream in Type 0 font");
        }
        return data;
    }

    /** Reads the codespace ranges: a code's first byte tells how many bytes it has. */
    private void readCodespaces(byte[] data) {
        String text = new String(data, java.nio.charset.StandardCharsets.ISO_8859_1);
        int at = 0;
        boolean any = false;
        while ((at = text.indexOf("begincodespacerange", at)) >= 0) {
            int end = text.indexOf("endcodespacerange", at);
            if (end < 0) {
                break;
            }
            String section = text.substring(at + "begincodespacerange".length(), end);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("<([0-9A-Fa-f\\s]*)>\\s*<([0-9A-Fa-f\\s]*)>").matcher(section);
            while (m.find()) {
                String lo = m.group(1).replaceAll("\\s", ""), hi = m.group(2).replaceAll("\\s", "");
                // A code is as many bytes as the low bound has hex pairs. Example: <8140> <9FFC>
                // makes first bytes 0x81 to 0x9F take 2 bytes.
                int bytes = Math.max(1, lo.length() / 2);
                // Only the first byte of each bound sets the range of first bytes.
                int first = Integer.parseInt(lo.substring(0, 2), 16);
                int last = Integer.parseInt(hi.substring(0, 2), 16);
                for (int b = first; b <= last && b < 256; b++) {
                    codeLength[b] = bytes;
                }
                any = true;
            }
            at = end;
        }
        if (!any) {
            // With no codespace ranges, every code is taken as two bytes.
            java.util.Arrays.fill(codeLength, 2);
        }
    }

    private void readWidths(PDFDict cidFont) {
        Object dw = cidFont.resolve("/DW");
        if (dw instanceof Number) {
            defaultWidth = ((Number) dw).intValue();
        }
        Object w = cidFont.resolve("/W");
        if (w instanceof PdfArray) {
            PdfArray array = (PdfArray) w;
            int i = 0;
            // /W mixes two forms: c [w1 w2 ...] for consecutive CIDs, and c_first c_last w for a
            // range. [1 [500 600] 10 20 1000] gives CID 1 a width of 500, CID 2 600, and CIDs 10
            // to 20 1000. A malformed entry stops the loop, and the widths read before it are
            // kept.
            while (i + 1 < array.size()) {
                Object first = array.get(i);
                Object next = array.get(i + 1);
                if (!(first instanceof Number)) {
                    break;
                }
                int c = ((Number) first).intValue();
                if (next instanceof PdfArray) {
                    PdfArray list = (PdfArray) next;
                    for (int k = 0; k < list.size(); k++) {
                        Object v = list.get(k);
                        if (v instanceof Number) {
                            widths.put(c + k, ((Number) v).intValue());
                        }
                    }
                    i += 2;
                }
                else if (i + 2 < array.size() && next instanceof Number && array.get(i + 2) instanceof Number) {
                    int last = ((Number) next).intValue();
                    int width = ((Number) array.get(i + 2)).intValue();
                    // A range sets at most 0x10000 CIDs.
                    for (int k = c; k <= last && k - c <= 0xffff; k++) {
                        widths.put(k, width);
                    }
                    i += 3;
                }
                else {
                    break;
                }
            }
        }
        Object dw2 = cidFont.resolve("/DW2");
        if (dw2 instanceof PdfArray && ((PdfArray) dw2).size() == 2) {
            Object a = ((PdfArray) dw2).get(0), b = ((PdfArray) dw2).get(1);
            if (a instanceof Number && b instanceof Number) {
                defaultVerticalOrigin = ((Number) a).intValue();
                defaultVerticalAdvance = ((Number) b).intValue();
            }
        }
        Object w2 = cidFont.resolve("/W2");
        if (w2 instanceof PdfArray) {
            PdfArray array = (PdfArray) w2;
            int i = 0;
            while (i + 1 < array.size()) {
                Object first = array.get(i);
                Object next = array.get(i + 1);
                if (!(first instanceof Number)) {
                    break;
                }
                int c = ((Number) first).intValue();
                if (next instanceof PdfArray) {
                    // [w1y vx vy] for each CID from c on
                    PdfArray list = (PdfArray) next;
                    // The list is read in triples; a trailing incomplete triple is ignored.
                    for (int k = 0; k + 2 < list.size(); k += 3) {
                        verticalMetrics.put(c + k / 3, new int[] { number(list.get(k)), number(list.get(k + 1)),
                            number(list.get(k + 2)) });
                    }
                    i += 2;
                }
                else if (i + 4 < array.size()) {
                    int last = number(next);
                    int[] metrics = { number(array.get(i + 2)), number(array.get(i + 3)), number(array.get(i + 4)) };
                    for (int k = c; k <= last && k - c <= 0xffff; k++) {
                        verticalMetrics.put(k, metrics);
                    }
                    i += 5;
                }
                else {
                    break;
                }
            }
        }
    }

    private static int number(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    private void readCidToGid(Object value) {
        if (!(value instanceof PdfStream)) {
            return; // /Identity, or absent: CID = GID
        }
        byte[] data = com.tf.thinkdroid.pdf.fofi.FoFiBase.readStream((PdfStream) value);
        if (data == null) {
            return;
        }
        // Two big-endian bytes per CID: bytes 00 05 at the start give CID 0 the glyph 5. An odd
        // last byte is ignored.
        cidToGIDLen = data.length / 2;
        cidToGID = new int[cidToGIDLen];
        for (int i = 0; i < cidToGIDLen; i++) {
            cidToGID[i] = ((data[2 * i] & 0xff) << 8) | (data[2 * i + 1] & 0xff);
        }
    }

    private int widthOf(int cid) {
        Integer w = widths.get(cid);
        return w != null ? w : defaultWidth;
    }

    /** Reads the next code of the string (as the CMap's codespace says), and gives its CID, Unicode and metrics. */
    @Override
    final void showText(CharInfo state, String str, int i, int n) {
        int first = str.charAt(i) & 0xff;
        // A first byte outside every codespace range has length 0, read as 1 byte; the length is
        // never more than n.
        int length = Math.max(1, Math.min(codeLength[first], n));
        int code = 0;
        for (int k = 0; k < length; k++) {
            // Bytes are joined big-endian: with Identity-H, 0x30 0x42 becomes code 0x3042, which
            // is also the CID.
            code = (code << 8) | (str.charAt(i + k) & 0xff);
        }
        int cid = code;
        if (encoding != null) {
            int[] out = new int[1];
            // A code the encoding does not map becomes CID 0.
            cid = encoding.lookup(code, out) > 0 ? out[0] : 0;
        }
        state.byteLength = length;
        state.charCode = cid;
        // ToUnicode is looked up with the raw code, not the CID.
        state.unicodeCount = toUnicode != null ? toUnicode.lookup(code, state.unicodeChars) : 0;
        if (!vertical) {
            state.advanceWidth = widthOf(cid);
            state.advanceHeight = 0;
            state.displaceX = 0;
            state.displaceY = 0;
        }
        else {
            int[] v = verticalMetrics.get(cid);
            state.advanceWidth = 0;
            state.advanceHeight = v != null ? v[0] : defaultVerticalAdvance;
            // Without /W2 metrics, the origin sits at half the glyph's width across and at DW2's
            // first value up.
            state.displaceX = v != null ? v[1] : widthOf(cid) / 2f;
            state.displaceY = v != null ? v[2] : defaultVerticalOrigin;
        }
    }

    /** The widths of the CIDs at ch[offset..offset+length) for the given size, into out at the same indices. */
    @Override
    public final void decodeChars(char[] ch, int offset, int length, int size, float[] out) {
        for (int i = offset; i < offset + length; ++i) {
            // Each char is taken as a CID: a width of 500 at size 12 gives 6.
            out[i] = (float) widthOf(ch[i]) * size / 1000f;
        }
    }

    @Override
    public boolean isSingleByte() {
        return false;
    }

    @Override
    public boolean isVertical() {
        return vertical;
    }

    @Override
    public int getWritingMode() {
        return vertical ? 1 : 0;
    }

    private CompositeFont() {
    }

    /** Shallow copy: the maps are shared with the original. */
    @Override
    public final Object clone() {
        CompositeFont copy = new CompositeFont();
        copyTo(copy);
        // cidToGID and encoding are shared with the original; codeLength, widths and
        // verticalMetrics are copied into the copy's own array and maps, though the metric arrays
        // inside verticalMetrics stay shared.
        copy.cidToGID = cidToGID;
        copy.cidToGIDLen = cidToGIDLen;
        copy.vertical = vertical;
        copy.encoding = encoding;
        System.arraycopy(codeLength, 0, copy.codeLength, 0, 256);
        copy.defaultWidth = defaultWidth;
        copy.widths.putAll(widths);
        copy.defaultVerticalOrigin = defaultVerticalOrigin;
        copy.defaultVerticalAdvance = defaultVerticalAdvance;
        copy.verticalMetrics.putAll(verticalMetrics);
        return copy;
    }
}
