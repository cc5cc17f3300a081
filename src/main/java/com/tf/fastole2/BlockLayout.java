/*
 * Lays out streams back to back in sectors of one size: each added stream gets the next free
 * sector as its start, a chain fragment covering its sector count, and a block that writes it
 * padded to whole sectors.
 */
package com.tf.fastole2;

import java.util.ArrayList;
import java.util.List;

/**
 * sector layout of file system
 */
final class BlockLayout {

	private final byte type;
	final int blockSize;

	// the next sector offset
	int offset;

	List<ChainRecord> fragments;
	List<Block> streams;

	BlockLayout(byte type, int blockSize) {
		this.type = type;
		this.blockSize = blockSize;

		offset = 0;

		this.fragments = new ArrayList<ChainRecord>();
		this.streams = new ArrayList<Block>();
	}

	final void addStream(OleStream stream) {
		int size = stream.getSize();

		// set start sector index
		DirectoryRecord record = stream.getRecord();
		record.startSector = offset;

		// calculate the unit count
		int len = SectorMath.ceilDiv(size, blockSize);

		// create the fragment of the unit
		fragments.add(new ChainRecord(type, offset, len));
		// calculate the next sector offset
		offset += len;

		// write
		streams.add(new StreamBlock(stream, SectorMath.paddingTo(size, blockSize)));
	}
}
