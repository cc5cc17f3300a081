/*
 * Holds a shape's property table. readProperties turns the inherited data into Fopte entries of 6
 * positions each: an option word split into a complex flag, a bid flag and a 14-bit PID, followed
 * by op. readComplexData then reads the payloads of complex entries, which follow the table back
 * to back in entry order, into complexTable by PID as Strings, nested MRecords, MsoElementArrays
 * or byte arrays. getPropertyValue and getComplexValue read the result, so readProperties has to
 * run first; ByteBasedMsofbtOPT overrides both read methods to fill the same fields from its own
 * byte array.
 */
package com.tf.drawing.filter.record;

import com.tf.base.TFLog;
import com.tf.drawing.filter.ComplexHeader;
import com.tf.drawing.filter.Fopte;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.MsoArray;
import com.tf.drawing.filter.MsoElementArray;
import com.tf.drawing.filter.ByteUtils;
import com.tf.drawing.filter.RecordReader;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Set;

/**
 * Shape property table record.
 */
public class MsofbtOPT extends MAtom {
    public MsofbtOPT(MHeader h, DocumentSession session) {
        super(h);
		this.session = session;
    }

    /**
     * Null until readProperties runs; it holds at most one entry per 6 positions of data.
     */
    protected Fopte[] opt = null;
    /**
     * Holds one value per PID; a later complex entry with the same PID replaces the earlier value.
     */
    protected HashMap<Integer, Object> complexTable = new HashMap<Integer, Object>();

    /**
     * Passed to RecordReader for nested records and shared with clones; being transient, it is not
     * serialized with the record.
     */
    protected transient DocumentSession session;

    public void readProperties() {
        // Without data, opt stays null and getPropertyValue then answers -1.
        if (data == null) return;
        // An instance of 10 with 42 positions of data gives min(10, 7) = 7 entries.
        int insSize = Math.min(getInstance(), data.length / 6);
        int offset = 0;
        opt = new Fopte[insSize];
        for (int i = 0; i < insSize; i++) {
            opt[i] = new Fopte();
            int option = ByteUtils.readWord(data, offset);
            opt[i].fComplex = (0x8000 & option) != 0;
            opt[i].fBid = (0x4000 & option) != 0;
            // For an option word of 0xC005, both flags are set and PID is 5.
            opt[i].PID = 0x3fff & option;
            opt[i].op =  ByteUtils.readLong(data, offset + 2);
            offset += 6;
        }
        // offset is now 6 times the entry count, the first position after the table.
        readComplexData(offset);
    }

