package com.tf.cvcalc.filter;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.StringEntry;
import com.tf.spreadsheet.doc.util.TextUtil;

import com.tf.awt.Color;
import java.io.UnsupportedEncodingException;

public class CVReader {
    
    /**
     * The string reader.
     */
    public CVStringReader stringReader;
    
    public CVReader() {
        // initiate the string reader.
        stringReader = new CVStringReader();
    }
    
    /**
     * The buffer to read from.
     */
    public byte [] m_bBuf;
    
    /**
     * The offset of the reading location on the buffer.
     */
    public int m_nOffset;
    
    /**
     * The type of the record.
     */
    public int m_nRecordType;
    
    /**
     * The length of the record.
     */
    public int m_nRecordLength;

    /**
     * Read 1 byte from the offset.
     */
    protected int readByte() {
        // Masking gives 0..255. readByte and the other readers do no bounds check, so reading past
        // m_bBuf throws ArrayIndexOutOfBoundsException.
        int byte0 = (int) m_bBuf[m_nOffset++] & 0xFF;
        return byte0;
    }

    /**
     * Read 2 bytes from the offset (note that it's unsigned).
     */
    protected int readShort() {
        int byte0 = (int) m_bBuf[m_nOffset] & 0xFF;
        int byte1 = (int) m_bBuf[m_nOffset + 1] & 0xFF;

        int res = byte0;
        // Little-endian, so bytes 0x34 0x12 read as 0x1234. The result is never negative.
        res |= (byte1 << 8);

        m_nOffset += 2;

        return res;
    }

    /**
     * Read 2 bytes from a given offset (note that it's unsigned).
     */
    protected int readShort(int offset) {
        int byte0 = (int) m_bBuf[offset] & 0xFF;
        int byte1 = (int) m_bBuf[offset + 1] & 0xFF;

        int res = byte0;
        res |= (byte1 << 8);

        return res;
    }

    /**
     * Read 4 bytes from the offset.
     */
    protected int readInt() {
        int byte0 = (int) m_bBuf[m_nOffset] & 0xFF;
        int byte1 = (int) m_bBuf[m_nOffset + 1] & 0xFF;
        int byte2 = (int) m_bBuf[m_nOffset + 2] & 0xFF;
        int byte3 = (int) m_bBuf[m_nOffset + 3] & 0xFF;

        int res = byte0;
        res |= (byte1 << 8);
        res |= (byte2 << 16);
        // A set top bit gives a negative int; callers needing unsigned values must widen with &
        // 0xFFFFFFFFL.
        res |= (byte3 << 24);

        m_nOffset += 4;

        return res;
    }

    /**
     * Read 4 bytes from a given offset.
     */
    protected int readInt(int offset) {
        int byte0 = (int) m_bBuf[offset] & 0xFF;
        int byte1 = (int) m_bBuf[offset + 1] & 0xFF;
        int byte2 = (int) m_bBuf[offset + 2] & 0xFF;
        int byte3 = (int) m_bBuf[offset + 3] & 0xFF;

        int res = byte0;
        res |= (byte1 << 8);
        res |= (byte2 << 16);
        res |= (byte3 << 24);

        return res;
    }

    /**
     * Read 4 bytes from the offset which was a compressed double value.
     */
    protected double readRK() {
        double rv;
        int nRK = readInt();

        // Bit 1 set means a signed 30-bit integer; the arithmetic shift keeps the sign.
        if ((nRK & 0x02) != 0) {
            // Integer value in the upper 30 bits.
            rv = nRK >> 2;
        } else {
            // The masked 30 bits plus two zero bits become the high 32 bits of an IEEE double
            // whose low 32 bits are zero.
            long lpRK = ((long) (nRK & 0xFFFFFFFC)) << 32;

            rv = Double.longBitsToDouble(lpRK);
        }

        // Bit 0 scales either form by 1/100. Raw 0x00000193 has bits 0 and 1 set, so (0x193 >> 2)
        // = 100, divided by 100 gives 1.0.
        if ((nRK & 0x01) != 0) {
            rv /= 100;
        }

        return rv;
    }

