/*
 * Turns the tokens of a ContentSource into PDF objects, keeping a small lookahead queue so that an
 * integer can be checked for a following "g R" reference. Every read goes through shift, which
 * takes the head of pending and refills the queue, so token always shows the next unread token;
 * the one exception is the inline image keyword ID, after which nothing is read ahead. Stream data
 * is cut out of the underlying DataStream by position: makeStream and readStream seek past the
 * data and throw away the lookahead, which was lexed from bytes now skipped. Strings and streams
 * are decrypted through xref when a key is passed.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.LinkedList;

/**
 * The PDF object parser (PDF 1.7, 7.3) over a lexer. Objects come back as Integer, Float,
 * Boolean, String (names with their leading slash, keywords), PdfString, PdfArray, PDFDict,
 * PdfRef, PdfStream, or null for the null object. token is the next token, not yet taken.
 */
final class ContentParser {
    /**
     * Handed to every PdfArray and PDFDict built here and used for decryption; it may be null,
     * which the decryption checks allow for.
     */
    final ObjectResolver xref;
    final ContentSource source;
    private final boolean allowStreams;
    /** the tokens read ahead; the first is token */
    private final LinkedList<PdfValue> pending = new LinkedList<PdfValue>();
    /**
     * Start offsets of the tokens in pending, kept in step with it: every add and remove on
     * pending is matched here, and readStream reads the first one to know where raw data begins.
     */
    private final LinkedList<Integer> pendingStarts = new LinkedList<Integer>();
    /**
     * Alias of pending's first element, reset by every fill; callers inspect it to decide what to
     * parse without taking it.
     */
    PdfValue token;

    ContentParser(ObjectResolver xref, ContentSource source, boolean allowStreams) {
        this.xref = xref;
        this.source = source;
        this.allowStreams = allowStreams;
        // Primes the lookahead so token is valid before the first read.
        fill(1);
    }

    /**
     * Lexes new tokens until at least n are queued, recording each start from source.tokenStart
     * right after that token was read; n is 2 only for reference detection.
     */
    private void fill(int n) {
        while (pending.size() < n) {
            PdfValue v = new PdfValue();
            source.readToken(v);
            pending.add(v);
            pendingStarts.add(source.tokenStart);
        }
        token = pending.getFirst();
    }

    /**
     * Returns a PdfValue that has left the queue and is never reused by the parser, so callers may
     * keep it.
     */
    private PdfValue shift() {
        fill(1);
        PdfValue v = pending.removeFirst();
        pendingStarts.removeFirst();
        // The lexer interns keywords, so == compares them correctly here and in the checks below.
        if (v.type == ContentSource.COMMAND && v.value == "ID") {
            // an inline image's data follows "ID" and one white-space byte: the caller reads it from source
            source.readByte();
            // Returning without fill keeps the lexer from reading the image bytes as tokens; token
            // still refers to this ID token until the next read.
            return v;
        }
        fill(1);
        return v;
    }

    /**
     * Arrays and dictionary markers, null, end of data and errors all map to null; BOOL values are
     * already Boolean objects and strings are PdfString.
     */
    private static Object toObject(PdfValue v) {
        switch (v.type) {
            case ContentSource.INT:
                return Integer.valueOf(v.intValue);
            case ContentSource.REAL:
                return Float.valueOf(v.floatValue);
            case ContentSource.BOOL:
            case ContentSource.NAME:
            case ContentSource.COMMAND:
            case ContentSource.STRING:
                return v.value;
            default:
                return null;
        }
    }

    private static void copy(PdfValue from, PdfValue to) {
        to.type = from.type;
        to.intValue = from.intValue;
        to.floatValue = from.floatValue;
        to.value = from.value;
        to.stringValue = from.stringValue;
    }

    /** The next token as an object (no arrays or dictionaries are built). */
    final Object readToken() {
        return toObject(shift());
    }

    /** The next token, copied into v. */
    final void readToken(PdfValue v) {
        // Copies the taken token so the caller can reuse its own PdfValue across calls.
        copy(shift(), v);
    }

    /**
     * The next operand of a content stream into v: a plain token, or an array (type 7, value
     * PdfArray) or dictionary (type 9, value PDFDict).
     */
    final void readOperand(PdfValue v, byte[] key, int encVersion, int keyLength, int objNum, int objGen) {
        if (token.type == ContentSource.ARRAY_START || token.type == ContentSource.DICT_START) {
            // The type is saved first because parse consumes the opening token, after which token
            // already shows what follows the array or dictionary.
            int type = token.type;
            Object o = parse(key, encVersion, keyLength, objNum, objGen);
            v.type = type;
            v.value = o;
            v.stringValue = null;
        } else {
            readToken(v);
        }
    }

    /** The next object; references "n g R" are joined. */
    final Object readObject() {
        return parse(null, 0, 0, 0, 0);
    }

    /** The next object of an indirect object, strings and streams decrypted with key when given. */
    final Object parseObject(byte[] key, int encVersion, int keyLength, int objNum, int objGen) {
        return parse(key, encVersion, keyLength, objNum, objGen);
    }

