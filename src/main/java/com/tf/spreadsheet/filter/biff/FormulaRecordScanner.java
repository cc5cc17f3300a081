/*
 * Walks a stream of records, each laid out as a two-byte type and a two-byte size, entirely at
 * construction time. For type 4 records, the token bytes are copied out and, if a parser was
 * given, rewritten by BiffFormulaParser.parseFormulaBytes into formulaBytes. Type 9 records yield
 * codeName from four bytes as reversed hex, and other records are skipped by their size. Scanning
 * stops at a type of 0, at the end of the data, or when a record claims more bytes than remain.
 */
package com.tf.spreadsheet.filter.biff;

/**
 * record들을 scan해서 formula data 부분을 formula parser로 넘겨주는 클래스.
 */
public final class FormulaRecordScanner {

    /**
     * file 안에 formula record가 있는지 여부
     */
    public boolean hasFormula;

    /**
     * file 안에 formula record가 있을 경우에, bytecode를 갖고 있는 array.
     */
    public byte[] formulaBytes;

    private byte[] data;
    private int offset;
    private int recordType;
    private int recordSize;
    private BiffFormulaParser formulaParser;
    
    public String codeName = null;

    public FormulaRecordScanner (byte[] data, BiffFormulaParser parser) {
        this.data = data;
        this.offset = 0;
        this.formulaParser = parser;
        
        scanRecords();
    }

    /**
     * short 값 읽기.
     */
    private final int readUnsignedShort () {
        // Little-endian: bytes 0x34 0x12 give 0x1234.
        int result = (data[offset] & 0xff) | ((data[offset + 1] & 0xff) << 8);
        offset += 2;
        return result;
    }
    
    /**
     * 값의 하위 byte를 두 자리 16진수 문자열로 변환.
     */
    public static String toHexByte ( int byteValue ) {
    	if ( byteValue == 0 ) {
    		return "00"; //$NON-NLS-1$
    	}
    	
    	// Values taken from a byte array are sign-extended, so -1 gives FFFFFFFF, which is trimmed
    	// to its last two digits, FF; 10 gives A, which is padded to 0A.
    	String hexStr = Integer.toHexString( byteValue ).toUpperCase();
    	int len = hexStr.length();
    	
    	if ( len == 1 ) {
    		hexStr = "0" + hexStr; //$NON-NLS-1$
    	} else if ( len > 2 ) {
    		hexStr = hexStr.substring( len - 2 );
    	}
    	
    	return hexStr;
    }
    
    /**
     * record size 읽기.
     */
    private void readRecordSize () {
        this.recordSize = readUnsignedShort();
    }

    /**
     * 몇개의 byte들을 skip하는지.
     */
    private void skipBytes (int byteCount) {
        offset += byteCount;
    }

    /**
     * 현재 offset에서 count 만큼의 byte가 남아 있는지 여부.
     */
    private boolean hasBytes (int count) {
        // Also false for a negative count or offset, so a bad size stops the scan instead of
        // reading out of range.
        return offset >= 0 && count >= 0 && this.data.length - offset >= count;
    }
    
    /**
     * record들을 scan해서 bytecode를 뽑아오는 부분.
     */
    private void scanRecords () {
        while (offset < this.data.length) {
            if (!hasBytes(2)) {
                return;
            }
            recordType = readUnsignedShort();
            
            if (recordType == 0) {
                return;
            }
            
            else if (recordType == 4) {
                // hasFormula is set even when the record then turns out to be too short to read.
                hasFormula = true;
                if (!hasBytes(4)) {
                    return;
                }
                // The first short is skipped; the second is the token byte count, followed by 4
                // skipped bytes.
                readUnsignedShort();
                // The size is read as a full unsigned short.
                int formulaSize = readUnsignedShort();
                skipBytes(4);
                if (!hasBytes(formulaSize)) {
                    return;
                }
                byte[] bytes = new byte[formulaSize];
                System.arraycopy(data, offset, bytes, 0, formulaSize);
                skipBytes(formulaSize);
                if ( formulaParser != null ) {
                    // With several such records only the last result is kept, and a failed parse
                    // leaves null.
                    this.formulaBytes = formulaParser.parseFormulaBytes(bytes);
                }
            }
            
            else if ( recordType == 9 ) {
            	if ( !hasBytes( 4 ) ) {
            		return;
            	}
            	// After the size, a further short gives how many bytes come before the four
            	// code-name bytes.
            	readRecordSize();
            	skipBytes( readUnsignedShort() );
            	if ( !hasBytes( 4 ) ) {
            		return;
            	}
            	// The four bytes are joined as hex from the highest address to the lowest: 01 02
            	// 03 04 gives 04030201.
            	String hi = toHexByte( this.data[offset + 3] );
            	String mid2 = toHexByte( this.data[offset + 2] );
            	String mid1 = toHexByte( this.data[offset + 1] );
            	String lo = toHexByte( this.data[offset] );
            	offset += 4;
            	codeName = hi + mid2 + mid1 + lo;
            }
            
            else {
                if (!hasBytes(2)) {
                    return;
                }
                readRecordSize();
                skipBytes(recordSize);
            }
        }
    }

}
