/*
 * Opens a PDF's cross-reference data and turns indirect references into parsed objects. The
 * constructor finds the last startxref value near the end of the source and follows the chain of
 * xref sections (classic tables or xref streams) through /Prev. It falls back to a line-by-line
 * scan of the whole source when the chain ends badly or the trailer lacks a /Root reference. Every
 * reader fills the shared XRefTable arrays (offsets, generations, types) first-wins, so the newest
 * section, read first, keeps its entries. getObject parses objects at their offsets or takes them
 * from cached object streams, using the key given to setEncryption; the string helpers escape and
 * encrypt text for writing.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Vector;
import com.tf.thinkdroid.pdf.annotation.PdfTextUtil;
import com.tf.thinkdroid.pdf.render.RenderProgressListener;

/**
 * Holds the cross-reference table, the trailer, the root reference, weak caches and the encryption
 * state of one open document; all of it is set up in the constructor except the encryption fields,
 * which stay off until setEncryption is called.
 */
public final class ObjectResolver {
    /**
     * The number parsed after the last startxref keyword; findStartXref assigns it only when that
     * number parses.
     */
    int startXref;
    /**
     * Written by readXrefSection and readXrefTable. After the /Prev loop the constructor reads it
     * to decide whether the table must be rebuilt by scanning, so it reflects only the section
     * read last.
     */
    private boolean xrefFound;
    XRefTable xrefTable;
    DataStream source;
    /**
     * The source's countItems() at construction. It is added to every table offset before seeking,
     * and reconstructXref subtracts it from scanned positions, so stored offsets stay relative to
     * it.
     */
    private int baseOffset;
    PDFDict trailer;
    /**
     * Weakly held objects keyed by number; getObject stores object streams under offset plus table
     * size, so their keys lie above every valid object number. An entry may read back null once
     * the object is collected.
     */
    Hashtable<Integer, WeakReference<Object>> objectCache;
    /**
     * Weakly held ColorModel values keyed by the caller's number; a lookup returns null after
     * collection, so callers must be able to rebuild the value.
     */
    Hashtable<Integer, WeakReference<ColorModel>> pageCache;
    PdfRef root;
    /**
     * Always 32 bytes long; only the first keyLength bytes, copied in by setEncryption, are passed
     * to the decryptor.
     */
    private byte[] encryptKey;
    private int keyLength;
    private int encryptionRevision;
    private int encryptionVersion;
    public boolean encrypted;
    /**
     * Keeps its constructor value until setEncryption replaces it.
     */
    int permissions;
    /** The form's /SigFlags (DocumentCatalog reads them), and whether its bit 1 (signatures exist) is set. */
    int signatureFlags;
    boolean hasSignatures;
    boolean encryptMetadata;
    /**
     * readXrefSection sets 1 whenever it parses an xref stream. readXrefTable sets 2 after a
     * table's /XRefStm stream was read. It stays 0 when only classic tables were read or the table
     * was rebuilt; isXrefTable and isXrefStream test these values.
     */
    private int xrefKind;
    /**
     * Stays null unless reconstructXref ran; it then holds the absolute source position of every
     * line starting with endstream, without baseOffset subtracted.
     */
    Vector<Integer> endstreamOffsets;

    /**
     * Throws DamagedException when neither the xref chain nor a scan of the whole source yields a
     * trailer that has a /Root reference.
     */
    ObjectResolver(final DataStream ds, final RenderProgressListener progress) throws DamagedException {
        this(ds, progress, false);
    }

    /**
     * The flag is not read. The order of the steps matters: caches and an empty table must exist
     * before the xref chain fills them, and trailer starts null so that only the first trailer
     * read is kept.
     */
    private ObjectResolver(final DataStream source, final RenderProgressListener progress, final boolean contentParser) throws DamagedException {
        this.encryptKey = new byte[32];
        this.xrefTable = new XRefTable();
        this.trailer = null;
        this.endstreamOffsets = null;
        this.encrypted = false;
        this.permissions = 65532;
        this.encryptMetadata = false;
        this.objectCache = new Hashtable<Integer, WeakReference<Object>>();
        this.pageCache = new Hashtable<Integer, WeakReference<ColorModel>>();
        this.source = source;
        // Must be set before any section is read, because every offset read from the file is
        // shifted by it.
        this.baseOffset = this.source.countItems();
        // A result of 0 means no usable startxref was found, so the whole source is scanned
        // instead.
        final int startXref = this.findStartXref();
        if (startXref != 0) {
            int xrefOffset = startXref;
            // Offsets already read stop the walk. A /Prev that points back to an earlier section,
            // for example a section at 500 whose /Prev is 500, would otherwise loop forever.
            final Vector<Integer> visited = new Vector<Integer>();
            do {
                if (visited.contains(xrefOffset)) {
                    break;
                }
                visited.addElement(xrefOffset);
                // Returns the section's /Prev offset, or 0 at the end of the chain or on any parse
                // failure; either way a 0 ends the loop.
                xrefOffset = this.readXrefSection(xrefOffset, progress);
                // Cancelling returns before the /Root check, so root stays unset and trailer may
                // still be null.
                if (progress != null && progress.pdfCancelled()) {
                    return;
                }
            } while (xrefOffset != 0);
            // Only the last section's outcome counts: if the oldest section in the chain failed,
            // the entries already gathered are dropped, because reconstructXref starts from a new
            // table.
            if (!this.xrefFound) {
                this.reconstructXref();
            }
        }
        else {
            this.reconstructXref();
        }
        // The trailer here is the newest one read from the chain, or the last trailer with /Root
        // that the scan found.
        final Object resolve = this.trailer.get("/Root");
        if (resolve instanceof PdfRef) {
            this.root = (PdfRef)resolve;
        }
        else {
            // A missing or direct /Root also triggers a full scan; reconstructXref sets root and
            // trailer itself or throws.
            this.reconstructXref();
        }
        // Links the trailer back to this resolver so references inside it can be fetched.
        this.trailer.xref = this;
    }

