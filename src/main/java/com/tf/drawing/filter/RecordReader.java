/*
 * Parses a little-endian stream of drawing records into a tree of MRecord objects. Each read takes
 * an 8-byte header with readHeader, then createRecord picks a typed reader by record type to
 * consume the body. Containers then read child records recursively until their declared length is
 * used up, and afterLoad is called on them. Most typed readers catch and log failures and return a
 * partly filled record rather than throwing. Blip bodies are not copied from the stream; they are
 * exposed as a window of roBinary at the stream's current position, and the stream is then moved
 * past them.
 */
package com.tf.drawing.filter;

import com.tf.base.DebugLog;
import com.tf.base.TFLog;
import com.tf.common.filter.crypto.EncryptedDocument;
import com.tf.drawing.filter.record.FidCluster;
import com.tf.drawing.filter.record.MsofbtBSE;
import com.tf.drawing.filter.record.MsofbtBlip;
import com.tf.drawing.filter.record.MsofbtBlipMeta;
import com.tf.drawing.filter.record.MsofbtChildAnchor;
import com.tf.drawing.filter.record.MsofbtClientAnchor;
import com.tf.drawing.filter.record.MsofbtConnectorRule;
import com.tf.drawing.filter.record.MsofbtDg;
import com.tf.drawing.filter.record.MsofbtDgg;
import com.tf.drawing.filter.record.MsofbtExOPT;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.filter.record.MsofbtSpgr;
import com.tf.drawing.filter.record.MsofbtSplitMenuColors;
import com.tf.io.PositionedInputStream;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.MSPartialRoBinary;
import com.seltatec.io.RoBinary;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * All methods share one stream and advance it as they go, so records must be read one after
 * another in stream order; there is no rewinding except the position jump in the blip readers.
 */
public class RecordReader {
	/** Size of a record header in bytes. */
	private static final int HEADER_BYTES = 8;

	/** Number of elements by which record buffers are allocated at first. */
	private static final int CHUNK_SIZE = 8192;

	/**
	 * Source of all header and body bytes. The blip readers require it to be a
	 * PositionedInputStream.
	 */
	protected InputStream stream;
	/**
	 * Random-access view of the same bytes, used only by the blip readers, which take the stream
	 * position as an offset into it.
	 */
	protected RoBinary roBinary;
	/**
	 * Not read here; it is only passed to the property and blip records when they are constructed.
	 */
	protected DocumentSession ioSource;

	/**
	 * Creates a new instance of a <code>RecordReader</code>.
	 * @param in The InputStream from which this reader reads binary data.
	 */
    public RecordReader(InputStream in, RoBinary binary, DocumentSession io) {
        stream = in;
        roBinary = binary;
        ioSource = io;
    }
	
	/**
	 * Reads a container record.
	 * @return The container record.
	 * @throws EOFException
	 */
	public final MContainer readContainer() throws EOFException {
		// The cast throws ClassCastException if the record built for the next header is not an
		// MContainer.
		return (MContainer) createRecord(readHeader());
	}
	
	/**
	 * Reads whatever record comes next, including its whole subtree if it is a container.
	 */
	public final MRecord readRecord() throws EOFException {
        return createRecord(readHeader());
	}
	
	/**
	 * Reads a record whose header is encrypted.
	 */
    public final MRecord readEncryptedRecord(int sizeToRead) throws IOException {
        // Only the header is decrypted here; the body is then parsed by createRecord from stream
        // as it is.
        final byte[] headerBuffer = new byte[HEADER_BYTES];
        stream.read(headerBuffer);
        final byte[] decryptedHeaderBuf = EncryptedDocument.getInstance().decrypt(headerBuffer, 0);
        
        // Fields are decoded little-endian from the decrypted bytes with the same layout as
        // readHeader: version/instance at 0, type at 2, length at 4.
        final int recVerAndInstance = (int)readUnsignedShortAt(decryptedHeaderBuf, 0);
        final int recType = (int)readUnsignedShortAt(decryptedHeaderBuf, 2);

        long recLen = (decryptedHeaderBuf[4] & 0xFF) << 0;
        recLen += (decryptedHeaderBuf[5] & 0xFF) << 8;
        recLen += (decryptedHeaderBuf[6] & 0xFF) << 16;
        recLen += (decryptedHeaderBuf[7] & 0xFF) << 24;

        return createRecord(new MHeader(recVerAndInstance, recType, recLen));
    }

