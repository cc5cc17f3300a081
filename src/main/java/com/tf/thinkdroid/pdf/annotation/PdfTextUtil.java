/*
 * Helpers that turn form and annotation data into PDF syntax and back: number and date strings,
 * colour operators, link URIs, literal or hex text strings, escaped names and deflated streams.
 * Each method is static and keeps no state, so calls can come in any order. encodeTextString calls
 * mapToGlyphs and falls back to replaceAllLiteral. formatFloat and formatRatio build on
 * truncateFloat. decodeTextString reuses replaceAllLiteral to normalise line ends.
 */
package com.tf.thinkdroid.pdf.annotation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;
import java.util.zip.Deflater;

import com.tf.thinkdroid.pdf.pdf.CMap;
import com.tf.thinkdroid.pdf.render.CachedGlyph;
import com.tf.thinkdroid.pdf.render.XYRect;

/**
 * No member reads or writes a field, so every result depends only on the arguments.
 */
public final class PdfTextUtil {

    /**
     * Collects the field's current value or values, then swaps each one that equals an export
     * value for the option at the same index. Values come from the value array if present, else
     * from the structured value, else from plain text, and no value gives null. Values that match
     * no export value are dropped, so the result can be shorter than the input, or empty.
     */
    public static String[] mapNames(FormField formField) {
        FieldValue fieldValue = formField.findValue();
        if(fieldValue == null)
            return null;
        String[] values = null;
        if(fieldValue.hasValues())
            values = fieldValue.values;
        else {
            String text = null;
            if(fieldValue.hasStructuredValue()) {
                text = fieldValue.structuredValue.value5;
            } else if(fieldValue.hasText())
                text = fieldValue.text;
            if(text != null)
                values = new String[]{text};
        }
        if(values == null)
            return null;
        Object[] options = formField.options;
        String[] exports = formField.exportValues;
        // Without both lists, or with a null first export value, the raw values are returned
        // unmapped.
        if(options == null || exports == null || exports[0] == null)
            return values;
        Vector matches = new Vector();
        for(int i = 0, vlen = values.length; i < vlen; i++) {
            // This is a linear search, so the first equal export value wins. k ends at
            // exports.length when nothing matched, and the check below uses that as the miss
            // signal.
            int k = 0;
            for(int elen = exports.length; k < elen; k++)
                if(exports[k].equals(values[i]))
                    break;

            if(k < exports.length)
                matches.addElement((String)options[k]);
        }

        return (String[])matches.toArray(new String[matches.size()]);
    }

    /**
     * Builds an integer rectangle around two corners given in either order, padded by m on every
     * side. Width and height add 1.5 before truncation, so x0=10, x1=20, m=2 gives x=8 and width
     * (int)(10+1.5+4)=15.
     */
    static XYRect makeBounds(float x0, float y0, float x1, float y1, float m) {
        XYRect r = new XYRect();
        if(x0 < x1) {
            r.x = (int)(x0 - m);
            r.width = (int)((x1 - x0) + 1.0F + 0.5F + 2.0F * m);
        } else {
            r.x = (int)(x1 - m);
            r.width = (int)((x0 - x1) + 1.0F + 0.5F + 2.0F * m);
        }
        if(y0 < y1) {
            r.y = (int)(y0 - m);
            r.height = (int)((y1 - y0) + 1.0F + 0.5F + 2.0F * m);
        } else {
            r.y = (int)(y1 - m);
            r.height = (int)((y0 - y1) + 1.0F + 0.5F + 2.0F * m);
        }
        return r;
    }

    /**
     * Works like truncateFloat but drops a trailing ".0", so 3.0 gives "3" for any limit.
     */
    static String formatFloat(float value, int limit) {
        String string = truncateFloat(value, limit);
        if(string.endsWith(".0"))
            return string.substring(0, string.indexOf('.'));
        else
            return string;
    }

    /**
     * Works like formatFloat but for numerator/denominator; equal arguments give "1" from
     * ratioToString's "1.0".
     */
    static String formatRatio(int numerator, int decimals, int denominator) {
        String string = ratioToString(numerator, decimals, denominator);
        if(string.endsWith(".0"))
            return string.substring(0, string.indexOf('.'));
        else
            return string;
    }