    /**
     * Reads classic subsections after the xref keyword: a "first count" header, then count entries
     * of 20 bytes each, repeated until the trailer keyword. It then reads the trailer dictionary.
     * Returns the /Prev offset, or 0 on malformed input or cancellation; the caller treats both
     * alike as the end of the chain.
     */
    private int readXrefTable(final ContentParser contentParser, final RenderProgressListener renderProgressListener) {
        this.xrefFound = false;
        while (true) {
            Object val = null;
            // The current token becomes an Integer, a Float or its string value, so the checks
            // below can test the kind of token.
            switch (contentParser.token.type) {
                case 1: {
                    val = new Integer(contentParser.token.intValue);
                    break;
                }
                case 2: {
                    val = new Float(contentParser.token.floatValue);
                    break;
                }
                default: {
                    val = contentParser.token.stringValue;
                    break;
                }
            }
            // The trailer keyword ends the subsection list; any other token that is not an Integer
            // means the table is malformed.
            if (val == "trailer") {
                break;
            }
            if (!(val instanceof Integer)) {
                return 0;
            }
            final int startObject = (int)contentParser.readToken();
            final Object token = contentParser.readToken();
            if (!(token instanceof Integer)) {
                return 0;
            }
            final int entryCount = (int)token;
            // Negative numbers and a start plus count that wraps past Integer.MAX_VALUE are both
            // rejected before any array is sized.
            if (startObject < 0 || entryCount < 0) {
                return 0;
            }
            final int endObject = startObject + entryCount;
            if (endObject < 0) {
                return 0;
            }
            // A count that claims more 20-byte entries than the source has bytes is rejected
            // before the entry buffer is allocated.
            if ((long)entryCount * 20L > this.source.getLength()) {
                return 0;
            }
            // Capacity grows by doubling from the current size (1024 when empty) until the
            // subsection fits, capped at its end plus 5000. For example, from 1024 with end 3000
            // it doubles to 4096, within the 8000 cap; with end 100000 it doubles to 131072, which
            // the 105000 cap cuts to 105000.
            if (endObject > this.xrefTable.size) {
                int size;
                if (this.xrefTable.size > 0) {
                    size = this.xrefTable.size * 2;
                }
                else {
                    size = 1024;
                }
                while (endObject > size && size > 0) {
                    size <<= 1;
                }
                // A negative size means the doubling overflowed.
                if (size < 0) {
                    return 0;
                }
                final int maxSize = endObject + 5000;
                if (size <= maxSize) {
                    this.xrefTable.ensureCapacity(size);
                }
                else {
                    this.xrefTable.ensureCapacity(maxSize);
                }
            }
            // each classic xref entry is exactly 20 bytes long
            final int sectionLength = entryCount * 20;
            final byte[] entryBytes = new byte[sectionLength];
            // Takes exactly the entry bytes from the parser's position, so after closing, the
            // parser stands at the next subsection header.
            final PdfStream readStream = contentParser.readStream(sectionLength);
            readStream.reset();
            try {
                readStream.readBytes(entryBytes, 0, sectionLength);
            }
            catch (IOException ex3) {
                return 0;
            }
            readStream.close();
            int pos = 0;
            int entriesSinceCheck = 0;
            int first = startObject;
            // The bound uses first, not startObject, so that when the shift below moves the
            // subsection to start at 0, one fewer iteration runs and the entry bytes stay in step
            // with the numbers.
            for (int i = startObject; i < first + entryCount; ++i) {
                // The cancel listener is polled once every 31 entries rather than for each entry.
                if (++entriesSinceCheck > 30) {
                    if (renderProgressListener != null && renderProgressListener.pdfCancelled()) {
                        return 0;
                    }
                    entriesSinceCheck = 0;
                }
                int offset = 0;
                boolean badDigit = false;
                // An entry is a 10-digit offset, a space, a 5-digit generation, a space, a type
                // byte and two end-of-line bytes. For example "0000000017 00000 n" plus CR LF
                // gives offset 17, generation 0, in use.
                for (int j = 0; j < 10; ++j) {
                    final int digit = entryBytes[pos++] & 0xFF;
                    // Bytes outside '0'..'9' are noted but only reject the table when the entry is
                    // marked in use; free entries with garbage digits are still recorded.
                    if (digit < 48 || digit > 57) {
                        badDigit = true;
                    }
                    offset = offset * 10 + (digit - 48);
                }
                ++pos;
                int generation = 0;
                for (int k = 0; k < 5; ++k) {
                    final int digit = entryBytes[pos++] & 0xFF;
                    if (digit < 48 || digit > 57) {
                        badDigit = true;
                    }
                    generation = generation * 10 + (digit - 48);
                }
                ++pos;
                final int entryType = entryBytes[pos++] & 0xFF;
                boolean inUse = false;
                // 'n' marks an in-use entry and 'f' a free one; any other byte rejects the whole
                // table.
                if (entryType == 110) {
                    inUse = true;
                    if (badDigit) {
                        return 0;
                    }
                }
                else if (entryType != 102) {
                    return 0;
                }
                pos += 2;
                // Only slots still holding -1 are written, so entries from a section read earlier
                // (newer in the /Prev chain) are never overwritten; table types use 1 for in use
                // and 0 for free, matching the xref stream types.
                if (this.xrefTable.offsets[i] == -1) {
                    this.xrefTable.offsets[i] = offset;
                    this.xrefTable.generations[i] = (short)generation;
                    this.xrefTable.types[i] = (byte)(inUse ? 1 : 0);
                    // a subsection wrongly starting at 1 with the free head entry is moved to object 0
                    if (i == 1 && first == 1 && offset == 0 && generation == 65535 && !inUse) {
                        this.xrefTable.offsets[i] = -1;
                        this.xrefTable.offsets[0] = offset;
                        this.xrefTable.generations[0] = (short)generation;
                        this.xrefTable.types[0] = (byte)(inUse ? 1 : 0);
                        i = 0;
                        first = 0;
                    }
                }
            }
        }
        contentParser.readObject();
        final Object trailerObj = contentParser.readObject();
        if (!(trailerObj instanceof PDFDict)) {
            return 0;
        }
        final PDFDict pdfDict = (PDFDict)trailerObj;
        int prevOffset = 0;
        // /Prev is taken from an integer, or from the object number of a reference.
        final Object prev = pdfDict.get("/Prev");
        if (prev instanceof Integer) {
            prevOffset = (int)prev;
        }
        else if (prev instanceof PdfRef) {
            prevOffset = ((PdfRef)prev).objectNumber;
        }
        // Only the first trailer read, the newest in the chain, is kept; older trailers only
        // supply their /Prev.
        if (this.trailer == null) {
            this.trailer = pdfDict;
        }
        this.xrefFound = true;
        // A hybrid file's /XRefStm stream is read after the table, so its entries fill only the
        // slots the table left unset. The stream's own return value is dropped and the table's
        // /Prev is returned instead.
        final Object xrefStm = pdfDict.resolve("/XRefStm");
        if (xrefStm instanceof Integer) {
            this.readXrefSection((int)xrefStm, renderProgressListener);
            // The nested read resets xrefFound, so a stream that fails to parse fails this whole
            // section too.
            if (!this.xrefFound || (renderProgressListener != null && renderProgressListener.pdfCancelled())) {
                return 0;
            }
            this.xrefKind = 2;
        }
        return prevOffset;
    }

