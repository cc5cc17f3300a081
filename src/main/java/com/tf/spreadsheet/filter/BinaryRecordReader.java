/*
 * Reads little-endian unsigned bytes, shorts, ints, longs, doubles, RK numbers and colours from a
 * byte array. Cursor methods read at the shared m_nOffset and advance it by the width read, while
 * the overloads that take an offset only peek. The fields are public so that subclasses and
 * callers can swap in a new record buffer and reposition freely.
 */
package com.tf.spreadsheet.filter;

import com.tf.spreadsheet.doc.util.TextUtil;

import com.tf.awt.Color;

public class BinaryRecordReader 
{
    
    /**
     * This byte array is read by every method here and by the string code in subclasses.
     */
    public byte[] m_bBuf; // OLE 10 스트림이 포인트하는 바이트 배열 
    /**
     * The offset includes the 4-byte record header, which is why end checks compare it with
     * m_nRecordLength + 4.
     */
    public int m_nOffset; // OLE 스트림의 현재 오프셋 
    public int m_nRecordLength;     // 레코드의 길이 
    public int m_nRecordType;       // 레코드의 타입 










    // Byte 하나를 읽는다. UInt8
    
    public final int readByte() {        
        // Masking with 0xFF gives 0 to 255 instead of a signed byte.
        return m_bBuf[m_nOffset++] & 0xFF;
    }
    
    // Byte 하나를 읽는데 offset 변화없이  
    
    public final int peakByte() {
        return m_bBuf[m_nOffset] & 0xFF;
    }    
    
    // offset 위치의 Byte 하나를 읽는다. UInt8
    
    public final int readByte(int offset) {        
        return m_bBuf[offset] & 0xFF;
    }
    
    // offset 위치의 nLength 만큼의 byte를 가져온다.  
    
    public final byte[] read(int nLength) {
        byte[] bRC = new byte[nLength];
        System.arraycopy(m_bBuf, m_nOffset, bRC, 0, nLength);
        
        m_nOffset += nLength;
        return bRC;
    }

    // 두 바이트를 읽어서 int 값을 반환
    
    public final int readShort() {
        // The low byte comes first: bytes 0x34 0x12 give 0x1234. The result is unsigned, from 0 to
        // 65535.
        int i = (((int) m_bBuf[m_nOffset] & 0xFF) | (((int) m_bBuf[m_nOffset + 1] & 0xFF) << 8));
        m_nOffset += 2;
        return i;
    }
    
    public final int readShort(int offset) {
        return (((int) m_bBuf[offset] & 0xFF) | (((int) m_bBuf[offset + 1] & 0xFF) << 8));        
    }
    
    // 4 바이트를 읽어서 int 값을 반환
    
    public final int readInt() {
        // The top byte is not masked after shifting, so the result is a signed 32-bit value.
        int i = ((int) m_bBuf[m_nOffset] & 0xFF) | (((int) m_bBuf[m_nOffset + 1] & 0xFF) << 8)
                | (((int) m_bBuf[m_nOffset + 2] & 0xFF) << 16) | (((int) m_bBuf[m_nOffset + 3] & 0xFF) << 24);
        m_nOffset += 4;
        return i;
    }
        
    public final int readInt(int offset) {
        return ((int) m_bBuf[offset] & 0xFF) | (((int) m_bBuf[offset + 1] & 0xFF) << 8)
                | (((int) m_bBuf[offset + 2] & 0xFF) << 16) | (((int) m_bBuf[offset + 3] & 0xFF) << 24);
    }
    
    // 4 바이트 RK 값을 읽어서 double 값을 반환
    
    public final double readRK() { 
        // Bit 1 selects a signed 30-bit integer in the upper bits; otherwise the upper 30 bits
        // become the high half of an IEEE double whose low 32 bits are zero. Bit 0 then divides by
        // 100. For example, 0x192 gives 402 >> 2 = 100, and 0x193 gives 1.0.
        double dRC;
        int value = readInt();
        if ((value & 2) != 0) {
            dRC = (double) (value >> 2);
        } else {
            dRC = Double.longBitsToDouble((((long) value) & 0x000000000fffffffcL) << 32);
        }
        if ((value & 1) != 0) {
            dRC /= 100;
        }
        return dRC;
    }
        
    
    
    public final double readDouble() {
        // NaN is returned unchanged; every other value passes through TextUtil.normalizeDouble.
        double double_read = Double.longBitsToDouble(readLong());
        if (Double.isNaN(double_read)) {
            return double_read;
        }
        
        return TextUtil.normalizeDouble(double_read);
    }
    
    // 8 바이트를 읽어서 long 값을 반환
    
    public final long readLong() {
        // Bytes 3 and 7 are left unmasked. The sign bits from byte 3 are cleared by the
        // 0xFFFFFFFFL mask, and those from byte 7 are shifted out by the final << 32, so all 64
        // bits come out exactly.
        long lVal = ((long) m_bBuf[m_nOffset] & 0xFF)
                | (((long) m_bBuf[m_nOffset + 1] & 0xFF) << 8)
                | (((long) m_bBuf[m_nOffset + 2] & 0xFF) << 16)
                | (((long) m_bBuf[m_nOffset + 3] ) << 24);
        lVal &= 0xFFFFFFFFL;
        lVal |= (((long) m_bBuf[m_nOffset + 4] & 0xFF)
                | (((long) m_bBuf[m_nOffset + 5] & 0xFF) << 8)
                | (((long) m_bBuf[m_nOffset + 6] & 0xFF) << 16)
                | (((long) m_bBuf[m_nOffset + 7] ) << 24)) << 32;
        m_nOffset += 8;
        return lVal;
    }
    
    public int readRow() {
        return readShort();
    }
    
    public int readCol() {
        return readShort();
    }

    // 3Byte를 읽어서 Color class로 변환 
    
    public final int readRGB() {
        // Consumes four bytes in all: red, green, blue and one skipped byte.
        int r = readByte() & 0xFF; 
        int g = readByte() & 0xFF; 
        int b = readByte() & 0xFF;
        skip(1);    // reserved 1바이트 
        return new Color(r, g, b).getRGB();
    }

    // nLength 만큼 스킵 
    
    public final void skip(int nLength) {        
        // A negative length is treated as its absolute value, so skip(-3) also moves forward by 3;
        // the cursor never moves back here.
        m_nOffset += (nLength <= 0 ? -nLength : nLength);
    }
    
    protected boolean isNotEOF() {
        // This is true once the cursor has reached or passed the end of the record (length plus
        // header), meaning no bytes remain in it.
        return (m_nRecordLength + 4) <= m_nOffset;
    }
    
    public int getPos() {
        return m_nOffset; 
    }
    
    public void setPos(int m_nOffset) {
        this.m_nOffset = m_nOffset; 
    }
    
    public int getRecordType() {
        return this.m_nRecordType; 
    }
    
    public int getRecordLength() {
        return this.m_nRecordLength;
    }
    
    public byte[] getRecord() {
        return this.m_bBuf;
    }
}
