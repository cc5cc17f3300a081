/*
 * Holds the fields of the 512-byte compound file header; the reader fills it from fixed offsets
 * and createEmpty supplies defaults for a new file.
 */
package com.tf.fastole2;

import org.apache.poi.hpsf.ClassID;

/**
 * CFS file header information.
 * 
 */
public final class StructuredStorageHeader {
	
	public ClassID clsid;

	// Minor version
	public int minorVersion;

	// Major version
	// 3:512b/sector
	// 4:4KB/Sector
	public int majorVersion;

	// FE, FF
	public int byteOrder;

	// 9(512byte sector(3)) or 12(4K sector(4))
	int sectorShift;

	// 6(All the version should be 6)
	int miniSectorShift;

	// version4 only
	int directorySectorCount;

	// FAT sectors
	public int fatSectorCount;

	// First directory entry sector index
	public int firstDirectorySector;

	// 56 : streams smaller than this size are kept in the mini stream
	public int transactionSignature;

	// First mini FAT sector index
	public int firstMiniFatSector;
	// Mini FAT(Mini block allocation table) sector count
	public int miniFatSectorCount;

	// First DIFAT sector index
	public int firstDifatSector;
	/**
	 * Number of DIF sectors; loadFat follows at most this many.
	 */
	public int difatSectorCount;

	// Double Indirect Fat table. ID of big block FAT
	public int[] difat;
	
	/**
	 * @return A new empty header.
	 */
	public static StructuredStorageHeader createEmpty() {
	    // Defaults describe version 3 with 512-byte sectors, 64-byte mini sectors and a 4096-byte
	    // mini cutoff; start sectors of -2 with zero counts describe a file with no FAT,
	    // directory, mini FAT or DIF chain yet.
	    StructuredStorageHeader header = new StructuredStorageHeader();
	    
	    header.clsid = new ClassID();
	    header.majorVersion = 3;
	    header.minorVersion = 62;
	    header.byteOrder = 0xFFFE;
	    header.sectorShift = 9;
	    header.miniSectorShift = 6;
	    header.fatSectorCount = 0;
	    header.firstDirectorySector = -2;
	    header.transactionSignature = 4096;
	    header.firstMiniFatSector = -2;
	    header.miniFatSectorCount = 0;
	    header.firstDifatSector = -2;
	    header.difatSectorCount = 0;
	    
	    // initialize table
	    int[] difat = new int[109];
	    for(int i=0; i < 109; i++) {
	    	// -1 marks unused slots; findLastFatSector stops at the first one.
	    	difat[i] = -1;
	    }
	    header.difat = difat;
	    
	    return header;
	}
	
	/**
	 * Reads the 109 FAT sector ids stored in the header; any further FAT sectors are listed in DIF
	 * sectors.
	 */
	static int[] readDifat(byte[] buffer) {
		// 76
		int[] table = new int[109];
		int len = 76;
		
		for (int i = 0; i < 109; i++) {
			table[i] = LittleEndian.readInt(buffer, len);
			len += 4;	// 109 * 4 = 436, 76 + 436 = 512!
		}
		
		return table;
	}
}