    /**
     * Opens a parser at baseOffset plus the offset. The xref keyword leads to readXrefTable;
     * otherwise the bytes must form "number generation obj" followed by a stream, which is read as
     * an xref stream. Returns the /Prev offset, or 0 at the end of the chain, on any failure, or
     * on cancellation.
     */
    private int readXrefSection(final int xrefOffset, final RenderProgressListener renderProgressListener) {
        this.xrefFound = false;
        final ContentParser contentParser = new ContentParser(null, new Ascii85Util(null, this.source.parseChild(this.baseOffset + xrefOffset, false, 0, null)), true);
        final Object token = contentParser.readObject();
        try {
            int prevOffset;
            if (token == "xref") {
                this.xrefFound = true;
                prevOffset = this.readXrefTable(contentParser, renderProgressListener);
                if (renderProgressListener != null && renderProgressListener.pdfCancelled()) {
                    return 0;
                }
                return prevOffset;
            }
            if (!(token instanceof Integer)) {
                return 0;
            }
            if (!(contentParser.readObject() instanceof Integer)) {
                return 0;
            }
            if (contentParser.readObject() != "obj") {
                return 0;
            }
            final Object streamObj = contentParser.readObject();
            if (!(streamObj instanceof PdfStream)) {
                return 0;
            }
            this.xrefFound = true;
            final PdfStream pdfStream = (PdfStream)streamObj;
            // The three /W byte widths of an entry's type, second and third fields; each must be
            // an Integer from 0 to 8.
            final int[] widths = new int[3];
            this.xrefFound = false;
            this.xrefKind = 1;
            final PDFDict dict = pdfStream.getDict();
            final Object sizeObj = dict.get("/Size");
            // Every break out of the invalid or entriesFailed blocks falls through to the 0 result
            // below, while a complete read leaves through parsed with the stream's /Prev.
            parsed: {
                invalid: {
                    if (sizeObj instanceof Integer) {
                        final int size = (int)sizeObj;
                        if (size >= 0) {
                            // /Size is the entry count the stream declares; the table grows to it
                            // before any entry is written.
                            if (size > this.xrefTable.size) {
                                this.xrefTable.ensureCapacity(size);
                            }
                            final Object widthArray = dict.get("/W");
                            if (widthArray instanceof PdfArray && ((PdfArray) widthArray).items.size() >= 3) {
                                for (int i = 0; i < 3; ++i) {
                                    final Object width = ((PdfArray) widthArray).get(i);
                                    if (!(width instanceof Integer)) {
                                        break invalid;
                                    }
                                    widths[i] = (int)width;
                                    if (widths[i] < 0 || widths[i] > 8) {
                                        break invalid;
                                    }
                                }
                                pdfStream.reset();
                                final Object index = dict.get("/Index");
                                entriesFailed: {
                                    if (index instanceof PdfArray) {
                                        int pos = 0;
                                        // /Index holds (start, count) pairs, each read as its own
                                        // run; a trailing unpaired element is ignored. Without
                                        // /Index, the stream covers objects 0 to /Size - 1.
                                        while (pos + 1 < ((PdfArray) index).items.size()) {
                                            final Object startObj = ((PdfArray) index).get(pos);
                                            if (!(startObj instanceof Integer)) {
                                                break entriesFailed;
                                            }
                                            final int start = (int)startObj;
                                            final Object countObj = ((PdfArray) index).get(pos + 1);
                                            if (!(countObj instanceof Integer)) {
                                                break entriesFailed;
                                            }
                                            final int count = (int)countObj;
                                            if (start < 0 || count < 0 || !this.readXrefStreamEntries(pdfStream, widths, start, count, renderProgressListener)
                                                    || (renderProgressListener != null && renderProgressListener.pdfCancelled())) {
                                                break entriesFailed;
                                            }
                                            pos += 2;
                                        }
                                    }
                                    else if (!this.readXrefStreamEntries(pdfStream, widths, 0, size, renderProgressListener)
                                            || (renderProgressListener != null && renderProgressListener.pdfCancelled())) {
                                        break entriesFailed;
                                    }
                                    final Object prev = dict.get("/Prev");
                                    // Unlike the classic trailer, only an integer /Prev is
                                    // followed here.
                                    prevOffset = (prev instanceof Integer) ? (int)prev : 0;
                                    // The xref stream's dictionary serves as the trailer when it
                                    // is the newest section.
                                    if (this.trailer == null) {
                                        this.trailer = dict;
                                    }
                                    this.xrefFound = true;
                                    pdfStream.close();
                                    break parsed;
                                }
                                pdfStream.close();
                            }
                        }
                    }
                }
                prevOffset = 0;
            }
            // A cancel seen after a successful parse falls through to the 0 return below.
            if (renderProgressListener == null || !renderProgressListener.pdfCancelled()) {
                return prevOffset;
            }
        }
        finally {
            // The parser is closed on every exit path, including the early returns.
            contentParser.close();
        }
        return 0;
    }

