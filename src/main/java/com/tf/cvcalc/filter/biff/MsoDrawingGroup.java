/*
 * Streams each piece straight into the given output and counts the bytes; getBinary closes the
 * stream, so it comes after the last addByte.
 */
package com.tf.cvcalc.filter.biff;

import com.seltatec.io.BinaryOutputStream;
import com.seltatec.io.RoBinary;

import java.io.IOException;

/**
 * Collects the workbook's drawing group data (the OfficeArt drawing group container: the
 * pictures and the drawing ids) from its MSODRAWINGGROUP and CONTINUE records into a binary.
 */
public final class MsoDrawingGroup {
	private final BinaryOutputStream out;
	private int size;

	public MsoDrawingGroup(BinaryOutputStream out) {
		this.out = out;
	}

	/**
	 * Appends len bytes of buf from off.
	 */
	public void addByte(byte[] buf, int off, int len) throws IOException {
		out.write(buf, off, len);
		// Counted only after a successful write, so getSize excludes a piece whose write failed.
		size += len;
	}

	/**
	 * @return the number of bytes collected
	 */
	public int getSize() {
		return size;
	}

	/**
	 * Ends the collection.
	 * 
	 * @return the data collected
	 */
	public RoBinary getBinary() throws IOException {
		// Closes the stream first, so an addByte after this writes to a closed stream.
		out.close();
		return out.binary;
	}
}
