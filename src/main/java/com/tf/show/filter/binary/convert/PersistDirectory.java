/*
 * Keeps a table of directory entries, each with a record type, persist id, offset and size, and
 * reads single records from mainBinary only when a finder asks for them. Each finder scans the
 * entries front to back, takes the first one that matches by type and/or persist id, and hands it
 * to readRecord. readRecord either opens a window on the main binary or copies the bytes out,
 * decrypting them when a crypto session supports it, and then parses them with ShowRecordReader.
 * The Document record is parsed once and cached. records and mainBinary must be filled before any
 * finder runs, and release closes both binaries.
 */
package com.tf.show.filter.binary.convert;

import com.tf.base.DebugFlag;
import com.tf.base.TFLog;
import com.tf.common.filter.crypto.CryptoManager;
import com.tf.common.filter.crypto.CryptoSession;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.io.OffsetInputStream;
import com.tf.show.filter.binary.record.Document;
import com.tf.show.filter.binary.record.PContainer;
import com.tf.show.filter.binary.record.SlidePersistAtom;
import com.seltatec.io.BinarySource;
import com.seltatec.io.ByteArrayRoBinary;
import com.seltatec.io.PartialRoBinary;
import com.seltatec.io.RoBinary;
import com.seltatec.io.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;

import lombok.SneakyThrows;

public final class PersistDirectory {
    /**
     * Source of every record read here: readRecord opens its streams on it. On the copy path its
     * stream is cast to OffsetInputStream so it can seek.
     */
    public RoBinary mainBinary = null;
    /**
     * Only release touches this one here, closing it after mainBinary.
     */
    public RoBinary secondaryBinary = null;
    /**
     * Holds DirectoryEntry objects. Every finder scans it from the front, so when several entries
     * share a persist id or type the earliest one wins; findContainer also skips null slots.
     */
    public Vector records = new Vector();
    /**
     * Cache for getDocument; it stays null until a Document record has been read.
     */
    private Document document = null;
    /**
     * Passed to each ShowRecordReader that readRecord creates.
     */
    private BinarySource context;
    
    public boolean ready = true;

    public PersistDirectory(BinarySource context) {
        this.context = context;
    }

    /** Document 을 가져옴 */
    private Document findDocument() {
    	// Only the first entry of type 1000 (Document) is tried. The loop breaks after it even
    	// when reading fails, so a later entry of the same type is never read.
    	Document doc = null;
        for (int i = 0; i < records.size(); i++) {
            DirectoryEntry entry = (DirectoryEntry)records.elementAt(i);
            if (entry.recordType == 1000) {
                try {
                	doc = (Document) readRecord(entry);
                } catch (Exception e) {
                    // readRecord throws its IOException undeclared; anything else propagates
                    if (!(e instanceof IOException)) {
                        throw e;
                    }
                	// An IOException, such as an out-of-range offset or a stream that ends early,
                	// is logged and leaves the result null.
                	TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
                }
                
                break;
            }
        }
        
        return doc;
    }

    /** slide 에 해당하는 Notes 가져옴 */
    public final MContainer findNotes(int nId) {
        // An id of -1 returns null without scanning. A match needs both the persist id and type
        // 1008 (Notes).
        if (nId != -1) {
            for (int i = 0; i < records.size(); i++) {
                DirectoryEntry entry = (DirectoryEntry)records.elementAt(i);
                if (entry.persistId == nId && entry.recordType == 1008) {
                    return (MContainer) readRecord(entry);
                }
            }
        }
        
        return null;
    }

    /** persistRef, nId 로 container 찾음 */
    MContainer findContainer(long persistRef, int nId, int recType) {
        // The first entry whose persist id equals persistRef is taken; a recType of zero or less
        // accepts any type. Example: with persistRef 5 and recType 1006, an id-5 entry of type
        // 1008 is passed over for the next id-5 entry of type 1006.
        DirectoryEntry theRecord = null;
        for (Iterator recList = records.iterator(); recList.hasNext();) {
            final boolean passPersistId, passRecType;
            final DirectoryEntry rec = (DirectoryEntry) recList.next();
            
            if (rec == null)
                continue;
            
            passPersistId = rec.persistId == persistRef;
            if(recType > 0)
                passRecType = rec.recordType == recType;
            else
                passRecType = true;
            
            if (passPersistId & passRecType) {
                theRecord = rec;
                break;
            }
        }
        
        if (theRecord != null) {
            // The parsed record must be an MContainer. When it is a PContainer, the nId passed in
            // is written to _nId (findSlideContainer passes the slide id), so the container
            // carries an id the persist reference does not give.
            MContainer container = (MContainer) readRecord(theRecord);
            
            if (container instanceof PContainer) {
                ((PContainer) container)._nId = nId;
            }

            return container;
        }
        
        return null;
    }

    /** slide 에 해당하는 Slide 가져옴 */
    public final MContainer findSlideContainer(SlidePersistAtom spa, int recType) {
        return findContainer(spa.psrReference, spa.slideId, recType);
    }

