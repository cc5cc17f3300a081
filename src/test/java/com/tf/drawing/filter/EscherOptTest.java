package com.tf.drawing.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seltatec.io.RoBinary;
import com.tf.drawing.AutoShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.LineFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.filter.record.MsofbtOPT;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/** An OPT record (0xF00B) read by RecordReader and converted onto a shape's formats. */
public class EscherOptTest {

    private static void le16(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }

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
        le16(out, (props.length << 4) | 3);
        le16(out, 0xF00B);
        le32(out, props.length * 6);
        for (int[] p : props) {
            le16(out, p[0]);
            le32(out, p[1]);
        }
        RoBinary data = RoBinary.fromBytes(out.toByteArray());
        MRecord record = new RecordReader(data.openStream(), data, null).readRecord();
        assertTrue(record instanceof MsofbtOPT);
        MsofbtOPT opt = (MsofbtOPT) record;
        assertEquals(0xFF, opt.getPropertyValue(0x181));

        AutoShape shape = new AutoShape(1);
        DrawingRecordConverter.convertOpt(opt, shape, 1, null);
        assertEquals(45.0, shape.getRotation(), 1e-9);
        assertEquals(0xFF, shape.getFillFormat().getColor().toPackedInt() & 0xFFFFFF);
        assertEquals(0.5, shape.getFillFormat().getDoubleProperty(FillFormat.OPACITY), 1e-9);
        assertEquals(0xFF0000, shape.getLineFormat().getLineColor().toPackedInt() & 0xFFFFFF);
        assertEquals(2.0, shape.getLineFormat().getDoubleProperty(LineFormat.lineWidth), 1e-9);
        assertEquals(1, shape.getOuterShadowFormat().getIntProperty(OuterShadowFormat.SHADOW_TYPE));
        assertEquals(38100, shape.getOuterShadowFormat().getIntProperty(OuterShadowFormat.OFFSET_X));
    }
}