	/**
	 * Reads an atom record.
	 * @param header The header of the atom.
	 * @return The atom containing read data.
	 */
	protected final MAtom readAtom(MHeader header) {
		MAtom atom = new MAtom(header);

		try {
			// getLength sets how many bytes are read, each widened to an int in 0..255. On failure
			// the exception is logged, with the stream's class when debug logging is on, and the
			// atom is returned with whatever data it already held.
			atom.data = readUnsignedBytes(atom.getLength());
		} catch (Exception e) {
		    TFLog.warnWithThrowable(TFLog.Category.DRAWING, e.getMessage(), e);
		    if(DebugLog.getDebugEnabled()) {
		    	DebugLog.printTagged("RecordReader", 
		    		"_stream is of " + stream.getClass());
		    	e.printStackTrace();
		    }
		}

		return atom;
	}
	
	/**
	 * Reads child records.
	 * @param parent The parent record to read data into.
	 * @throws EOFException When there is no enough data to be read.
	 */
	protected final void readChildren(MContainer parent) throws EOFException {
        // Children are read back to back until their summed sizes, each counted as header plus
        // body, reach the parent's length. Example: parent length 24 with child bodies of 0 and 8
        // gives 8 + 16 = 24, and the loop stops. A child that overshoots also ends the loop,
        // because only currLen < length is checked.
        final long chlidrenLen = parent.getLength();
        long currLen = 0;
        while (currLen < chlidrenLen) {
            // createRecord recurses into nested containers, so a whole subtree is consumed before
            // the next sibling's header is read.
            MRecord record = createRecord(readHeader());
            currLen += HEADER_BYTES + record.getLength();
            parent.addChild(record);
        }
	}
	
    /**
     * Chooses the reader by record type alone; each reader is expected to leave the stream at the
     * next header. Types not listed fall back to the header's container flag: containers get
     * children read, and everything else becomes a raw MAtom.
     */
    public MRecord createRecord(MHeader header) throws EOFException {
        final int recType = header.getRecType();
        MRecord record = null;
        switch (recType) {
            case 4096:
                record = new MContainer(header);
                break;
            case 61446:
                record = readDgg(header);
                break;
            case 61447:
                record = readBse(header);
                break;
            case 61448:
                record = readDg(header);
                break;
            case 61449:
                record = readSpgr(header);
                break;
            case 61450:
                record = readSp(header);
                break;
            case 61451:
                record = readOpt(header);
                break;
            case 61455:
                record = readChildAnchor(header);
                break;
            case 61456:
                record = readClientAnchor(header);
                break;
            case 61458:
                record = readConnectorRule(header);
                break;
            // These three types share the metafile reader, and the next three share the bitmap
            // reader.
            case 61466:
            case 61467:
            case 61468:
                record = readBlipMeta(header);
                break;
            case 61469:
            case 61470:
            case 61471:
                record = readBlip(header);
                break;
            case 61726:
                record = readSplitMenuColors(header);
                break;
            case 61730:
                record = readExOpt(header);
                break;
            default:
        	    if (header.isContainer()) {
        		record = new MContainer(header);
        	    } else {
        		record = readAtom(header);
        	    }
	    }

        // Any container, whether built for type 4096 or through the fallback, is filled here;
        // afterLoad runs only after all children are attached.
        if (record instanceof MContainer) {
            MContainer cont = (MContainer)record;
            readChildren(cont);
            cont.afterLoad();
	    }
        
        return record;
    }
	
