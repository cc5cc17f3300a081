package com.tf.fastole2;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out an OLE file's sectors: header, allocation table, directory,
 * and data.
 *
 */
final class OleLayoutBuilder {

	private final int sectorSize;
	private final int miniSectorSize;
	private final int miniStreamCutoff;
	private final int idsPerSector;
	private StructuredStorageHeader header;

	// blocks is set by layout(); rootEntry must be set before layout()
	List<Block> blocks;
	DirectoryRecord rootEntry;

	private List<ChainRecord> chains;

	/**
	 * Sector number pointer for where to organize streams.
	 */
	private int nextSector;


	/**
	 * Creates builder to layout a compound file.
	 *
	 * @param header StructuredStorageHeader to fill
	 */
	OleLayoutBuilder(StructuredStorageHeader header){
		this.header = header;
		this.nextSector = 0;

		this.sectorSize = 1 << header.sectorShift;
		this.miniSectorSize = 1 << header.miniSectorShift;
		// The mini-stream cutoff is read from the header's transactionSignature field.
		this.miniStreamCutoff = header.transactionSignature;
		// One slot of each DIFAT sector holds the link to the next one, so e.g. 512 / 4 - 1 = 127
		// entries.
		this.idsPerSector = (this.sectorSize / 4) -1;
	}

