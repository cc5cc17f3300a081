package com.tf.fastole2;

import java.io.IOException;
import java.io.OutputStream;

/**
 * OutputStream handler of Header which is the first block of the CFS file.
 * 
 */
final class HeaderBlock implements Block {
    
    private CompoundHeader header;

    HeaderBlock(CompoundHeader header) {
        super();

        this.header = header;
    }

    @Override
    public final void write(OutputStream stream) throws IOException {
        try {
            CompoundHeader header = this.header;
            byte[] buffer = new byte[1 << header.sectorShift];

            // 0 : 8 bytes signature
            LittleEndian.writeLong(buffer, 0, 0xE11AB1A1E011CFD0L);
            // 8 : CLSID
            header.classId.write(buffer, 8);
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
            LittleEndian.writeInt(buffer, 48, header.directoryStart);
            // 52 : Transaction signature // does not use
            LittleEndian.writeInt(buffer, 52, 0);
            LittleEndian.writeInt(buffer, 56, header.miniCutoff);
            // 60 : Start block index of mini block allocation table
            LittleEndian.writeInt(buffer, 60, header.miniFatStart);
            // 64 : Mini block allocation table count
            LittleEndian.writeInt(buffer, 64, header.miniFatCount);
            // 68 : Start block index of Double indirect block allocation table
            LittleEndian.writeInt(buffer, 68, header.difStart);
            // 72 : Double indirect block allocation table count
            LittleEndian.writeInt(buffer, 72, header.difCount);
            // 76 : BB allocation table ID
            int len = 76;
            for (int i = 0; i < 109; i++) {
                LittleEndian.writeInt(buffer, len, header.fatSectorIds[i]);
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
        System.out.println("[HeaderBlock] CompoundHeader");
        System.out.println("\tFAT Chain count: " + header.fatSectorCount);
        System.out.println("\tFAT index: " + header.fatSectorIds[0] + "->" + findLastFatSector());
        System.out.println("\tDIF Chain count: " + header.difCount);
        System.out.println("\tDIF index: " + header.difStart);
        System.out.println("\tMini-FAT index: " + header.miniFatStart);
        System.out.println("\tMini-FAT Chain count: " + header.miniFatCount);
        System.out.println("\tDirectory entry chain index: " + header.directoryStart);
    }
    
    private int findLastFatSector(){
        int index = -1;
        
        for(int i : header.fatSectorIds){
            if(i == -1){
                break;
            }
            
            index = i;
        }
        
        return index;
    }
}