	/**
	 * Reads an OfficeArtDgg record.
	 * @param header The header of a record to read.
	 * @return The record containing read data.
	 */
    protected final MsofbtDgg readDgg(MHeader header) {
        MsofbtDgg record = new MsofbtDgg(header);

        try {
            record.spidMax = readUnsignedInt();
            record.cidcl = readUnsignedInt();
            record.cspSaved = readUnsignedInt();
            record.cdgSaved = readUnsignedInt();
	        // The loop reads cidcl - 1 cluster entries of 8 bytes each; for example, cidcl 3 gives
	        // 2 clusters. The array starts at most CHUNK_SIZE long and grows only as entries are
	        // actually read, so a huge count in the data does not allocate everything up front.
	        int size = (int)record.cidcl - 1;
            record.fidcl = new FidCluster[Math.min(size, CHUNK_SIZE)];
	        for (int i = 0; i < size; i++) {
	            // Growth doubles the array but is capped at size: with size 20000 the lengths go
	            // 8192, 16384, 20000.
	            if (i == record.fidcl.length) {
	                record.fidcl = Arrays.copyOf(record.fidcl, grownCapacity(i, size));
	            }
	    	    record.fidcl[i] = new FidCluster();
                record.fidcl[i].drawingGroupId = (int) readUnsignedInt();
                record.fidcl[i].shapeCount = (int) readUnsignedInt();
	        }
	    } catch (Exception e) {
	        // Any failure, including running out of data, is only logged; the fields read so far
	        // are kept.
	        TFLog.warnWithThrowable(TFLog.Category.DRAWING, e.getMessage(), e);
	    }

        return record;
    }
    
    /**
     * Reads a split menu colors record.
     * @param header The header of a record to read.
     * @return The record containing read data.
     */
    protected final MsofbtSplitMenuColors readSplitMenuColors(MHeader header) {
        MsofbtSplitMenuColors record = new MsofbtSplitMenuColors(header);

        try {
            // Four unsigned 32-bit values, read in this fixed order.
            record.fillColor = readUnsignedInt();
            record.lineColor = readUnsignedInt();
            record.shadowColor = readUnsignedInt();
            record._3dColor = readUnsignedInt();
	    } catch (Exception e) {
	        TFLog.warnWithThrowable(TFLog.Category.DRAWING, e.getMessage(), e);
	    }

        return record;
    }

    /**
     * Reads an OfficeArtSp record.
     * @param header The header of a record to read.
     * @return The record containing read data.
     */
    protected final MsofbtSp readSp(MHeader header) {
        MsofbtSp record = new MsofbtSp(header);

        try {
            // Two unsigned 32-bit fields, in file order.
            record.spid = readUnsignedInt();
            record.grfPersistent = readUnsignedInt();
	    } catch (Exception e) {
	        TFLog.warnWithThrowable(TFLog.Category.DRAWING, e.getMessage(), e);
	    }

        return record;
    }

    /**
     * Reads an OfficeArtFOPT record.
     * @param header The header of a record to read.
     * @return The record containing read data.
     */
    public MsofbtOPT readOpt(MHeader header) {
        MsofbtOPT record = new MsofbtOPT(header, ioSource);

        // The empty array ensures readProperties below always sees a non-null data array, even
        // when the read fails.
        record.data = new int[0];

	    try {
			record.data = readUnsignedBytes(record.getLength());
		} catch (Exception e) {
		    TFLog.warnWithThrowable(TFLog.Category.DRAWING, e.getMessage(), e);
		}

		// Runs whether or not the read succeeded and parses whatever bytes are in data.
		record.readProperties();
        return record;
    }
    
    /**
     * Same steps as readOpt for the extended property record: raw bytes first, then
     * readProperties.
     */
    public MsofbtExOPT readExOpt(MHeader header) {
        MsofbtExOPT record = new MsofbtExOPT(header, ioSource);

        record.data = new int[0];

	    try {
			record.data = readUnsignedBytes(record.getLength());
		} catch (Exception e) {
		    TFLog.warnWithThrowable(TFLog.Category.DRAWING, e.getMessage(), e);
		}

	    record.readProperties();
        return record;
    }
    