    /**
     * Writes value with at most limit decimals. It cuts at the second consecutive zero and removes
     * trailing zeros in the kept part, but always keeps one decimal digit. Example 1.2500001f with
     * limit 4: the window ends at index 6, zeros at 4 and 5 stop the scan, end becomes 6-2=4, and
     * the result is "1.25".
     */
    static String truncateFloat(float value, int limit) {
        String string = Float.toString(value);
        // Float.toString uses exponent form for very large or small magnitudes, and BigDecimal
        // expands it. A whole number gets ".0" so the decimal point search below finds one.
        if(string.indexOf('E') != -1) {
            string = new BigDecimal(string).toPlainString();
            if(string.indexOf('.') == -1)
                string = string + ".0";
        }
        int length = string.length();
        int start = string.indexOf('.') + 1;
        int end = Math.min(length, start + limit);
        int zeros = 0;
        int i = start;
        for(int size = end; i < size; i++)
            if(string.charAt(i) != '0')
                zeros = 0;
            else if(++zeros == 2) {
                end = i + 1;
                break;
            }

        // Drops the zero run counted so far. For "3.0" this leaves end equal to start, and the
        // next step restores one digit to give "3.0"; likewise 1.0E-5 with limit 4 gives "0.0".
        end -= zeros;
        if(end == start)
            end++;
        return string.substring(0, end);
    }

    /**
     * Gives m/n as a float cut to d decimals, and equal values skip the division and give "1.0".
     * Example: 1, 2, 3 gives 0.33333334, cut to "0.33".
     */
    static String ratioToString(int m, int d, int n) {
        return m != n ? truncateFloat((float)m / (float)n, d) : "1.0";
    }

