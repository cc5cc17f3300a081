/*
 * Reads BIFF records one at a time from an input stream into a shared byte buffer. readRecord
 * first reads a 4-byte little-endian header that gives the record type and body length, then reads
 * the body into the buffer starting at index 4. When a decrypt source is set, the body bytes just
 * read are replaced by the bytes at the same stream position in that source. init must run before
 * any read. The buffer must hold 4 plus the largest record length, and the 16-bit length field
 * caps that length at 0xFFFF.
 */
package com.tf.spreadsheet.filter.biff;

import com.tf.base.TFLog;
import com.tf.io.CountingInputStream;
import com.tf.spreadsheet.filter.AbstractRecordReader;
import com.tf.spreadsheet.filter.RecordReader;

import java.io.IOException;
import java.io.InputStream;

/**
 * BIFF Stream Reader.
 *
 */
public class BiffStreamReader extends AbstractRecordReader implements RecordReader {

    /** stream of Excel document */
    public InputStream m_istream;

    /**
     * Default constructor
     */
    public BiffStreamReader() {
        super();
    }

    /**
     * Constructor
     * @param istream stream of Excel document
     * @param bufsize buffer's size to read
     */
    public BiffStreamReader(InputStream istream, int bufsize) {
        super();

        init(istream, bufsize);
    }

    /**
     * Initialize this object
     * @param istream stream of Excel document
     * @param nBufSize buffer's size
     */
    protected void init(InputStream istream, int nBufSize) {
        m_istream = istream;
        m_bBuf = new byte[nBufSize];
    }

    /**
     * Read data from stream of Excel 
     */
    @Override
    public void readRecord() throws IOException {

        readHeader();
        readRecordData(m_nRecordLength);
    }

    /**
     * Read header 
     */
    public void readHeader() throws IOException {
        read(m_bBuf, 0, 4);
        // Example: header bytes 0x31 0x00 0x14 0x00 give type 0x0031 and length 20.
        m_nRecordType = (short) ((m_bBuf[0] & 0xFF) | ((m_bBuf[1] & 0xFF) << 8));
        m_nRecordLength = ((m_bBuf[2] & 0xFF) | ((m_bBuf[3] & 0xFF) << 8));
    }

    /**
     * Read contents 
     * @param len contents' length of record
     */
    public void readRecordData(int len) throws IOException {
        // Resets the body cursor to just past the header; hasMoreElement stays true while the
        // cursor is below the length plus 4.
        m_nOffset = 4;
        read(m_bBuf, m_nOffset, len);
        
        if(m_decryptSource != null && m_nRecordType != 0x809){
            // The stream position after the body, minus its length, is where the body began:
            // position 1028 with len 20 gives 1008. This cast requires m_istream to be a
            // CountingInputStream whenever a decrypt source is set.
            int start = (int)(((CountingInputStream)m_istream).getPosition()-len);
            System.arraycopy(m_decryptSource, start, m_bBuf, 4, len);
        }
        
    }

    protected byte[] m_decryptSource;
    
    
    /**
     * Read stream of Excel 
     */
    public void read(byte[] dest, int offset, int len) throws IOException {

        m_istream.read(dest, offset, len);
    }

    /**
     * Check more records
     */
    public boolean hasMoreElement() {
        if (m_nOffset < m_nRecordLength + 4) return true;

        TFLog.debug(TFLog.Category.CALC, "offset = " + m_nOffset + ", recordLength = " + m_nRecordLength);

        return false;
    }

}
