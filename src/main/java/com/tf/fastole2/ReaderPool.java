/*
 * Hands each thread its own read-only RandomAccessFile on one file, so threads never share a file
 * pointer.
 */
package com.tf.fastole2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * pool for VirtualStram
 * 
 */
final class ReaderPool {

	List<FileHandle> streams;
	private File file;

	private int bufferSize = 512;

	ReaderPool(File file) {
		this.streams = new ArrayList<FileHandle>();
		this.file = file;
	}

	/**
	 * Returns the calling thread's existing handle or opens a new one with a 512-byte buffer;
	 * handles are never removed here, only closed on dispose. A missing file is rethrown
	 * unchecked.
	 */
	public final synchronized FileHandle acquire() {
		Thread thread = Thread.currentThread();

		FileHandle fh;
		for (int i = streams.size() - 1; i >= 0; i--) {
			fh = streams.get(i);
			if(fh.thread == thread) {
				return fh;
			}
		}

		byte[] buffer = new byte[bufferSize];

		try {
			RandomAccessFile rf = new RandomAccessFile(file, "r");

			fh = new FileHandle(thread, rf);
			fh.buffer = buffer;
			streams.add(fh);
			return fh;
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
