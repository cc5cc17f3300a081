/*
 * Records the parameters a rendered glyph was made with, folding the font's style tests and the
 * external and embedded options into the flagBits mask. computeCrc packs a similar set of inputs
 * into 32 little-endian bytes and returns their CRC-32 as an int, which can serve as a lookup key.
 * mode and extraFlags are not part of that checksum.
 */
package com.tf.thinkdroid.pdf.render;

import com.tf.thinkdroid.pdf.pdf.Font2;

import java.util.zip.CRC32;

public final class CachedGlyph
{
    public int width;
    public int height;
    public int depth;
    public float scale;
    /**
     * Slots 0 to 3 hold l, r, t and b as passed to the constructor.
     */
    public int[] margins = new int[6];
    public int extraFlags;
    public int mode;
    public Font2 info;
    public boolean indexed;

    /**
     * Bit 1 is force bold, 2 italic, 4 serif, 8 fixed pitch, 0x10 external and 0x20 embedded font.
     */
    public int flagBits;

    public CachedGlyph(int width, int height, boolean external, boolean embeddedFont, int depth, float scale, int l, int r, int t, int b, int mode,
            Font2 info, int extraFlags)
    {
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.scale = scale;
        this.margins[0] = l;
        this.margins[1] = r;
        this.margins[2] = t;
        this.margins[3] = b;
        this.mode = mode;
        this.info = info;
        this.extraFlags = extraFlags;

        if (this.info.isForceBold())
        {
            flagBits |= 1;
        }
        if (this.info.isItalic())
        {
            flagBits |= 2;
        }
        if (this.info.isSerif())
        {
            flagBits |= 4;
        }
        if (this.info.isFixedPitch())
        {
            flagBits |= 8;
        }
        if (external)
        {
            flagBits |= 0x10;
        }
        if (embeddedFont)
        {
            flagBits |= 0x20;
        }
        // Only load level 4 marks the glyph as indexed.
        if (this.info.getLoadLevel() == 4)
        {
            this.indexed = true;
        }
    }

    public static int computeCrc(int left, int right, boolean external, boolean embedded, int depth, float scale, int l, int r, int t, int b,
            Font2 info)
    {
        CRC32 crc = new CRC32();

        byte buf[] = new byte[4 * 8];

        if (info.isForceBold())
        {
            buf[0] = 1;
        }
        if (info.isItalic())
        {
            buf[1] = 1;
        }
        if (info.isSerif())
        {
            buf[2] = 1;
        }
        if (info.isFixedPitch())
        {
            buf[3] = 1;
        }

        // left and the four margins keep only their low 16 bits, while right, the font's hash
        // code, depth and scale keep all 32. So left values of 1 and 65537 write the same bytes.
        buf[4] = (byte) left;
        buf[5] = (byte) (left >> 8);

        buf[6] = (byte) l;
        buf[7] = (byte) (l >> 8);

        buf[8] = (byte) r;
        buf[9] = (byte) (r >> 8);

        buf[10] = (byte) t;
        buf[11] = (byte) (t >> 8);

        buf[12] = (byte) b;
        buf[13] = (byte) (b >> 8);

        buf[14] = (byte) right;
        buf[15] = (byte) (right >> 8);
        buf[16] = (byte) (right >> 16);
        buf[17] = (byte) (right >> 24);

        buf[18] = (byte) info.hashCode();
        buf[19] = (byte) (info.hashCode() >> 8);
        buf[20] = (byte) (info.hashCode() >> 16);
        buf[21] = (byte) (info.hashCode() >> 24);

        if (external)
        {
            buf[22] = 1;
        }
        if (embedded)
        {
            buf[23] = 1;
        }
        
        
        buf[24] = (byte) depth;
        buf[25] = (byte) (depth >> 8);
        buf[26] = (byte) (depth >> 16);
        buf[27] = (byte) (depth >> 24);
        
        // Scale is truncated to hundredths: 1.5 writes 150, and both 1.234 and 1.239 write 123.
        int scaleHundredths = (int) (scale * 100.0f);
        buf[28] = (byte) scaleHundredths;
        buf[29] = (byte) (scaleHundredths >> 8);
        buf[30] = (byte) (scaleHundredths >> 16);
        buf[31] = (byte) (scaleHundredths >> 24);

        crc.update(buf);
        long crc32 = crc.getValue();

        // The CRC fits in 32 bits, so results of 2^31 and above come back negative.
        return (int) crc32;
    }
}
