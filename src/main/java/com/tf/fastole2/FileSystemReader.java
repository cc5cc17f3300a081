/*
 * Opens a compound file through the reading thread's pooled handle, validates the 512-byte header,
 * and builds an OleStorage tree whose streams read their data through lists of file offsets. The
 * steps must run in order: loadFat fills the FAT from the header and DIF sectors, loadDirectory
 * follows the directory chain through that FAT and finds the root, loadMiniFat uses the root's
 * chain to map mini sectors to file offsets and loads the mini FAT, and createEntries turns every
 * record into a storage or stream. The header and tables are instance state shared by these steps,
 * and the tables are dropped once the tree is built.
 */
package com.tf.fastole2;

import com.tf.base.DebugLog;
import com.tf.base.measure.TimeMeasure;
import com.tf.common.collection.IntArrayList;
import org.apache.poi.hpsf.ClassID;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * reader of file system
 */
public final class FileSystemReader {

	/**
	 * Shared by all readers; times each full read when it is available.
	 */
	private static TimeMeasure perfTimer = TimeMeasure.create("FileSystemReader/readFileSystem");

	/**
	 * Value at index n is the next sector after sector n in its chain.
	 */
	private IntArrayList fat;
	/**
	 * Same as fat, but for mini sectors.
	 */
	private IntArrayList miniFat;
	/**
	 * Absolute file offset of each mini sector, indexed by mini sector number.
	 */
	private IntArrayList miniStreamSectors;

	private StructuredStorageHeader header;

	private DirectoryRecord rootRecord;

	/**
	 * Handle owned by the pool for the reading thread; it is not closed here.
	 */
	private RandomAccessFile file = null;

	FileSystemReader() {
		super();
	}

