/*
 * Writes a group of blocks back to back as one chained region, then writes zero bytes for the
 * padding count given at construction so the region ends on a block boundary.
 */
package com.tf.fastole2;

import com.tf.base.DebugLog;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

final class MiniStreamBlock extends ChainBlock {

	private List<Block> blocks;
	
	MiniStreamBlock(List<Block> blocks, int paddingSize) {
		super(paddingSize);
		
		this.blocks = blocks;
	}

	@Override
	public final void write(OutputStream stream) throws IOException {
		try {
			for(int i=0, size = blocks.size(); i < size; i++) {
				Block block = blocks.get(i);
				// Each child describes itself before writing when debug logging is on.
				if(DebugLog.getDebugEnabled()) block.dump();

				block.write(stream);
			}
			
			writePadding(stream, (byte)0);
		} catch (Exception e) {
			e.printStackTrace();
			
			throw e;	// rethrow
		}
	}

	@Override
	public final void dump() {
		System.out.println("[MiniStreamBlock] Mini-Stream set, padding: " + paddingBytes);
	}
}
