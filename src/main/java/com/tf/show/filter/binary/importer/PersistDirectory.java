package com.tf.show.filter.binary.importer;

import com.tf.base.DebugLog;
import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.filter.crypto.Decryptor;
import com.tf.common.filter.crypto.EncryptedDocument;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.io.CountingInputStream;
import com.tf.show.filter.binary.record.Document;
import com.tf.show.filter.binary.record.PContainer;
import com.tf.show.filter.binary.record.SlidePersistAtom;
import com.seltatec.io.ByteArrayRoBinary;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.IoUtil;
import com.seltatec.io.PartialRoBinary;
import com.seltatec.io.RoBinary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;

public final class PersistDirectory {

    /** <code>PersistDirectory</code> 가 생성된 RoBinary. */
    public RoBinary mainBinary = null;
    public RoBinary auxBinary = null;

    public Vector<RecordEntry> entries = new Vector<RecordEntry>();
    private Document document = null;
    
    private DocumentSession context;

    /** 문서에 대한 cache 를 사용할 지 여부. */
    public boolean useCache = true;

    /**
     * Whether master placeholders take their text from their text records (otherwise they get the
     * template texts, "Click to edit Master title style" and the like).
     */
    public boolean useRecordText = true;

    /**
     * <code>PersistDirectory</code> 를 생성한다.
     */
    public PersistDirectory(DocumentSession context) {
    	this.context = context;
    }

    /**
     * binary 객체들을 close 한다.
     */
    public final void close() {

        // Any exception thrown while closing is logged, not rethrown. A failure closing the main
        // binary also skips closing the aux binary.
        try {
            if (mainBinary != null) {
                mainBinary.close();
            }

            if (auxBinary != null) {
                auxBinary.close();
            }

        } catch (Exception e) {

            TFLog.warnWithThrowable(Category.SHOW, e.getMessage(), e);
        }
    }

    /**
     * show 문서가 있는 Document 객체를 구한다. 없을 때에는 null 을 반환한다.
     * 
     * @return Document
     */
    public final Document getDocument() {
        // A null result is not cached, so each call after a failed lookup scans the entries again.
        if (document == null) {
            document = findDocument();
        }

        return document;
    }
    
    /**
     * show 문서가 있는 Document 객체를 구한다. 없을 때에는 null 을 반환한다.
     * 
     * @return Document
     */
    private Document findDocument() {
        // Only the first entry of type 1000 is tried. If that read fails, the result is null and
        // later entries are not searched.
        int max = this.entries.size();
        for (int i = 0; i < max; i++) {
            RecordEntry entry = this.entries.elementAt(i);

            // 1000: Document
            if (entry.type == 1000) {

                try {
                    Document doc = (Document) readRecord(entry);

                    return doc;
                } catch (IOException e) {
                    TFLog.warnWithThrowable(Category.SHOW, e.getMessage(), e);
                }

                return null;
            }
        }

        return null;
    }

    /**
     * SlidePersistAtom 이 가지고 있는 persistId 정보를 사용해서 MContainer 를 구한다.
     * 
     * @param spa
     *            SlidePersistAtom
     * @param type
     *            record type (예: 1006 = Slide)
     * 
     * @return MContainer
     * 
     * @throws IOException
     */
    public final MContainer getSlideContainer(SlidePersistAtom spa, int type) throws IOException {
        return findContainer(spa.psrReference, spa.slideId, type);
    }

    /**
     * persistId 정보를 사용해서 MContainer 를 구한다.
     * 
     * @param persistId
     *            persist id
     * @param slideId
     *            slide id
     * @param type
     *            record type, 0 이하이면 type 을 비교하지 않는다.
     * 
     * @return MContainer
     * 
     * @throws IOException
     */
    MContainer findContainer(long persistId, int slideId, int type) throws IOException {
        RecordEntry entry = null;
        // The first entry whose persist id matches wins. A type of 0 or less skips the type check,
        // so the first entry with this persist id is used whatever its type.
        for (RecordEntry target : this.entries) {
            boolean cond = true;
            if (target == null) {
                continue;
            }
            
            cond = cond && (target.persistId == persistId);
            cond = cond && (type > 0 ? (target.type == type) : true);
            
            if (cond) {
                entry = target;
                break;
            }
        }   
        
        MContainer mcont = null;
        if (entry != null) {
            mcont = (MContainer) readRecord(entry);
            // The slide id is set only on PContainer results; other container types come back
            // without it.
            if (mcont instanceof PContainer) {
                ((PContainer) mcont)._nId = slideId;
            }
        }

        return mcont;
    }

    /**
     * 유인물 정보를 MContainer 를 구한다.
     * 
     * @return MContainer
     * 
     * @throws IOException
     */
    public final MContainer getHandoutContainer() throws IOException {
        MContainer mcont = null;

        int max = this.entries.size();
        for (int i = 0; i < max; i++) {
            RecordEntry entry = this.entries.elementAt(i);

            // 4041: Handout
            if (entry.type == 4041) {
                mcont = (MContainer) readRecord(entry);
                break;
            }
        }

        return mcont;
    }

