/*
 * Reads chart drawing data out of a spreadsheet record stream. readRecordGroups gathers
 * consecutive drawing-related records into groups; each record starts a new group except type 60,
 * which extends the current one. copyRecordData fills a container buffer sized by
 * createEscherContainer, and convertEscherShapes parses that buffer into shapes. readFormatRecord
 * stores a record under a shape index and sets the container's height to that index.
 * readSeriesRecord then uses that height as the key for the text it reads, so the two must run in
 * that order for a shape.
 */
package com.tf.cvchart.filter;

import com.tf.cvchart.doc.ChartShapeContainer;
import com.tf.drawing.DrawingModel;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.RecordReader;
import com.tf.drawing.filter.ShapeTreeBuilder;
import com.tf.io.LittleEndianUtils;
import com.tf.spreadsheet.doc.BinaryRecord;
import com.tf.spreadsheet.doc.RichText;
import com.tf.spreadsheet.doc.text.TextRun;
import com.tf.spreadsheet.filter.FormulaTables;
import com.tf.spreadsheet.filter.AbstractRecordReader;
import com.tf.spreadsheet.filter.biff.FormulaRecordScanner;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

final class FilterRecordReader {
    static final boolean assertionsOff = true;
    RecordStream reader;

    public static ChartShapeContainer createEscherContainer(DrawingModel dm, byte[] buf) {
        // Reads the 32-bit length at byte 8 and adds 8 for the header, so a length of 1000 gives a
        // 1008-byte container. Lengths above 2147483639 are rejected so that the sum fits in an
        // int.
        long sf = LittleEndianUtils.readUInt32(buf, 8);
        if (sf > 2147483639L) {
            throw new RuntimeException("Escher conatiner 의 길이가 유효하지 않습니다.");
        } else {
            return new ChartShapeContainer(dm, (int) (sf + 8L));
        }
    }

    public static void convertEscherShapes(DocumentSession ds, ShapeContainer factory,
            ChartShapeContainer sdesc) throws EOFException {
        ChartShapeFilter filter = new ChartShapeFilter(ds, factory, sdesc);
        ShapeTreeBuilder tb = new ShapeTreeBuilder(filter);
        // Reads the whole container buffer as one record container and hands it to the tree
        // builder, with the filter above as its converter.
        MContainer shapes = new RecordReader(new ByteArrayInputStream(sdesc.buffer), RoBinary.fromBytes(sdesc.buffer), ds)
                .readContainer();
        tb.convertShapes(shapes, sdesc, false);
        return;
    }

    public FilterRecordReader(AbstractRecordReader reader) {
        this.reader = new RecordStream(reader);
    }

    List<RecordGroup> readRecordGroups() throws IOException {
        List<RecordGroup> l = new ArrayList<RecordGroup>();
        RecordGroup current = null;
        // Loops while the current record is of type 236, 93, 438 or 60, advancing the stream after
        // each one. The first non-matching record stays current for the caller.
        for (; reader.biff.m_nRecordType == 236 || reader.biff.m_nRecordType == 93
                || reader.biff.m_nRecordType == 438 || reader.biff.m_nRecordType == 60; reader.biff.readRecord()) {
            boolean finished = reader.biff.m_nRecordType == 60;
            if (finished) {
                // Type 60 continues the group in progress, so the first record read must not be of
                // this type, because current is still null then.
                current.addRecord(reader);
                continue;
            }
            if (current != null) {
                l.add(current);
            }
            current = new RecordGroup(reader);
        }

        // Adds the last open group, which the loop only pushes when a new group starts.
        l.add(current);

        return l;
    }

    static void copyRecordData(RecordGroup recs, ChartShapeContainer sdesc) {
        for (ByteBuffer buffer : recs) {
            byte src[] = buffer.array();
            // Skips each record's 4-byte header and copies only what still fits. With a 1008-byte
            // buffer at width 1000, a 16-byte payload copies 8 bytes, and the next record stops
            // the loop.
            int size = Math.min(src.length - 4, sdesc.buffer.length - sdesc.width);
            if (size <= 0) {
                break;
            }
            System.arraycopy(src, 4, sdesc.buffer, sdesc.width, size);
            sdesc.width += size;
        }
    }