    /**
     * Decodes count entries of an xref stream into table slots starting at object i, each entry
     * being the three /W fields stored big-endian. Returns false on bad input, an unknown entry
     * type, premature end or cancellation.
     */
    private boolean readXrefStreamEntries(final PdfStream pdfStream, final int[] widths, int i, final int entryCount, final RenderProgressListener renderProgressListener) {
        final int end = i + entryCount;
        if (end < 0) {
            return false;
        }
        // The bytes for all rows, with one extra byte per row for a predictor tag, must fit in an
        // int before any buffer is sized.
        if ((long)entryCount * (long)(widths[0] + widths[1] + widths[2] + 1) > Integer.MAX_VALUE) {
            return false;
        }
        // Same growth rule as the classic table: doubling from the current size or 1024, capped at
        // the run's end plus 5000.
        if (end > this.xrefTable.size) {
            int size;
            if (this.xrefTable.size > 0) {
                size = this.xrefTable.size * 2;
            }
            else {
                size = 1024;
            }
            while (end > size && size > 0) {
                size <<= 1;
            }
            if (size < 0) {
                return false;
            }
            final int maxSize = end + 5000;
            this.xrefTable.ensureCapacity(size > maxSize ? maxSize : size);
        }
        // rows laid out as /W [1 2..4 1] under a PNG predictor are undone here directly
        boolean predictor = widths[0] == 1 && widths[1] >= 2 && widths[1] <= 4 && widths[2] == 1;
        TiffPredictorFilter filter;
        boolean noPrediction;
        // The direct predictor path is taken only when the stream is a TiffPredictorFilter with a
        // predictor of 10 or more over a FilterStream base. A predictor of 1, or no predictor
        // parameters at all, allows one bulk read; anything else is read one byte at a time.
        if (!(pdfStream instanceof TiffPredictorFilter)) {
            filter = null;
            noPrediction = true;
            predictor = false;
        }
        else {
            filter = (TiffPredictorFilter)pdfStream;
            if (filter.predictorParams == null) {
                predictor = false;
                noPrediction = true;
            }
            else {
                if (filter.predictorParams.predictor < 10) {
                    predictor = false;
                }
                noPrediction = filter.predictorParams.predictor == 1;
            }
            if (!(filter.getBaseStream() instanceof FilterStream)) {
                predictor = false;
            }
        }
        try {
            if (!predictor) {
                if (noPrediction) {
                    final int w0 = widths[0];
                    final int w1 = widths[1];
                    final int w2 = widths[2];
                    // Bulk path: all rows are read at once and then sliced by width. For example,
                    // with /W [1 2 1] the row 01 00 1A 00 gives type 1, second field 26 and third
                    // field 0.
                    final int length = entryCount * (w0 + w1 + w2);
                    final byte[] data = new byte[length];
                    pdfStream.readBytes(data, 0, length);
                    int counter = 0;
                    int pos = 0;
                    while (i < end) {
                        if (++counter > 30) {
                            if (renderProgressListener != null && renderProgressListener.pdfCancelled()) {
                                return false;
                            }
                            counter = 0;
                        }
                        int type;
                        if (w0 == 1) {
                            type = data[pos++] & 0xFF;
                        }
                        else if (w0 == 0) {
                            // A type width of 0 makes every entry type 1.
                            type = 1;
                        }
                        else {
                            type = 0;
                            for (int k = 0; k < w0; ++k) {
                                type = (type << 8) + (data[pos++] & 0xFF);
                            }
                        }
                        int field2 = 0;
                        for (int k = 0; k < w1; ++k) {
                            field2 = (field2 << 8) + (data[pos++] & 0xFF);
                        }
                        int field3 = 0;
                        for (int k = 0; k < w2; ++k) {
                            field3 = (field3 << 8) + (data[pos++] & 0xFF);
                        }
                        // Type 0 is free and type 1 is an offset. For type 2 the second field is
                        // the number of the object stream and the third is the index inside it,
                        // which is stored in generations and read back by getObject. Any other
                        // type ends the read with false.
                        if (this.xrefTable.offsets[i] == -1) {
                            switch (type) {
                                case 0:
                                case 1:
                                case 2:
                                    this.xrefTable.offsets[i] = field2;
                                    this.xrefTable.generations[i] = (short)field3;
                                    this.xrefTable.types[i] = (byte)type;
                                    break;
                                default:
                                    return false;
                            }
                        }
                        ++i;
                    }
                }
                else {
                    // Byte-at-a-time path: each field is read with read(), and an end of data (-1)
                    // anywhere in a row ends the read with false.
                    int counter = 0;
                    for (; i < end; ++i) {
                        if (++counter > 30) {
                            if (renderProgressListener != null && renderProgressListener.pdfCancelled()) {
                                return false;
                            }
                            counter = 0;
                        }
                        int type;
                        if (widths[0] == 0) {
                            type = 1;
                        }
                        else {
                            type = 0;
                            for (int k = 0; k < widths[0]; ++k) {
                                final int b = pdfStream.read();
                                if (b == -1) {
                                    return false;
                                }
                                type = (type << 8) + b;
                            }
                        }
                        int field2 = 0;
                        for (int k = 0; k < widths[1]; ++k) {
                            final int b = pdfStream.read();
                            if (b == -1) {
                                return false;
                            }
                            field2 = (field2 << 8) + b;
                        }
                        int field3 = 0;
                        for (int k = 0; k < widths[2]; ++k) {
                            final int b = pdfStream.read();
                            if (b == -1) {
                                return false;
                            }
                            field3 = (field3 << 8) + b;
                        }
                        if (this.xrefTable.offsets[i] == -1) {
                            switch (type) {
                                case 0:
                                case 1:
                                case 2:
                                    this.xrefTable.offsets[i] = field2;
                                    this.xrefTable.generations[i] = (short)field3;
                                    this.xrefTable.types[i] = (byte)type;
                                    break;
                                default:
                                    return false;
                            }
                        }
                    }
                }
            }
            else {
                final int w1 = widths[1];
                // A row is a tag byte plus the type byte, w1 bytes of the second field and one
                // byte for the third; with w1 = 2 that is 5 bytes per entry.
                final long rowBytes = (long)entryCount * (w1 + 2 + 1);
                if (rowBytes > Integer.MAX_VALUE) {
                    return false;
                }
                final int length = (int)rowBytes;
                final byte[] data = new byte[length];
                filter.readBytes(data, 0, length);
                // prevRow holds the previous decoded row and is updated in place, so the Up,
                // Average and Paeth cases use it as the row above; it carries over between calls
                // on the same filter.
                final int[] row = filter.predictorParams.prevRow;
                int counter = 0;
                int pos = 0;
                while (i < end) {
                    if (++counter > 30) {
                        if (renderProgressListener != null && renderProgressListener.pdfCancelled()) {
                            return false;
                        }
                        counter = 0;
                    }
                    final byte filterType = data[pos++];
                    // idx ends at the position of the third field's byte: 3 when w1 is 2, 4 when
                    // it is 3 and 5 when it is 4.
                    int idx = 3;
                    int type;
                    int field2;
                    int field3;
                    // Each byte is added, modulo 256, to the decoded byte on its left; the first
                    // byte has no left neighbour and is taken as it is.
                    if (filterType == 1) {
                        // Sub
                        row[0] = data[pos++] & 0xFF;
                        type = row[0];
                        row[1] = (data[pos++] & 0xFF) + row[0] & 0xFF;
                        final int high = row[1] & 0xFF;
                        row[2] = row[1] + (data[pos++] & 0xFF) & 0xFF;
                        field2 = (high << 8) + row[2];
                        if (w1 >= 3) {
                            row[3] = row[2] + (data[pos++] & 0xFF) & 0xFF;
                            field2 = (field2 << 8) + row[3];
                            idx = 4;
                        }
                        if (w1 >= 4) {
                            row[idx] = row[idx - 1] + (data[pos++] & 0xFF) & 0xFF;
                            field2 = (field2 << 8) + row[idx];
                            ++idx;
                        }
                        row[idx] = row[idx - 1] + (data[pos++] & 0xFF) & 0xFF;
                        field3 = row[idx];
                    }
                    else if (filterType == 2) {
                        // Up
                        row[0] = row[0] + (data[pos++] & 0xFF) & 0xFF;
                        type = row[0];
                        row[1] = row[1] + (data[pos++] & 0xFF) & 0xFF;
                        final int high = row[1] & 0xFF;
                        row[2] = row[2] + (data[pos++] & 0xFF) & 0xFF;
                        field2 = (high << 8) + row[2];
                        if (w1 >= 3) {
                            row[3] = row[3] + (data[pos++] & 0xFF) & 0xFF;
                            field2 = (field2 << 8) + row[3];
                            idx = 4;
                        }
                        if (w1 >= 4) {
                            row[idx] = row[idx] + (data[pos++] & 0xFF) & 0xFF;
                            field2 = (field2 << 8) + row[idx];
                            ++idx;
                        }
                        row[idx] = row[idx] + (data[pos++] & 0xFF) & 0xFF;
                        field3 = row[idx];
                    }
                    else if (filterType == 3) {
                        // Average
                        row[0] = (row[0] >>> 1) + (data[pos++] & 0xFF) & 0xFF;
                        type = row[0];
                        row[1] = (row[0] + row[1] >>> 1) + (data[pos++] & 0xFF) & 0xFF;
                        final int high = row[1] & 0xFF;
                        row[2] = (row[1] + row[2] >>> 1) + (data[pos++] & 0xFF) & 0xFF;
                        field2 = (high << 8) + row[2];
                        if (w1 >= 3) {
                            row[3] = (row[2] + row[3] >>> 1) + (data[pos++] & 0xFF) & 0xFF;
                            field2 = row[3] + (field2 << 8);
                            idx = 4;
                        }
                        if (w1 >= 4) {
                            row[idx] = (row[idx - 1] + row[idx] >>> 1) + (data[pos++] & 0xFF) & 0xFF;
                            field2 = (field2 << 8) + row[idx];
                            ++idx;
                        }
                        row[idx] = (row[idx - 1] + row[idx] >>> 1) + (data[pos++] & 0xFF) & 0xFF;
                        field3 = row[idx];
                    }
                    else if (filterType == 4) {
                        // Paeth
                        final int count = widths[0] + widths[1] + widths[2];
                        int left = 0;
                        int upLeft = 0;
                        for (int k = 0; k < count; ++k) {
                            final int value = data[pos++] & 0xFF;
                            final int up = row[k];
                            final int estimate = left + up - upLeft;
                            int distLeft = estimate - left;
                            if (distLeft < 0) {
                                distLeft = -distLeft;
                            }
                            int distUp = estimate - up;
                            if (distUp < 0) {
                                distUp = -distUp;
                            }
                            int distUpLeft = estimate - upLeft;
                            if (distUpLeft < 0) {
                                distUpLeft = -distUpLeft;
                            }
                            if (distLeft <= distUp && distLeft <= distUpLeft) {
                                row[k] = left + value & 0xFF;
                            }
                            else if (distUp <= distUpLeft) {
                                row[k] = up + value & 0xFF;
                            }
                            else {
                                row[k] = upLeft + value & 0xFF;
                            }
                            left = row[k];
                            upLeft = up;
                        }
                        type = row[0];
                        field2 = (row[1] << 8) + row[2];
                        if (w1 >= 3) {
                            field2 = (field2 << 8) + row[3];
                            idx = 4;
                        }
                        if (w1 >= 4) {
                            field2 = (field2 << 8) + row[idx];
                            ++idx;
                        }
                        field3 = row[idx];
                    }
                    else {
                        row[0] = data[pos++] & 0xFF;
                        type = row[0];
                        row[1] = data[pos++] & 0xFF;
                        row[2] = data[pos++] & 0xFF;
                        field2 = (row[1] << 8) + row[2];
                        if (w1 >= 3) {
                            row[3] = data[pos++] & 0xFF;
                            field2 = (field2 << 8) + row[3];
                            idx = 4;
                        }
                        if (w1 >= 4) {
                            row[idx] = data[pos++] & 0xFF;
                            field2 = (field2 << 8) + row[idx];
                            ++idx;
                        }
                        row[idx] = data[pos++] & 0xFF;
                        field3 = row[idx];
                    }
                    // Same first-wins rule and type check as the unpredicted paths.
                    if (this.xrefTable.offsets[i] == -1) {
                        switch (type) {
                            case 0:
                            case 1:
                            case 2:
                                this.xrefTable.offsets[i] = field2;
                                this.xrefTable.generations[i] = (short)field3;
                                this.xrefTable.types[i] = (byte)type;
                                break;
                            default:
                                return false;
                        }
                    }
                    ++i;
                }
            }
        }
        catch (IOException ex) {
        }
        return true;
    }

