/*
 * Copies input record bytes and writes new ones into its own growing output buffer. It reads
 * through the inherited cursor (m_bBuf, m_nOffset) and writes little-endian values at writePos.
 * Length fields that are not yet known are queued as LengthFixup objects and patched by
 * applyLengthFixups once the read offset passes their trigger. readRecord does nothing and
 * isNotEOF is redefined against totalLength, so everything is read from one buffer.
 */
package com.tf.spreadsheet.filter;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes record data into a growing byte buffer.
 * 
 */
public class RecordWriter extends AbstractRecordReader {

	/**
	 * Only the first writePos bytes hold output; the rest is spare capacity.
	 */
	protected byte buffer[];

	/**
	 * This is the end of readable input used by isNotEOF.
	 */
	protected int totalLength;

	protected int recordStart;

	/**
	 * Holds the last byte passed through copyNextByte.
	 */
	protected byte lastByte;

	protected int writePos;

	protected List<LengthFixup> fixups = new ArrayList<LengthFixup>();

	/**
	 * The capacity always equals buffer.length; it grows by at least 256 bytes at a time.
	 */
	private int bufferSize = 256;

	public RecordWriter() {
		buffer = new byte[bufferSize];
	}

	/**
	 * This is a no-op, so the inherited string code keeps reading from the same buffer when a
	 * string crosses a record end.
	 */
	@Override
	public void readRecord() {
	};

	/**
	 * This method ensures that the buffer has enough space for the next
	 * writeXXX operation
	 *
	 * @param byteNumber
	 */
	private void ensureBufferCapacity(int byteNumber) {
		// The buffer grows when the write would reach the last index, so one byte always stays
		// spare. The new size is the larger of size + 256 and the needed length + 1. For example,
		// size 256, writePos 250 and 8 bytes needed give 258 >= 256, so the buffer grows to 512.
		if (writePos + byteNumber >= buffer.length) {

			byte[] temp = new byte[bufferSize];
			System.arraycopy(buffer, 0, temp, 0, buffer.length);
			bufferSize = Math.max(bufferSize + 256, writePos + byteNumber + 1);
			buffer = new byte[bufferSize];
			System.arraycopy(temp, 0, buffer, 0, temp.length);
		}
	}

	protected final void copyNextByte() {
		lastByte = (byte) readByte();
		writeByte(lastByte);
	}

	protected final void writeByte(byte _byte) {
		ensureBufferCapacity(1);

		buffer[writePos++] = _byte;
	}

	protected final void writeShort(short _short) {
		ensureBufferCapacity(2);

		buffer[writePos++] = (byte) (_short);
		buffer[writePos++] = (byte) (_short >> 8);
	}

	/**
	 * Writes at an absolute index and leaves writePos unchanged. Capacity is checked against
	 * writePos, not idx, so idx must point into bytes already written.
	 */
	protected final void writeShortAt(int idx, short _short) {
		ensureBufferCapacity(2);

		buffer[idx] = (byte) (_short);
		buffer[idx + 1] = (byte) (_short >> 8);
	}

	/**
	 * Only the low 16 bits of the int are stored, low byte first.
	 */
	protected final void writeLowShortAt(int idx, int _int) {
		ensureBufferCapacity(2);

		buffer[idx] = (byte) (_int);
		buffer[idx + 1] = (byte) (_int >> 8);
	}

	protected final void writeInt(int _int) {
		ensureBufferCapacity(4);

		buffer[writePos++] = (byte) (_int);
		buffer[writePos++] = (byte) (_int >> 8);
		buffer[writePos++] = (byte) (_int >> 16);
		buffer[writePos++] = (byte) (_int >> 24);
	}

	protected final void writeBytes(byte _bytes[]) {
		int length = _bytes.length;

		ensureBufferCapacity(length);

		System.arraycopy(_bytes, 0, buffer, writePos, length);

		writePos += length;
	}

	/**
	 * Both the read and write positions advance even when the copy fails and is logged, so input
	 * and output offsets stay in step.
	 */
	protected final void copyRecordBytes(int byteNumber) {
		ensureBufferCapacity(byteNumber);
		try {
			System.arraycopy(m_bBuf, m_nOffset, buffer, writePos, byteNumber);
		} catch (Exception e) {
			TFLog.debug(Category.CALC, "FormulaRWriter.writeRecord()");
		}
		m_nOffset += byteNumber;
		writePos += byteNumber;
	}

	@Override
	public boolean isNotEOF() {
		// In this class, true means input remains: the offset lies in [0, totalLength). This is
		// the reverse sense of the inherited check.
		return m_nOffset >= 0 && m_nOffset < totalLength;
	}

	/**
	 *
	 * @param index
	 * @param off
	 * @param lengthOff
	 * @param excludeCount if true, the written length is one less
	 */
	protected final void addLengthFixup(int index, int off, int lengthOff, boolean excludeCount) {
		// index is the read offset that triggers the patch, off is the write position counting
		// starts from, and lengthOff is where the length goes.
		fixups.add(new LengthFixup(this, index, off, lengthOff, excludeCount));
	}

	/**
	 *
	 * @param index
	 * @param off
	 * @param lengthOff
	 */
	protected final void addLengthFixupDefault(int index, int off, int lengthOff) {
		addLengthFixup(index, off, lengthOff, false);
	}

	protected final void applyLengthFixups() {
		// After a fixup is applied and removed, i is decremented so the element that shifts into
		// its slot is not skipped.
		for (int i = 0; i < fixups.size(); i++) {
			LengthFixup f = fixups.get(i);

			if (f.applyIfReached(m_nOffset)) {
				fixups.remove(i);
				i--;
			}
		}
	}

	/**
	 * sub class use
	 * @param x
	 */
	protected static boolean isEqualToOne(int x) {
        return x == 1;
    }
}