    private Object parse(byte[] key, int encVersion, int keyLength, int objNum, int objGen) {
        PdfValue t = shift();
        switch (t.type) {
            case ContentSource.ARRAY_START: {
                PdfArray array = new PdfArray(xref);
                // Elements are parsed recursively until "]" or end of data; for example "[1 0 R
                // 2]" yields a PdfRef and an Integer.
                while (token.type != ContentSource.ARRAY_END && token.type != ContentSource.EOF) {
                    array.add(parse(key, encVersion, keyLength, objNum, objGen));
                }
                if (token.type == ContentSource.ARRAY_END) {
                    shift();
                } else {
                    // At end of data the partial array is still returned.
                    PdfLog.log(source.getPosition(), "End of file inside array");
                }
                return array;
            }
            case ContentSource.DICT_START: {
                PDFDict dict = new PDFDict(xref);
                while (token.type != ContentSource.DICT_END && token.type != ContentSource.EOF) {
                    // A non-name where a key belongs is logged and dropped on its own, so "<< 5 /A
                    // 1 >>" still yields /A.
                    if (token.type != ContentSource.NAME) {
                        PdfLog.log(source.getPosition(), "Dictionary key must be a name object");
                        shift();
                        continue;
                    }
                    String k = (String) shift().value;
                    // A last key with no value, as in "<< /A >>", is left out.
                    if (token.type == ContentSource.DICT_END || token.type == ContentSource.EOF) {
                        break;
                    }
                    Object value = parse(key, encVersion, keyLength, objNum, objGen);
                    dict.putIfNotNull(k, value);
                }
                if (token.type == ContentSource.DICT_END) {
                    shift();
                } else {
                    PdfLog.log(source.getPosition(), "End of file inside dictionary");
                }
                // Only a dictionary directly followed by the keyword stream becomes a stream, and
                // only when this parser was made with allowStreams.
                if (allowStreams && token.type == ContentSource.COMMAND && token.value == "stream") {
                    return makeStream(dict, key, encVersion, keyLength, objNum, objGen);
                }
                return dict;
            }
            case ContentSource.INT: {
                // Looks two tokens ahead: "12 0 R" becomes PdfRef(12, 0) with both extra tokens
                // taken, while "12 0 obj" returns Integer 12 and leaves 0 as token.
                fill(2);
                PdfValue second = pending.get(1);
                if (token.type == ContentSource.INT && second.type == ContentSource.COMMAND && second.value == "R") {
                    int gen = shift().intValue;
                    shift();
                    return new PdfRef(t.intValue, gen);
                }
                return Integer.valueOf(t.intValue);
            }
            case ContentSource.STRING:
                // Strings are decrypted only when a key was passed and xref reports encryption;
                // the object number and generation go along to the decryption.
                if (key != null && xref != null && xref.encrypted) {
                    return new PdfString(xref.decryptString(((PdfString) t.value).value, objNum, objGen));
                }
                return t.value;
            default:
                return toObject(t);
        }
    }

    private PdfStream makeStream(PDFDict dict, byte[] key, int encVersion, int keyLength, int objNum, int objGen) {
        // the data starts after "stream" and its end of line
        int c = source.readByte();
        if (c == '\r' && source.peekByte() == '\n') {
            source.readByte();
        } else if (c != '\n' && c != '\r') {
            PdfLog.log(source.getPosition(), "Missing end of line after 'stream'");
        }
        int start = source.getPosition();
        Object lengthObj = dict.resolve("/Length");
        // A Length that does not resolve to a number gives 0, so the stream is empty and endstream
        // is looked for right after the end of line.
        int length = lengthObj instanceof Number ? ((Number) lengthObj).intValue() : 0;
        if (!(lengthObj instanceof Number)) {
            PdfLog.log(start, "Bad 'Length' attribute in stream");
        }
        // Cutting data by position needs the raw DataStream; otherwise null is returned and the
        // lookahead, still holding the stream keyword, is left as it is.
        if (!(source.current instanceof DataStream)) {
            return null;
        }
        DataStream base = (DataStream) source.current;
        PdfStream str = base.parseChild(start, true, length, dict);
        // step over the data and expect "endstream"
        base.seek(start + length, 0);
        // The queued stream keyword was lexed before the seek; dropping it and lexing again makes
        // token the first token after the data.
        pending.clear();
        pendingStarts.clear();
        fill(1);
        if (token.type == ContentSource.COMMAND && token.value == "endstream") {
            shift();
        } else {
            PdfLog.log(start, "Missing 'endstream'");
        }
        // Decryption comes before applyFilters, since the filters decode the decrypted bytes.
        if (key != null && xref != null && xref.encrypted) {
            str = xref.decryptStream(str, objNum, objGen);
        }
        return str.applyFilters(dict);
    }

    /**
     * A stream over the next length bytes of the source, from where the next token begins; the
     * parser goes on after them.
     */
    final PdfStream readStream(int length) {
        fill(1);
        // The data starts where the next already lexed token begins; that token is then discarded
        // with the rest of the lookahead.
        int start = pendingStarts.getFirst();
        DataStream base = (DataStream) source.current;
        PdfStream str = base.parseChild(start, true, length, null);
        base.seek(start + length, 0);
        pending.clear();
        pendingStarts.clear();
        fill(1);
        return str;
    }

    final void close() {
        source.close();
    }
}
