/*
 * Parses a TrueType program from an embedded stream or a byte array. init walks the table
 * directory once, records where head, maxp, loca, glyf, cmap and post lie, fills the shared glyph
 * arrays and decides valid. Lookups come afterwards: mapCodeToGID reads a cmap subtable on each
 * call, findGlyph searches the names built from 'post', and seek decodes one glyph outline on
 * demand, following composite glyphs recursively. Every read past the data's end throws
 * FoFiBoundsException, which init, mapCodeToGID and seek catch to fall back to invalid, 0 or an
 * empty path.
 */
package com.tf.thinkdroid.pdf.fofi;

import android.graphics.Matrix;
import android.graphics.Path;

import com.tf.thinkdroid.pdf.pdf.PdfStream;

/**
 * A TrueType font program (an embedded /FontFile2 stream or a font file): its tables, the glyph
 * outlines as Paths in font units (y up, loaded one by one through seek), the glyph names of the
 * 'post' table and the character maps of the 'cmap' table. A TrueType collection gives its first
 * font.
 */
public class FoFiTrueType extends FoFiBase {
    /** One subtable of the 'cmap' table. */
    public static final class CmapEntry {
        public int platformId;
        public int encodingId;
        /**
         * An absolute position in the font data: the cmap table offset plus the record's own
         * offset.
         */
        int offset;
        int format;
    }

    /**
     * readCmaps sets this to the number of subtables whose format could be read, which is also the
     * length of cmaps; the index given to mapCodeToGID counts only those.
     */
    public int cmapCount;
    public CmapEntry[] cmaps = new CmapEntry[0];

    /**
     * Stays false until init ends with glyphs and either outline tables or a character map.
     */
    private boolean valid;
    private int numGlyphs;
    /**
     * true means 4-byte loca entries; false means 2-byte entries holding half the offset.
     */
    private boolean longLoca;
    private int locaOffset = -1;
    private int glyfOffset = -1;
    private int glyfLength;

    /** Reads the font program of an embedded font stream. */
    public FoFiTrueType(PdfStream stream) {
        super(stream);
        // init runs only when loadStream reports success, so a stream that could not be loaded
        // leaves the font invalid.
        if (loadStream(stream)) {
            init();
        }
    }

    private FoFiTrueType(byte[] data, int length) {
        super(data, length);
        this.length = length;
        init();
    }

