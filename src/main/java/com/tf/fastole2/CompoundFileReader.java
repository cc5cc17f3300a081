/*
 * Reads an OLE2 compound file into a tree of storage and stream entries without loading any stream
 * data. open parses and checks the 512-byte header. loadFat then gathers the FAT from the header
 * ids and any DIF sectors, and loadDirectory parses the 128-byte directory records and links them
 * under the root. loadMiniFat maps mini sectors to file offsets and reads the mini-FAT, and
 * buildEntries turns each record into an entry whose stream holds a list of file offsets. These
 * steps share the header, fat, miniFat, miniStreamSectors and root fields, so they must run in
 * that order.
 */
package com.tf.fastole2;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import com.tf.base.DebugFlag;
import com.tf.base.measure.TimeMeasure;
import com.tf.common.collection.IntArrayList;
import org.apache.poi.hpsf.ClassID;

public final class CompoundFileReader {
    /**
     * Static, so one timer is shared by every reader instance.
     */
    private static TimeMeasure timer = TimeMeasure.create("FileSystemReader/readFileSystem");
    private RandomAccessFile file = null;
    private CompoundHeader header;
    /**
     * One next-sector id per sector, indexed by sector number, as read from the FAT sectors.
     */
    private IntArrayList fat;
    /**
     * One next-mini-sector id per mini sector, indexed by mini sector number.
     */
    private IntArrayList miniFat;
    /**
     * Absolute file offset of each mini sector, indexed by mini sector number.
     */
    private IntArrayList miniStreamSectors;
    private DirectoryRecord root;

    CompoundFileReader() {
    }

    /**
     * Sector 0 starts right after the first sector-sized block, which holds the header. With shift
     * 9, sector 3 is at 512 + 3 * 512 = 2048. With shift 12 the header block spans 4096 bytes,
     * although only 512 of them are read.
     */
    private int sectorOffset(int sector) {
        int sectorSize = 1 << this.header.sectorShift;
        return sectorSize + sector * sectorSize;
    }

    /**
     * Follows a chain through fat from its first sector and returns the sectors in order. It stops
     * at -2 or -1, or after fat.size steps, so a start of -2 or -1 gives an empty chain. Each new
     * sector is compared with every earlier one, so the cost grows with the square of the chain
     * length.
     */
    private static IntArrayList readChain(int sector, IntArrayList fat) {
        IntArrayList chain = new IntArrayList(5);
        int limit = fat.size;

        for(int step = 0; step < limit && sector != -2 && sector != -1; ++step) {
            // a sector seen twice means the chain loops
            boolean duplicate = false;
            if (chain.size > 0) {
                for(int index = 0; index < chain.size; ++index) {
                    if (chain.elements[index] == sector) {
                        duplicate = true;
                        break;
                    }
                }
            }

            if (duplicate) {
                // A repeated sector would make the walk cycle until the step limit, so it is
                // turned into an exception instead.
                throw new RuntimeException("cann't insert a duplicate sector index");
            }

            chain.add(sector);
            sector = fat.get(sector);
        }

        return chain;
    }