	/**
	 * Returns the root storage, or null if anything fails: every Throwable, including the format
	 * checks below, is printed and swallowed.
	 */
	final OleStorage read(ReaderPool readerPool) {
		OleStorage root = null;

		try {
			if (perfTimer != null) {
				perfTimer.start();
			}
			long debugTime = System.currentTimeMillis();
			
			FileHandle fh = readerPool.acquire();
			file = fh.file;

			if(DebugLog.getDebugEnabled()){
				DebugLog.print("[FileSystemReader] open random access file: " + (System.currentTimeMillis()-debugTime) + " ms");
			}

			int fileLen = (int) file.length();

			if(DebugLog.getDebugEnabled()){
				DebugLog.print("[FileSystemReader] File size: " + fileLen + " Bytes");
			}
			// A full 512-byte header must exist before it is read.
			if (fileLen < 512) {
				throw new RuntimeException("The current compound file is too small!!");
			}

			byte[] buffer = new byte[512];
			LittleEndian.readAt(file, 0, buffer, 0, 512);
			
			// initialize StructuredStorageHeader
			StructuredStorageHeader header = new StructuredStorageHeader();

			final long signature = LittleEndian.readLong(buffer, 0);
			if (signature != StructuredStorageUtils.OLE2_SIGNATURE) {
				throw new IllegalStateException("Invalid header signature; read " + signature + ", expected " + StructuredStorageUtils.OLE2_SIGNATURE);
			}

			// Only the little-endian marker is accepted.
			final int byteOrder = LittleEndian.readUnsignedShort(buffer, 28);
			if (byteOrder != 0xfffe) {
				throw new IllegalStateException("OleFileSystem doesn't support the current byte ordering!!");
			}

			// 9 and 12 give 512- and 4096-byte sectors; the mini-sector shift must be 6, i.e.
			// 64-byte mini sectors.
			final int sectorShift = LittleEndian.readUnsignedShort(buffer, 30);
			if (sectorShift != 12 && sectorShift != 9) {
				throw new IllegalStateException("The sector shift field has invalid value!!");
			}

			final int miniSectorShift = LittleEndian.readUnsignedShort(buffer, 32);
			if (miniSectorShift != 6) {
				throw new IllegalStateException("The mini-sector shift field has invalid value!!");
			}
			
			header.clsid = new ClassID(buffer, 8);
			header.minorVersion = LittleEndian.readUnsignedShort(buffer, 24);
			header.majorVersion = LittleEndian.readUnsignedShort(buffer, 26);
			header.byteOrder = byteOrder;
			header.sectorShift = sectorShift;
			header.miniSectorShift = miniSectorShift;
			header.fatSectorCount = LittleEndian.readInt(buffer, 44);
			header.directorySectorCount = LittleEndian.readInt(buffer, 40);
			header.firstDirectorySector = LittleEndian.readInt(buffer, 48);
			header.transactionSignature = LittleEndian.readInt(buffer, 56);
			header.firstMiniFatSector = LittleEndian.readInt(buffer, 60);
			header.miniFatSectorCount = LittleEndian.readInt(buffer, 64);
			header.firstDifatSector = LittleEndian.readInt(buffer, 68);
			header.difatSectorCount = LittleEndian.readInt(buffer, 72);
			// Only the first 109 FAT sector ids live in the header; loadFat reads the rest from
			// DIF sectors.
			header.difat = StructuredStorageHeader.readDifat(buffer);

			if(DebugLog.getDebugEnabled()){
				DebugLog.print("[FileSystemReader] Sector Size: " + (1 << header.sectorShift));
			}

			this.header = header;

			// Needs room for the header sector plus at least two more, e.g. 1536 bytes with
			// 512-byte sectors.
			if (fileLen < (1 << this.header.sectorShift) * 3) {
				throw new RuntimeException("The current compound file is too small!!");
			}

			// Fresh tables for each read; the step methods below append to them.
			fat = new IntArrayList(5);
			miniFat = new IntArrayList(5);
			miniStreamSectors = new IntArrayList(5);

			if(DebugLog.getDebugEnabled()){
				DebugLog.print("[FileSystemReader] initialize reader: " + (System.currentTimeMillis()-debugTime) + " ms");
			}

			loadFat();

			if(DebugLog.getDebugEnabled()){
				DebugLog.print("[FileSystemReader] parse FAT(include DIF): " + (System.currentTimeMillis()-debugTime) + " ms");
			}

			loadDirectory();

			if(DebugLog.getDebugEnabled()){
				DebugLog.print("[FileSystemReader] parse Directory Sector: " + (System.currentTimeMillis()-debugTime) + " ms");
			}

			loadMiniFat();
			
			if(DebugLog.getDebugEnabled()){
				DebugLog.print("[FileSystemReader] parse mini-FAT: " + (System.currentTimeMillis()-debugTime) + " ms");
			}

			// The root record has no parent storage.
			OleStorage storage = new OleStorage(rootRecord, null);

			createEntries(readerPool, rootRecord, storage);
			
			if(DebugLog.getDebugEnabled()){
				DebugLog.print("[FileSystemReader] create Entries: " + (System.currentTimeMillis()-debugTime) + " ms");
			}

			// Tables are only needed while building the tree; each stream keeps its own offset
			// list.
			fat = null;
			miniFat = null;
			miniStreamSectors = null;

			if (perfTimer != null) {
				perfTimer.stop();
			}
			root = storage;
		} catch (Throwable e) {
			e.printStackTrace();
		} 
		return root;
	}

