/*
 * Picks a Windows code page for a locale through Apache POI's LocaleID table, then finds a charset
 * name the runtime accepts for that code page. The static default helpers rebuild the mapping from
 * LocaleProvider's locale on every call. toCharCode and toChar convert one character to and from
 * its code in that charset: codes below 256 are single bytes, and larger codes are two bytes
 * joined.
 */
package com.tf.common.i18n;

import org.apache.poi.util.LocaleID;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.Locale;

/**
 * The Windows ANSI code page of a locale and its charset, as legacy Office files and the
 * spreadsheet's CODE and CHAR functions use it.
 */
public final class CharMapper {
    /** Windows code page, e.g. 1252, 949. */
    public final int codePage;
    /** The runtime's name of the charset of that code page. */
    public final String charset;

    private CharMapper(int codePage, String charset) {
        this.codePage = codePage;
        this.charset = charset;
    }

    public static CharMapper forLocale(Locale locale) {
        // 1252 stays when the locale is null, when POI doesn't know it, or when its code page
        // isn't positive.
        int cp = 1252;
        if (locale != null) {
            LocaleID id = LocaleID.lookupByLanguageTag(locale.toLanguageTag());
            if (id == null) {
                // A full tag that POI lacks, such as ko-KR, is retried as the bare language, ko.
                id = LocaleID.lookupByLanguageTag(locale.getLanguage());
            }
            if (id != null && id.getDefaultCodepage() > 0) {
                cp = id.getDefaultCodepage();
            }
        }
        return new CharMapper(cp, charsetNameOf(cp));
    }

    /** A charset name the runtime supports for the code page; UTF-8 when it has none. */
    static String charsetNameOf(int codePage) {
        // Tried in this order, and the first the runtime accepts wins; for 949 that is
        // CodePageMapper's name, then windows-949, x-windows-949, Cp949 and MS949.
        String[] candidates = {CodePageMapper.getCharsetName(codePage), "windows-" + codePage,
                "x-windows-" + codePage, "Cp" + codePage, "MS" + codePage};
        for (String name : candidates) {
            try {
                // A null candidate is skipped. For a malformed name, Charset.isSupported throws
                // IllegalCharsetNameException, which is an IllegalArgumentException, so the loop
                // just moves on to the next candidate.
                if (name != null && Charset.isSupported(name)) {
                    return name;
                }
            } catch (IllegalArgumentException e) {
                // not a legal charset name
            }
        }
        // Reached only when no candidate is supported, so callers always get a name back.
        return "UTF-8";
    }

    public static CharMapper getDefault() {
        // Reads the locale afresh on each call, so a change of locale shows in the very next call.
        return forLocale(LocaleProvider.getLocale());
    }

    public static String getDefaultCharsetName() {
        return getDefault().charset;
    }

    public static String getDefaultCharset() {
        return getDefault().charset;
    }

    public static String getDefaultEncoding() {
        return getDefault().charset;
    }

    /**
     * The code of the first character of the text in the default code page (a double-byte code as
     * lead byte * 256 + trail byte), or -1 when the code page can't write it.
     */
    public static int toCharCode(String text) {
        // Only the first char is encoded; null or empty text has no code.
        if (text == null || text.isEmpty()) {
            return -1;
        }
        // REPORT makes an unmappable character throw instead of being replaced, and the catch
        // below turns that into -1.
        CharsetEncoder enc = Charset.forName(getDefaultCharsetName()).newEncoder()
                .onMalformedInput(CodingErrorAction.REPORT).onUnmappableCharacter(CodingErrorAction.REPORT);
        try {
            // Wrapping chars 0 to 1 limits encoding to the first char, so the high half of a
            // surrogate pair is malformed on its own and gives -1.
            ByteBuffer b = enc.encode(CharBuffer.wrap(text, 0, 1));
            int code = 0;
            while (b.hasRemaining()) {
                // Joins the bytes big-endian, and the 0xff mask keeps a negative byte from filling
                // the high bits. For example, bytes 0x82 and 0xA0 give 0x82 and then 0x82A0, which
                // is 33440.
                code = (code << 8) | (b.get() & 0xff);
            }
            return code;
        } catch (CharacterCodingException e) {
            return -1;
        }
    }

    /** The character of the code in the default code page; U+FFFD when it stands for none. */
    public static char toChar(int code) {
        // Codes above 0xff are split into lead and trail bytes, so 0x82A0 becomes 0x82 and 0xA0;
        // any other code becomes one byte, so 65 gives 0x41.
        byte[] bytes = code > 0xff ? new byte[] {(byte) (code >> 8), (byte) code} : new byte[] {(byte) code};
        CharsetDecoder dec = Charset.forName(getDefaultCharsetName()).newDecoder()
                .onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
        try {
            CharBuffer c = dec.decode(ByteBuffer.wrap(bytes));
            // A result that isn't exactly one char also yields U+FFFD, for example two bytes that
            // decode as two single-byte chars.
            return c.length() == 1 ? c.charAt(0) : '\uFFFD';
        } catch (CharacterCodingException e) {
            return '\uFFFD';
        }
    }
}