    /**
     * Builds this.fat by first collecting the sector numbers that hold the FAT and then reading
     * every id in those sectors. fatSectorCount must be at least 1, and exactly that many sector
     * numbers must be found, else an exception is thrown.
     */
    private void loadFat() {
        int fatCount = this.header.fatSectorCount;
        int[] headerIds = this.header.fatSectorIds;
        int difCount = this.header.difCount;
        if (fatCount <= 0) {
            throw new RuntimeException("Illegal block count; minimum count is 1, got " + fatCount + " instead");
        } else {
            IntArrayList fatSectors = new IntArrayList(127);
            int loaded = 0;

            // Up to 109 ids, the length of the header array, come from the header itself.
            for(int headerCount = Math.min(fatCount, headerIds.length); loaded < headerCount; ++loaded) {
                fatSectors.add(headerIds[loaded]);
            }

            // The remaining ids come from the DIF chain starting at difStart; a negative start
            // here means the header promises more FAT sectors than it can list.
            if (loaded < fatCount) {
                int difSector = this.header.difStart;
                if (difSector < 0) {
                    throw new RuntimeException("FAT count exceeds limit, yet DIF index indicates no valid entries");
                }

                int sectorSize = 1 << this.header.sectorShift;
                // The last int of a DIF sector is the link, so with 512-byte sectors each holds
                // 127 ids and the link sits at offset 508.
                int idsPerDif = sectorSize / 4 - 1;
                int nextOffset = idsPerDif * 4;
                byte[] buffer = new byte[sectorSize];

                // At most difCount DIF sectors are read, and each supplies only as many ids as are
                // still missing, so the unused tail of the last one is ignored.
                for(int difIndex = 0; difIndex < difCount; ++difIndex) {
                    int count = Math.min(fatCount - loaded, idsPerDif);
                    LittleEndian.readFully(this.file, this.sectorOffset(difSector), buffer, 0, sectorSize);
                    fatSectors.ensureCapacity(fatSectors.size + count);

                    for(int index = 0; index < count; ++loaded) {
                        fatSectors.add(LittleEndian.readInt(buffer, index * 4));
                        ++index;
                    }

                    // the last id of a DIF sector points to the next one
                    difSector = LittleEndian.readInt(buffer, nextOffset);
                    // -2 ends the DIF chain even if difCount would allow more sectors.
                    if (difSector == -2) {
                        break;
                    }
                }
            }

            // Example: fatSectorCount 200 with 512-byte sectors takes 109 ids from the header and
            // 91 from the first DIF sector; a shorter DIF chain leaves loaded below 200 and
            // throws.
            if (loaded != fatCount) {
                throw new RuntimeException("Could not find all blocks");
            } else {
                this.appendChainSectors(fatSectors, this.fat);
            }
        }
    }

    /**
     * Reads each listed sector in full and appends all its ints to target, sectorSize/4 per sector
     * (128 for 512-byte sectors). Target index n therefore holds the entry for sector n of the
     * concatenated sectors. Used for both the FAT and the mini-FAT, and unused trailing ids are
     * kept as well.
     */
    private void appendChainSectors(IntArrayList sectors, IntArrayList target) {
        int sectorSize = 1 << this.header.sectorShift;
        int idsPerSector = sectorSize / 4;
        int sectorCount = sectors.size;
        byte[] buffer = new byte[sectorSize];
        target.ensureCapacity(sectorCount * idsPerSector);

        for(int sectorIndex = 0; sectorIndex < sectorCount; ++sectorIndex) {
            int offset = this.sectorOffset(sectors.get(sectorIndex));
            LittleEndian.readFully(this.file, offset, buffer, 0, sectorSize);

            for(int index = 0; index < idsPerSector; ++index) {
                int id = LittleEndian.readInt(buffer, index * 4);
                target.add(id);
            }
        }

    }

    /**
     * Recursively mirrors parentRecord's children into parent. Type 1 records become
     * DirectoryStorage nodes filled by a nested call, and every other record becomes a
     * StreamEntry2 backed by a VirtualStream over source. Needs fat, miniFat and miniStreamSectors
     * filled, so it runs after loadMiniFat.
     */
    private void buildEntries(ReaderPool source, DirectoryRecord parentRecord, DirectoryStorage parent) {
        List children = parentRecord.children;
        int count = children.size();

        for(int childIndex = 0; childIndex < count; ++childIndex) {
            DirectoryRecord record = (DirectoryRecord)children.get(childIndex);
            OleEntry entry;
            if (record.type == 1) {
                entry = new DirectoryStorage(record, parent);
                this.buildEntries(source, record, (DirectoryStorage)entry);
            } else {
                IntArrayList offsets = new IntArrayList(5);
                int sector = record.startSector;
                int size = record.size;
                int blockSize;
                int blockCount;
                int step;
                // Streams below miniCutoff live in the mini stream: their chain is followed
                // through miniFat, and each mini sector number is turned into a file offset
                // through miniStreamSectors.
                if (size < this.header.miniCutoff) {
                    blockSize = 1 << this.header.miniSectorShift;
                    // Rounds up, so size 1000 with 64-byte mini sectors gives 15 + 1 = 16 blocks,
                    // and size 0 gives none.
                    blockCount = size / blockSize + (size % blockSize == 0 ? 0 : 1);

                    // The walk stops at blockCount or at -2, so a chain shorter than the size
                    // yields fewer offsets than blocks.
                    for(step = 0; step < blockCount && sector != -2; ++step) {
                        offsets.add(this.miniStreamSectors.get(sector));
                        sector = this.miniFat.get(sector);
                    }
                } else {
                    // Larger streams follow the FAT and use whole-sector file offsets.
                    blockSize = 1 << this.header.sectorShift;
                    blockCount = size / blockSize + (size % blockSize == 0 ? 0 : 1);

                    for(step = 0; step < blockCount && sector != -2; ++step) {
                        offsets.add(this.sectorOffset(sector));
                        sector = this.fat.get(sector);
                    }
                }

                // Shrinks the backing array to the used length so each stream keeps only its own
                // offsets.
                if (offsets.elements.length > offsets.size) {
                    int[] trimmed = new int[offsets.size];
                    int length = trimmed.length;
                    if (length != 0) {
                        if (!(offsets.size > 0)) {
                            throw new ArrayIndexOutOfBoundsException(0);
                        }

                        System.arraycopy(offsets.elements, 0, trimmed, 0, length);
                    }

                    offsets.elements = trimmed;
                }

                // The stream gets block file offsets rather than data, and reading is left to
                // source.
                VirtualStream stream = new VirtualStream(source, blockSize, offsets, 2, record.name, size);
                TFRoBinary binary = new TFRoBinary(stream);
                entry = new StreamEntry2(record, parent, binary);
            }

            parent.addEntry(entry);
        }
    }