	/**
	 * <PRE>
	 * Header                                                                              
	 *                                                                                     
	 * DIFAT1  DIFAT2  DIFAT3  DIFAT4                                                   
	 * |       |       |       |                                                       
	 * DIF     |       DIFAT5  DIFAT6                                                  
	 * |       |       |       |                                                       
	 * |       +-------+       |                                                       
	 * |       |               |                                                       
	 * DIF 2   |               |                                                       
	 * |       |               |                                                       
	 * +-------|               |                                                       
	 * |       |               |                                                       
	 * FAT1    FAT2	         FAT3                                                      
	 * </PRE>
	 */
	private void loadFat() {
		final int fatIdCount	= header.fatSectorCount;
		final int[] difat	= header.difat;

		final int difatIdCount	= header.difatSectorCount;

		// There must be at least one sector containing the FAT. 
		if (fatIdCount <= 0) {
			throw new RuntimeException("Illegal block count; minimum count is 1, got " + fatIdCount + " instead");
		}

		IntArrayList fatIds = new IntArrayList(127);

		int id = 0;
		// The header covers at most 109 FAT sectors; e.g. a fatIdCount of 200 takes 109 here and
		// 91 from DIF sectors.
		final int difatLength = Math.min(fatIdCount, difat.length);
		for (; id < difatLength; id++) {
			fatIds.add(difat[id]);
		}

		if (id < fatIdCount) { // then the current block is a DIF Sector.

			// A negative start means the header lists no DIF sectors, which contradicts a count
			// above what the header holds.
			int dif = header.firstDifatSector;
			if (dif < 0) {
				throw new RuntimeException("FAT count exceeds limit, yet DIF index indicates no valid entries");
			}

			final int si = 1 << header.sectorShift;
			// Each DIF sector holds sectorSize/4 ints: all but the last are FAT sector ids and the
			// last links to the next DIF sector; with 512-byte sectors that is 127 ids and a link
			// at byte 508.
			final int triples = (si / 4) - 1;
			final int tripleOffset = triples * 4;

			byte[] currentSector = new byte[si];

			int i = 0;			
			while (i < difatIdCount) {
				// The last DIF sector may be partly used, so only the ids still missing are taken.
				final int entries = Math.min(fatIdCount - id, triples);

				LittleEndian.readAt(file, sectorOffset(dif), currentSector, 0, si);

				fatIds.ensureCapacity(fatIds.size + entries);
				int off = 0;
				for (int j = 0; j < entries; j++, id++) {
					final int k = LittleEndian.readInt(currentSector, off);
					fatIds.add(k);
					off += 4;
				}
				// The walk stops at end of chain or after difatSectorCount sectors, whichever
				// comes first.
				dif = LittleEndian.readInt(currentSector, tripleOffset);
				if (dif == StructuredStorageUtils.END_OF_CHAIN) {
					break;
				}
				i++;
			}			
		}

		// Catches a DIF chain that ended before all FAT sector ids were found.
		if (id != fatIdCount) {
			throw new RuntimeException("Could not find all blocks");
		}

		// The FAT sectors are concatenated in id order into one table.
		readSectors(fatIds, fat);
	}

	private void loadDirectory() {
		final IntArrayList sectors = readChain(header.firstDirectorySector, fat);

		List<DirectoryRecord> list = new ArrayList<DirectoryRecord>();
		
		final int len = sectors.size;
		final int sectorSize = 1 << header.sectorShift;
		// 128-byte entries: 4 per 512-byte sector, 32 per 4096-byte sector.
		final int dirCount = sectorSize / 128;

		int seq = 0;

		byte[] buffer = null;
		DirectoryRecord node;
		for (int i = 0; i < len; i++) {
			int pos = sectorOffset(sectors.get(i));

			// One buffer per sector, reused for each of its entries.
			buffer = new byte[128];

			for (int j = 0; j < dirCount; j++) {
				LittleEndian.readAt(file, pos, buffer, 0, 128);
				node = new DirectoryRecord();
				node.parse(buffer);

				// Every entry adds exactly one list slot, null for unused or unsupported types, so
				// a list index equals the entry id used by the child and sibling links.
				switch (node.type) {
				case StructuredStorageUtils.STORAGE_TYPE_DIR:
					list.add(node);
					break;
				case StructuredStorageUtils.STORAGE_TYPE_STREAM:
					list.add(node);
					break;
				case StructuredStorageUtils.STORAGE_TYPE_ROOT:
					// If several root entries appear, the last one read is kept.
					this.rootRecord = node;
					list.add(node);
					break;
				default:
					list.add(null);
					break;
				}

				pos += 128;
				
				if(DebugLog.getDebugEnabled()){
					StringBuilder sb = new StringBuilder();
					sb.append("[FileSystemReader] ")
						.append("SID: ").append(seq++).append(", ");
					sb.append("Type: ");
					switch (node.type) {
						case StructuredStorageUtils.STORAGE_TYPE_DIR:
							sb.append("Directory");
							break;
						case StructuredStorageUtils.STORAGE_TYPE_STREAM:
							sb.append("Stream");
							break;
						case StructuredStorageUtils.STORAGE_TYPE_ROOT:
							sb.append("Root");
							break;
						case StructuredStorageUtils.STORAGE_TYPE_LOCKBYTES:
							sb.append("Lockbytes");
							break;
						case StructuredStorageUtils.STORAGE_TYPE_PROPERTY:
							sb.append("Property");
							break;
						case StructuredStorageUtils.STORAGE_TYPE_INVALID:
							sb.append("Invalid");
							break;
						default:
							sb.append((String) null);
							break;
					}
					sb.append(", ").append("Name: ").append(node.name).append(", ");
					sb.append("Size: ").append(node.size);

					sb.append(", ");
					sb.append("Color: ");
					switch (node.color) {
						case StructuredStorageUtils.COLOR_RED:
							sb.append("Red");
							break;
						case StructuredStorageUtils.COLOR_BLACK:
							sb.append("Black");
							break;
						default:
							sb.append("Ignore");
							break;
					}

					sb.append(", ");
					sb.append("ClsID: ");
					sb.append(node.clsid.toString());

					DebugLog.print(sb.toString());
				}
			}
		}
		
		buildDirectoryTree(list, rootRecord);
	}
	