    /**
     * Rebuilds the table by scanning every line of the source. Lines shaped "number generation
     * obj" record the line's position as that object's offset. Every trailer dictionary with a
     * /Root reference replaces the previous one, so the last one wins. Lines starting with
     * endstream are collected. Throws DamagedException when no such trailer turns up.
     */
    private void reconstructXref() throws DamagedException {
        PdfLog.log(-1, "PDF file is damaged - attempting to reconstruct xref table...");
        this.xrefTable = new XRefTable();
        this.endstreamOffsets = new Vector<Integer>();
        final char[] line = new char[1024];
        // The scan starts from the beginning of the source; position is read before each line, so
        // recorded offsets point to the start of the line.
        this.source.reset();
        boolean trailerFound = false;
        while (true) {
            int position = this.source.getPosition();
            final int length = this.source.readLine(line);
            if (length < 0) {
                break;
            }
            String s = new String(line, 0, length);
            int i;
            // Leading whitespace is stripped only from the text being matched; position still
            // points to the start of the raw line.
            for (i = 0; i < s.length() && Ascii85Util.isWhitespace(s.charAt(i) & 0xFF); ++i) {}
            if (i > 0) {
                s = s.substring(i, s.length());
            }
            if (s.startsWith("trailer")) {
                // Skips the seven characters of the keyword so the parser begins at the
                // dictionary.
                position += 7;
                final ContentParser contentParser = new ContentParser(null, new Ascii85Util(null, this.source.parseChild(position, false, 0, null)), false);
                final Object token = contentParser.readObject();
                if (token instanceof PDFDict) {
                    final PDFDict dict = (PDFDict)token;
                    final Object value = dict.get("/Root");
                    if (value instanceof PdfRef) {
                        this.root = (PdfRef)value;
                        this.trailer = dict;
                        trailerFound = true;
                    }
                }
                contentParser.close();
                continue;
            }
            // Matches "digits whitespace digits whitespace obj" by hand; a line that breaks the
            // pattern at any point is ignored.
            if (s.length() > 0 && s.charAt(0) >= '0' && s.charAt(0) <= '9') {
                int j = 0;
                do {
                    ++j;
                } while (j < s.length() && s.charAt(j) >= '0' && s.charAt(j) <= '9');
                int objectNumber;
                try {
                    objectNumber = Integer.parseInt(s.substring(0, j));
                }
                catch (NumberFormatException ex) {
                    continue;
                }
                if (j < s.length() && Ascii85Util.isWhitespace(s.charAt(j))) {
                    do {
                        ++j;
                    } while (j < s.length() && Ascii85Util.isWhitespace(s.charAt(j)));
                    if (j < s.length() && s.charAt(j) >= '0' && s.charAt(j) <= '9') {
                        int k = j;
                        do {
                            ++k;
                        } while (k < s.length() && s.charAt(k) >= '0' && s.charAt(k) <= '9');
                        int generation;
                        try {
                            generation = Integer.parseInt(s.substring(j, k));
                        }
                        catch (NumberFormatException ex) {
                            continue;
                        }
                        if (k < s.length() && Ascii85Util.isWhitespace(s.charAt(k))) {
                            do {
                                ++k;
                            } while (k < s.length() && Ascii85Util.isWhitespace(s.charAt(k)));
                            if (s.startsWith("obj", k)) {
                                if (objectNumber >= this.xrefTable.size) {
                                    // Rounds the size up to a multiple of 256 that covers the
                                    // number; object 300 gives (301 + 255) & ~255 = 512. A
                                    // negative result means the number was too large and the
                                    // source is treated as damaged.
                                    final int newSize = objectNumber + 1 + 255 & ~0xFF;
                                    if (newSize < 0) {
                                        PdfLog.log(-1, "Bad object number");
                                        throw new DamagedException();
                                    }
                                    this.xrefTable.ensureCapacity(newSize);
                                }
                                // An in-use slot with a higher generation is kept. An equal or
                                // higher generation replaces it, so a later definition of the same
                                // object in the source wins.
                                if (this.xrefTable.types[objectNumber] != 0 && generation < this.xrefTable.generations[objectNumber]) {
                                    continue;
                                }
                                // Stored relative to baseOffset, matching the offsets read from
                                // xref sections, because getObject adds baseOffset back.
                                this.xrefTable.offsets[objectNumber] = position - this.baseOffset;
                                this.xrefTable.generations[objectNumber] = (short)generation;
                                this.xrefTable.types[objectNumber] = 1;
                            }
                        }
                    }
                }
                continue;
            }
            if (s.startsWith("endstream")) {
                this.endstreamOffsets.addElement(new Integer(position));
            }
        }
        if (!trailerFound) {
            PdfLog.log(-1, "Couldn't find trailer dictionary");
            throw new DamagedException();
        }
    }