    /**
     * read complex data
     *
     * @param offset  offset
     */
    public void readComplexData(int offset) {
        for (int i = 0; i < opt.length; i++) {
            if (opt[i].fComplex) {
                // For a complex entry, op is its payload size; a size of 0, or one that turns
                // negative as an int, stores nothing and leaves offset in place.
                int dataSize = (int) opt[i].op;
                // available counts the positions left from offset, and is 0 when offset lies
                // outside data.
                int available = (offset >= 0 && offset <= data.length)
                        ? data.length - offset : 0;

                if (dataSize > 0) {
                    switch (opt[i].PID) {
                        // Unicode string properties
                        case 192:
                        case 197:
                        case 261:
                        case 272:
                        case 391:
                        case 454:
                        case 896:
                        case 897:
                        {
                            // An oversized payload is not stored, yet offset still moves past it
                            // below, so later payloads are sought where they would lie.
                            if (dataSize > available) {
                                break;
                            }
                            // The last two positions are left out of the string: a size of 10
                            // gives 8 bytes, that is 4 UTF-16LE characters.
                            int length = Math.max(0, dataSize - 2);
                            byte[] t = new byte[length];
                            for (int j = 0; j < length; j++) {
                                t[j] = (byte)data[offset + j];
                            }
                            String strUnicode;
                            try {
                                strUnicode = new String(t, "UTF-16LE");
                            } catch (UnsupportedEncodingException e) {
                                // Although this is impossible...
	                            TFLog.infoWithThrowable(TFLog.Category.DRAWING, e.getMessage(), e);
                                strUnicode = new String(t);
                            }
                            // create Object and put it to the table
                            complexTable.put(opt[i].PID, strUnicode);
                            break;
                        }
                        // Properties holding a nested record
                        case 260:
                        case 271:
                        case 390:
                        case 453:
                        {
                            if (dataSize > available) {
                                break;
                            }
                            byte[] t = new byte[dataSize];
                            for (int j = 0; j < dataSize; j++) {
                                t[j] = (byte)data[offset + j];
                            }
                            // The payload is read as one record with this record's session; an
                            // IOException is logged and leaves the PID without a value.
                            RoBinary sourceBinary = RoBinary.fromBytes(t);
                            InputStream input = sourceBinary.openStream();
                            RecordReader reader = new RecordReader(input, sourceBinary, session);
                            MRecord record = null;
                            try {
                                record = reader.readRecord();
                            } catch (IOException e) {
                                TFLog.warnWithThrowable(TFLog.Category.DRAWING, e.getMessage(), e);
                            }
                            if (record != null) {
                                complexTable.put(opt[i].PID, record);
                            }
                            break;
                        }
                        // Array properties
                        case 325:
                        case 326:
                        case 337:
                        case 338:
                        case 341:
                        case 342:
                        case 343:
                        case 407:
                        case 463:
                        case 899:
                        case 928:
                        {
                            // The size comes from the array's header via ComplexHeader rather than
                            // from op, and offset advances by this size.
                            dataSize = ComplexHeader.getDataSize(data, offset);
                            if (dataSize > 0 && dataSize <= available) {
                                int[] t=new int[dataSize];
                                // Copies the header and the elements for MsoArray.create to
                                // interpret by PID.
                                System.arraycopy(data,offset,t,0,dataSize);
                                MsoElementArray msoArray = MsoArray.create(opt[i].PID, t);
                                complexTable.put(opt[i].PID, msoArray);
                            }
                            break;
                        }
                        // Default
                        default:
                        {
                            if (dataSize > available) {
                                break;
                            }
                            byte[] t = new byte[dataSize];
                            for (int j = 0; j < dataSize; j++) {
                                t[j] = (byte)data[offset + j];
                            }
                            // Any other PID keeps its payload as raw bytes.
                            complexTable.put(opt[i].PID, t);
                            break;
                        }
                    }

                    // Runs after every branch, including payloads that were skipped.
                    offset += dataSize;
                }
            }
        }
    }

    /**
     * get an array of Option
     */
    public Fopte[] getOptions() {
        return opt;
    }

    /**
     * Returns op of the first entry whose PID matches, skipping null entries, and -1 when opt is
     * null or no entry matches; both locals alias opt.
     */
    public long getPropertyValue(long pid) {
        Fopte[] i = opt;

        Fopte[] f = opt;

        if (f == null) {
            return -1;
        }

        long ret = -1;

        for (int index = 0; index < Array.getLength(i); index++) {
            if (i[index] != null && i[index].PID == pid) {
                ret = i[index].op;
                break;
            }
        }

        return ret;
    }

    public Object getComplexValue(int key) {
        return complexTable.get(key);
    }

    /** The complex values read, by property id (the live table). */
    public java.util.Map<Integer, Object> getComplexTable() {
        return complexTable;
    }

    @Override
    public Object clone() {
        // The local named opt is the copy and this.opt holds the source's entries; the header is
        // cloned and the session shared. The result is a plain MsofbtOPT even when called on a
        // subclass, and when the source has no entries the copy keeps an empty complexTable.
        MsofbtOPT opt = new MsofbtOPT((MHeader) this.getHeader().clone(), session);
        if (this.opt == null) {
            return opt;
        }
        int len = Array.getLength(this.opt);

        opt.opt = new Fopte[len];

        // op, PID and the fComplex and fBid flags are copied into the new entries.
        for (int i = 0; i < len; i++) {
            opt.opt[i] = new Fopte();
            opt.opt[i].op = this.opt[i].op;
            opt.opt[i].PID = this.opt[i].PID;
            opt.opt[i].fComplex = this.opt[i].fComplex;
            opt.opt[i].fBid = this.opt[i].fBid;
        }
        Set<Integer> keys = complexTable.keySet();
        for(Integer key : keys){
            Object value = complexTable.get(key);
            Object newValue = null;
            // Strings and nested records are shared, MsoArray values and byte arrays are cloned.
            if(value instanceof String){
                newValue = (String)value;
            }else if(value instanceof MsoArray){
                newValue = ((MsoArray)value).clone();
            }else if(value instanceof byte[]){
                newValue = ((byte[])value).clone();
            }else if(value instanceof MRecord){
                newValue = value;
            }
            // Values of any other type land in the copy under their key as null.
            opt.complexTable.put(key, newValue);
        }

        return opt;
    }

	public DocumentSession getSession() {
		return session;
	}
}
