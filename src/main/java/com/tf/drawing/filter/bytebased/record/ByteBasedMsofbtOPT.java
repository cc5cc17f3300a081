/*
 * Decodes a shape property table from the bytes in byteBasedData rather than from the inherited
 * data. readProperties splits the leading 6-byte entries into Fopte objects in opt, then hands the
 * offset just past them to readComplexData. readComplexData walks the payloads of complex entries
 * in table order and stores each in complexTable under its PID, as a String, a nested MRecord, an
 * MsoElementArray or raw bytes. Both overrides are final and fill the same inherited opt and
 * complexTable, so the parent's getters read the result unchanged. byteBasedData must be set
 * before readProperties runs.
 */
package com.tf.drawing.filter.bytebased.record;

import com.tf.base.TFLog;
import com.tf.drawing.filter.Fopte;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.MsoArray;
import com.tf.drawing.filter.MsoElementArray;
import com.tf.drawing.filter.RecordReader;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.IoUtil;
import com.seltatec.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * OPT record that reads its properties from a byte array.
 */
public class ByteBasedMsofbtOPT extends MsofbtOPT {
    public ByteBasedMsofbtOPT(MHeader header, DocumentSession session) {
        super(header, session);
    }

    /**
     * Source bytes for both read methods; while it is null, readProperties returns at once and
     * leaves opt as it was.
     */
    public byte[] byteBasedData;

    @Override
    public final void readProperties() {
        if (byteBasedData == null) return;
        // Each entry takes 6 bytes, so the count is capped by what the array holds: an instance of
        // 10 with 42 bytes gives min(10, 7) = 7 entries.
        int insSize = Math.min(getInstance(), byteBasedData.length / 6);
        int offset = 0;
        opt = new Fopte[insSize];
        for (int i = 0; i < insSize; i++) {
            opt[i] = new Fopte();

            // readShort's short result sign-extends, so 0xC005 becomes a negative int, but the
            // masks read only the low 16 bits: fComplex and fBid are set and PID is 5.
            int option = readShort(byteBasedData[offset], byteBasedData[offset + 1]);
            opt[i].fComplex = (0x8000 & option) != 0;
            opt[i].fBid = (0x4000 & option) != 0;
            opt[i].PID = 0x3fff & option;
            offset += 2;

            // op is the next 4 bytes as an unsigned little-endian value, so bytes 10 00 00 00 give
            // 16, and the long is never negative.
            opt[i].op = ((long)(0xff & byteBasedData[offset + 0]))
                    + (((long)(0xff & byteBasedData[offset + 1])) << 8)
                    + (((long)(0xff & byteBasedData[offset + 2])) << 16)
                    + (((long)(0xff & byteBasedData[offset + 3])) << 24);
            offset += 4;
        }
        // offset is now 6 times the entry count, the first byte after the table.
        readComplexData(offset);
    }

