/*
 * Reads little-endian EMF values from a buffered stream and can enforce a byte budget for each
 * record. setLimit arms a countdown that every single-byte read() decrements, and every typed
 * reader here is built on read(), so the budget covers them all. Going past the budget throws
 * InvalidMetaFileException. skipRemaining jumps past whatever is left of the budget and disarms
 * the limit.
 */
package com.tf.common.imageutil.metafile;

import com.tf.common.imageutil.mf.data.Dim;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class MetaInputStream extends BufferedInputStream {

	private boolean limited = false;
	public int remaining;

	public MetaInputStream(InputStream in) {
		super(in);
	}

	@Override
	public final int read() throws IOException {
		if (limited) {
			// The count drops before reading. With remaining 1, the first read succeeds and the
			// second makes it -1 and throws, even if the underlying stream has more bytes.
			remaining--;
			if (remaining < 0) {
				throw new InvalidMetaFileException("Limit exceed!");
			}

			return super.read();

		} else {
			return super.read();
		}
	}

	public final void setLimit(int bytes) {
		// Any negative value turns the limit off. Zero arms it with no budget, so the next read
		// throws.
		if (bytes < 0) {
			this.limited = false;
			return;
		}
		this.limited = true;
		this.remaining = bytes;
	}

	public final void skipRemaining() throws IOException {
		if (limited) {
			if (remaining != 0) {
				while (remaining != 0) {
					// skip bypasses the overridden read(), so remaining is reduced by hand. A skip
					// of 0, such as at end of stream, ends the loop with bytes still owed, yet the
					// limit is cleared below either way.
					int skipped = (int) skip(remaining);
					if (skipped == 0) {
						break;
					}
					remaining -= skipped;
				}
			}
		}

		limited = false;
	}

	public final byte readByte() throws IOException {
		int ch = read();
		if (ch < 0)
			throw new EOFException();
		return (byte) (ch);
	}

	public final int readUnsignedByte() throws IOException {
		int ch = read();
		if (ch < 0) {
			throw new EOFException();
		}
		return ch;
	}

	public final byte[] readBytes(int count) throws IOException {
		byte[] bytes = new byte[count];
		for (int i = 0; i < bytes.length; i++) {
			// Reading byte by byte through read() keeps the count and the limit check; readFully
			// does the same.
			bytes[i] = readByte();
		}
		return bytes;
	}

	public final boolean readBoolean() throws IOException {
		return readByte() != 0;
	}

	public final int readInt() throws IOException {
		int ch1 = read();
		int ch2 = read();
		int ch3 = read();
		int ch4 = read();
		// An end-of-stream -1 from any of the four reads makes the OR negative.
		if ((ch1 | ch2 | ch3 | ch4) < 0) {
			throw new EOFException();
		}
		// Least significant byte first: bytes 01 02 03 04 give 0x04030201.
		return ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0));

	}

	public final long readUnsignedInt() throws IOException {
		// Masking keeps the low 32 bits, so -1 becomes 4294967295.
		return ((long) readInt()) & 0xFFFFFFFFL;
	}

	public final float readFloat() throws IOException {
		// The four bytes are taken as raw IEEE 754 bits, not converted from an integer value.
		return Float.intBitsToFloat(readInt());
	}

	public final com.tf.common.imageutil.mf.data.Rect2 readBounds() throws IOException {

		int l, t, r, b;
		l = readInt();
		t = readInt();
		r = readInt();
		b = readInt();

		// readBounds and readFrame read the same four integers in left, top, right, bottom order;
		// they differ only in the type returned.
		return new com.tf.common.imageutil.mf.data.Rect2(l, t, r, b);

	}

	public final com.tf.common.imageutil.mf.data.RectF2 readFrame() throws IOException {

		int l, t, r, b;
		l = readInt();
		t = readInt();
		r = readInt();
		b = readInt();

		return new com.tf.common.imageutil.mf.data.RectF2(l, t, r, b);

	}

	public final com.tf.common.imageutil.mf.data.Point2 readSize()
			throws IOException {

		int x = readInt();
		int y = readInt();

		return new com.tf.common.imageutil.mf.data.Point2(x, y);
	}
	
	public final com.tf.common.imageutil.mf.data.PointF2 readPoint()
			throws IOException {

		int x = readInt();
		int y = readInt();

		return new com.tf.common.imageutil.mf.data.PointF2(x, y);
	}
	
	public final com.tf.common.imageutil.mf.data.PointF2 readShortPoint()
	throws IOException {

		short x = readShort();
		short y = readShort();

		// The same as readPoint except each coordinate is a signed 16-bit value.
		return new com.tf.common.imageutil.mf.data.PointF2(x, y);
	}
	
	public final Dim readDim()
	throws IOException {
		
		// Java evaluates arguments left to right, so the first integer becomes the width.
		return new Dim(readInt(), readInt());
	}

	public final com.tf.common.imageutil.mf.data.Color2 readColorRef() throws IOException {

		// The three bytes are passed in the order they are read.
		com.tf.common.imageutil.mf.data.Color2 ref = new com.tf.common.imageutil.mf.data.Color2(readUnsignedByte(),
				readUnsignedByte(), readUnsignedByte());

		// A fourth byte follows the three colour bytes and is read only to advance the stream.
		readByte();

		return ref;
	}

	public final void readFully(byte b[]) throws IOException {
		int n = 0;
		int len = b.length;

		while (n < len) {
			b[n++] = readByte();

		}
	}

	public final short readShort() throws IOException {
		int ch1 = read();
		int ch2 = read();
		if ((ch1 | ch2) < 0) {
			throw new EOFException();
		}
		// Low byte first and then cast to short, so bytes FE FF give -2.
		return (short) ((ch2 << 8) + (ch1 << 0));
	}
}