	/**
	 * Marks the root visited first so no link can lead back to it.
	 */
	private void buildDirectoryTree(List<DirectoryRecord> list, DirectoryRecord root) {
		boolean[] visited = new boolean[list.size()];
		int rootId = list.indexOf(root);
		if (rootId >= 0) {
			visited[rootId] = true;
		}
		buildDirectoryTree(list, root, visited);
	}

	/**
	 * Rejects ids that are out of range, point at an unused slot or are reached twice, so a tree
	 * with cycles or shared nodes fails instead of looping.
	 */
	private static DirectoryRecord entryAt(List<DirectoryRecord> list, int id, boolean[] visited) {
		if (id < 0 || id >= list.size() || visited[id] || list.get(id) == null) {
			throw new RuntimeException("Invalid directory entry index: " + id);
		}
		visited[id] = true;
		return list.get(id);
	}

	/**
	 * Walks the sibling tree under root with an explicit stack; every node popped is a direct
	 * child of root, and storages are descended into recursively, so children are added in
	 * traversal order rather than name order.
	 */
	private void buildDirectoryTree(List<DirectoryRecord> list, DirectoryRecord root, boolean[] visited) {
		int childId = root.childId;
		if (childId == StructuredStorageUtils.NOSTREAM) return;

		Stack<DirectoryRecord> stack = new Stack<DirectoryRecord>();
		stack.push(entryAt(list, childId, visited));

		while (!stack.empty()) {
			DirectoryRecord current = (DirectoryRecord) stack.pop();

			root.addChild(current);

			if (current.type == StructuredStorageUtils.STORAGE_TYPE_DIR) {
				buildDirectoryTree(list, current, visited);
			}

			int leftId = current.leftSiblingId;
			if (leftId != StructuredStorageUtils.NOSTREAM) stack.push(entryAt(list, leftId, visited));
			
			int rightId = current.rightSiblingId;
			if (rightId != StructuredStorageUtils.NOSTREAM) stack.push(entryAt(list, rightId, visited));
		}
	}

	private void loadMiniFat() {
		{
			// The root entry's start sector begins the chain of big sectors that contains the mini
			// stream.
			IntArrayList indexes = readChain(rootRecord.startSector, fat);

			int miniSectorSize = 1 << header.miniSectorShift;
			// E.g. 512 / 64 = 8 mini sectors per big sector, so mini sector 9 is the second slot
			// of the container's second sector.
			int miniSectorsPerBigBlock = (1 << header.sectorShift) / miniSectorSize;
			
			int len = indexes.size;
			for (int i = 0; i < len; i++) {
				int startI = sectorOffset(indexes.get(i));

				for (int j = 0; j < miniSectorsPerBigBlock; j++) {
					// Stores each mini sector's file offset, so a mini sector number indexes
					// directly into this list.
					miniStreamSectors.add(startI);
					startI += miniSectorSize;
				}
			}
		}

		// The mini FAT's own sectors are chained in the regular FAT.
		final IntArrayList indexes = readChain(header.firstMiniFatSector, fat);
		readSectors(indexes, miniFat);
	}

	/**
	 * Follows table from startIndex and returns the visited sector ids, stopping at end of chain
	 * or a free sector; the table size bounds the steps, a repeated id throws to stop cycles, and
	 * a start of end-of-chain yields an empty list.
	 */
	private static IntArrayList readChain(int startIndex, IntArrayList table) {
		IntArrayList indexes = new IntArrayList(5);
		int index = startIndex;

		for (int i = 0, len = table.size; i < len && index != StructuredStorageUtils.END_OF_CHAIN && index != StructuredStorageUtils.FREE_SECTOR; i++)
		{
			boolean contains = false;
			if (indexes.size > 0) {
				for(int j = 0; j < indexes.size; j++) {
					if (indexes.elements[j] == index) {
						contains = true;
						break;
					}
				}
			}
			
			if(contains) throw new RuntimeException("cann't insert a duplicate sector index");
			
			indexes.add(index);
			index = table.get(index);
		}

		return indexes;
	}