    static void readFormatRecord(RecordGroup recs, ChartShapeContainer sdesc) {
        ByteBuffer buf = recs.getBuffer(0);
        buf.position(8);
        int rtype = buf.getShort();
        // Keeps the low 10 bits as the shape index, so 0x0405 gives 5.
        int h = buf.getShort() & 1023;
        short flags1 = buf.getShort();
        // Skips 12 bytes and keeps the rest of the record as its data.
        buf.position(buf.position() + 12);
        byte pData[] = new byte[buf.remaining()];
        buf.get(pData, 0, pData.length);
        new FormulaRecordScanner(pData, null);
        BinaryRecord ib = new BinaryRecord((short) rtype, flags1, pData);
        sdesc.height = h;
        sdesc.shapeMaps.chartMap.put(h, ib);
    }

    static void readSeriesRecord(RecordGroup recs, ChartShapeContainer sdesc) {
        ByteBuffer buf = recs.getBuffer(0);
        buf.position(4);
        int flags = buf.getShort();
        int style = buf.getShort();
        buf.position(buf.position() + 6);
        int cchText = buf.getShort() & 0xFFFF;
        int cchJunk = buf.getShort() & 0xFFFF;
        // cchJunk arrives as a byte length and each run takes 8 bytes, so 24 gives 3 runs.
        cchJunk /= 8;
        new FormulaTables(false);
        // Bits 1-3 of flags select the column limit, bits 4-6 select the row limit, and bit 9 sets
        // wrap.
        int chars = FormulaTables.getColumnLimit((flags & 0xe) >> 1);
        int lines = FormulaTables.getRowLimit((flags & 0x70) >> 4);
        boolean wrap = (flags & 0x200) >> 9 == 1;
        RichText richTextData = new RichText();
        richTextData.style = (short) style;
        richTextData.color = chars;
        richTextData.spacing = lines;
        richTextData.wrap = wrap;
        if (cchText != 0) {
            // The text is in the second record of the group and the runs are in the third, so a
            // group with a non-zero cchText needs at least three records.
            buf = recs.getBuffer(1);
            buf.position(4);
            byte optionFlags = buf.get();
            BitSet stringFlags = new BitSet();
            for (int i = 0; i < 8; i++) {
                if (((1 << i % 8) & optionFlags) > 0) {
                    stringFlags.set(i);
                }
            }
            // When bit 0 is clear, isUnicode is true and each character is one byte; when it is
            // set, each character is two little-endian bytes. The count is clamped to what
            // remains, so 10 two-byte characters with 12 bytes left read only 6.
            boolean isUnicode = !stringFlags.get(0);
            cchText = Math.min(cchText, buf.remaining() / (isUnicode ? 1 : 2));
            StringBuilder sb = new StringBuilder(cchText);
            while (cchText != 0) {
                char c = isUnicode ? (char) (buf.get() & 0xff) : buf.getChar();
                sb.append(c);
                cchText--;
            }
            
            richTextData.text = sb.toString();
            buf = recs.getBuffer(2);
            buf.position(4);
            cchJunk = Math.min(cchJunk, buf.remaining() / 8);
            TextRun runs[] = new TextRun[cchJunk];
            for (int i = 0; i < cchJunk; i++) {
                short offset = buf.getShort();
                int fontIdx = buf.getShort();
                buf.position(buf.position() + 4);
                // Font indexes above 4 are lowered by one, so 5 becomes 4 while 4 stays 4.
                if (fontIdx > 4) {
                    fontIdx--;
                }
                runs[i] = new TextRun(offset, (short) fontIdx);
            }

            richTextData.runs = runs;
        }
        // The key is the index set by the preceding readFormatRecord.
        int h = sdesc.height;
        sdesc.shapeMaps.seriesMap.put(h, richTextData);
    }
}
