/*
 * Reads and writes the little-endian binary form of formula tokens on top of BinaryBuffer, and
 * keeps a workbook so that 3D references can be resolved. On the reading side, readRef3d and
 * readArea3d first consume a sheet header, which is a short index into workbook.evaluator, and
 * then the row and column ints that readRef and readArea decode. Each of those ints carries a flag
 * in its top bit, and bit 30 decides whether the top bit is set again in the value. Static helpers
 * normalize these ints and wrap row and column indexes to the limits of the format version.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ExternSheetEntry;
import com.tf.spreadsheet.doc.ExternalBook;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.parser.BinaryBuffer;
import com.tf.spreadsheet.doc.util.TextUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/** 
 * read/write binary data 
 */
public final class ByteReadWriter extends BinaryBuffer {

	Workbook workbook;

    //constructor for writing
    public ByteReadWriter ( Workbook workbook ) {
    	this.workbook = workbook;
    }
    
	public ByteReadWriter(Workbook workbook, int dataSize) {
		super (0);
		this.workbook = workbook;
	}

    //constructor for reading
    public ByteReadWriter ( Workbook workbook,  byte[] data ) {
        super ( data );
        this.workbook = workbook;
    }

    /** 
     * write string data 
     */
    public final void writeString(String text, String encoding) {
		try {
			byte[] bytes = text.getBytes(encoding);
			// Capacity covers the two-byte length prefix plus the encoded bytes. The prefix counts
			// bytes, not characters, so "ab" in UTF-16LE is written with length 4.
			ensureCapacity(bytes.length + 2);
			// Text that encodes to more than 256 bytes throws ArrayStoreException before any byte
			// is written.
			if (bytes.length > 256) {
				throw new ArrayStoreException();
			}
			writeShort((short) (bytes.length));
			writeBytes(bytes);
		} catch (UnsupportedEncodingException e) {
			// An unknown encoding name is only logged, and nothing is written for the string.
			TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
		}
	}
    
    public final void writeIntWithFlag(int value, boolean flag) {
    	if(flag){
    		// Example: 5 with the flag set becomes 0x80000005; without the flag, 0x80000005
    		// becomes 5.
    		value = value | 0x80000000;
    	} else{
    		value = value & 0x7FFFFFFF;
    	}
    	this.writeInt(value);
    }  

    public final double readDouble() {
        long out = 0;
        // The eight bytes are assembled little-endian, lowest byte first.
        out |= (long) data[position] & 0xFF;
        out |= (long) (data[position + 1] & 0xFF) << 8;
        out |= (long) (data[position + 2] & 0xFF) << 16;
        out |= (long) (data[position + 3] & 0xFF) << 24;
        out |= (long) (data[position + 4] & 0xFF) << 32;
        out |= (long) (data[position + 5] & 0xFF) << 40;
        out |= (long) (data[position + 6] & 0xFF) << 48;
        // The last byte needs no 0xFF mask, because sign extension only fills bits that the shift
        // by 56 pushes out.
        out |= (long) data[position + 7] << 56;
        position += 8;
        return TextUtil.normalizeDouble(Double.longBitsToDouble(out));
    }

    public final String readString(int length) {
        // The position moves first, so the start offset is recovered as position - length. The
        // bytes are decoded with the platform default charset.
        position += length;
        return new String(data, position - length, length, Charset.defaultCharset());
    }

    public final String readString(int length, String encoding) throws UnsupportedEncodingException {
        position += length;
        return new String(data, position - length, length, encoding);
    }

    public final void readRef(CellRange ref) {
        int rRef = readInt();
        int cRef = readInt();
        int _rRef = normalizeRefBits(rRef);
        int _cRef = normalizeRefBits(cRef);
        // The top bit of each int is the flag and is passed negated; normalizeRefBits reduces the
        // rest. For example, 0x80000003 gives a set flag and the value 3.
        ref.setFirstCorner(!isFlagSet(rRef), _rRef, !isFlagSet(cRef), _cRef);
    }

    public final void readArea(CellRange area) {
        // In the stream the order is first row, last row, first column, last column, which differs
        // from the argument order of setRange.
        int rFrom = readInt(), rTo = readInt(), cFrom = readInt(), cTo = readInt();
        area.setRange(!isFlagSet(rFrom), normalizeRefBits(rFrom), !isFlagSet(cFrom), normalizeRefBits(cFrom), !isFlagSet(rTo), normalizeRefBits(rTo), !isFlagSet(cTo), normalizeRefBits(cTo));
    }

    public final boolean readRef3d(SheetCellRange ref) {
        // The sheet header comes before the cell data in the stream, so it must be read first.
        boolean ret = readSheetHeader(ref);
        readRef((CellRange) ref);
        return ret;
    }

    public final boolean readArea3d(SheetCellRange area) {
        boolean ret = readSheetHeader(area);
		try {
			readArea((CellRange) area);
		} catch (Exception e) {
			TFLog.debug(Category.CALC, "CVByteReadWriter.readArea3d()");
		}
        return ret;
    }

    private boolean readSheetHeader(SheetCellRange ref) {
        short index = readShort();
        // The short index selects an ExternSheetEntry. Its supBookIndex picks the ExternalBook,
        // and its first and last sheet go into cellIndex and baseIndex.
        ExternSheetEntry cach = (ExternSheetEntry) workbook.evaluator.get(index);
        boolean unlinked = ((ExternalBook) workbook.refSystem.get(cach.supBookIndex)).isUnlinked();
        ref.setSheetIndex(index);
        ref.cellIndex = cach.firstSheet;
        ref.baseIndex = cach.lastSheet;
        return unlinked;
    }

    /** 
     * Clears the top bit; sets it again when bit 30 is set.
     */
    public static final int normalizeRefBits(int value) {
        int ret = (value & 0x7FFFFFFF);
        // Example: 0x40000005 keeps bit 30 and gains the top bit, giving 0xC0000005; 0x80000003
        // loses the top bit and gives 3.
        return (value & 0x40000000) == 0x40000000 ? 0x80000000 | ret : ret;
    }

    /** 
     * @return true if the top bit is set
     */
    public static final boolean isFlagSet(int value) {
        return (value & 0x80000000) != 0;
    }
    
    // wraps a row index beyond the limit of the format version
    static int clampRow(boolean cpVrsn12, int row) {
        if (!cpVrsn12 && row > 0xFFFF) {
            // The limit is subtracted once. For older versions, row 0x10002 becomes 2; version 12
            // uses the 0x100000 limit instead.
            return row - 0x10000;
        } else if (cpVrsn12 && row > 0xFFFFF) {
            return row - 0x100000;
        }
        return row;
    }

    // wraps a column index beyond the limit of the format version
    static int clampCol(boolean cpVrsn12, int col) {
        if (!cpVrsn12 && col > 0xFF) {
            // Example: for older versions, column 0x102 becomes 2; version 12 wraps only above
            // 0x3FFF.
            return col - 0x100;
        } else if (cpVrsn12 && col > 0x3FFF) {
            return col - 0x4000;
        }
        return col;
    }
}
