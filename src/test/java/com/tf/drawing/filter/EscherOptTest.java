/*
 * Writes Escher records byte by byte in little-endian order, reads them back with RecordReader and
 * checks the parsed result. The first test writes an OPT record of seven 6-byte property entries,
 * reads it as MsofbtOPT and passes it through DrawingRecordConverter.convertOpt onto a fresh
 * AutoShape, then checks rotation, fill, line and shadow values. The second writes a BSE record
 * with a name and an embedded blip record, and checks that the blip is still found after the name
 * bytes. Every header is written in the same order: the version/instance word, the type word, then
 * the 32-bit body length.
 */
package com.tf.drawing.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.seltatec.io.RoBinary;
import com.tf.drawing.AutoShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.LineFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.filter.record.MsofbtBSE;
import com.tf.drawing.filter.record.MsofbtOPT;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/** An OPT record (0xF00B) read by RecordReader and converted onto a shape's formats. */
public class EscherOptTest {

    /**
     * Writes only the low 16 bits of v, low byte first, so le16(out, 0x1F00B) writes the same two
     * bytes as 0xF00B.
     */
    private static void le16(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }

    /**
     * Writes v as two 16-bit halves, low half first; le16 masks each byte, so the sign bit spread
     * by a negative v never leaks into the output.
     */
    private static void le32(ByteArrayOutputStream out, int v) {
        le16(out, v);
        le16(out, v >>> 16);
    }

    @Test
    public void optPropertiesReachTheFormats() throws Exception {
        int[][] props = {
                {0x0004, 45 << 16},      // rotation, 16.16 degrees
                {0x0181, 0x000000FF},    // fillColor (BGR: red)
                {0x0182, 0x8000},        // fillOpacity 0.5
                {0x01C0, 0x00FF0000},    // lineColor (blue)
                {0x01CB, 25400},         // lineWidth, EMU (2pt)
                {0x0200, 1},             // shadowType: double
                {0x0205, 38100}};        // shadowOffsetX
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The property count goes into the instance bits above the 4-bit version: 7 properties
        // give (7 << 4) | 3 = 0x73.
        le16(out, (props.length << 4) | 3);
        le16(out, 0xF00B);
        // Each entry is a 2-byte id plus a 4-byte value, so the body is 7 * 6 = 42 bytes with no
        // complex data after it.
        le32(out, props.length * 6);
        for (int[] p : props) {
            le16(out, p[0]);
            le32(out, p[1]);
        }
        RoBinary data = RoBinary.fromBytes(out.toByteArray());
        // readRecord parses one record from the start of the bytes, so the OPT header must be the
        // first thing written.
        MRecord record = new RecordReader(data.openStream(), data, null).readRecord();
        assertTrue(record instanceof MsofbtOPT);
        MsofbtOPT opt = (MsofbtOPT) record;
        // The raw value is returned by id before any conversion, still 0x000000FF.
        assertEquals(0xFF, opt.getPropertyValue(0x181));

        AutoShape shape = new AutoShape(1);
        DrawingRecordConverter.convertOpt(opt, shape, 1, null);
        // 45 << 16 is 2949120 in 16.16 fixed point, which must come back as 45.0 degrees.
        assertEquals(45.0, shape.getRotation(), 1e-9);
        // Only the low 24 bits are compared, so the converter may put anything in the top byte of
        // the packed color.
        assertEquals(0xFF, shape.getFillFormat().getColor().toPackedInt() & 0xFFFFFF);
        assertEquals(0.5, shape.getFillFormat().getDoubleProperty(FillFormat.OPACITY), 1e-9);
        assertEquals(0xFF0000, shape.getLineFormat().getLineColor().toPackedInt() & 0xFFFFFF);
        // 25400 EMU at 12700 EMU per point gives the 2.0 expected here.
        assertEquals(2.0, shape.getLineFormat().getDoubleProperty(LineFormat.lineWidth), 1e-9);
        assertEquals(1, shape.getOuterShadowFormat().getIntProperty(OuterShadowFormat.SHADOW_TYPE));
        assertEquals(38100, shape.getOuterShadowFormat().getIntProperty(OuterShadowFormat.OFFSET_X));
    }

    @Test
    public void aNamedBlipStoreEntryKeepsItsPicture() throws Exception {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4};
        ByteArrayOutputStream blip = new ByteArrayOutputStream();
        // The blip has version 0 and instance 0x6E0; its body is a 16-byte uid, one tag byte and
        // the 8 picture bytes, 17 + 8 = 25.
        le16(blip, (0x6E0 << 4) | 0);
        le16(blip, 0xF01E);
        le32(blip, 17 + png.length);
        for (int i = 0; i < 16; i++) {
            blip.write(i + 1); // uid
        }
        blip.write(0xFF); // tag
        blip.write(png, 0, png.length);
        // Two 16-bit little-endian characters, 4 bytes, placed between the fixed BSE fields and
        // the blip.
        byte[] name = {'a', 0, 'b', 0};

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Version 2 and instance 6; the body is 36 fixed bytes, the 4 name bytes and the whole
        // blip record, 8 + 25 = 33, which makes 73 in all.
        le16(out, (6 << 4) | 2);
        le16(out, 0xF007);
        le32(out, 36 + name.length + blip.size());
        out.write(6); // btWin32: PNG
        out.write(6); // btMacOS
        for (int i = 0; i < 16; i++) {
            out.write(i + 1); // uid
        }
        le16(out, 0xFF); // tag
        // The size field counts the whole blip record, header included: 33 bytes.
        le32(out, blip.size()); // size
        le32(out, 1); // cRef
        le32(out, 0); // foDelay
        out.write(0); // usage
        // cbName = 4 counts the name bytes that come before the blip, so the blip header starts 8
        // + 36 + 4 = 48 bytes into the buffer.
        out.write(name.length); // cbName
        out.write(0);
        out.write(0);
        out.write(name, 0, name.length);
        out.write(blip.toByteArray(), 0, blip.size());

        RoBinary data = RoBinary.fromBytes(out.toByteArray());
        MsofbtBSE bse = (MsofbtBSE) new RecordReader(data.openStream(), data, null).readRecord();
        assertNotNull(bse._blip);
        // The data size must be the 8 picture bytes alone, 8 and not 25, so the 17-byte uid and
        // tag prefix are not counted.
        assertEquals(png.length, bse._blip.getDataSize());
    }
}