	final void layout(List<OleEntry> entryList) {

		/*
		 * Larger streams are organized into the stream area, shorter
		 * streams are organized into the mini-stream area.
		 */
		BlockLayout stream = new BlockLayout((byte)1, sectorSize);
		BlockLayout miniStream = new BlockLayout((byte)2, miniSectorSize);

		/*
		 * Streams smaller than the cutoff go to the mini-stream,
		 * all others to the regular stream area.
		 */
		for(OleEntry child : entryList){
			if(child instanceof OleStream){
				OleStream oStream = (OleStream)child;
				// A stream exactly at the cutoff goes to the regular stream area.
				if(oStream.getSize() < miniStreamCutoff){
					miniStream.addStream(oStream);
				} else{
					stream.addStream(oStream);
				}
			}
		}

		// --- Large streams
		this.nextSector = stream.offset;
		this.chains = stream.fragments;
		this.blocks = stream.streams;

		// --- Header: Always assumed to be in first block
		blocks.add(0, new HeaderBlock(this.header));

		// --- Mini-Stream
		int miniSectorCount = 0;
		for(ChainRecord cr : miniStream.fragments){
			miniSectorCount += cr.sectorCount;
		}

		if(0 < miniSectorCount){
			int miniStreamByteCount = miniSectorCount * miniStream.blockSize;
			int paddingLen = SectorMath.paddingTo(miniStreamByteCount, this.sectorSize);
			int miniStreamLen = SectorMath.ceilDiv(miniStreamByteCount, this.sectorSize);
			ChainRecord cr = new ChainRecord((byte)3, nextSector, miniStreamLen);
			this.chains.add(cr);
			this.nextSector += cr.sectorCount;

			blocks.add(new MiniStreamBlock(miniStream.streams, paddingLen));
			// The root entry owns the mini-stream, so it holds the mini-stream's start sector and
			// size.
			this.rootEntry.startSector = cr.startSector;	// root entry points to mini-stream
			this.rootEntry.size = miniStream.blockSize * miniSectorCount;

			// --- Mini-FAT
			int miniFatSectors = miniSectorCount * 4;
			int paddingFatLen = SectorMath.paddingTo(miniFatSectors, sectorSize);
			int miniFatLen = SectorMath.ceilDiv(miniFatSectors, sectorSize);
			cr = new ChainRecord((byte)6, nextSector, miniFatLen);
			this.chains.add(cr);
			this.nextSector += cr.sectorCount;

			blocks.add(new FatChainBlock((byte)2, miniStream.fragments, paddingFatLen));
			this.header.firstMiniFatSector = cr.startSector;
			this.header.miniFatSectorCount = cr.sectorCount;	// mini-fat information.
		}

		// --- Directory entry (next to mini stream fat)
		int dirBytes = entryList.size() * 128;
		int paddingDirLen = SectorMath.paddingTo(dirBytes, this.sectorSize);
		int dirSectors = SectorMath.ceilDiv(dirBytes, this.sectorSize);
		ChainRecord cr = new ChainRecord((byte)7, nextSector, dirSectors);
		this.chains.add(cr);
		this.nextSector += cr.sectorCount;

		blocks.add(new DirectoryChainBlock(entryList, paddingDirLen));
		this.header.firstDirectorySector = cr.startSector;
		// Set to the number of directory sectors.
		this.header.directorySectorCount = cr.sectorCount;


        // --- Interim Allocation Table
        // Add length to FAT for the Interim Allocation Table sectors in the FAT.
        int currentBlocksCount = countChainSectors();
        // Rough FAT size: the sectors in use plus the FAT sectors needed to describe them.
        int fatBlockCount = currentBlocksCount + SectorMath.ceilDiv(currentBlocksCount * 4, this.sectorSize);

        int difCount = 0;
        // Despite the name, this is the number of FAT sectors that the DIFAT must list.
        int difRemaining = SectorMath.ceilDiv(fatBlockCount * 4, this.sectorSize);
        int maxSectorInHeader = 109; // # entries in an OLE header
        if (maxSectorInHeader < difRemaining) {
            int overflow = difRemaining - maxSectorInHeader;
            // The header lists 109 FAT sectors; each DIFAT sector lists idsPerSector more. E.g. an
            // overflow of 200 with 127 per sector needs 2.
            while(this.idsPerSector < overflow){
                overflow -= this.idsPerSector;
                ++difCount;
            }
            if(0 < overflow){
                ++difCount;
            }
        }

        // --- Allocation Table
        fatBlockCount = fatBlockCount + difCount; // include DIF sectors
        ChainRecord fatChain = new ChainRecord((byte)4, nextSector, SectorMath.ceilDiv(fatBlockCount * 4, this.sectorSize));
        this.chains.add(fatChain);
        this.nextSector += fatChain.sectorCount;

        // by adding another fat record, we have modified the size
        currentBlocksCount = countChainSectors() + difCount;
        blocks.add(new FatChainBlock((byte)1, this.chains,
        		SectorMath.paddingTo(currentBlocksCount * 4, this.sectorSize)));

        this.header.fatSectorCount = fatChain.sectorCount;
        int[] difat = header.difat; // first allocation table in header
        // Only the first 109 FAT sectors go in the header; the rest go to DIFAT sectors.
        for (int i = 0, count = Math.min(fatChain.sectorCount, maxSectorInHeader), sector = fatChain.startSector; i < count; i++, sector++) {
            difat[i] = sector;
        }

		// --- Double Indirect Allocation Table
		if(0 < difCount){
			List<DifRun> difRuns = new ArrayList<>();
			// DIFAT sectors come straight after the FAT. nextSector is not advanced, so they must
			// be the last sectors.
			cr = new ChainRecord((byte)5, nextSector, difCount);
			this.chains.add(cr);

			// subsequent allocation table entries
			int difStart = fatChain.startSector + maxSectorInHeader, difSectors = fatChain.sectorCount - maxSectorInHeader;
			for(int i = 0, next = cr.startSector+1; i < difCount; ++i, next++, difStart += this.idsPerSector, difSectors -= this.idsPerSector){
				int nextDif, unused, entryCount;
				// The last DIFAT sector ends its chain with -2 and pads its unused slots.
				if(this.idsPerSector < difSectors){
					nextDif = next; // point to next chain
					unused = 0;
					entryCount = this.idsPerSector;
				} else {
					nextDif = -2; // end of chain
					unused = this.idsPerSector-difSectors;
					entryCount = difSectors;
				}
				difRuns.add(new DifRun(difStart, entryCount, unused, nextDif));

			}
			blocks.add(new DifChainBlock(difRuns));
			this.header.firstDifatSector = cr.startSector;
			this.header.difatSectorCount = cr.sectorCount;
		}
	}


    private int countChainSectors() {
        int count = 0;
        for (ChainRecord cr : chains) {
            count += cr.sectorCount;
        }
        return count;
    }
}