    /**
     * Starts a fresh visited set that already holds parent, so no record can be attached twice or
     * placed under itself.
     */
    private void addChildren(List records, DirectoryRecord parent) {
        Set visited = new HashSet();
        visited.add(parent);
        this.addChildren(records, parent, visited);
    }

    /**
     * Walks the sibling tree whose top is parent.child with an explicit stack and adds every
     * record reached as a child of parent. It recurses into type 1 records for their own subtrees,
     * and the shared visited set spans the whole recursion.
     */
    private void addChildren(List records, DirectoryRecord parent, Set visited) {
        int child = parent.child;
        // A child of -1 means parent has no children.
        if (child != -1) {
            Stack pending = new Stack();
            pending.push(recordAt(records, child, visited));

            while(!pending.empty()) {
                DirectoryRecord record = (DirectoryRecord)pending.pop();
                parent.addChild(record);
                if (record.type == 1) {
                    this.addChildren(records, record, visited);
                }

                // Left is pushed before right, so the right sibling is popped first; children are
                // added in this stack order, not sorted.
                int sibling = record.leftSibling;
                if (sibling != -1) {
                    pending.push(recordAt(records, sibling, visited));
                }

                sibling = record.rightSibling;
                if (sibling != -1) {
                    pending.push(recordAt(records, sibling, visited));
                }
            }

        }
    }

    /**
     * Looks up a directory id and marks it visited. It throws when the id lies outside the list,
     * when it points to a slot whose type was not kept (stored as null), or when it names a record
     * already reached, which catches cycles and shared subtrees.
     */
    private static DirectoryRecord recordAt(List records, int index, Set visited) {
        if (index < 0 || index >= records.size()) {
            throw new RuntimeException("Directory entry index out of range: " + index);
        }

        DirectoryRecord record = (DirectoryRecord)records.get(index);
        if (record == null || !visited.add(record)) {
            throw new RuntimeException("Invalid directory entry reference: " + index);
        }

        return record;
    }

