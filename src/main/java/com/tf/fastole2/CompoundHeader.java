/*
 * Holds the fields of a compound file header. CompoundFileReader fills them from the 512-byte
 * header block, and StreamLayout rewrites the chain starts and counts while planning a write.
 */
package com.tf.fastole2;

import org.apache.poi.hpsf.ClassID;

public final class CompoundHeader {
    public ClassID classId;
    public int minorVersion;
    public int majorVersion;
    public int byteOrder;
    int sectorShift;
    int miniSectorShift;
    int directorySectorCount;
    public int fatSectorCount;
    public int directoryStart;
    public int miniCutoff;
    public int miniFatStart;
    public int miniFatCount;
    public int difStart;
    public int difCount;
    public int[] fatSectorIds;

    public CompoundHeader() {
    }

    /**
     * Prepares a header for a new file: 512-byte sectors, 64-byte mini sectors, a cutoff of 4096,
     * no chains yet (starts -2, counts 0) and all 109 header FAT slots set to -1.
     */
    public static CompoundHeader createDefault() {
        CompoundHeader header = new CompoundHeader();
        header.classId = new ClassID();
        header.majorVersion = 3;
        header.minorVersion = 62;
        header.byteOrder = '\ufffe';
        header.sectorShift = 9;
        header.miniSectorShift = 6;
        header.fatSectorCount = 0;
        header.directoryStart = -2;
        header.miniCutoff = 4096;
        header.miniFatStart = -2;
        header.miniFatCount = 0;
        header.difStart = -2;
        header.difCount = 0;
        int[] ids = new int[109];

        for(int index = 0; index < 109; ++index) {
            ids[index] = -1;
        }

        header.fatSectorIds = ids;
        return header;
    }

    /**
     * Reads the 109 FAT sector ids from offset 76; 76 + 109 * 4 = 512, so they fill the header to
     * its end.
     */
    static int[] readFatSectorIds(byte[] data) {
        int[] ids = new int[109];
        int offset = 76;

        for(int index = 0; index < 109; offset += 4) {
            ids[index] = LittleEndian.readInt(data, offset);
            ++index;
        }

        return ids;
    }
}
