/*
 * Reads a TrueType font file and collects the family and subfamily names from its name table,
 * keyed by language ID. getFontName walks the table directory, loads the name table bytes and
 * passes them to readNameTable. readNameTable keeps only platform-3 records for name IDs 1 and 2
 * and merges them into one FontName per language. readByte, readWord and readDword read big-endian
 * values from the file, and getWord does the same on the loaded byte array. Every exception caught
 * makes the whole result null.
 */
package com.tf.common.font;

import android.util.Log;

import com.tf.common.util.BufferedRandomAccessFile;
import com.tf.common.util.algo.SparseArray;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

public class AndroidFontAnalyzer {

    /** The family and subfamily names a font file gives in one language. */
    public static class FontName {
        public String family;
        public String subfamily;
    }

    static public  SparseArray<FontName> getFontName(String fullPath) {
        try {
            RandomAccessFile file = new BufferedRandomAccessFile(fullPath, "r", 1024);
            // The first four bytes are the sfnt version; any other value returns null.
            int ver = readDword(file);

            if (ver != 0x74727565 && // 'true' tag
                    ver != 0x00010000) { // TrueType version 1.0
                return null;
            }

            int num = readWord(file); // number of tables
            // A zero table count returns null rather than an empty map.
            if (num <= 0) {
                return null;
            }

            readWord(file); // searchrange
            readWord(file); // entryselector
            readWord(file); // rangeshift

            // language ID -> font names
            SparseArray<FontName> fontNameTable = new SparseArray<FontName>();

            // Each directory entry is 16 bytes: tag, checksum, offset and length. All four are
            // read even for skipped tables, which keeps the file position on the next entry.
            for (int i = 0; i < num; i++) {
                int tag = readDword(file);
                readDword(file); // checksum
                int offset = readDword(file);
                int length = readDword(file);

                if (tag == 0x6e616d65) { // 'name' table
                    // length comes from the file. A value with the top bit set is negative and
                    // throws, which ends in the Throwable handler and returns null.
                    byte[] nameTable = new byte[length];

                    // Offset is absolute in the file; after reading, the directory loop continues
                    // from the saved position of the next directory entry.
                    long next = file.getFilePointer();
                    file.seek(offset);
                    // readFully throws EOFException if the table runs past the end of the file,
                    // and that returns null.
                    file.readFully(nameTable);
                    file.seek(next);

                    readNameTable(fontNameTable, nameTable);
                }
            }

            file.close();

            return fontNameTable;
        } catch (FileNotFoundException e) {
            // A missing file or a read error returns null without logging; other throwables are
            // logged first.
            return null;
        } catch (IOException e) {
            return null;
        } catch (Throwable e) {
            Log.d("AndroidFontAnalyzer", "exception on getPath() : " + fullPath, e);
        }

        return null;
    }

    static private int readByte(RandomAccessFile file) throws IOException {
        // At end of file read() returns -1, which the mask turns into 255, so a short file yields
        // 0xff bytes rather than an exception.
        return file.read() & 0xff;
    }

    static private int readWord(RandomAccessFile file) throws IOException {
        // Java evaluates the left read first, so the byte order holds: 0x00 then 0x0C gives 12.
        return readByte(file) << 8 | readByte(file);
    }

    static private int readDword(RandomAccessFile file) throws IOException {
        return readByte(file) << 24 |
                readByte(file) << 16 |
                readByte(file) << 8 |
                readByte(file);
    }

    /**
     * Name Table Format
     */
    private static void readNameTable(SparseArray<FontName> fontNames, byte[] nameTable) throws UnsupportedEncodingException {

        // Name table header: the format word at 0 is ignored, the record count is at 2, and the
        // offset of string storage, measured from the start of the table, is at 4.
        int count = getWord(nameTable, 2); // count
        int stringOffset = getWord(nameTable, 4); // stringOffset

        // Records are 12 bytes each starting at offset 6, so record i starts at 6 + 12*i; for
        // example, i = 2 starts at 30. A count larger than the table makes getWord throw, and the
        // caller turns that into null.
        int record = 6; // nameRecord*
        for (int i = 0; i < count; i++) {
            int nPlatformID = getWord(nameTable, record + 0); // platformID
            int nEncodingID = getWord(nameTable, record + 2); // encodingID
            int nLanguageID = getWord(nameTable, record + 4); // languageID
            int nNameID = getWord(nameTable, record + 6); // nameID

            if (nPlatformID == 3 &&
                    (nNameID == 1 || nNameID == 2)) { // font family name, font subfamily name
                int nLength = getWord(nameTable, record + 8); // length of string
                // String offsets are relative to string storage: a stringOffset of 0x1E plus 0x10
                // gives byte 0x2E of the table.
                int nOffset = stringOffset + getWord(nameTable, record + 10);

                // skip records pointing outside the table
                if (nOffset >= 0 && nOffset + nLength < nameTable.length) {
                    String string = getFontName(nameTable, nOffset, nLength, nPlatformID, nEncodingID);

                    FontName fontName;
                    // Family and subfamily records for the same language fill one shared FontName.
                    // A later record with the same IDs overwrites the earlier string.
                    if (fontNames.get(nLanguageID) == null) {
                        fontName = new FontName();
                    } else {
                        fontName = fontNames.get(nLanguageID);
                    }

                    if (nNameID == 1) {
                        fontName.family = string;
                    } else if (nNameID == 2) {
                        fontName.subfamily = string;
                    }

                    fontNames.put(nLanguageID, fontName);
                }
            }

            record += 12;
        }
    }

    private static int getWord(byte[] bytes, int offset) {
        return (bytes[offset] & 0xff) << 8 | (bytes[offset + 1] & 0xff);
    }

    /**
     * An encoding this runtime does not know throws UnsupportedEncodingException, an IOException,
     * so the whole file yields null.
     */
    private static String getFontName(byte[] bytes, int offset, int length, int platformID, int encodingID)
            throws UnsupportedEncodingException {
        if (platformID == 1 && encodingID == 3) {
            return new String(bytes, offset, length, "EUC-KR");
        } else if (platformID == 3 && encodingID == 1) {
            return new String(bytes, offset, length, "UCS-2");
        } else {
            return new String(bytes, offset, length);
        }
    }
}