    /**
     * Reads the directory chain from directoryStart and parses every 128-byte slot into a record,
     * keeping each list position equal to its directory id. It then links the tree under root.
     */
    private void loadDirectory() {
        IntArrayList chain = readChain(this.header.directoryStart, this.fat);
        ArrayList records = new ArrayList();
        int sectorCount = chain.size;
        // A 512-byte sector holds 4 records and a 4096-byte sector holds 32.
        int perSector = (1 << this.header.sectorShift) / 128;
        int sid = 0;

        for(int sectorIndex = 0; sectorIndex < sectorCount; ++sectorIndex) {
            int offset = this.sectorOffset(chain.get(sectorIndex));
            byte[] buffer = new byte[128];

            for(int slot = 0; slot < perSector; ++slot) {
                LittleEndian.readFully(this.file, offset, buffer, 0, 128);
                DirectoryRecord record = new DirectoryRecord();
                record.parse(buffer);
                // Only types 5, 1 and 2 are kept; other types become null so that later ids still
                // index the right slot. A second type 5 record replaces the earlier root.
                switch(record.type) {
                    case 5:
                        this.root = record;
                        // the root is kept in the list as well
                    case 1:
                    case 2:
                        records.add(record);
                        break;
                    default:
                        records.add(null);
                        break;
                }

                offset += 128;
                // Debug output only; sid counts every slot, including those stored as null.
                if (DebugFlag.isEnabled()) {
                    StringBuilder message = new StringBuilder("[FileSystemReader] SID: ");
                    message.append(sid++);
                    message.append(", Type: ");
                    String typeName = null;
                    switch(record.type) {
                        case 0:
                            typeName = "Invalid";
                            break;
                        case 1:
                            typeName = "Directory";
                            break;
                        case 2:
                            typeName = "Stream";
                            break;
                        case 3:
                            typeName = "Lockbytes";
                            break;
                        case 4:
                            typeName = "Property";
                            break;
                        case 5:
                            typeName = "Root";
                    }

                    message.append(typeName);
                    message.append(", Name: ");
                    message.append(record.name);
                    message.append(", Size: ");
                    message.append(record.size);
                    message.append(", Color: ");
                    byte color = record.color;
                    String colorName = "Ignore";
                    switch(color) {
                        case 0:
                            colorName = "Red";
                            break;
                        case 1:
                            colorName = "Black";
                    }

                    message.append(colorName);
                    message.append(", ClsID: ");
                    message.append(record.classId.toString());
                    DebugFlag.log(message.toString());
                }
            }
        }

        // If no type 5 record was read, root is null and this call throws, which open turns into a
        // null result.
        this.addChildren(records, this.root);
    }

    /**
     * Fills miniStreamSectors and miniFat. The mini stream is the chain starting at
     * root.startSector, and each of its sectors is split into sectorSize/miniSectorSize slots (8
     * for 512/64, 64 for 4096/64). Their file offsets are appended in order, so mini sector n maps
     * to entry n.
     */
    private void loadMiniFat() {
        IntArrayList chain = readChain(this.root.startSector, this.fat);
        int miniSectorSize = 1 << this.header.miniSectorShift;
        int perSector = (1 << this.header.sectorShift) / miniSectorSize;
        int sectorCount = chain.size;

        for(int sectorIndex = 0; sectorIndex < sectorCount; ++sectorIndex) {
            int offset = this.sectorOffset(chain.get(sectorIndex));

            for(int slot = 0; slot < perSector; offset += miniSectorSize) {
                this.miniStreamSectors.add(offset);
                ++slot;
            }
        }

        // The mini-FAT chain is found through the FAT and read whole, like the FAT itself.
        int miniFatStart = this.header.miniFatStart;
        IntArrayList miniFatChain = readChain(miniFatStart, this.fat);
        this.appendChainSectors(miniFatChain, this.miniFat);
    }