    /** Record 읽어서 가져옴 */
    @SneakyThrows
    MRecord readRecord(DirectoryEntry entry) {
        RoBinary binary = null;
        InputStream in = null;
        
        // ts1, ts2 and ts3 let the debug log report copy time apart from parse time.
        final long ts1 = System.currentTimeMillis();
        
        // Records bigger than 1,048,576 bytes are candidates for reading through a window instead
        // of a full copy.
        final int threshold = 1024 * 1024; // 1M
        
        final MRecord record;
        // Offset and size are cast to int below, so values outside 0..Integer.MAX_VALUE are
        // rejected here first. @SneakyThrows lets this IOException escape without a throws clause.
        if (entry.size < 0 || entry.size > Integer.MAX_VALUE
                || entry.offset < 0 || entry.offset > Integer.MAX_VALUE) {
            throw new IOException("Invalid record entry: offset " + entry.offset + ", size " + entry.size);
        }
        CryptoSession session = CryptoManager.getSession();
        // The window path is taken only when there is no crypto session, because that path parses
        // the stored bytes without decrypting them, and when mainBinary is not a
        // ByteArrayRoBinary. On top of that the record must be over the threshold or of type 4113
        // (ExOleObjStg). Example: size 2,000,000 takes the window; size 500,000 of type 1006 is
        // copied whole.
        if(session == null && (!(mainBinary instanceof ByteArrayRoBinary)) && (threshold < (int) entry.size || entry.recordType == 4113)) { // 1M + on-demand
            binary = new PartialRoBinary(mainBinary, (int)entry.offset, (int)entry.size);
            in = binary.openStream();
        } else { // read as a whole
            byte[] data;
            in = mainBinary.openStream();
            try {
                ((OffsetInputStream) in).seek((int)entry.offset);
                data = readBytes(in, (int) entry.size);
            } finally {
                StreamUtil.close(in);
            }
            
            // The copied bytes are decrypted, keyed by the entry's persist id, only when
            // session.supports(2) is true; otherwise they are parsed as stored.
            if (session != null && session.supports(2)) {
                data = session.decrypt(data, entry.persistId);
            }
            
            binary = RoBinary.fromBytes(data);
            in = binary.openStream();
        }
        
        final long ts2 = System.currentTimeMillis();
        
        final ShowRecordReader reader = new ShowRecordReader(in, binary, context);
        record = reader.parseRecord();
        
        StreamUtil.close(in);
        
        // The summary is built only when DebugFlag is enabled. Types not listed in the switch are
        // written as their number.
        if (DebugFlag.isEnabled()) {
            final StringBuilder builder = new StringBuilder();
            builder.append("[PersistDirectory] Binary: " + binary.getClass().getSimpleName() + "(Block type: ");
            
            final int blockType = entry.recordType;
            switch(blockType){
            
            case 1000:
                builder.append("Document");
                break;
            case 1006:
                builder.append("Slide");
                break;
            case 1008:
                builder.append("Notes");
                break;
            case 1016:
                builder.append("MainMaster");
                break;
            case 4041:
                builder.append("Handout");
                break;
            case 4113:
                builder.append("ExOleObjStg");
                break;
            default:
                builder.append(blockType);
            }
            builder.append(", offset: " + entry.offset + ", size: " + entry.size);
            final long ts3 = System.currentTimeMillis();
            builder.append(", copy time: " + (ts2 - ts1) + " ms, create record time: " + (ts3 - ts2) + " ms)");
            
            DebugFlag.log(builder.toString());
        }
        
        return record;
    }

    
    private static byte[] readBytes(InputStream in, int size) throws IOException {
        // Capacity starts at min(size, 8192), so a size of 0 reads nothing and returns an empty
        // array. Each read asks for no more than what remains, so nothing past the record is
        // consumed. A stream that ends early raises EOFException instead of giving back a short
        // array. Example: size 20,000 with full reads takes 8,192 + 8,192 + 3,616.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 8192));
        byte[] buffer = new byte[8192];
        int remaining = size;
        while (remaining > 0) {
            int n = in.read(buffer, 0, Math.min(buffer.length, remaining));
            if (n < 0) {
                throw new EOFException("Record extends beyond end of stream");
            }
            out.write(buffer, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /** 이 쉽에서 사용한 리소스 해제 */
    public final void release() {
        // Any exception while closing is logged at debug level and not rethrown.
        try {
            if (mainBinary != null) {
                mainBinary.close();
            }
            if (secondaryBinary != null) {
                secondaryBinary.close();
            }
        } catch (Exception e) {
            TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
        }
    }

    public final Document getDocument() {
        // A null result is not cached, so a missing or unreadable Document is searched for again
        // on the next call.
        if(document == null)
            document = findDocument();
        
        return document;
    }

    /** Handout Record 가져옴 */
    public final MContainer findHandout() {
        // Returns the first entry of type 4041 (Handout), or null when there is none.
        for (int i = 0; i < records.size(); i++) {
            DirectoryEntry entry = (DirectoryEntry)records.elementAt(i);

            if (entry.recordType == 4041) {
                return (MContainer) readRecord(entry);
            }
        }
        
        return null;
    }
}
