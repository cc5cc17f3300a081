/*
 * Serializes a list of DifRun records as little-endian 4-byte entries, one run after another: the
 * run's consecutive sector numbers, then -1 fillers, then the run's next-sector link; dump prints
 * the same runs as sector ranges.
 */
package com.tf.fastole2;

import java.io.OutputStream;
import java.util.List;

/**
 * An {@link Block} which writes out DIFAT entries.
 */
final class DifChainBlock implements Block {

	private List<DifRun> runs;

	DifChainBlock(List<DifRun> runs){
		this.runs = runs;
	}

	@Override
	public final void writeTo(OutputStream os) {
		try{
			int count = runs.size();
			for(int i = 0; i < count; ++i){
				DifRun run = runs.get(i);
				int sid = run.firstSector;
				int entryCount = run.sectorCount;
				for(int j = 0; j < entryCount; ++j){
					// Entries count up from firstSector, so a run with firstSector 200 and
					// sectorCount 3 writes 200, 201, 202.
					LittleEndian.writeInt(os, sid+j);
				}
				int paddingEntry = run.unusedCount;
				for(int k = 0; k < paddingEntry; ++k){
					LittleEndian.writeInt(os, -1);
				}
				// The link closes each run, so a run takes sectorCount + unusedCount + 1 ints.
				LittleEndian.writeInt(os, run.nextSector);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	@Override
	public final void dump() {
		System.out.println("[DIFChainBlock] ");
		int count = runs.size();
		for(int i = 0; i < count; ++i){
			DifRun run = runs.get(i);
			System.out.println("\tDIF["+(i+1)+"]: "+ run.firstSector+"->"+ (run.firstSector+run.sectorCount-1)+ ", next: "+ run.nextSector);
		}
	}
}