    /**
     * Parses the whole file behind source and returns the root storage. If anything fails,
     * including any check below, it prints the stack trace and returns null. On success fat,
     * miniFat and miniStreamSectors are cleared, while the entries keep their own offset lists.
     */
    final DirectoryStorage open(ReaderPool source) {
        DirectoryStorage result;
        try {
            if (timer != null) {
                timer.start();
            }

            long started = System.currentTimeMillis();
            this.file = source.acquire().file;
            if (DebugFlag.isEnabled()) {
                DebugFlag.log("[FileSystemReader] open random access file: " + (System.currentTimeMillis() - started) + " ms");
            }

            int fileSize = (int)this.file.length();
            if (DebugFlag.isEnabled()) {
                DebugFlag.log("[FileSystemReader] File size: " + fileSize + " Bytes");
            }

            // The fixed header is 512 bytes, so shorter files are refused before it is read.
            if (fileSize < 512) {
                throw new RuntimeException("The current compound file is too small!!");
            }

            byte[] buffer = new byte[512];
            LittleEndian.readFully(this.file, 0L, buffer, 0, 512);
            CompoundHeader parsed = new CompoundHeader();
            // Checks the signature, the byte order, a sector shift of 9 or 12 (512 or 4096 bytes)
            // and a mini-sector shift of 6 (64 bytes); any mismatch throws.
            long signature = LittleEndian.readLongValue(buffer, 0);
            if (signature != -2226271756974174256L) {
                throw new IllegalStateException("Invalid header signature; read " + signature + ", expected -2226271756974174256");
            }

            int byteOrder = LittleEndian.readUnsignedShort(buffer, 28);
            if (byteOrder != '\ufffe') {
                throw new IllegalStateException("OleFileSystem doesn't support the current byte ordering!!");
            }

            int sectorShift = LittleEndian.readUnsignedShort(buffer, 30);
            if (sectorShift != 12 && sectorShift != 9) {
                throw new IllegalStateException("The sector shift field has invalid value!!");
            }

            int miniSectorShift = LittleEndian.readUnsignedShort(buffer, 32);
            if (miniSectorShift != 6) {
                throw new IllegalStateException("The mini-sector shift field has invalid value!!");
            }

            // The other fields come from fixed header offsets and are not range-checked here;
            // later steps fail on bad values.
            parsed.classId = new ClassID(buffer, 8);
            parsed.minorVersion = LittleEndian.readUnsignedShort(buffer, 24);
            parsed.majorVersion = LittleEndian.readUnsignedShort(buffer, 26);
            parsed.byteOrder = byteOrder;
            parsed.sectorShift = sectorShift;
            parsed.miniSectorShift = miniSectorShift;
            parsed.fatSectorCount = LittleEndian.readInt(buffer, 44);
            parsed.directorySectorCount = LittleEndian.readInt(buffer, 40);
            parsed.directoryStart = LittleEndian.readInt(buffer, 48);
            parsed.miniCutoff = LittleEndian.readInt(buffer, 56);
            parsed.miniFatStart = LittleEndian.readInt(buffer, 60);
            parsed.miniFatCount = LittleEndian.readInt(buffer, 64);
            parsed.difStart = LittleEndian.readInt(buffer, 68);
            parsed.difCount = LittleEndian.readInt(buffer, 72);
            parsed.fatSectorIds = CompoundHeader.readFatSectorIds(buffer);
            if (DebugFlag.isEnabled()) {
                DebugFlag.log("[FileSystemReader] Sector Size: " + (1 << parsed.sectorShift));
            }

            this.header = parsed;
            // At least three sector-sized blocks are required, for example 1536 bytes with
            // 512-byte sectors.
            if (fileSize < (1 << this.header.sectorShift) * 3) {
                throw new RuntimeException("The current compound file is too small!!");
            } else {
                // Fresh tables are made for each open because the previous ones are nulled at the
                // end.
                this.fat = new IntArrayList(5);
                this.miniFat = new IntArrayList(5);
                this.miniStreamSectors = new IntArrayList(5);
                if (DebugFlag.isEnabled()) {
                    DebugFlag.log("[FileSystemReader] initialize reader: " + (System.currentTimeMillis() - started) + " ms");
                }

                // Order matters: the directory and mini-FAT chains are read through the FAT, the
                // mini stream needs root from the directory, and the entries need all three
                // tables.
                this.loadFat();
                if (DebugFlag.isEnabled()) {
                    DebugFlag.log("[FileSystemReader] parse FAT(include DIF): " + (System.currentTimeMillis() - started) + " ms");
                }

                this.loadDirectory();
                if (DebugFlag.isEnabled()) {
                    DebugFlag.log("[FileSystemReader] parse Directory Sector: " + (System.currentTimeMillis() - started) + " ms");
                }

                this.loadMiniFat();
                if (DebugFlag.isEnabled()) {
                    DebugFlag.log("[FileSystemReader] parse mini-FAT: " + (System.currentTimeMillis() - started) + " ms");
                }

                DirectoryStorage rootStorage = new DirectoryStorage(this.root, null);
                this.buildEntries(source, this.root, rootStorage);
                if (DebugFlag.isEnabled()) {
                    DebugFlag.log("[FileSystemReader] create Entries: " + (System.currentTimeMillis() - started) + " ms");
                }

                this.fat = null;
                this.miniFat = null;
                this.miniStreamSectors = null;
                if (timer != null) {
                    timer.stop();
                }

                result = rootStorage;
                return result;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }
}
