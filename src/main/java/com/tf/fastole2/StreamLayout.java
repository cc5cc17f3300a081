/*
 * Plans where every part of a compound file goes before it is written, assigning consecutive
 * sector ranges as ChainSegments and collecting the blocks to write in order, header first. layout
 * places the large streams first, then the mini stream and its mini-FAT when any stream is below
 * the cutoff, then the directory, the FAT and any DIF sectors. Each start and count is written
 * back into the shared header and root. The caller must set root before layout whenever mini
 * streams exist.
 */
package com.tf.fastole2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class StreamLayout {
    private CompoundHeader header;
    DirectoryRecord root;
    /**
     * Next free sector number; each new segment starts here.
     */
    private int nextSector;
    List blocks;
    /**
     * Segments in allocation order; their counts sum to the sectors allocated so far.
     */
    private List chains;
    private final int sectorSize;
    private final int miniSectorSize;
    private final int miniCutoff;
    /**
     * FAT ids one DIF sector holds, its last int being the link: 127 for 512-byte sectors.
     */
    private final int idsPerSector;

    StreamLayout(CompoundHeader header) {
        this.header = header;
        this.nextSector = 0;
        this.sectorSize = 1 << header.sectorShift;
        this.miniSectorSize = 1 << header.miniSectorShift;
        this.miniCutoff = header.miniCutoff;
        this.idsPerSector = this.sectorSize / 4 - 1;
    }

    private int countSectors() {
        int total = 0;

        ChainSegment segment;
        for(Iterator it = this.chains.iterator(); it.hasNext(); total += segment.count) {
            segment = (ChainSegment)it.next();
        }

        return total;
    }

    final void layout(List entries) {
        StreamPartition bigStreams = new StreamPartition((byte)1, this.sectorSize);
        StreamPartition miniStreams = new StreamPartition((byte)2, this.miniSectorSize);
        Iterator entryIt = entries.iterator();

        while(entryIt.hasNext()) {
            OleEntry entry = (OleEntry)entryIt.next();
            if (entry instanceof StreamEntry2) {
                StreamEntry2 stream = (StreamEntry2)entry;
                // Same rule as the reader: a stream strictly below miniCutoff goes into the mini
                // stream.
                if (stream.getSize() < this.miniCutoff) {
                    miniStreams.add(stream);
                } else {
                    bigStreams.add(stream);
                }
            }
        }

        // Large streams are already placed by their partition, so allocation continues after them,
        // and the header block goes first in write order.
        this.nextSector = bigStreams.nextSector;
        this.chains = bigStreams.chains;
        this.blocks = bigStreams.blocks;
        this.blocks.add(0, new HeaderBlock(this.header));
        int miniSectorCount = 0;

        Iterator miniIt;
        ChainSegment miniSegment;
        for(miniIt = miniStreams.chains.iterator(); miniIt.hasNext(); miniSectorCount += miniSegment.count) {
            miniSegment = (ChainSegment)miniIt.next();
        }

        // The mini stream is stored as one ordinary chain recorded as root's start and size, and
        // its mini-FAT holds one 4-byte id per mini sector.
        if (miniSectorCount > 0) {
            int miniStreamSize = miniStreams.itemSize * miniSectorCount;
            ChainSegment miniStreamSegment = new ChainSegment((byte)3, this.nextSector, SectorMath.sectorsFor(miniStreamSize, this.sectorSize));
            this.chains.add(miniStreamSegment);
            this.nextSector += miniStreamSegment.count;
            this.blocks.add(new MiniStreamBlock(miniStreams.blocks, SectorMath.paddingFor(miniStreamSize, this.sectorSize)));
            this.root.startSector = miniStreamSegment.start;
            this.root.size = miniStreams.itemSize * miniSectorCount;
            ChainSegment miniFatSegment = new ChainSegment((byte)6, this.nextSector, SectorMath.sectorsFor(miniSectorCount * 4, this.sectorSize));
            this.chains.add(miniFatSegment);
            this.nextSector += miniFatSegment.count;
            this.blocks.add(new FatChainBlock((byte)2, miniStreams.chains, SectorMath.paddingFor(miniSectorCount * 4, this.sectorSize)));
            this.header.miniFatStart = miniFatSegment.start;
            this.header.miniFatCount = miniFatSegment.count;
        }

        ChainSegment directorySegment = new ChainSegment((byte)7, this.nextSector, SectorMath.sectorsFor(entries.size() * 128, this.sectorSize));
        this.chains.add(directorySegment);
        this.nextSector += directorySegment.count;
        this.blocks.add(new DirectoryChainBlock(entries, SectorMath.paddingFor(entries.size() * 128, this.sectorSize)));
        this.header.directoryStart = directorySegment.start;
        this.header.directorySectorCount = directorySegment.count;
        // The FAT needs one id per sector, its own sectors included, so its size is estimated once
        // without them and again with them; the DIF count comes from the second estimate.
        int usedSectors = this.countSectors();
        int fatSectors = SectorMath.sectorsFor(usedSectors * 4, this.sectorSize);
        int remaining = SectorMath.sectorsFor((usedSectors + fatSectors) * 4, this.sectorSize);
        int difSectors = 0;
        // the header holds 109 FAT sector ids, the rest go into DIF sectors
        if (109 < remaining) {
            remaining -= 109;

            // Example with 512-byte sectors and remaining 300: 191 ids are left after the header,
            // the first DIF sector takes 127 and leaves 64, so two DIF sectors are needed.
            for(difSectors = 1; this.idsPerSector < remaining; ++difSectors) {
                remaining -= this.idsPerSector;
            }
        }

        // The final FAT size also covers the DIF sectors.
        int fatEntryCount = usedSectors + fatSectors + difSectors;
        ChainSegment fatSegment = new ChainSegment((byte)4, this.nextSector, SectorMath.sectorsFor(fatEntryCount * 4, this.sectorSize));
        this.chains.add(fatSegment);
        this.nextSector += fatSegment.count;
        int paddedEntries = this.countSectors() + difSectors;
        this.blocks.add(new FatChainBlock((byte)1, this.chains, SectorMath.paddingFor(paddedEntries * 4, this.sectorSize)));
        this.header.fatSectorCount = fatSegment.count;
        int[] headerFatIds = this.header.fatSectorIds;
        // FAT sectors are contiguous, so the header lists them as fatStart, fatStart + 1 and so
        // on, up to 109 of them.
        int headerFatCount = Math.min(fatSegment.count, 109);
        int fatStart = fatSegment.start;

        for(int index = 0; index < headerFatCount; ++index) {
            headerFatIds[index] = fatStart + index;
        }

        // FAT sectors beyond the first 109 are listed in DIF sectors laid out consecutively from
        // difSegment.start; each links to the next, and the last ends with -2.
        if (difSectors > 0) {
            ChainSegment difSegment = new ChainSegment((byte)5, this.nextSector, difSectors);
            this.chains.add(difSegment);
            int firstFatSector = fatSegment.start + 109;
            int remainingFat = fatSegment.count - 109;
            int nextDif = difSegment.start + 1;
            ArrayList difEntries = new ArrayList();

            for(int difIndex = 0; difIndex < difSectors; ++difIndex) {
                int nextDifSector;
                int usedCount;
                int freeCount;
                // Example with 512-byte sectors and 200 FAT sectors past the header: the first DIF
                // entry takes 127 ids and links to start + 1, and the second takes 73, leaves 54
                // free and ends with -2.
                if (this.idsPerSector < remainingFat) {
                    usedCount = this.idsPerSector;
                    nextDifSector = nextDif + difIndex;
                    freeCount = 0;
                } else {
                    freeCount = this.idsPerSector - remainingFat;
                    nextDifSector = -2;
                    usedCount = remainingFat;
                }

                difEntries.add(new DifEntry(firstFatSector, usedCount, freeCount, nextDifSector));
                firstFatSector += this.idsPerSector;
                remainingFat -= this.idsPerSector;
            }

            this.blocks.add(new DifChainBlock(difEntries));
            this.header.difStart = difSegment.start;
            this.header.difCount = difSegment.count;
        }

    }
}