	/**
	 * Appends sectorSize/4 little-endian ints from each listed sector to table, so entry n belongs
	 * to sector or mini sector n; e.g. two 512-byte sectors give 256 entries.
	 */
	private void readSectors(IntArrayList indexes, IntArrayList table) {
		int sectorSize = 1 << header.sectorShift;
		int elementsPerSector = sectorSize / 4;
		int len = indexes.size;
		int start = 0;
		byte[] buf = new byte[sectorSize];

		table.ensureCapacity(len * elementsPerSector);
		for (int i = 0; i < len; i++) {
			int offset = sectorOffset(indexes.get(i));
			LittleEndian.readAt(file, offset, buf, 0, sectorSize);
			start = 0;
			for (int k = 0; k < elementsPerSector; k++) {
				table.add(LittleEndian.readInt(buf, start));
				start += 4;
			}
		}
	}
	
	/**
	 * Mirrors the record tree into OleStorage and OleStream objects under parent, giving each
	 * stream the absolute file offsets of its blocks.
	 */
	private void createEntries(ReaderPool readerPool, DirectoryRecord root, OleStorage parent) {
		List<DirectoryRecord> list = root.children;
		for (int i = 0, len = list.size(); i < len; ++i) {
			DirectoryRecord directoryEntry = (DirectoryRecord) list.get(i);
			OleEntry cur = null;

			if (directoryEntry.type == StructuredStorageUtils.STORAGE_TYPE_DIR) {
				cur = new OleStorage(directoryEntry, parent);
				createEntries(readerPool, directoryEntry, (OleStorage) cur);
			} else {
				IntArrayList indexes = new IntArrayList(5);
				int startIndex = directoryEntry.startSector;
				int size = directoryEntry.size;

				int len2 = 0;
				int blockSize = 0;
				int index = startIndex;
				// Streams smaller than the cutoff read from header offset 56 live in 64-byte mini
				// sectors found through the mini FAT; larger ones use big sectors found through
				// the FAT.
				if (size < header.transactionSignature) {
					blockSize = 1 << header.miniSectorShift;
					// Rounds up: a 100-byte stream needs 2 mini sectors, a 0-byte stream none.
					len2 = size / blockSize + ((0 == (size % blockSize)) ? 0 : 1);

					int j = 0;
					// Stops at the declared size even if the chain is longer, or earlier if the
					// chain ends.
					while (j < len2 && index != StructuredStorageUtils.END_OF_CHAIN) {
						indexes.add((miniStreamSectors.get(index)));
						index = miniFat.get(index);
						j++;
					}
				} else {
					blockSize = 1 << header.sectorShift;
					len2 = size / blockSize + ((0 == (size % blockSize)) ? 0 : 1);

					int j = 0;
					while (j < len2 && index != StructuredStorageUtils.END_OF_CHAIN) {
						indexes.add((sectorOffset(index)));
						index = fat.get(index);
						j++;
					}
				}

				// Shrinks the backing array to exactly the collected offsets.
				if (indexes.elements.length > indexes.size) { // trimming.
					int[] elements = new int[indexes.size];

					int len3 = elements.length;
					if (len3 != 0) { 
						if (indexes.size <= 0) { 
							throw new ArrayIndexOutOfBoundsException(0);
						}
						System.arraycopy(indexes.elements, 0, elements, 0, len3); 
					}

					indexes.elements = elements;
				}

				VirtualStream virtual = new VirtualStream(readerPool, blockSize, indexes, 2, directoryEntry.name, size);

				cur = new OleStream(directoryEntry, parent, new TFRoBinary(virtual));
			}

			parent.addChild(cur);
		}
	}

	/**
	 * Must ignores the first 'big' block. (file header)
	 * 
	 * | Header | FAT 1 | FAT2 | ... | FATn 
	 */
	private int sectorOffset(int i) {
		int sectorSize = 1 << header.sectorShift;
		// Sector i starts one sector past the header: e.g. with 512-byte sectors, sector 0 is at
		// 512 and sector 3 at 2048.
		return sectorSize * i + sectorSize;
	}	
}