    /**
     * Reads an OfficeArtDg record.
     * @param header The header of a record to read.
     * @return The record containing read data.
     */
    protected final MsofbtDg readDg(MHeader header) {
        MsofbtDg record = new MsofbtDg(header);

        try {
            // Two unsigned 32-bit fields, in file order.
            record.csp = readUnsignedInt();
            record.spidCur = readUnsignedInt();
	    } catch (Exception e) {
	        TFLog.warnWithThrowable(TFLog.Category.DRAWING, e.getMessage(), e);
	    }

        return record;
    }
    
    /**
     * Reads an OfficeArtSpgr record.
     * @param header The header of a record to read.
     * @return The record containing read data.
     */
    protected final MsofbtSpgr readSpgr(MHeader header) {
        MsofbtSpgr record = new MsofbtSpgr(header);

        try {
            // The whole body is kept as raw bytes in m_anchor; the same pattern is used for child
            // and client anchors below.
            record.m_anchor = readBytes(record.getLength());
	    } catch (Exception e) {
	        TFLog.warnWithThrowable(TFLog.Category.DRAWING, e.getMessage(), e);
	    }

        return record;
    }
    
    /**
     * Reads an OfficeArtChildAnchor record.
     * @param header The header of a record to read.
     * @return The record containing read data.
     */
    protected final MsofbtChildAnchor readChildAnchor(MHeader header) {
        MsofbtChildAnchor record = new MsofbtChildAnchor(header);

        try {
            record.m_anchor = readBytes(record.getLength());
	    } catch (Exception e) {
	        TFLog.warnWithThrowable(TFLog.Category.DRAWING, e.getMessage(), e);
	    }

        return record;
    }
    
    /**
     * Reads an OfficeArtClientAnchor record.
     * @param header The header of a record to read.
     * @return The record containing read data.
     */
    protected final MsofbtClientAnchor readClientAnchor(MHeader header) {
        MsofbtClientAnchor record = new MsofbtClientAnchor(header);

        try {
            record.m_anchor = readBytes(record.getLength());
	    } catch (Exception e) {
	        TFLog.warnWithThrowable(TFLog.Category.DRAWING, e.getMessage(), e);
	    }

        return record;
    }
    
    /**
     * Reads a connector rule record.
     * @param header The header of a record to read.
     * @return The record containing read data.
     */
    protected final MsofbtConnectorRule readConnectorRule(MHeader header) {
        MsofbtConnectorRule record = new MsofbtConnectorRule(header);

        try {
            // Six signed 32-bit little-endian values, unlike the unsigned readers used elsewhere.
            record.ruid = readInt();
            record.spidA = readInt();
            record.spidB = readInt();
            record.spidC = readInt();
            record.cptiA = readInt();
            record.cptiB = readInt();
	    } catch (Exception e) {
	        TFLog.warnWithThrowable(TFLog.Category.DRAWING, e.getMessage(), e);
	    }

        return record;
    }

    /**
     * Reads an OfficeArtBSE record.
     * @param header The header of a record to read.
     * @return The record containing read data.
     */
    protected final MsofbtBSE readBse(MHeader header) {
        MsofbtBSE record = new MsofbtBSE(header);

        try {
			record.btWin32 = readUnsignedByte();
			record.btMacOS = readUnsignedByte();
			// The number of bytes taken is the length of rgbUid as allocated by MsofbtBSE.
			stream.read(record.rgbUid);
			record.tag = readShort();
			record.size = readUnsignedInt();
			record.cRef = readUnsignedInt();
			record.foDelay = readUnsignedInt();
			record.usage = readUnsignedByte();
			record.cbName = readUnsignedByte();
			record.unused2 = readUnsignedByte();
			record.unused3 = readUnsignedByte();
			// The cbName name bytes are read only to move the stream past them.
			readBytes(record.cbName);


			// A body longer than the fixed 36 bytes plus the name holds an embedded blip record
			// with its own header. Example: cbName 0 and recLen 36 means no blip is read.
			if (header.getRecLen() != 36 + record.cbName) {
	            // metafile blip types are read as meta blips, all others as bitmap blips
	            switch (record.btWin32) {
	                case 2:
	                case 3:
	                case 4:
	                    record._blip = readBlipMeta(readHeader());
	                    break;
	                default:
	                    record._blip = readBlip(readHeader());
	            }
			}
	    } catch (Exception e) {
	        TFLog.warnWithThrowable(TFLog.Category.DRAWING, e.getMessage(), e);
	    }

        return record;
    }
	