    /**
     * Collects bytes near the end of the source, widening the search by 1016 bytes each pass until
     * the startxref keyword appears, the width passes the source length, or it passes 102400. It
     * then parses the token after the last occurrence. Returns 0 when the keyword or a valid
     * number is missing.
     */
    private int findStartXref() {
        final StringBuffer sb = new StringBuffer(1024);
        int n = 1024;
        boolean found = false;
        int index;
        String value;
        do {
            this.source.seek(n, -1);
            for (int i = 0; i < 1024; ++i) {
                final int c = this.source.read();
                if (c == -1) {
                    break;
                }
                sb.append((char)c);
            }
            value = sb.toString();
            // the last occurrence is the one that counts
            for (index = value.indexOf("startxref"); index >= 0; ) {
                final int next = value.indexOf("startxref", index + 9);
                if (next < 0) {
                    break;
                }
                index = next;
            }
            if (index >= 0) {
                found = true;
            }
            else {
                if (n > this.source.getLength() || n > 102400) {
                    break;
                }
                n += 1024 - 8;
            }
        } while (!found);
        if (index < 0) {
            return 0;
        }
        int k;
        // Skips the whitespace after the nine-character keyword and takes the following run of
        // non-whitespace characters as the number.
        for (k = index + 9; k < value.length() && Ascii85Util.isWhitespace(value.charAt(k)); ++k) {}
        int n3;
        for (n3 = k; n3 < value.length() && !Ascii85Util.isWhitespace(value.charAt(n3)); ++n3) {}
        try {
            return this.startXref = Integer.parseInt(value.substring(k, n3));
        }
        catch (NumberFormatException ex) {
            return 0;
        }
    }

    /**
     * Counts up to the highest slot that is not both free and of generation 0. For example, a
     * 10-slot table whose slots 7 to 9 are free with generation 0 gives 7; an empty table gives 0.
     */
    final int getObjectCount() {
        int i;
        for (i = this.xrefTable.size - 1; i >= 0 && this.xrefTable.types[i] == 0 && this.xrefTable.generations[i] == 0; --i) {}
        return i + 1;
    }

    /**
     * Picks the first number after the last used slot. The table grows by 100 when every slot is
     * used. On an empty table it makes room for 100 and returns object 0, generation 0.
     */
    final PdfRef newObjectRef() {
        if (this.xrefTable.size == 0) {
            this.xrefTable.ensureCapacity(100);
            return new PdfRef(0, 0);
        }
        int size;
        for (size = this.xrefTable.size - 1; this.xrefTable.types[size] == 0 && this.xrefTable.generations[size] == 0; --size) {}
        ++size;
        if (size == this.xrefTable.size) {
            this.xrefTable.ensureCapacity(this.xrefTable.size + 100);
        }
        return new PdfRef(size, 0);
    }

