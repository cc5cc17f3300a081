package com.tf.fastole2;

import java.io.OutputStream;
import java.util.List;

/**
 * An {@link Block} which can write either FAT or mini-FAT
 * chains.
 */
final class FatChainBlock extends ChainBlock {

	private byte fatType;
	private List<ChainRecord> chainRecords;

	/**
	 * Create new FAT block that contains FAT or mini-FAT.
	 * @param fatType 1 for the FAT, 2 for the mini-FAT.
	 * @param chainRecords The chain records which represents the blocks managed by this block.
	 * @param paddingLen Amount of padding required.
	 */
	FatChainBlock(byte fatType, List<ChainRecord> chainRecords, int paddingLen){
		super(paddingLen);
		this.fatType = fatType;
		this.chainRecords = chainRecords;
	}

	/**
	 * Write this block to the stream.
	 * @param os OutputStream.
	 */
	@Override
    public final void writeTo(OutputStream os) {
		try{
			int count = chainRecords.size();
			for(int i = 0; i < count; ++i){
				ChainRecord run = chainRecords.get(i);
				int chainLen = run.sectorCount;
				switch(run.type){
				case 1:		// linear chain
				case 2:
				case 3:
				case 6:
				case 7:
					// Linear chain: each entry points to the next sector and the last one ends
					// with -2.
					int next = run.startSector + 1;
					for(int j = 0; j < chainLen - 1; ++j){
						LittleEndian.writeInt(os, next);
						++next;
					}
					LittleEndian.writeInt(os, -2);	// end of chain
					break;
				case 4:
					for(int j = 0; j < chainLen; ++j){
						LittleEndian.writeInt(os, -3);	// FAT sector
					}
					break;
				case 5:
					for(int k = 0; k < chainLen; ++k){
						LittleEndian.writeInt(os, -4);	// DIF sector
					}
					break;
				}

			}
			// Padding must be a whole number of 4-byte entries.
			if(paddingBytes%4 != 0){
				throw new IllegalArgumentException("");
			}
			int paddingCount = paddingBytes/4;
			for(int j = 0; j < paddingCount; ++j){
				// ((byte)-1) widens to int -1, so every unused entry is 0xFFFFFFFF.
				LittleEndian.writeInt(os, ((byte)-1) & 0xffffffff);	// fill unused blocks
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	@Override
	public final void dump() {
		System.out.println("[FATChainBlock] "+(fatType == 1 ? "FAT Chain" : "Mini-FAT Chain")+", unused block: "+(paddingBytes/4)+ "(padding bytes: "+paddingBytes+")");
		int count = chainRecords.size();
		for(int i = 0; i < count; ++i){
			ChainRecord record = chainRecords.get(i);
			int start = record.startSector;
			int length = record.sectorCount;
			String typeName = null;
			switch(record.type){
			case 1: typeName = "Stream"; break;
			case 6: typeName = "Mini-FAT chain"; break;
			case 2: typeName = "Mini-stream"; break;
			case 7: typeName = "Directory chain"; break;
			case 4: typeName = "FAT chain"; break;
			case 3: typeName = "Mini-stream set"; break;
			case 5: typeName = "DIF chain"; break;
			}
			System.out.println("\t"+typeName+": "+start+"->"+(start+length-1)+" ("+length+" sectors allocated)");
		}
	}
}
