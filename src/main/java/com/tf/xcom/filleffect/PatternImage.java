/*
 * Builds the picture of a pattern fill from a table of 8 by 8 preset tiles. getTile picks the tile
 * for the index, with pct10 as the fallback. toPng paints that tile as RGB pixels in a minimal PNG
 * (signature, IHDR, one IDAT, IEND), which createPicture wraps in a TFPicture. FillStyle reads the
 * same tiles to recognise a pattern picture.
 */
package com.tf.xcom.filleffect;

import com.seltatec.io.ByteArrayRoBinary;
import com.tf.awt.Color;
import com.tf.common.imageutil.TFPicture;

import java.io.ByteArrayOutputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The picture of a pattern fill: the 8 by 8 tile of one of the preset patterns, drawn in the
 * foreground colour on the background colour (black on white when none is given, so that the
 * renderer can recolour the tile with the shape's fill colours). The pattern indexes are those of
 * the document's pattern pictures (see PatternPresetConverter: 2 pct5 ... 48 sphere).
 */
public class PatternImage {

    /** Rows of the tiles, top to bottom; the high bit is the left pixel, a set bit is foreground. */
    private static final int[][] TILES = new int[49][];

    static {
        // Indexes 0, 1, 26, 29, 37 and 43 get no entry, so getTile draws them as pct10. The
        // percent entries are computed; the others are spelled out row by row.
        TILES[2] = percent(5);
        TILES[3] = percent(50);
        TILES[4] = rows(0x88, 0x44, 0x22, 0x11, 0x88, 0x44, 0x22, 0x11); // ltDnDiag
        TILES[5] = percent(25);
        TILES[6] = rows(0x88, 0x44, 0x22, 0x11, 0x00, 0x00, 0x00, 0x00); // dashDnDiag
        TILES[7] = rows(0x81, 0x42, 0x24, 0x18, 0x81, 0x42, 0x24, 0x18); // zigZag
        TILES[8] = rows(0x00, 0x20, 0x10, 0x20, 0x00, 0x04, 0x08, 0x04); // divot
        TILES[9] = rows(0xFF, 0x88, 0x88, 0x88, 0xFF, 0x88, 0x88, 0x88); // smGrid
        TILES[10] = percent(10);
        TILES[11] = percent(60);
        TILES[12] = rows(0x11, 0x22, 0x44, 0x88, 0x11, 0x22, 0x44, 0x88); // ltUpDiag
        TILES[13] = percent(90);
        TILES[14] = rows(0x11, 0x22, 0x44, 0x88, 0x00, 0x00, 0x00, 0x00); // dashUpDiag
        TILES[15] = rows(0x00, 0x18, 0xA4, 0x03, 0x00, 0x18, 0xA4, 0x03); // wave
        TILES[16] = rows(0xAA, 0x00, 0x80, 0x00, 0x80, 0x00, 0x80, 0x00); // dotGrid
        TILES[17] = rows(0xFF, 0x80, 0x80, 0x80, 0x80, 0x80, 0x80, 0x80); // lgGrid
        TILES[18] = percent(20);
        TILES[19] = percent(70);
        TILES[20] = rows(0xCC, 0x66, 0x33, 0x99, 0xCC, 0x66, 0x33, 0x99); // dkDnDiag
        TILES[21] = rows(0xAA, 0xAA, 0xAA, 0xAA, 0xAA, 0xAA, 0xAA, 0xAA); // narVert
        TILES[22] = rows(0xF0, 0x00, 0x00, 0x00, 0x0F, 0x00, 0x00, 0x00); // dashHorz
        TILES[23] = rows(0x01, 0x02, 0x04, 0x08, 0x18, 0x24, 0x42, 0x81); // diagBrick
        TILES[24] = rows(0x80, 0x00, 0x22, 0x00, 0x08, 0x00, 0x22, 0x00); // dotDmnd
        TILES[25] = rows(0xCC, 0xCC, 0x33, 0x33, 0xCC, 0xCC, 0x33, 0x33); // smCheck
        TILES[27] = percent(75);
        TILES[28] = rows(0x33, 0x66, 0xCC, 0x99, 0x33, 0x66, 0xCC, 0x99); // dkUpDiag
        TILES[30] = rows(0x80, 0x80, 0x80, 0x80, 0x08, 0x08, 0x08, 0x08); // dashVert
        TILES[31] = rows(0xFF, 0x80, 0x80, 0x80, 0xFF, 0x08, 0x08, 0x08); // horzBrick
        TILES[32] = rows(0x03, 0x84, 0x48, 0x30, 0x0C, 0x02, 0x01, 0x01); // shingle
        TILES[33] = rows(0xF0, 0xF0, 0xF0, 0xF0, 0x0F, 0x0F, 0x0F, 0x0F); // lgCheck
        TILES[34] = percent(30);
        TILES[35] = percent(80);
        TILES[36] = rows(0xC1, 0xE0, 0x70, 0x38, 0x1C, 0x0E, 0x07, 0x83); // wdDnDiag
        TILES[38] = rows(0x80, 0x08, 0x40, 0x02, 0x10, 0x01, 0x20, 0x04); // smConfetti
        TILES[39] = rows(0x88, 0x54, 0x22, 0x45, 0x88, 0x14, 0x22, 0x51); // weave
        TILES[40] = rows(0xFF, 0x66, 0xFF, 0x99, 0xFF, 0x66, 0xFF, 0x99); // trellis
        TILES[41] = rows(0x80, 0x41, 0x22, 0x14, 0x08, 0x14, 0x22, 0x41); // openDmnd
        TILES[42] = percent(40);
        TILES[44] = rows(0x83, 0x07, 0x0E, 0x1C, 0x38, 0x70, 0xE0, 0xC1); // wdUpDiag
        TILES[45] = rows(0x08, 0x1C, 0x3E, 0x7F, 0x3E, 0x1C, 0x08, 0x00); // solidDmnd
        TILES[46] = rows(0xB1, 0x30, 0x03, 0x1B, 0xD8, 0xC0, 0x0C, 0x8D); // lgConfetti
        TILES[47] = rows(0xAA, 0x55, 0xAA, 0x55, 0xF0, 0xF0, 0xF0, 0xF0); // plaid
        TILES[48] = rows(0x77, 0x98, 0xF8, 0xF8, 0x77, 0x89, 0x8F, 0x8F); // sphere
    }

    /** the pattern used for an index that has no tile of its own (pct10, as PatternPresetConverter) */
    private static final int DEFAULT_PATTERN = 10;

    private final int pattern;
    private final Color foreground;
    private final Color background;

    /**
     * @param pattern the pattern index
     * @param foreground the colour of the pattern's set pixels; null for black
     * @param background the colour of the other pixels; null for white
     */
    public PatternImage(int pattern, Color foreground, Color background) {
        this.pattern = pattern;
        this.foreground = foreground != null ? foreground : Color.black;
        this.background = background != null ? background : Color.white;
    }

    /** @return the rows of this pattern's tile (high bit = left pixel) */
    public final int[] getTile() {
        // A negative index, a too-large index or one without an entry all yield the pct10 tile.
        // The shared table array itself is returned, not a copy, so callers must not change it.
        int[] tile = pattern >= 0 && pattern < TILES.length ? TILES[pattern] : null;
        return tile != null ? tile : TILES[DEFAULT_PATTERN];
    }

    /** @return the tile as a PNG picture (8 by 8, RGB) */
    public TFPicture createPicture() {
        return new TFPicture(new ByteArrayRoBinary(toPng()));
    }

    /** @return the tile encoded as PNG */
    public final byte[] toPng() {
        int[] tile = getTile();
        // raw scanlines: a filter byte (0, none) and 8 RGB pixels each
        byte[] raw = new byte[8 * (1 + 8 * 3)];
        // 8 scanlines of 1 filter byte plus 8 pixels of 3 bytes make 8 * 25 = 200 bytes, and p
        // walks through them in order.
        int p = 0;
        for (int y = 0; y < 8; y++) {
            raw[p++] = 0;
            for (int x = 0; x < 8; x++) {
                // A set bit paints the foreground colour; for example, row 0x80 paints only x = 0
                // in foreground. The 0 to 255 channel values are stored as unsigned byte values.
                Color c = (tile[y] & (0x80 >> x)) != 0 ? foreground : background;
                raw[p++] = (byte) c.getRed();
                raw[p++] = (byte) c.getGreen();
                raw[p++] = (byte) c.getBlue();
            }
        }
        // Deflater's default output is a zlib stream, the form IDAT data must take. The loop
        // drains it 256 bytes at a time until all input is compressed, and end releases the
        // compressor.
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        while (!deflater.finished()) {
            int n = deflater.deflate(buf);
            zipped.write(buf, 0, n);
        }
        deflater.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        // IHDR holds 13 bytes: width and height as big-endian ints, bit depth 8 and colour type 2.
        // The last three bytes stay 0, meaning deflate compression, the standard filter method and
        // no interlace.
        byte[] header = new byte[13];
        putInt(header, 0, 8); // width
        putInt(header, 4, 8); // height
        header[8] = 8; // bit depth
        header[9] = 2; // colour type: RGB
        writeChunk(out, "IHDR", header);
        writeChunk(out, "IDAT", zipped.toByteArray());
        writeChunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /**
     * Writes one PNG chunk: the data length (not counting type or CRC), the four type characters,
     * the data, then a CRC-32 over type and data only. IEND passes an empty array, giving length 0
     * and a CRC of the type alone.
     */
    private static void writeChunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] word = new byte[4];
        putInt(word, 0, data.length);
        out.write(word, 0, 4);
        byte[] typeBytes = new byte[] {(byte) type.charAt(0), (byte) type.charAt(1), (byte) type.charAt(2),
                (byte) type.charAt(3)};
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        // The CRC's low 32 bits survive the int cast, and putInt writes them unchanged.
        putInt(word, 0, (int) crc.getValue());
        out.write(word, 0, 4);
    }

    /**
     * Writes v big-endian, as PNG requires: 8 becomes 00 00 00 08.
     */
    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }

    /**
     * Varargs already builds an array, so each table entry is exactly the rows as written.
     */
    private static int[] rows(int... rows) {
        return rows;
    }

    /** An evenly spread tile with the given share of foreground pixels (ordered 8 by 8 dither). */
    private static int[] percent(int percent) {
        // Builds an ordered-dither matrix in which each cell gets a rank from 0 to 63 by
        // interleaving the bits of x ^ y and y. The lowest bits go into the highest pair, so (0,0)
        // ranks 0 and (1,0) ranks 32. Every rank occurs once, so setting the cells below a
        // threshold sets exactly that many pixels.
        int[][] bayer = new int[8][8];
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                int v = 0;
                int xc = x ^ y;
                int yc = y;
                for (int bit = 0; bit < 3; bit++) {
                    v = (v << 2) | (((xc >> bit) & 1) << 1) | ((yc >> bit) & 1);
                }
                bayer[y][x] = v;
            }
        }
        // The threshold is the share of 64 pixels, rounded: 5 % gives 3.2, so 3 pixels; 10 % gives
        // 6.4, so 6; 50 % gives 32.
        int on = Math.round(percent * 64 / 100f);
        int[] tile = new int[8];
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                if (bayer[y][x] < on) {
                    tile[y] |= 0x80 >> x;
                }
            }
        }
        return tile;
    }
}