    /**
     * read complex data
     *
     * @param offset  offset
     */
    @Override
    public final void readComplexData(int offset) {
        // Complex payloads sit back to back after the table in entry order, so offset is advanced
        // per entry rather than looked up; readProperties must have filled opt first.
        for (int i = 0; i < opt.length; i++) {
            if (opt[i].fComplex) {
                // An op of 0x80000000 or more turns negative here, and the entry is passed over by
                // the test below without moving offset.
                int dataSize = (int) opt[i].op;
                // available is the number of bytes left from offset, or 0 when offset lies outside
                // the array; each branch checks its size against it before copying.
                int available = (offset >= 0 && offset <= byteBasedData.length)
                        ? byteBasedData.length - offset : 0;

                if (dataSize > 0) {
                    switch (opt[i].PID) {
                        // Unicode string properties
                        case 192:
                        case 197:
                        case 261:
                        case 272:
                        case 391:
                        case 454:
                        case 896:
                        case 897:
                        {
                            // A payload that does not fit is not stored, but offset still advances
                            // by its size at the end, so later payloads are sought where they
                            // would lie.
                            if (dataSize > available) {
                                break;
                            }
                            // The last two bytes of the payload are left out of the string: a
                            // dataSize of 10 yields 8 bytes, that is 4 UTF-16LE characters, and a
                            // dataSize of 1 yields an empty string.
                            int length = Math.max(0, dataSize - 2);
                            byte[] t = new byte[length];
                            for (int j = 0; j < length; j++) {
                                t[j] = byteBasedData[offset + j];
                            }
                            String strUnicode;
                            try {
                                strUnicode = new String(t, "UTF-16LE");
                            } catch (UnsupportedEncodingException e) {
                                // Although this is impossible...
                                TFLog.infoWithThrowable(TFLog.Category.DRAWING, e.getMessage(), e);
                                strUnicode = new String(t);
                            }
                            // create Object and put it to the table
                            complexTable.put(opt[i].PID, strUnicode);
                            break;
                        }
                        // Properties holding a nested record
                        case 260:
                        case 271:
                        case 390:
                        case 453:
                        {
                            if (dataSize > available) {
                                break;
                            }
                            // The payload is copied into its own binary and read as one record
                            // with this record's session; if reading throws an IOException, it is
                            // logged and nothing is stored for the PID.
                            byte[] t = new byte[dataSize];
                            for (int j = 0; j < dataSize; j++) {
                                t[j] = byteBasedData[offset + j];
                            }
                            RoBinary sourceBinary = RoBinary.fromBytes(t);
                            InputStream input = sourceBinary.openStream();
                            RecordReader reader = new RecordReader(input, sourceBinary, getSession());
                            MRecord record = null;
                            try {
                                record = reader.readRecord();
                            } catch (IOException e) {
                                TFLog.warnWithThrowable(TFLog.Category.DRAWING, e.getMessage(), e);
                            }
                            // The stream and the temporary binary are closed whether the read
                            // returned a record or threw an IOException.
                            IoUtil.closeQuietly(input);
                            sourceBinary.close();
                            if (record != null) {
                                complexTable.put(opt[i].PID, record);
                            }
                            break;
                        }
                        // Array properties
                        case 325:
                        case 326:
                        case 337:
                        case 338:
                        case 341:
                        case 342:
                        case 343:
                        case 407:
                        case 463:
                        case 899:
                        case 928:
                        {
                            // Get the number of elements from offset+0 and get stride from offset+4 of Array
                            byte[] sourceBytes = this.byteBasedData;

                            // The size comes from the array's own header, not from op: the element
                            // count is at offset+0 and the stride at offset+4, so at least 6 bytes
                            // are needed; otherwise the size is 0 and offset does not move.
                            if ( offset < 0 || sourceBytes == null || sourceBytes.length < 6 + offset ) {
                                dataSize = 0;
                            } else {
                                short nSize = readShort(sourceBytes[offset + 0],
                                                        sourceBytes[offset + 1]);
                                short stride = readShort(sourceBytes[offset + 4],
                                                         sourceBytes[offset + 5]);

                                // Both header values are signed shorts; a negative count is
                                // treated as no elements and a negative stride as 4.
                                if (nSize < 0) nSize = 0;
                                if (stride < 0) stride = 4;

                                // Header plus elements: 3 elements of stride 4 give 3 * 4 + 6 = 18
                                // bytes, which is also the amount offset advances by.
                                dataSize = nSize * stride + 6;
                            }

                            if (dataSize > 0 && dataSize <= available) {
                                int[] t=new int[dataSize];
                                for (int j = 0; j < dataSize; j++) {
                                    // Each byte, header included, is stored as an int from 0 to
                                    // 255 for MsoArray.create to interpret by PID.
                                    t[j] = 0xFF & byteBasedData[offset + j];
                                }
                                MsoElementArray msoArray = MsoArray.create(opt[i].PID, t);
                                complexTable.put(opt[i].PID, msoArray);
                            }
                            break;
                        }
                        // Default
                        default:
                        {
                            // Any other PID keeps its payload as a raw byte copy.
                            if (dataSize > available) {
                                break;
                            }
                            byte[] t = new byte[dataSize];
                            for (int j = 0; j < dataSize; j++) {
                                t[j] = byteBasedData[offset + j];
                            }
                            complexTable.put(opt[i].PID, t);
                            break;
                        }
                    }

                    // Runs after every branch, including skipped payloads, and uses the array
                    // case's recomputed size.
                    offset += dataSize;
                }
            }
        }
    }

    /**
     * Little-endian pair: low 0x34 and high 0x12 give 0x1234; values of 0x8000 and above come out
     * negative, so FF FF gives -1.
     */
    private static short readShort(byte bLow, byte bHigh) {
        return (short) ((0xff & bLow) + ((0xff & bHigh) << 8));
    }
}
