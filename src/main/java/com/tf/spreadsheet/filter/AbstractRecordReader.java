/*
 * Decodes text from a little-endian record buffer, including strings that run past the end of one
 * record into the next. The option-driven path is read: its option byte picks 8- or 16-bit
 * characters (bit 0), a formatting-run block (bit 3) and an extension block (bit 4). The layout is
 * read in this order: optional run count, optional extension size, the characters, the runs, then
 * the skipped extension data. Whenever the characters or runs cross the record end, the abstract
 * readRecord is called, and the next record's first byte gives a new 8/16-bit flag. m_strText and
 * m_ayRuns carry the decoded pieces between the private helpers.
 */
package com.tf.spreadsheet.filter;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.RichTextRef;
import com.tf.spreadsheet.doc.StringEntry;
import com.tf.spreadsheet.doc.text.TextRun;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public abstract class AbstractRecordReader extends BinaryRecordReader {
    
    /**
     * Holds the runs of the most recent read. It is reset to null at the start of each read, so
     * null means the string had no runs.
     */
    private TextRun[] m_ayRuns; // 레코드에서 읽은 TextRun의 배열 


    
    /**
     * Holds the characters decoded by _readRgb. readRgb joins the pieces from several records into
     * it.
     */
    private String m_strText; // 레코드에서 읽은 스트링 
    
    public AbstractRecordReader() {
        super();
    }

    /**
     * The length comes from one unsigned byte, so at most 255 bytes are read. They are decoded
     * with the platform default charset.
     */
    public String readString() {
        return readString(readByte());
    }
    
    public String readString(int bytesize) {
        int pos = m_nOffset;
        // The offset moves past the bytes before decoding, so the buffer position is the same
        // whatever the bytes contain.
        m_nOffset += bytesize;
        return new String(m_bBuf, pos, bytesize);
    }
    
    public String readString(int bytesize, String encode) {
        int pos = m_nOffset;
        m_nOffset += bytesize;
        String str;
        try {
            str = new String(m_bBuf, pos, bytesize, encode);
        } catch (UnsupportedEncodingException uee) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, uee.getMessage(), uee);
            str = new String(m_bBuf, pos, bytesize);
        }
        return str;
    }
    
    public RichTextRef readEncodedUnicode(int bytesize) {
        int styleRef = -1;
        int fontRef = -1;

        // The style and font bytes are only peeked before they are consumed. A prefix byte is
        // taken only when RichTextRef accepts its value, so plain text with no prefix is read
        // whole.
        if (RichTextRef.isValidStyle(readByte(m_nOffset))) {
            styleRef = readByte();
            // A style value of 3 does not count against the length, while a font byte always does.
            // For example, size 6 with style 2 and a font byte leaves 4 text bytes, but with style
            // 3 it leaves 5.
            if (styleRef != 3) {
                bytesize--;
            }
            if (RichTextRef.isValidIndex(readByte(m_nOffset))) {
                fontRef = readByte();
                bytesize--;
            }
        }
        // The size is clamped at 0 so that prefixes larger than the given size cannot make a
        // negative length.
        String text = readString(bytesize < 0 ? 0 : bytesize);

        return new RichTextRef(text, null, styleRef, fontRef);
    }
    
    
    /**
     * Reads a one-byte character count, then the option byte that follows it, then the string.
     */
    public final String readUnicode() {
        return readUnicode(readByte());
    }
    
    public final String readUnicode(int bytesize) {
        return readUnicode(bytesize, m_bBuf[m_nOffset++]);
    }
    
    
    /**
     * Keeps only the text of the entry. The result is null when read failed and logged an
     * exception.
     */
    public final String readUnicode(int bytesize, int option) {
        String res = null;
        StringEntry strEty = read(bytesize, option);
        if (strEty != null) {
            res = strEty.text;
        }
        return res;
    }
    
    public RichTextRef readEncodedUnicode(int bytesize, int option) {
        int styleRef = -1;
        int fontRef = -1;
        // With 16-bit characters the style and font prefixes are read as little-endian shorts,
        // otherwise as bytes. Each prefix that is taken lowers the character count by one before
        // the rest is read under the same option flags.
        boolean highByte = isHighByte(option);
        
        if (highByte) {  
            if (RichTextRef.isValidStyle(readShort(m_nOffset))) {
                styleRef = readShort();
                bytesize--;
            }
            if (RichTextRef.isValidIndex(readShort(m_nOffset))) {
                fontRef = readShort();
                bytesize--;
            }
        } else {
            if (RichTextRef.isValidStyle(readByte(m_nOffset))) {
                styleRef = readByte();
                bytesize--;
            }
            if (RichTextRef.isValidIndex(readByte(m_nOffset))) {
                fontRef = readByte();
                bytesize--;
            }
        }
        
        String text = readUnicode(bytesize, option);
        
        return new RichTextRef(text, null, styleRef, fontRef);
    }
    
    /**
     * Reads plain characters with no run or extension headers. m_ayRuns is cleared and never set
     * on this path, so the entry's runs are always null.
     */
    public StringEntry readString(boolean bHighByte, int iChNum) throws IOException {
        m_ayRuns = null;
        readRgb(bHighByte, iChNum);
        StringEntry stringEntry = new StringEntry(m_strText, m_ayRuns);
        return stringEntry;
    }


    public StringEntry readUnicodeString(int iChNum) {
        // The option byte sits at the current offset, just before the string's header fields.
        StringEntry ret = this.read(iChNum, m_bBuf[m_nOffset++]);
        return ret;
    }
    
    /**
     * reads an unicode.
     */
    public StringEntry read(int iChNum, int option) {
        // The header fields come before the characters: the 2-byte run count first, then the
        // 4-byte extension size. The runs follow the characters, and the extension data comes last
        // and is skipped.
        m_ayRuns = null;
        boolean highByte = isHighByte(option);
        boolean bExtStr = isExtStr(option);
        boolean bRichStr = isRichStr(option);

        try {
            if (bExtStr) {
                int iSkip = 0;
                int iRuns = 0;
                if (bRichStr) {
                    iRuns = readShort();
                    iSkip = readInt();
                    readRgb(highByte, iChNum);
                    // In this class isNotEOF is true once the offset has reached or passed the end
                    // of the current record. So this loads the next record when the characters
                    // ended exactly at the boundary, before the runs are read.
                    if (isNotEOF()) {
                        readRecord();
                    }
                    readStruns(iChNum, iRuns);
                } else {
                    iSkip = readInt();
                    readRgb(highByte, iChNum);
                }
                if (isNotEOF()) {
                    readRecord();
                }
                readExtRst(iSkip);
            } else if (bRichStr) {
                int iRuns = readShort();
                readRgb(highByte, iChNum);
                if (isNotEOF()) {
                    readRecord();
                }
                readStruns(iChNum, iRuns);
            } else {
                readRgb(highByte, iChNum);
            }
            // Any exception in the parsing above, such as reading past the buffer, is logged and
            // turns into a null result rather than being thrown.
            return new StringEntry(m_strText.toString(), m_ayRuns);

        } catch (Exception e) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
        }
        return null;
    }

    private void readRgb(boolean highByte, int iChNum) throws IOException {
        // Only the characters that fit before the record end are read first. If some remain, the
        // text so far is kept, the next record is loaded, and its first byte gives a fresh
        // 8/16-bit flag; the rest is then read recursively and appended. For example, with 10
        // characters and 4 fitting, 4 are read here and 6 after the boundary, possibly at a
        // different width.
        int iAvailableLength = availableLength(highByte, iChNum);
        _readRgb(highByte, iAvailableLength);
        if (iAvailableLength < iChNum) {
            StringBuffer text = new StringBuffer(m_strText);
            readRecord();
            highByte = (readByte() != 0 ? true : false);
            // The number of characters must be corrected
            readRgb(highByte, iChNum - iAvailableLength);
            m_strText = text.append(m_strText).toString();
        }
    }

    /**
     * Reads exactly iChNum characters. On the 16-bit path, i walks the byte count in steps of 2
     * while v indexes the chars; each little-endian short is one UTF-16 unit. On the 8-bit path,
     * each byte maps directly to a char from 0 to 255.
     */
    private void _readRgb(boolean highByte, int iChNum) {
        char[] pos = new char[iChNum];
        if (highByte) {
            for (int i = 0, j = iChNum * 2, v = 0; i < j; i += 2, v++) {
                pos[v] = (char) readShort();
            }
        } else {
            for (int i = 0; i < iChNum; i++) {
                pos[i] = (char) readByte();
            }
        }
        m_strText = new String(pos);
    }

    /**
     * Each run is 4 bytes: a start character index and a font index. The next record is loaded
     * before any run that would begin past the current record end.
     */
    private void readStruns(int iChNum, int iRuns) throws IOException {
        m_ayRuns = new TextRun[iRuns];
        for (int i = 0; i < iRuns; i++) {
            if (isNotEOF()) {
                readRecord();
            }

            int start = readShort();
            int txtpro = readShort();
            // A run whose start lies beyond the string length is dropped. iRuns and i both go
            // down, so the next run reuses the slot, and the array shrinks to the first iRuns
            // entries. For example, with 3 runs and the second out of range, the array becomes
            // length 2 and the third run lands in slot 1.
            if (start > iChNum) {
                iRuns--;
                i--;
                if (iRuns == 0) {
                    m_ayRuns = null;
                } else {
                    TextRun[] astrun = new TextRun[iRuns];
                    System.arraycopy(m_ayRuns, 0, astrun, 0, iRuns);
                    m_ayRuns = astrun;
                }
                continue;
            }
            // Font indexes above 4 are lowered by one (5 becomes 4), the same rule as
            // FormulaTables.decrementAbove4.
            if (txtpro > 4) {
                txtpro--;
            }
            m_ayRuns[i] = new TextRun((short) start, (short) txtpro);
        }
    }

    private void readExtRst(int iSkip) throws IOException {
        // The extension size is counted in bytes, which is why it is measured with the 8-bit
        // width.
        int iAvailableLength = availableLength(false, iSkip);
        // skips the extended string data, continuing into the next record if needed
        skip(iAvailableLength);
        if (iAvailableLength < iSkip) {
            readRecord();
            skip(iSkip - iAvailableLength);
        }
    }


    private int availableLength(boolean highByte, int iChNum) {
        // m_nOffset counts the 4-byte record header, so the record ends at length plus 4. The
        // overflow bytes are turned into characters and subtracted. For example, with length 100
        // (limit 104), offset 94 and 8 16-bit characters: the end would be 110, the overflow is 6
        // bytes or 3 characters, so 5 is returned.
        int iLimit = m_nRecordLength + 4;
        int iLength = m_nOffset + (highByte ? iChNum * 2 : iChNum);
        int iSkip = iLength - iLimit;
        if (iSkip > 0) {
            iSkip = highByte ? iSkip / 2 : iSkip;
            return iChNum - iSkip;
        }
        return iChNum;
    }
    
    /**
     * Called each time a string crosses a record end. The code after each call reads straight on
     * from m_nOffset, so the implementation must leave the offset at the next record's data.
     */
    public abstract void readRecord() throws IOException;
    
    public boolean isExtStr(int option) {
        // Tests bit 2 (value 4) of the low byte of option.
        option &= 255;
        option &= 4;
        option >>= 2;
        return option == 1;
    }
    
    public boolean isHighByte(int option) {
        // 255 & 1 is evaluated first, so this reduces to option & 1: bit 0 marks 16-bit
        // characters.
        return (option &= 255 & 1) == 1;
    }
    
    public boolean isRichStr(int option) {
        // Tests bit 3 (value 8). For example, option 0x09 means rich and 16-bit but not extended.
        option &= 255;
        option &= 8;
        option >>= 3;
        return option == 1;
    }
    
}