	/**
	 * Reads an OfficeArtBlip record.
	 * @param header The header of a record to read.
	 * @return The record containing read data.
	 */
	protected final MsofbtBlip readBlip(MHeader header) {
        MsofbtBlip record = new MsofbtBlip(header, ioSource);
	
	    int size = (int) header.getRecLen();

        MSPartialRoBinary partialBin;
        try {
        	// Requires stream to be a PositionedInputStream. Otherwise the cast throws
        	// ClassCastException, which the IOException handler below does not catch.
        	PositionedInputStream countingInputStream = (PositionedInputStream) stream;
        	
        	// The current position, just past the header, is used as the body's offset within
        	// roBinary, so stream positions and roBinary offsets must share the same origin.
        	int sizeBeforePartial = (int) countingInputStream.getPosition();
        	
	    	partialBin = new MSPartialRoBinary(roBinary, sizeBeforePartial, size);
	    	// The body is skipped rather than read, leaving the stream at the next record; the
	    	// blip loads from partialBin instead.
	    	countingInputStream.setPosition(sizeBeforePartial + size);	    	
        } catch (IOException e) {
        	// IO failures here are rethrown unchecked, unlike the other readers, which log and
        	// continue.
        	throw new RuntimeException(e);
        }
        
        record.load(partialBin);

	    return record;
	}
    
    /**
     * Reads an OfficeArtBlipMeta record.
     * @param header The header of a record to read.
     * @return The record containing read data.
     */
    protected final MsofbtBlipMeta readBlipMeta(MHeader header) {
        // Uses the same window-and-skip steps as readBlip; only the record class built differs.
        MsofbtBlipMeta record = new MsofbtBlipMeta(header, ioSource);
    	
	    int size = (int) header.getRecLen();
	    
        MSPartialRoBinary partialBin;
        try {
        	PositionedInputStream countingInputStream = (PositionedInputStream) stream;
        	
        	int sizeBeforePartial = (int) countingInputStream.getPosition();
        	
	    	partialBin = new MSPartialRoBinary(roBinary, sizeBeforePartial, size);
	    	countingInputStream.setPosition(sizeBeforePartial + size);	    	
        } catch (IOException e) {
        	throw new RuntimeException(e);
        }
        
        record.load(partialBin);

	    return record;
    }
    
    /**
     * Returns the next byte in 0..255, or -1 at end of stream or when the read throws. The
     * exception is logged and swallowed, so callers detect both cases by the negative value.
     */
    private int readByte() {
        try {
            return stream.read();
		} catch (Exception e) {
		    TFLog.warnWithThrowable(TFLog.Category.DRAWING, e.getMessage(), e);
		}
		return -1;
    }

    protected final boolean readBoolean() throws EOFException {
        int ch = readByte();
        if (ch < 0) {
            throw new EOFException();
        }
        // Any nonzero byte is true.
        return ch > 0;
    }
    
    protected final int readUnsignedByte() throws EOFException {
        int ch = readByte();
        
        if (ch < 0) {
            throw new EOFException();
        }
        
        return ch;
    }

