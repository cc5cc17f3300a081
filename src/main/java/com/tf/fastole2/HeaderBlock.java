package com.tf.fastole2;

import java.io.IOException;
import java.io.OutputStream;

/**
 * OutputStream handler of Header which is the first block of the CFS file.
 * 
 */
final class HeaderBlock implements Block {
    
    private StructuredStorageHeader header;

    HeaderBlock(StructuredStorageHeader header) {
        super();

        this.header = header;
    }

    @Override
    public final void write(OutputStream stream) throws IOException {
        try {
            StructuredStorageHeader header = this.header;
            byte[] buffer = new byte[1 << header.sectorShift];

            // 0 : 8 bytes signature
            LittleEndian.writeLong(buffer, 0, StructuredStorageUtils.OLE2_SIGNATURE);
            // 8 : CLSID
            header.clsid.write(buffer, 8);
            // 24 : Minor Version
            LittleEndian.writeUnsignedShort(buffer, 24, header.minorVersion);
            // 26 : Major Version
            LittleEndian.writeUnsignedShort(buffer, 26, header.majorVersion);
            // 28 : Byte order
            LittleEndian.writeUnsignedShort(buffer, 28, header.byteOrder);
            // 30 : Big block shift
            LittleEndian.writeUnsignedShort(buffer, 30, header.sectorShift);
            // 32 : Mini block shift
            LittleEndian.writeUnsignedShort(buffer, 32, header.miniSectorShift);
            // 34 : 6 Byte reserved
            LittleEndian.writeUnsignedShort(buffer, 34, 0);
            LittleEndian.writeInt(buffer, 36, 0);
            // 40 : Directory sector count, written only for major version 4
            LittleEndian.writeInt(buffer, 40, (header.majorVersion == 4) ? header.directorySectorCount : 0);
            // 44 : FAT sector count
            LittleEndian.writeInt(buffer, 44, header.fatSectorCount);
            // 48 : Start block index of OLE2 directory entry
            LittleEndian.writeInt(buffer, 48, header.firstDirectorySector);
            // 52 : Transaction signature // does not use
            LittleEndian.writeInt(buffer, 52, 0);
            LittleEndian.writeInt(buffer, 56, header.transactionSignature);
            // 60 : Start block index of mini block allocation table
            LittleEndian.writeInt(buffer, 60, header.firstMiniFatSector);
            // 64 : Mini block allocation table count
            LittleEndian.writeInt(buffer, 64, header.miniFatSectorCount);
            // 68 : Start block index of Double indirect block allocation table
            LittleEndian.writeInt(buffer, 68, header.firstDifatSector);
            // 72 : Double indirect block allocation table count
            LittleEndian.writeInt(buffer, 72, header.difatSectorCount);
            // 76 : BB allocation table ID
            int len = 76;
            for (int i = 0; i < 109; i++) {
                LittleEndian.writeInt(buffer, len, header.difat[i]);
                len += 4;
            }
            stream.write(buffer, 0, buffer.length);
        } catch (Exception e) {
            e.printStackTrace();

            throw e;
        }
    }

    @Override
    public final void dump() {
        System.out.println("[HeaderBlock] StructuredStorageHeader");
        System.out.println("\tFAT Chain count: " + header.fatSectorCount);
        System.out.println("\tFAT index: " + header.difat[0] + "->" + findLastFatSector());
        System.out.println("\tDIF Chain count: " + header.difatSectorCount);
        System.out.println("\tDIF index: " + header.firstDifatSector);
        System.out.println("\tMini-FAT index: " + header.firstMiniFatSector);
        System.out.println("\tMini-FAT Chain count: " + header.miniFatSectorCount);
        System.out.println("\tDirectory entry chain index: " + header.firstDirectorySector);
    }
    
    private int findLastFatSector(){
        int index = -1;
        
        for(int i : header.difat){
            if(i == -1){
                break;
            }
            
            index = i;
        }
        
        return index;
    }
}