    /** The font in the given bytes, or null when they hold no usable TrueType font. */
    public static FoFiTrueType parse(byte[] data, int length) {
        // Twelve bytes is the fixed header of the table directory, so anything shorter cannot hold
        // a font.
        if (data == null || length < 12) {
            return null;
        }
        FoFiTrueType font = new FoFiTrueType(data, length);
        return font.valid ? font : null;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    private void init() {
        try {
            int base = 0;
            if (readUnsigned(0, 4) == 0x74746366) { // 'ttcf': the first font of the collection
                // Offset 12 of the collection header gives the first font, and every later
                // directory read is relative to base.
                base = readUnsigned(12, 4);
            }
            int numTables = readUnsignedShort(base + 4);
            int headOffset = -1, maxpOffset = -1, cmapOffset = -1, postOffset = -1, postLength = 0;
            for (int i = 0; i < numTables; i++) {
                // Each 16-byte record holds the tag, a checksum (ignored), the table offset and
                // its length; the offset is used as an absolute position in the data.
                int record = base + 12 + 16 * i;
                String tag = readString(record, 4);
                int offset = readUnsigned(record + 8, 4);
                int tableLength = readUnsigned(record + 12, 4);
                if (tag.equals("head")) {
                    headOffset = offset;
                }
                else if (tag.equals("maxp")) {
                    maxpOffset = offset;
                }
                else if (tag.equals("loca")) {
                    locaOffset = offset;
                }
                else if (tag.equals("glyf")) {
                    glyfOffset = offset;
                    glyfLength = tableLength;
                }
                else if (tag.equals("cmap")) {
                    cmapOffset = offset;
                }
                else if (tag.equals("post")) {
                    postOffset = offset;
                    postLength = tableLength;
                }
            }
            // Without head there is no loca format or unit size, and without maxp no glyph count,
            // so init stops with valid still false.
            if (headOffset < 0 || maxpOffset < 0) {
                return;
            }
            int unitsPerEm = readUnsignedShort(headOffset + 18);
            // unitsPerEm sits 18 bytes into head; a zero value falls back to 1000, so scale is
            // never zero.
            scale = unitsPerEm > 0 ? unitsPerEm : 1000;
            longLoca = readShort(headOffset + 50) != 0;
            numGlyphs = readUnsignedShort(maxpOffset + 4);
            // These are fields of the base class; paths and flags get one slot per glyph so seek
            // can fill them by glyph id.
            count = numGlyphs;
            size = length;
            paths = new Path[numGlyphs];
            flags = new boolean[numGlyphs];
            offsets = new int[0];
            if (cmapOffset >= 0) {
                readCmaps(cmapOffset);
            }
            if (postOffset >= 0) {
                readPost(postOffset, postLength);
            }
            // A font with a cmap but no loca or glyf still counts as valid, but every seek on it
            // yields an empty path.
            valid = numGlyphs > 0 && (locaOffset >= 0 && glyfOffset >= 0 || cmapCount > 0);
        }
        catch (FoFiBoundsException e) {
            valid = false;
        }
    }

    private void readCmaps(int cmapOffset) throws FoFiBoundsException {
        int n = readUnsignedShort(cmapOffset + 2);
        CmapEntry[] entries = new CmapEntry[n];
        int count = 0;
        for (int i = 0; i < n; i++) {
            int record = cmapOffset + 4 + 8 * i;
            CmapEntry entry = new CmapEntry();
            entry.platformId = readUnsignedShort(record);
            entry.encodingId = readUnsignedShort(record + 2);
            entry.offset = cmapOffset + readUnsigned(record + 4, 4);
            try {
                entry.format = readUnsignedShort(entry.offset);
            }
            catch (FoFiBoundsException e) {
                // A subtable whose format word lies past the data is skipped without failing the
                // cmap table; later records are still read.
                continue;
            }
            entries[count++] = entry;
        }
        cmaps = new CmapEntry[count];
        System.arraycopy(entries, 0, cmaps, 0, count);
        cmapCount = count;
    }

    /** The glyph names of the 'post' table (formats 1 and 2); null when it names none. */
    private void readPost(int postOffset, int postLength) throws FoFiBoundsException {
        // The version is a 16.16 fixed number: 0x00010000 is format 1 and 0x00020000 format 2; any
        // other format leaves names as it was.
        int format = readUnsigned(postOffset, 4);
        if (format == 0x00010000) {
            // Format 1 gives glyph i standard name i, capped at the 258 standard names and at
            // numGlyphs.
            names = new String[Math.min(numGlyphs, 258)];
            for (int i = 0; i < names.length; i++) {
                names[i] = macGlyphName(i);
            }
        }
        else if (format == 0x00020000) {
            int n = readUnsignedShort(postOffset + 32);
            int[] index = new int[n];
            int extra = 0;
            for (int i = 0; i < n; i++) {
                index[i] = readUnsignedShort(postOffset + 34 + 2 * i);
                if (index[i] >= 258) {
                    // Index 258 is the first custom name, so the largest index minus 257 counts
                    // the custom names to read: indices 0, 36, 258 and 259 give extra 2.
                    extra = Math.max(extra, index[i] - 257);
                }
            }
            String[] custom = new String[extra];
            int pos = postOffset + 34 + 2 * n;
            int end = postOffset + postLength;
            // Custom names are length-prefixed strings stored back to back; reading stops early if
            // the table ends first.
            for (int i = 0; i < extra && pos < end; i++) {
                int len = readUnsignedByte(pos);
                custom[i] = readString(pos + 1, len);
                pos += 1 + len;
            }
            names = new String[n];
            for (int i = 0; i < n; i++) {
                // An index below 258 picks a standard name (36 gives A); a larger one picks a
                // custom name, 259 giving custom[1].
                names[i] = index[i] < 258 ? macGlyphName(index[i]) : custom[index[i] - 258];
            }
        }
    }

    /** The standard Macintosh glyph name with the given index (0..257). */
    private static String macGlyphName(int index) {
        // Indices 0 to 2 are named here, 3 to 97 come from ASCII_NAMES, 98 to 225 from
        // MAC_HIGH_NAMES and 226 to 257 from EXTRA_NAMES.
        if (index < 3) {
            return index == 0 ? ".notdef" : index == 1 ? ".null" : "nonmarkingreturn";
        }
        if (index < 98) {
            return ASCII_NAMES[index - 3];
        }
        if (index < 226) {
            // Index 98 stands for Macintosh code 128, so the MAC_HIGH_NAMES slot is the index
            // minus 98; code 202 (slot 74, which holds space) is renamed nonbreakingspace.
            int code = index - 98 + 128;
            return code == 202 ? "nonbreakingspace" : MAC_HIGH_NAMES[code - 128];
        }
        return EXTRA_NAMES[index - 226];
    }

    private static final String[] ASCII_NAMES = ("space exclam quotedbl numbersign dollar percent ampersand quotesingle "
        + "parenleft parenright asterisk plus comma hyphen period slash zero one two three four five six seven eight nine "
        + "colon semicolon less equal greater question at A B C D E F G H I J K L M N O P Q R S T U V W X Y Z bracketleft "
        + "backslash bracketright asciicircum underscore grave a b c d e f g h i j k l m n o p q r s t u v w x y z "
        + "braceleft bar braceright asciitilde").split(" ");

    private static final String[] MAC_HIGH_NAMES = ("Adieresis Aring Ccedilla Eacute Ntilde Odieresis Udieresis aacute "
        + "agrave acircumflex adieresis atilde aring ccedilla eacute egrave ecircumflex edieresis iacute igrave icircumflex "
        + "idieresis ntilde oacute ograve ocircumflex odieresis otilde uacute ugrave ucircumflex udieresis dagger degree "
        + "cent sterling section bullet paragraph germandbls registered copyright trademark acute dieresis notequal AE "
        + "Oslash infinity plusminus lessequal greaterequal yen mu partialdiff summation product pi integral ordfeminine "
        + "ordmasculine Omega ae oslash questiondown exclamdown logicalnot radical florin approxequal Delta guillemotleft "
        + "guillemotright ellipsis space Agrave Atilde Otilde OE oe endash emdash quotedblleft quotedblright quoteleft "
        + "quoteright divide lozenge ydieresis Ydieresis fraction currency guilsinglleft guilsinglright fi fl daggerdbl "
        + "periodcentered quotesinglbase quotedblbase perthousand Acircumflex Ecircumflex Aacute Edieresis Egrave Iacute "
        + "Icircumflex Idieresis Igrave Oacute Ocircumflex apple Ograve Uacute Ucircumflex Ugrave dotlessi circumflex "
        + "tilde macron breve dotaccent ring cedilla hungarumlaut ogonek caron").split(" ");

    private static final String[] EXTRA_NAMES = ("Lslash lslash Scaron scaron Zcaron zcaron brokenbar Eth eth Yacute "
        + "yacute Thorn thorn minus multiply onesuperior twosuperior threesuperior onehalf onequarter threequarters franc "
        + "Gbreve gbreve Idotaccent Scedilla scedilla Cacute cacute Ccaron ccaron dcroat").split(" ");

    /** The glyph with the given 'post' name, or 0. */
    public final int findGlyph(String name) {
        if (names != null && name != null) {
            for (int i = 0; i < names.length; i++) {
                if (name.equals(names[i])) {
                    return i;
                }
            }
        }
        return 0;
    }

    public final int mapNameToGid(String name) {
        return findGlyph(name);
    }

    public final int mapNameToGID(String name) {
        return findGlyph(name);
    }

    /** The glyph of a character code in the cmap subtable i, or 0. */
    public final int mapCodeToGID(int i, int code) {
        if (i < 0 || i >= cmapCount) {
            return 0;
        }
        CmapEntry entry = cmaps[i];
        int pos = entry.offset;
        try {
            switch (entry.format) {
                case 0:
                    // Format 0 is a 256-byte glyph array after a 6-byte header, so codes outside
                    // 0..255 map to 0.
                    return code >= 0 && code < 256 ? readUnsignedByte(pos + 6 + code) : 0;
                case 4: {
                    // The subtable stores twice the segment count. End codes start at byte 14,
                    // followed by a 2-byte pad, then start codes, deltas and range offsets, each 2
                    // bytes per segment.
                    int segCount = readUnsignedShort(pos + 6) / 2;
                    int endCodes = pos + 14;
                    int startCodes = endCodes + 2 * segCount + 2;
                    int deltas = startCodes + 2 * segCount;
                    int rangeOffsets = deltas + 2 * segCount;
                    for (int s = 0; s < segCount; s++) {
                        int endCode = readUnsignedShort(endCodes + 2 * s);
                        // Segments are sorted by end code, so the first one ending at or after the
                        // code is the only one that can hold it; if it starts after the code, the
                        // code is unmapped.
                        if (code > endCode) {
                            continue;
                        }
                        int startCode = readUnsignedShort(startCodes + 2 * s);
                        if (code < startCode) {
                            return 0;
                        }
                        int delta = readUnsignedShort(deltas + 2 * s);
                        int rangeOffset = readUnsignedShort(rangeOffsets + 2 * s);
                        if (rangeOffset == 0) {
                            // The delta is added modulo 65536: code 0x41 with delta 0xFFE3 gives
                            // (65 + 65507) & 0xFFFF = 36.
                            return (code + delta) & 0xFFFF;
                        }
                        // A nonzero range offset counts bytes from this segment's own rangeOffset
                        // slot, which is why the slot address is part of the sum; a stored 0 means
                        // no glyph.
                        int gid = readUnsignedShort(rangeOffsets + 2 * s + rangeOffset + 2 * (code - startCode));
                        return gid == 0 ? 0 : (gid + delta) & 0xFFFF;
                    }
                    return 0;
                }
                case 6: {
                    int first = readUnsignedShort(pos + 6);
                    int entries = readUnsignedShort(pos + 8);
                    return code >= first && code < first + entries ? readUnsignedShort(pos + 10 + 2 * (code - first)) : 0;
                }
                case 12: {
                    // Format 12 groups are 12 bytes of start code, end code and start glyph: code
                    // 0x4E05 in a group starting at 0x4E00 with glyph 100 gives 105.
                    int groups = readUnsigned(pos + 12, 4);
                    for (int g = 0; g < groups; g++) {
                        int group = pos + 16 + 12 * g;
                        int start = readUnsigned(group, 4);
                        int end = readUnsigned(group + 4, 4);
                        if (code >= start && code <= end) {
                            return readUnsigned(group + 8, 4) + code - start;
                        }
                    }
                    return 0;
                }
                default:
                    return 0;
            }
        }
        catch (FoFiBoundsException e) {
            return 0;
        }
    }

    /** Loads the outline of the glyph into paths[gid] (an empty path when it has none). */
    @Override
    public void seek(int gid) {
        if (paths == null || gid < 0 || gid >= numGlyphs) {
            return;
        }
        Path path = new Path();
        try {
            buildGlyph(gid, path, 0);
        }
        catch (FoFiBoundsException e) {
            // A glyph whose data runs past the end is stored as an empty path, not a partial one.
            path.reset();
        }
        paths[gid] = path;
        flags[gid] = true;
    }

    private int glyphOffset(int gid) throws FoFiBoundsException {
        // Short entries hold half the byte offset: a stored 0x40 means byte 128 of glyf.
        return longLoca ? readUnsigned(locaOffset + 4 * gid, 4) : 2 * readUnsignedShort(locaOffset + 2 * gid);
    }

    /** Appends the outline of a glyph (and, for a composite glyph, of its parts) to path. */
    private void buildGlyph(int gid, Path path, int depth) throws FoFiBoundsException {
        // The depth limit keeps composite glyphs that refer to themselves, or nest deeper than
        // eight levels, from recursing without end.
        if (locaOffset < 0 || glyfOffset < 0 || depth > 8) {
            return;
        }
        int start = glyphOffset(gid);
        // A glyph's data ends where the next one starts, so equal offsets mark a glyph without an
        // outline.
        int end = glyphOffset(gid + 1);
        if (end <= start || start >= glyfLength) {
            return;
        }
        int pos = glyfOffset + start;
        // A non-negative contour count marks a simple glyph; a negative one marks a composite of
        // other glyphs.
        int contours = readShort(pos);
        if (contours >= 0) {
            buildSimpleGlyph(pos, contours, path);
            return;
        }
        // composite glyph: its parts, each moved (and scaled) by its own matrix
        int p = pos + 10;
        int componentFlags;
        do {
            componentFlags = readUnsignedShort(p);
            int part = readUnsignedShort(p + 2);
            p += 4;
            float dx, dy;
            // Bit 0x0001 selects 16-bit arguments instead of signed bytes; p advances by what was
            // read, so the next field lines up.
            if ((componentFlags & 0x0001) != 0) {
                dx = readShort(p);
                dy = readShort(p + 2);
                p += 4;
            }
            else {
                dx = readSignedByte(p);
                dy = readSignedByte(p + 1);
                p += 2;
            }
            if ((componentFlags & 0x0002) == 0) {
                // the arguments are point numbers to match, not an offset
                dx = dy = 0;
            }
            float a = 1, b = 0, c = 0, d = 1;
            if ((componentFlags & 0x0008) != 0) {
                // Scales are 2.14 fixed-point: 16384 is 1.0, so a stored 8192 halves the part.
                a = d = readShort(p) / 16384f;
                p += 2;
            }
            else if ((componentFlags & 0x0040) != 0) {
                a = readShort(p) / 16384f;
                d = readShort(p + 2) / 16384f;
                p += 4;
            }
            else if ((componentFlags & 0x0080) != 0) {
                a = readShort(p) / 16384f;
                b = readShort(p + 2) / 16384f;
                c = readShort(p + 4) / 16384f;
                d = readShort(p + 6) / 16384f;
                p += 8;
            }
            Path partPath = new Path();
            buildGlyph(part, partPath, depth + 1);
            Matrix m = new Matrix();
            // Android's Matrix takes row-major values, so a part's points become x' = a*x + c*y +
            // dx and y' = b*x + d*y + dy.
            m.setValues(new float[] { a, c, dx, b, d, dy, 0, 0, 1 });
            partPath.transform(m);
            path.addPath(partPath);
        } while ((componentFlags & 0x0020) != 0);
    }

    private void buildSimpleGlyph(int pos, int contours, Path path) throws FoFiBoundsException {
        if (contours == 0) {
            return;
        }
        int[] endPoints = new int[contours];
        for (int i = 0; i < contours; i++) {
            endPoints[i] = readUnsignedShort(pos + 10 + 2 * i);
        }
        int points = endPoints[contours - 1] + 1;
        int p = pos + 10 + 2 * contours;
        // Skips the hinting instructions: a 2-byte length followed by that many bytes.
        p += 2 + readUnsignedShort(p); // instructions
        int[] pointFlags = new int[points];
        for (int i = 0; i < points; ) {
            // Bit 0x08 means the next byte repeats this flag; filling stops at points, so a large
            // count cannot overrun the array.
            int f = readUnsignedByte(p++);
            pointFlags[i++] = f;
            if ((f & 0x08) != 0) {
                int repeat = readUnsignedByte(p++);
                while (repeat-- > 0 && i < points) {
                    pointFlags[i++] = f;
                }
            }
        }
        int[] xs = new int[points];
        int[] ys = new int[points];
        int v = 0;
        for (int i = 0; i < points; i++) {
            int f = pointFlags[i];
            // Bit 0x02 marks a one-byte delta that is positive when 0x10 is set; without 0x02, a
            // set 0x10 repeats the previous x and a clear one reads a 16-bit delta. Flag 0x12 with
            // byte 5 adds 5, and flag 0x02 with byte 5 subtracts 5.
            if ((f & 0x02) != 0) {
                int delta = readUnsignedByte(p++);
                v += (f & 0x10) != 0 ? delta : -delta;
            }
            else if ((f & 0x10) == 0) {
                v += readShort(p);
                p += 2;
            }
            xs[i] = v;
        }
        v = 0;
        // The y coordinates follow all x coordinates and use bits 0x04 and 0x20 in the same way.
        for (int i = 0; i < points; i++) {
            int f = pointFlags[i];
            if ((f & 0x04) != 0) {
                int delta = readUnsignedByte(p++);
                v += (f & 0x20) != 0 ? delta : -delta;
            }
            else if ((f & 0x20) == 0) {
                v += readShort(p);
                p += 2;
            }
            ys[i] = v;
        }
        int first = 0;
        for (int c = 0; c < contours; c++) {
            int last = endPoints[c];
            addContour(path, xs, ys, pointFlags, first, last);
            first = last + 1;
        }
    }

    /** One closed contour of quadratic curves; two off-curve points in a row imply the on-curve point between them. */
    private static void addContour(Path path, int[] xs, int[] ys, int[] pointFlags, int first, int last) {
        int n = last - first + 1;
        if (n <= 0) {
            return;
        }
        // start at an on-curve point, or at the middle of the first two off-curve points
        int startIndex = -1;
        for (int i = 0; i < n; i++) {
            if ((pointFlags[first + i] & 0x01) != 0) {
                startIndex = i;
                break;
            }
        }
        float startX, startY;
        if (startIndex >= 0) {
            startX = xs[first + startIndex];
            startY = ys[first + startIndex];
        }
        else {
            startIndex = 0;
            // When every point is off-curve, the path starts halfway between the first two; 1 % n
            // keeps a one-point contour on its own point.
            startX = (xs[first] + xs[first + (1 % n)]) / 2f;
            startY = (ys[first] + ys[first + (1 % n)]) / 2f;
        }
        path.moveTo(startX, startY);
        boolean pending = false;
        float controlX = 0, controlY = 0;
        // k runs to n, so the walk returns to the start point; when that point is on-curve, the
        // last step lands on it.
        for (int k = 1; k <= n; k++) {
            int i = first + (startIndex + k) % n;
            float x = xs[i], y = ys[i];
            boolean onCurve = (pointFlags[i] & 0x01) != 0;
            if (onCurve) {
                if (pending) {
                    path.quadTo(controlX, controlY, x, y);
                    pending = false;
                }
                else {
                    path.lineTo(x, y);
                }
            }
            else {
                if (pending) {
                    // Two off-curve points in a row end a curve at their midpoint: on A, off B,
                    // off C, on D gives moveTo A, a quad to the midpoint of B and C with control
                    // B, a quad to D with control C, then a line back to A.
                    float midX = (controlX + x) / 2f, midY = (controlY + y) / 2f;
                    path.quadTo(controlX, controlY, midX, midY);
                }
                controlX = x;
                controlY = y;
                pending = true;
            }
        }
        // A control point can only be pending here when every point was off-curve; the last curve
        // returns to the midpoint the path started from.
        if (pending) {
            path.quadTo(controlX, controlY, startX, startY);
        }
        path.close();
    }
}