    protected final short readShort() throws EOFException {
        int ch1 = readByte();
        int ch2 = readByte();
        // The OR of the bytes is negative only if one of them is -1.
        if ((ch1 | ch2) < 0) {
            throw new EOFException();
        }
        // Little-endian: bytes 0xFE 0xFF give 0xFFFE, which the short cast turns into -2.
        return (short)((ch2 << 8) + (ch1 << 0));
    }

    protected final int readUnsignedShort() throws EOFException {
        int ch1 = readByte();
        int ch2 = readByte();
        if ((ch1 | ch2) < 0) {
            throw new EOFException();
        }
        // The same bytes give 65534 here, because there is no narrowing cast.
        return ((ch2 << 8) + (ch1 << 0));
    }

    protected final int readInt() throws EOFException {
        int ch1 = readByte();
        int ch2 = readByte();
        int ch3 = readByte();
        int ch4 = readByte();
        if ((ch1 | ch2 | ch3 | ch4) < 0) {
            throw new EOFException();
        }
        // Little-endian. The top byte shifted to bit 24 can make the int negative; for example,
        // 0x00 0x00 0x00 0x80 gives Integer.MIN_VALUE.
        return ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0));
    }

    protected final long readUnsignedInt() throws EOFException {
        // The bytes are widened to long, so the result stays in 0..4294967295; for example, 0x01
        // 0x02 0x03 0x04 gives 0x04030201.
        long ch1 = readByte();
        long ch2 = readByte();
        long ch3 = readByte();
        long ch4 = readByte();
        if ((ch1 | ch2 | ch3 | ch4) < 0L) {
            throw new EOFException();
        }
        return ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0));
    }

    private static int grownCapacity(int current, long length) {
        // Doubles current but never beyond length or Integer.MAX_VALUE - 8. The doubling is
        // computed in long so it cannot overflow int.
        return (int) Math.min(length, Math.min(current * 2L, Integer.MAX_VALUE - 8));
    }

    private int[] readUnsignedBytes(long length) throws EOFException {
        // Capacity starts at the lesser of length and CHUNK_SIZE and grows only as bytes arrive,
        // so a bogus length fails with EOFException before all of it is allocated. A zero length
        // returns an empty array.
        int[] data = new int[(int) Math.min(length, CHUNK_SIZE)];
        for (long i = 0; i < length; i++) {
            if (i == data.length) {
                data = Arrays.copyOf(data, grownCapacity(data.length, length));
            }
            data[(int) i] = readUnsignedByte();
        }
        return data;
    }

    private byte[] readBytes(long length) throws IOException {
        // Grows the array the same way as readUnsignedBytes but reads in bulk. It stops without an
        // exception at end of stream, leaving the unread tail of the array as zeros.
        byte[] data = new byte[(int) Math.min(length, CHUNK_SIZE)];
        int count = 0;
        while (count < length) {
            if (count == data.length) {
                data = Arrays.copyOf(data, grownCapacity(data.length, length));
            }
            // read may return fewer bytes than asked for, so the loop keeps filling from count.
            int n = stream.read(data, count, data.length - count);
            if (n < 0) {
                break;
            }
            count += n;
        }
        return data;
    }

    /**
     * Reads a little-endian 16-bit value from buf at i; used for decrypted headers, which are not
     * read through stream.
     */
    private static long readUnsignedShortAt(byte[] buf, int i) {
        final int lb1 = (buf[i + 0] & 0xFF) << 0;
        final int hb2 = (buf[i + 1] & 0xFF) << 8;
        return hb2 + lb1;
    }
    
    /**
     * Header layout, eight bytes in all to match HEADER_BYTES: 16-bit version/instance, 16-bit
     * type, 32-bit unsigned body length. Throws EOFException if any byte is missing, which is how
     * callers see the end of data.
     */
    protected final MHeader readHeader() throws EOFException {
        final int recVerAndInstance = readUnsignedShort();
        final int recType = readUnsignedShort();
        final long recLen = readUnsignedInt();

        return new MHeader(recVerAndInstance, recType, recLen);
    }
}
