/*
 * Writes one 128-byte little-endian record per OleEntry, in list order, built from the entry's
 * DirectoryRecord, then zero padding sized by the count given at construction, so the block fills
 * whole sectors; dump prints the record count, the empty slots and each record's index and name.
 */
package com.tf.fastole2;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * An {@link Block} which writes a sequence of 128-byte
 * {@link DirectoryRecord directory entry records}.
 */
final class DirectoryChainBlock extends ChainBlock {

	private List<OleEntry> entries;

	DirectoryChainBlock(List<OleEntry> entries, int paddingBytes){
		super(paddingBytes);
		this.entries = entries;
	}

	@Override
	public final void writeTo(OutputStream os) throws IOException {
		try {
			int count = entries.size();
			for(int i = 0; i < count; ++i){
				OleEntry oleentry = entries.get(i);
				DirectoryRecord record = oleentry.getNode();

				// A fresh zeroed buffer per record, so bytes never set below, 126 and 127, stay
				// zero.
				byte[] buf = new byte[128];
				// write 32-character UTF-16 entry name
				char[] chars = record.name.toCharArray();
				// Names are cut to 31 chars so at least one zero char stays as terminator in the
				// 32-char field; each char is stored as its 16-bit code unit.
				int clen = 31 < chars.length ? 31 : chars.length;
				short off = 0;
				int c = 0;
				for(; c < clen; ++c){
					LittleEndian.writeShort(buf, off, (short)chars[c]);
					off += 2;
				}
				// Zeroes the remaining slots up to 32, so bytes 0 to 63 are always filled.
				for(; c < 32; ++c){
					LittleEndian.writeShort(buf, off, (short)0);
					off += 2;
				}
				// The length counts the terminator, in bytes: a 10-char name gives 2*(10+1) = 22.
				LittleEndian.writeShort(buf, 64, (short)(2*(clen+1)));	// len [byte]

				buf[66] = record.type;	// type
				buf[67] = record.color;	// color flag
				LittleEndian.writeInt(buf, 68, record.leftSibling);	// left sibling DID
				LittleEndian.writeInt(buf, 72, record.rightSibling);	// right sibling DID
				LittleEndian.writeInt(buf, 76, record.child);		// child DID
				record.classId.write(buf, 80);					// class ID
				// State flags and both timestamps are written as zero whatever the record holds.
				LittleEndian.writeInt(buf, 96, 0);						// state flag
				LittleEndian.writeLong(buf, 100, 0); 					// created time
				LittleEndian.writeLong(buf, 108, 0);					// modified time
				LittleEndian.writeInt(buf, 116, record.startSector);	// start block id
				LittleEndian.writeInt(buf, 120, record.size); // bytes
				LittleEndian.writeUnsignedShort(buf, 124, 0);			// extra padding

				os.write(buf, 0, 128);
			}

			writePadding(os, (byte)0);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	@Override
	public final void dump() {
		// Each unused directory slot is 128 bytes, so 256 padding bytes show as 2 unused.
		System.out.println("[DirectoryChainBlock] chain count : "+entries.size() + ", unused: "+ (paddingBytes/128) +"(padding bytes: "+paddingBytes+")");
		int count = entries.size();
		for(int i = 0; i < count; ++i){
			OleEntry entry = entries.get(i);
			DirectoryRecord de = entry.getNode();
			if(de.name == "Root Entry"){
				System.out.println("\tSID["+de.index+"] "+de.name + ", start index: " + de.startSector +", size: "+ de.size);
			} else {
				System.out.println("\tSID["+de.index+"] "+de.name);
			}
		}
	}
}
