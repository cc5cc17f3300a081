/*
 * Keeps one byte array and one cursor that reads and writes share. Every call starts at position
 * and moves it past the bytes it touched, so calls must follow the order in which the bytes were
 * laid out. Multi-byte values go least significant byte first. Writes call ensureCapacity first
 * and may swap data for a larger copy. Reads never grow the array and throw
 * ArrayIndexOutOfBoundsException past its end.
 */
package com.tf.spreadsheet.doc.format.parser;

/**
 * A growable byte buffer read and written at one position, little-endian, as compiled formulas
 * and number formats are stored. Writing past the end grows the buffer.
 */
public class BinaryBuffer {

    /**
     * Public, and replaced when the buffer grows, so a reference taken before a write may point at
     * the old array.
     */
    public byte[] data;
    public int position;

    public BinaryBuffer() {
        this(16);
    }

    public BinaryBuffer(int capacity) {
        // A negative capacity gives an empty array, which the first write then grows.
        this.data = new byte[Math.max(capacity, 0)];
    }

    public BinaryBuffer(byte[] data) {
        // Keeps the caller's array itself at position 0, so writes land in it until a grow
        // replaces it.
        this.data = data;
    }

    /** Reads from the start of data. */
    public void setData(byte[] data) {
        this.data = data;
        this.position = 0;
    }

    /** Makes room for count more bytes at the position. */
    public final void ensureCapacity(int count) {
        // Example: length 16, position 14 and count 4 give needed 18, so the new length is max(18,
        // 16*2+16) = 48; the doubling keeps a run of small writes from copying on every call.
        int needed = this.position + count;
        if (needed > this.data.length) {
            byte[] grown = new byte[Math.max(needed, this.data.length * 2 + 16)];
            System.arraycopy(this.data, 0, grown, 0, this.data.length);
            this.data = grown;
        }
    }

    /** The bytes written so far (up to the position). */
    public final byte[] toByteArray() {
        byte[] bytes = new byte[this.position];
        System.arraycopy(this.data, 0, bytes, 0, this.position);
        return bytes;
    }

    public final void skip(int count) {
        // Has no bounds check: a later read past the end fails, while a later write grows the
        // array to cover the gap with zero bytes.
        this.position += count;
    }

    public final byte readByte() {
        return this.data[this.position++];
    }

    public final int readUByte() {
        return this.data[this.position++] & 0xFF;
    }

    public final int readUnsignedByte() {
        return readUByte();
    }

    /** A length stored in one byte. */
    public final int readLength() {
        return readUByte();
    }

    public final boolean readBoolean() {
        return this.data[this.position++] != 0;
    }

    public final short readShort() {
        // The high byte is not masked, but the cast to short drops its sign-extended bits; bytes
        // 0x34 0x12 give 0x1234.
        int value = (this.data[this.position] & 0xFF) | (this.data[this.position + 1] << 8);
        this.position += 2;
        return (short) value;
    }

    public final int readUShort() {
        // The mask undoes sign extension: bytes 0xFF 0xFF read as short -1 and come back as 65535.
        return readShort() & 0xFFFF;
    }

    public final char readChar() {
        return (char) readShort();
    }

    public final int readInt() {
        // The top byte needs no mask because the shift by 24 pushes its sign-extended bits out of
        // the int.
        int value = (this.data[this.position] & 0xFF) | (this.data[this.position + 1] & 0xFF) << 8
            | (this.data[this.position + 2] & 0xFF) << 16 | this.data[this.position + 3] << 24;
        this.position += 4;
        return value;
    }

    public final void writeByte(byte value) {
        ensureCapacity(1);
        this.data[this.position++] = value;
    }

    public final void writeBytes(byte[] bytes) {
        ensureCapacity(bytes.length);
        System.arraycopy(bytes, 0, this.data, this.position, bytes.length);
        this.position += bytes.length;
    }

    public final void writeShort(short value) {
        ensureCapacity(2);
        // Low byte first: 0x1234 is stored as 0x34 then 0x12, which is the order readShort
        // expects.
        this.data[this.position++] = (byte) value;
        this.data[this.position++] = (byte) (value >> 8);
    }

    public final void writeChar(char value) {
        writeShort((short) value);
    }

    public final void writeInt(int value) {
        ensureCapacity(4);
        this.data[this.position++] = (byte) value;
        this.data[this.position++] = (byte) (value >> 8);
        this.data[this.position++] = (byte) (value >> 16);
        this.data[this.position++] = (byte) (value >> 24);
    }

    public final void writeDouble(double value) {
        // Eight bytes, the low 32 bits first and then the high 32, in the same little-endian
        // order.
        long bits = Double.doubleToRawLongBits(value);
        writeInt((int) bits);
        writeInt((int) (bits >>> 32));
    }
}