    /**
     * 개별 note 의 정보를 MContainer 로 가져온다. 없을 경우 null 을 반환해주며 이때에는 default 값을 셋팅해야 한다.
     * 
     * @param id
     *            개별 note 의 id
     * 
     * @return MContainer 이 id 의 note 에 대한 정보를 포함한 container
     * 
     * @throws IOException
     */
    public final MContainer getNotesContainer(int id) throws IOException {
        // An id of -1 means there is no note, so null is returned without a scan and the caller
        // applies default values.
        if (id == -1)
            return null;

        int max = this.entries.size();
        for (int i = 0; i < max; i++) {
            RecordEntry entry = this.entries.elementAt(i);

            // 1008: Notes
            if (entry.persistId == id && entry.type == 1008) {
                return (MContainer) readRecord(entry);
            }
        }

        return null;
    }

    /**
     * RecordEntry 로부터 MRecord 를 생성한다.
     * 
     * @param entry
     *            RecordEntry
     * 
     * @return MRecord
     * 
     * @throws IOException
     */
    MRecord readRecord(RecordEntry entry) throws IOException {
        // Rejects negative offsets and sizes, and sizes that cannot fit in an int, before the
        // narrowing cast on the next lines; a bad directory entry becomes an IOException instead
        // of a wrong seek or a huge allocation.
        if (entry.offset < 0 || entry.size < 0 || entry.size > Integer.MAX_VALUE) {
            throw new IOException("Invalid record offset or size: offset=" + entry.offset + ", size=" + entry.size);
        }
        int off = entry.offset;
        int size = (int) entry.size;

        InputStream in = null;
        RoBinary binary = null;

        // The timings are used only by the debug log below and do not affect the returned record.
        long start = System.currentTimeMillis();
        long mid = 0;
        long end = 0;
        
        Decryptor decryptor = EncryptedDocument.getDecryptor();
        // Streaming from the main binary is possible only when no decryptor is active, because
        // decryption below needs the whole block in memory, and when the main binary is not
        // already a byte array.
        boolean isFluidDecrypt = (decryptor == null) && !(this.mainBinary instanceof ByteArrayRoBinary);
        
        // large blocks and ExOleObjStg (4113) are read lazily from the main binary
        if (isFluidDecrypt && (1048576 < size || entry.type == 4113)) {
            // The partial binary views the byte range [off, off + size) of the main binary without
            // copying it, so the main binary must stay open until the record is parsed; close()
            // releases it.
            binary = new PartialRoBinary(this.mainBinary, off, size);
            in = binary.openStream();
        } else {
            byte[] buf;
            in = mainBinary.openStream();
            // This branch assumes the stream from the main binary is a CountingInputStream; any
            // other stream type fails the cast with a ClassCastException.
            try {
                ((CountingInputStream) in).seek(off);
                buf = readBlock(in, size);
            } finally {
                // The seek stream is closed as soon as the block is copied, even when the copy
                // fails, so only the in-memory copy is parsed below.
                IoUtil.closeQuietly(in);
            }

            if (decryptor != null) {
                if (decryptor.isSupported()) {
                    // Blocks are decrypted one at a time with the persist id as the key input, so
                    // each block must be read in full and whole before it is decrypted.
                    buf = decryptor.decrypt(buf, entry.persistId);
                }
            }
            binary = RoBinary.fromBytes(buf);
            in = binary.openStream();
        }

        mid = System.currentTimeMillis();
        MRecord record = new ShowRecordReader(in, binary, context).readRecord();
        end = System.currentTimeMillis();
        IoUtil.closeQuietly(in);

        if (DebugLog.getDebugEnabled()) {
            StringBuilder builder = new StringBuilder("[PersistDirectory] Binary: ");
            builder.append(binary.getClass().getSimpleName());
            builder.append("(Block type: ");
            int type = entry.type;
            StringBuilder strBuffer = new StringBuilder();
            switch (type) {
            case 1000:
                strBuffer.append("Document");
                break;
            case 4041:
                strBuffer.append("Handout");
                break;
            case 1008:
                strBuffer.append("Notes");
                break;
            case 1006:
                strBuffer.append("Slide");
                break;
            case 1016:
                strBuffer.append("MainMaster");
                break;
            case 4113:
                strBuffer.append("ExOleObjStg");
                break;

            default:
                strBuffer.append(type);
            }
            builder.append(strBuffer.toString());
            builder.append(", offset: ").append(entry.offset);
            builder.append(", size: ").append(entry.size);
            builder.append(", copy time: ").append(mid - start);
            builder.append(" ms, create record time: ").append(end - mid);
            builder.append(" ms)");
            DebugLog.print(builder.toString());
        }

        return record;
    }

    private static byte[] readBlock(InputStream in, int size) throws IOException {
        // The initial capacity is capped at 64 KB so that an oversized size field does not reserve
        // memory before any byte is actually read; the buffer grows as data arrives.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 65536));
        byte[] chunk = new byte[8192];
        int remaining = size;
        while (remaining > 0) {
            // read may return fewer bytes than asked for, so the loop keeps going until size bytes
            // have arrived; a 20000-byte record is read in chunks of 8192, 8192 and 3616.
            int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
            if (n < 0) {
                throw new IOException("Record extends past end of stream");
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
}