    /**
     * Grows the table when n lies past its end, so the generation lookup stays in bounds; new
     * slots give whatever generation ensureCapacity leaves there.
     */
    final PdfRef newRef(final int n) {
        if (n >= this.xrefTable.size) {
            this.xrefTable.ensureCapacity(n + 100);
        }
        return new PdfRef(n, this.xrefTable.generations[n]);
    }

    public final Object fetch(final PdfRef pdfRef) {
        return getObject(pdfRef);
    }

    public final Object resolve(final PdfRef pdfRef) {
        return getObject(pdfRef);
    }

    /**
     * Returns null for numbers outside the table, free entries and mismatched references. In-use
     * entries are parsed at their offset. Compressed entries (type 2) come from an ObjectStream
     * whose number is stored in the offset slot and whose index is stored in the generation slot.
     */
    public final Object getObject(final PdfRef pdfRef) {
        if (pdfRef.objectNumber < 0 || pdfRef.objectNumber >= this.xrefTable.size) {
            return null;
        }
        final int number = pdfRef.objectNumber;
        final XRefEntry2 entryAt = new XRefEntry2();
        entryAt.offset = this.xrefTable.offsets[number];
        entryAt.generation = this.xrefTable.generations[number];
        entryAt.type = this.xrefTable.types[number];
        switch (entryAt.type) {
            case 1: {
                // The reference's generation must match the table, and the object header at the
                // offset must repeat the same number and generation before the body is parsed.
                if (entryAt.generation != pdfRef.generation) {
                    return null;
                }
                final ContentParser contentParser = new ContentParser(this, new Ascii85Util(this, this.source.parseChild(this.baseOffset + entryAt.offset, false, 0, null)), true);
                try {
                    final Object token = contentParser.readObject();
                    final Object token2 = contentParser.readObject();
                    final Object token3 = contentParser.readObject();
                    if (token instanceof Integer && (int)token == pdfRef.objectNumber && token2 instanceof Integer && (int)token2 == pdfRef.generation && token3 == "obj") {
                        // The key is passed only when encryption is on, so the parser decrypts
                        // strings and streams with the object's own number and generation.
                        return contentParser.parseObject(this.encrypted ? this.encryptKey : null, this.encryptionVersion, this.keyLength, pdfRef.objectNumber, pdfRef.generation);
                    }
                    return null;
                }
                finally {
                    contentParser.close();
                }
            }
            case 2: {
                if (pdfRef.generation != 0) {
                    // The caller's reference is changed in place to generation 0.
                    pdfRef.objectNumber = pdfRef.objectNumber;
                    pdfRef.generation = 0;
                }
                // Object streams are cached under their number plus the table size, so they cannot
                // collide with keys that equal object numbers. A collected stream is rebuilt and
                // cached again.
                ObjectStream objectStream = (ObjectStream)this.getCachedObject(entryAt.offset + this.xrefTable.size);
                if (objectStream == null) {
                    objectStream = new ObjectStream(this, entryAt.offset);
                    this.putObjectCache(entryAt.offset + this.xrefTable.size, objectStream);
                }
                final short generation = entryAt.generation;
                final int objectNumber = pdfRef.objectNumber;
                // The stored index must fall inside the stream's count, and the object number
                // recorded at that index must match the reference; otherwise null is returned.
                if (generation < 0 || generation >= objectStream.count || objectNumber != objectStream.objectNumbers[generation]) {
                    return null;
                }
                return objectStream.objects[generation];
            }
            default: {
                return null;
            }
        }
    }

    public final Object getInfo() {
        return this.trailer.get("/Info");
    }

    /** The Info entry of the trailer as written: a reference, or a direct dictionary. */
    final Object getInfoRef() {
        return this.trailer.get("/Info");
    }

    /** The cross-reference table (its size is the number of entries). */
    final XRefTable getXrefInfo() {
        return this.xrefTable;
    }

    /** The number of entries of the cross-reference table (the trailer's /Size). */
    final int getSize() {
        return this.xrefTable.size;
    }

    /** The reference just past the table: the number new objects start from. */
    final PdfRef getLastRef() {
        return new PdfRef(this.xrefTable.size, 0);
    }

    /** The table's entry for the object number (a free entry past the table). */
    final XRefEntry2 getEntry(final int n) {
        XRefEntry2 entry = new XRefEntry2();
        if (n < this.xrefTable.size) {
            entry.offset = this.xrefTable.offsets[n];
            entry.generation = this.xrefTable.generations[n];
            entry.type = this.xrefTable.types[n];
        }
        return entry;
    }

    /** A hybrid-reference file: a table whose trailer points at an xref stream as well (/XRefStm). */
    final boolean isHybrid() {
        return this.trailer.get("/XRefStm") != null;
    }

    /**
     * Resolves the root reference set by the constructor or by reconstructXref through getObject,
     * so it returns null if that entry cannot be read.
     */
    final Object getRoot() {
        return this.getObject(this.root);
    }

    final boolean isXrefStream() {
        return this.xrefKind == 2;
    }

    final boolean isXrefTable() {
        return this.xrefKind == 1;
    }

    /**
     * Only a weak reference is kept, so a later getCachedObject can return null once nothing else
     * holds the value.
     */
    final void putObjectCache(final int n, final Object value) {
        this.objectCache.put(n, new WeakReference<Object>(value));
    }

    final Object getCachedObject(final int n) {
        final WeakReference<Object> weakReference = this.objectCache.get(n);
        if (weakReference != null) {
            return weakReference.get();
        }
        return null;
    }

    final void putPageCache(final int n, final ColorModel value) {
        this.pageCache.put(n, new WeakReference<ColorModel>(value));
    }

    final ColorModel getCachedPage(final int n) {
        final WeakReference<ColorModel> weakReference = this.pageCache.get(n);
        if (weakReference != null) {
            return weakReference.get();
        }
        return null;
    }

    /**
     * Turns encryption on for all later getObject, decrypt and encrypt calls. The key length is
     * capped at 32, the size of encryptKey, and the array must hold at least that many bytes; for
     * example n = 40 copies only 32.
     */
    final void setEncryption(final int permissions, final boolean encryptMetadata, final byte[] array, final int n, final int encryptionRevision, final int encryptionVersion) {
        this.encrypted = true;
        this.permissions = permissions;
        this.encryptMetadata = encryptMetadata;
        if (n <= 32) {
            this.keyLength = n;
        }
        else {
            this.keyLength = 32;
        }
        for (int i = 0; i < this.keyLength; ++i) {
            this.encryptKey[i] = array[i];
        }
        this.encryptionRevision = encryptionRevision;
        this.encryptionVersion = encryptionVersion;
    }