    /**
     * Read 8 bytes from the offset which was a double value.
     */
    protected double readDouble() {
        long lpRK = (0xFFL & (long) m_bBuf[m_nOffset]);
        lpRK |= ((0xFFL & (long) m_bBuf[m_nOffset + 1]) << 8);
        lpRK |= ((0xFFL & (long) m_bBuf[m_nOffset + 2]) << 16);
        lpRK |= ((0xFFL & (long) m_bBuf[m_nOffset + 3]) << 24);
        // Clears any sign extension from bit 31 before the high word is ORed in.
        lpRK = lpRK & 0xffffffffL;
        long lpRK2 = (0xFFL & (long) m_bBuf[m_nOffset + 4]);
        lpRK2 |= ((0xFFL & (long) m_bBuf[m_nOffset + 5]) << 8);
        lpRK2 |= ((0xFFL & (long) m_bBuf[m_nOffset + 6]) << 16);
        lpRK2 |= ((0xFFL & (long) m_bBuf[m_nOffset + 7]) << 24);
        lpRK |= lpRK2 << 32;

        double rv = Double.longBitsToDouble(lpRK);
        // NaN bit patterns are passed through as they are.
        if(!Double.isNaN(rv)) {
            rv = TextUtil.normalizeDouble(rv);
        }

        m_nOffset += 8;

        return rv;
    }

    /**
     * Read a String value from the offset.
     */
    protected String readString() {
        return readString(readByte());
    }

    /**
     * Read String value from the offset.
     */
    protected String readString(int nLength) {
        // The offset advances before decoding, so the start index is m_nOffset - nLength. This
        // overload uses the platform default charset.
        m_nOffset += nLength;

        return new String(m_bBuf, m_nOffset - nLength, nLength);
    }

    /**
     * Read String value from the offset.
     */
    protected String readString(int nLength, String encoding) {
        m_nOffset += nLength;

        try {
            return new String(m_bBuf, m_nOffset - nLength, nLength, encoding);
        } catch (UnsupportedEncodingException e) {
            TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);

            // On an unsupported encoding, falls back to the default charset for the same bytes.
            // The offset must not be advanced a second time.
            return new String(m_bBuf, m_nOffset - nLength, nLength);
        }
    }

    /**
     *  Read Unicode String value from the offset, and skip the offset
     */
    protected final String readUnicode() {
        return readUnicode(readByte());
    }

    /**
     *  Read Unicode String value from the offset, and skip the offset
     */
    protected final String readUnicode(int cch) {
        StringEntry strEnt = stringReader.parse(m_bBuf, cch, m_nOffset);
        // Takes the end position from the string reader, since a Unicode string's byte length
        // depends on its flags. The offset moves even when parse returns null.
        m_nOffset = stringReader.getNextPos();
        
        if (strEnt != null) {
            return strEnt.text;
        }
        
        return null;
    }

    /**
     * Read a row from the offset.
     */
    protected int readRow() {
        return readShort();
    }

    /**
     * Read a column from the offset.
     */
    protected int readCol() {
        return readShort();
    }

    /**
     * Read RGB color values with 1-byte extra.
     */
    protected int readRGB() {
        int r = 0xFF & readByte();
        int g = 0xFF & readByte();
        int b = 0xFF & readByte();

        Color color = new Color(r, g, b );
        int rgb = color.getRGB();
        // Skips the fourth byte of the color record.
        skip(1);

        return rgb;
    }

    /**
     * Skip the offset.
     */
    protected void skip(int nByte) {
        // The sign is ignored, so skip(-3) also moves forward 3 bytes.
        if (nByte > 0) {
            m_nOffset += nByte;
        } else {
            m_nOffset -= nByte;
        }
    }
}