    /**
     * Formats time in the default zone as a PDF date string: D:yyyyMMddHHmmss, then Z or a signed
     * two-digit hour offset and '00'. Any exception is swallowed, and whatever was already
     * appended is returned.
     */
    public static String formatPdfDate(long time, Locale locale) {
        StringBuffer stringbuffer = new StringBuffer();
        try {
            Date date = new Date(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            stringbuffer.append((new SimpleDateFormat("'D:'yyyyMMddHHmmss", locale)).format(date));
            // Calendar fields 1, 2, 5, 7 and 14 are YEAR, MONTH, DAY_OF_MONTH, DAY_OF_WEEK and
            // MILLISECOND. The millisecond offset is divided by 3,600,000 into whole hours, and
            // integer division drops any minute part.
            int j = TimeZone.getDefault().getOffset(1, calendar.get(1), calendar.get(2), calendar.get(5), calendar.get(7), calendar.get(14)) / 0x36ee80;
            if(j == 0)
                stringbuffer.append('Z');
            else
            if(j > 0)
                stringbuffer.append('+');
            else
                stringbuffer.append('-');
            // The sign is already written, so only the magnitude is padded to two digits; -8
            // becomes -08.
            j = Math.abs(j);
            if(j < 10)
                stringbuffer.append('0');
            stringbuffer.append(j);
            stringbuffer.append("'00'");
        } catch(Exception _ex) { }
        return stringbuffer.toString();
    }

    /**
     * Builds a PDF colour operator: one component with G (stroke) or g (fill) for gray, otherwise
     * the colour's own string with RG or rg.
     */
    static String colorOperator(RgbColor rgbcolor, boolean stroke) {
        StringBuffer stringbuffer = new StringBuffer();
        if(rgbcolor.isGray()) {
            stringbuffer.append(rgbcolor.toPdfRed());
            stringbuffer.append(stroke ? " G" : " g");
        } else {
            stringbuffer.append(rgbcolor.toString());
            stringbuffer.append(stroke ? " RG" : " rg");
        }
        return stringbuffer.toString();
    }

    /**
     * Unlike colorOperator, stroke is ignored here, so the lowercase fill operators are always used.
     */
    static String fillColorOperator(RgbColor rgbcolor, boolean stroke) {
        StringBuffer stringbuffer = new StringBuffer();
        if(rgbcolor.isGray()) {
            stringbuffer.append(rgbcolor.toPdfRed());
            stringbuffer.append(" g");
        } else {
            stringbuffer.append(rgbcolor.toString());
            stringbuffer.append(" rg");
        }
        return stringbuffer.toString();
    }

    public static String toLinkUri(String url) {
        String urlLowerCase = url.toLowerCase();
        if(urlLowerCase.startsWith("http:"))
            return url;
        if(urlLowerCase.startsWith("https:"))
            return url;
        if(urlLowerCase.startsWith("mailto:"))
            return url;
        if(urlLowerCase.startsWith("tel:"))
            return url;
        if(url.indexOf(':') != -1)
            return null;
        if(url.indexOf('@') == -1) {
            int l = url.length();
            int i = 0;
            // Stops at the first character not allowed in a phone number, so i equals l only if
            // every character passed.
            do {
                if(i >= l)
                    break;
                char c = url.charAt(i);
                if(!Character.isDigit(c) &&
                   c != ' ' &&
                   c != '-' &&
                   c != '.' &&
                   c != '(' &&
                   c != ')') {
                    break;
                }
                i++;
            } while(true);
            if(i == l)
                return "tel:" + url;
            else
                return "http://" + url;
        } else {
            return "mailto:" + url;
        }
    }

    /**
     * Replaces each non-overlapping occurrence of target, scanning left to right with no regular
     * expressions; a null subject gives "". Example: "a((b" with "(" replaced by "\050" gives
     * "a\050\050b".
     */
    public static String replaceAllLiteral(String subject, String target, String newString) {
        if(subject == null)
            return "";
        int targetLength = target.length();
        StringBuffer result = new StringBuffer();
        int start = 0;
        int end;
        for(end = subject.indexOf(target, start); end != -1; end = subject.indexOf(target, start)) {
            result.append(subject.substring(start, end));
            result.append(newString);
            start = end + targetLength;
        }

        result.append(subject.substring(start));
        return result.toString();
    }

    /**
     * Encodes src as a PDF string operand: either a literal (...) with one byte per code, or a hex
     * <...> of UTF-16 units. With a glyph, codes above 0xFF are first replaced by glyph indexes
     * from its CMap, and nopdfdoc adds the FEFF marker to the hex form. On any exception it
     * returns src with parentheses escaped and line feeds as \r, without delimiters.
     */
    public static String encodeTextString(String src, CachedGlyph glyph, boolean nopdfdoc) {
        StringBuffer dest = new StringBuffer();
        try {
            char charCodes[] = null;
            if(glyph != null)
                charCodes = mapToGlyphs(src, glyph, false);
            else
                charCodes = src.toCharArray();
            boolean unicode = true;
            // A composite (two-byte) font always takes the hex form. Otherwise any code above 0xFF
            // forces it, because the literal form writes one byte per code.
            if(glyph == null || glyph.info == null || glyph.info.isSingleByte()) {
                unicode = false;
                int i = 0;
                for(int l = charCodes.length; i < l; i++)
                    if((charCodes[i] & 0xff00) != 0) {
                        unicode = true;
                        break;
                    }

            }
            if(unicode) {
                // Hex string of the UTF-16 code units, line feeds dropped
                charCodes = src.toCharArray();
                dest.append('<');
                if(nopdfdoc)
                    dest.append("FEFF");
                int i = 0;
                for(int l = charCodes.length; i < l; i++) {
                    char c = charCodes[i];
                    switch(c) {
                    case 10: // '\n'
                        break;

                    default:
                        // Each nibble adds 48 for 0-9 or 55 for 10-15, giving uppercase hex; 'A'
                        // (0x41) writes 0041.
                        int t2 = c >> 12 & 0xf;
                        dest.append((char)(t2 + (t2 <= 9 ? 48 : 55)));
                        int t3 = c >> 8 & 0xf;
                        dest.append((char)(t3 + (t3 <= 9 ? 48 : 55)));
                        int t4 = c >> 4 & 0xf;
                        dest.append((char)(t4 + (t4 <= 9 ? 48 : 55)));
                        int t5 = c & 0xf;
                        dest.append((char)(t5 + (t5 <= 9 ? 48 : 55)));
                        break;
                    }
                }

                dest.append('>');
            } else {
                dest.append('(');
                int i = 0;
                for(int l = charCodes.length; i < l; i++) {
                    int charCode = charCodes[i] & 0xff;
                    // Non-ASCII bytes and the delimiters ( ) \ become three-digit octal escapes,
                    // so 0xE9 gives \351 and '(' gives \050.
                    if(charCode > 127 || charCode == 40 || charCode == 41 || charCode == 92) {
                        dest.append('\\');
                        dest.append((char)(((charCode & 0x1c0) >> 6) + 48));
                        dest.append((char)(((charCode & 0x38) >> 3) + 48));
                        dest.append((char)((charCode & 7) + 48));
                    } else
                    if(charCode == 10) {
                        // A line feed becomes the \r escape in plain text, but a space when a font
                        // glyph is in use.
                        if(glyph == null)
                            dest.append("\\r");
                        else
                            dest.append(' ');
                    } else
                        dest.append((char)charCode);
                }

                dest.append(')');
            }
        } catch(Exception e) {
            return replaceAllLiteral(replaceAllLiteral(replaceAllLiteral(src, "(", "\\050"), ")", "\\051"), "\n", "\\r");
        }
        return dest.toString();
    }

    /**
     * Copies src and replaces each code above 0xFF with its glyph index from the font's CMap, or
     * with U+00A4 when the index is 0. Codes up to 0xFF stay as they are.
     */
    private static char[] mapToGlyphs(String src, CachedGlyph glyph, boolean nopdfdoc) {
        char charCodes[] = src.toCharArray();
        int length = src.length();
        CMap cmap = glyph.info.cMap();
        for(int i = 0; i < length; i++)
            if(charCodes[i] > '\377') {
                int glyphIndex = cmap.glyphOf(charCodes[i]);
                if(glyphIndex != 0)
                    charCodes[i] = (char)glyphIndex;
                else
                    charCodes[i] = '\u00A4';
            }

        return charCodes;
    }

    /**
     * Compresses bytes into a zlib stream with default settings. finish() must come before the
     * loop so that deflate() eventually reports finished, and end() frees the compressor's native
     * memory.
     */
    public static byte[] deflate(byte bytes[])
        throws IOException {
        Deflater compresser = new Deflater();
        compresser.setInput(bytes);
        compresser.finish();
        ByteArrayOutputStream dest = new ByteArrayOutputStream(bytes.length);
        byte buf[] = new byte[1024];
        while(!compresser.finished()) {
            int compressedLength = compresser.deflate(buf);
            dest.write(buf, 0, compressedLength);
        }
        dest.close();
        compresser.end();
        return dest.toByteArray();
    }

    /**
     * Escapes text for a PDF name as lowercase #xx hex bytes: '#', '/' and any char outside
     * '!'..'~'. Chars up to 0xFF give one byte, so a space gives #20 and 0xE9 gives #e9. Higher
     * chars are UTF-8 encoded by full code point, so U+20AC gives #e2#82#ac. Any exception returns
     * original unchanged.
     */
    public static String escapeName(String original) {
        StringBuffer result = new StringBuffer();
        try {
            char buf[] = original.toCharArray();
            for(int i = 0; i < buf.length; i++) {
                char c = buf[i];
                if(c == '#' || c == '/' || c == '\t' || c == ' ' || c == '\r' || c == '\n' || c < '!' || c > '~') {
                    byte bytes[];
                    if(c > '\377') {
                        int cp = Character.codePointAt(buf, i);
                        bytes = new String(Character.toChars(cp)).getBytes("UTF-8");
                        // Skips the low surrogate when the code point took two chars.
                        i += Character.charCount(cp) - 1;
                    } else
                        bytes = new byte[]{(byte)c};
                    for(int j = 0; j < bytes.length; j++) {
                        result.append('#');
                        String hex = Integer.toHexString(bytes[j] & 0xff);
                        if(hex.length() < 2)
                            result.append('0');
                        result.append(hex);
                    }
                } else {
                    result.append(c);
                }
            }

        } catch(Exception _ex) {
            return original;
        }
        return result.toString();
    }

    public static String decodeTextString(String text) {
        if(text == null)
            return text;
        // Text starting with a FE FF byte marker is read as big-endian UTF-16 pairs. An odd
        // trailing byte is dropped.
        if(text.startsWith("\376\377")) {
            StringBuffer sb = new StringBuffer();
            for(int i = 2; i + 1 < text.length(); i += 2)
                sb.append((char)(((text.charAt(i) & 0xff) << 8) + (text.charAt(i + 1) & 0xff)));

            text = sb.toString();
        }
        // CRLF must be replaced before a lone CR, or each CRLF would become two line feeds.
        text = replaceAllLiteral(text, "\r\n", "\n");
        text = replaceAllLiteral(text, "\r", "\n");
        return text;
    }
}