    /** A string of an encrypted object, decrypted (strings hold one byte a char). */
    final String decryptString(final String s, final int objNum, final int objGen) {
        // Each char is narrowed to its low byte, and each decrypted byte is widened to a char from
        // 0 to 255, so the result again holds one byte per char.
        final byte[] bytes = new byte[s.length()];
        for (int i = 0; i < bytes.length; ++i) {
            bytes[i] = (byte) s.charAt(i);
        }
        final PdfDecryptor pdfDecryptor = new PdfDecryptor(new ByteArrayStream(bytes, 0, bytes.length, null), this.encryptKey, this.encryptionVersion, this.keyLength, objNum, objGen);
        pdfDecryptor.reset();
        final byte[] out = pdfDecryptor.readAllBytes();
        final char[] chars = new char[out.length];
        for (int i = 0; i < out.length; ++i) {
            chars[i] = (char) (out[i] & 0xff);
        }
        return new String(chars);
    }

    /** The data of an encrypted object's stream, decrypted as it is read. */
    final PdfStream decryptStream(final PdfStream str, final int objNum, final int objGen) {
        return new PdfDecryptor(str, this.encryptKey, this.encryptionVersion, this.keyLength, objNum, objGen);
    }

    /**
     * Runs the same decryptor with its encrypting flag set over a copy of the bytes, keyed by the
     * object number and generation passed as n and n2.
     */
    public final byte[] encryptBytes(final byte[] array, final int n, final int n2) {
        final PdfDecryptor pdfDecryptor = new PdfDecryptor(new ByteArrayStream(array, 0, array.length, null), this.encryptKey, this.encryptionVersion, this.keyLength, n, n2);
        pdfDecryptor.encrypting = true;
        pdfDecryptor.reset();
        return pdfDecryptor.readAllBytes();
    }

    /**
     * Without encryption, returns the escaped literal bytes from encodeStringBytes. With
     * encryption, the raw bytes are encrypted first and the result is escaped for a literal
     * string: parentheses and backslashes get a leading backslash, and line feed, carriage return,
     * tab and backspace become \n, \r, \t and \b. For example, encrypted bytes '(' and line feed
     * become the four bytes \( \n.
     */
    public final byte[] encryptString(final String s, final int n, final int n2) {
        byte[] encodeStringBytes = encodeStringBytes(s);
        if (this.encrypted) {
            final byte[] encryptBytes = this.encryptBytes(rawStringBytes(s), n, n2);
            // Three bytes per input byte plus two bound the escaped output, since each byte
            // expands to at most two.
            final byte[] array = new byte[encryptBytes.length * 3 + 2];
            int n3 = 0;
            for (int i = 0; i < encryptBytes.length; ++i) {
                final byte b = encryptBytes[i];
                if (b != 40 && b != 41 && b != 92) {
                    if (b == 10) {
                        array[n3++] = 92;
                        array[n3++] = 110;
                        continue;
                    }
                    if (b == 13) {
                        array[n3++] = 92;
                        array[n3++] = 114;
                        continue;
                    }
                    if (b == 9) {
                        array[n3++] = 92;
                        array[n3++] = 116;
                        continue;
                    }
                    if (b == 8) {
                        array[n3++] = 92;
                        array[n3++] = 98;
                        continue;
                    }
                    if (b == 255) {
                        array[n3++] = 92;
                        array[n3++] = 102;
                        continue;
                    }
                }
                else {
                    array[n3++] = 92;
                }
                array[n3++] = b;
            }
            encodeStringBytes = new byte[n3];
            System.arraycopy(array, 0, encodeStringBytes, 0, n3);
        }
        return encodeStringBytes;
    }

    /**
     * A string with any char above 0x7F becomes UTF-16BE behind the FE FF byte-order mark;
     * otherwise, or if that encoding throws, it uses the platform default charset.
     */
    private static byte[] rawStringBytes(final String s) {
        for (int i = 0; i < s.length(); ++i) {
            if (s.charAt(i) > '\u007f') {
                try {
                    final byte[] bytes = s.getBytes("UTF-16BE");
                    final byte[] result = new byte[bytes.length + 2];
                    result[0] = -2;
                    result[1] = -1;
                    System.arraycopy(bytes, 0, result, 2, bytes.length);
                    return result;
                }
                catch (Exception ex) {
                    break;
                }
            }
        }
        return s.getBytes();
    }

    /**
     * A non-ASCII string becomes FE FF plus UTF-16BE, with a backslash before each byte that
     * equals '(', ')' or '\'. For example "é" gives FE FF 00 E9. An ASCII string is escaped as
     * single-byte text instead.
     */
    private static byte[] encodeStringBytes(final String s) {
        int i = 0;
        final int length = s.length();
        boolean nonAscii = false;
        while (i < length) {
            if (s.charAt(i) > '\u007f') {
                nonAscii = true;
                break;
            }
            ++i;
        }
        if (nonAscii) {
            final byte[] array = new byte[s.length() * 3 + 2];
            try {
                final byte[] bytes = s.getBytes("UTF-16BE");
                array[0] = -2;
                array[1] = -1;
                int n = 2;
                for (int j = 0; j < bytes.length; j += 2) {
                    final byte b2 = bytes[j];
                    final byte b3 = bytes[j + 1];
                    if (b2 == 40 || b2 == 41 || b2 == 92) {
                        array[n++] = 92;
                    }
                    array[n++] = b2;
                    if (b3 == 40 || b3 == 41 || b3 == 92) {
                        array[n++] = 92;
                    }
                    array[n++] = b3;
                }
                final byte[] result = new byte[n];
                System.arraycopy(array, 0, result, 0, n);
                return result;
            }
            catch (Exception ex) {
                // falls back to the escaped single-byte form below
            }
        }
        // Backslashes are doubled before the parentheses are escaped, so the backslashes added for
        // parentheses are not doubled again.
        return PdfTextUtil.replaceAllLiteral(PdfTextUtil.replaceAllLiteral(PdfTextUtil.replaceAllLiteral(PdfTextUtil.replaceAllLiteral(s, "\\", "\\\\"), "(", "\\("), ")", "\\)"), "\n", "\\r").getBytes();
    }
}
