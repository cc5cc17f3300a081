/*
 * Copies a source stream's bytes to the output, then zero padding so the written region fills
 * whole sectors.
 */
package com.tf.fastole2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * OutputStream serializing TFRoStream into BigBlock, keeping
 * the size of the stream into the multiple of sector.
 * 
 */
final class StreamBlock extends ChainBlock {

	private StreamEntry2 source;

	StreamBlock(StreamEntry2 source, int padding) {
		super(padding);
		
		this.source = source;
	}

	@Override
	public final void write(OutputStream stream) throws IOException {
		InputStream is = null;
		
		try {
			byte[] buffer = new byte[8192];
			is = source.createInputStream();

			int len = 0;
			// Loops until read returns -1; a zero-length read just repeats.
			while ((len = is.read(buffer)) >= 0) {
				stream.write(buffer, 0, len);
			}
			
			writePadding(stream, (byte)0);
		} catch (Exception e) {
			e.printStackTrace();
			
			throw e;	// rethrow
		} finally {
			// Closed even on failure; a failing close is printed, not thrown, so it cannot hide
			// the original error.
			if(is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public final void dump() {
		System.out.println("[StreamBlock] " + source.getName() + ", size: " + source.getSize() + ", padding: " + paddingBytes);
	}
}
