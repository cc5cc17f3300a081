package com.tf.fastole2;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Utility for OLE 2 Compound Document Format: Reads and writes
 * little-endian primitive values (short, int, long) from byte arrays
 * and I/O streams, and provides positional file reads.
 *
 */
public final class LittleEndian {

    /**
     * Reads a number of bytes from this channel into a buffer at a certain
     * position. This is done by moving to the wanted position and performing
     * the <code>read</code> method.
     *
     * @param file   RandomAccessFile which has the data to be read.
     * @param pos    the starting position to read.
     * @param b      the buffer into which the data is read.
     * @param offset the start offset of the data.
     * @param count  the maximum number of bytes to read.
     * @return number the number of bytes actually read or -1
     * if the end of the stream is reached.
     */
    static int readAt(RandomAccessFile file, int pos, byte[] b, int offset, int count) {

        int len = 0;

        // read the specified range
        try {
            file.seek(pos);
            // The data goes to index offset of b. Returns -1 at end of file,
            // and after an IOException returns 0, not -1.
            len = file.read(b, offset, count);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return len;

    }

    static short readShort(byte[] ac, int offset) {
        return (short) readLittleEndian(ac, offset, 2);
    }

    /**
     * Get the short value from an array of bytes, as an unsigned value.
     *
     * @param ac The array of bytes
     * @param idx The index to the start of the little endian data
     *
     * @return The unsigned value as an int.
     */
    static int readUnsignedShort(byte[] ac, int idx) {
        // Sign-extends through short and then adds 65536; e.g. bytes FF FF give -1 and then 65535.
        int i = (short) readLittleEndian(ac, idx, 2);
        if (i < 0) {
            i += 65536;
        }
        return i;
    }

    /**
     * Get the int value from an array of bytes
     *
     * @param ac The array of bytes
     * @param idx The index to the start of the little endian data
     *
     * @return The int value
     */
    static int readInt(byte[] ac, int idx) {
        // Built from the highest byte down; e.g. bytes 01 02 03 04 give 0x04030201.
        int i = ac[idx + 3] & 0xff;
        i <<= 8;
        i |= ac[idx + 2] & 0xff;
        i <<= 8;
        i |= ac[idx + 1] & 0xff;
        i <<= 8;
        i |= ac[idx] & 0xff;
        return i;
    }

    /** Reads count bytes at pos of the file into b at offset; fewer only at the end of the file. */
    static void readFully(RandomAccessFile file, long pos, byte[] b, int offset, int count) {
        try {
            file.seek(pos);
            file.readFully(b, offset, count);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    static long readLongValue(byte[] ac, int offset) {
        return readLong(ac, offset);
    }

    static long readLong(byte[] ac, int offset) {
        return readLittleEndian(ac, offset, 8);
    }

    /**
     * Read a "little-endian" number of any size from the given byte array.
     *
     * @param ac
     *            the little-endian byte array
     * @param i
     *            the starting index
     * @param byteCount
     *            the number of bytes to read
     *
     * @return the long value
     */
    static long readLittleEndian(byte[] ac, int i, int byteCount) {
        long lvalue = 0;
        // Reads from the last byte back to the first, so the last byte ends up most significant.
        for (int x = i + (byteCount - 1); x >= i; --x) {
            lvalue <<= 8;
            lvalue |= 0xff & ac[x];
        }
        return (lvalue);
    }

    static void writeShort(byte[] buf, int pos, short value) {
        writeLittleEndian(buf, pos, value, 2);
    }

    static void writeUnsignedShort(byte[] buf, int pos, int value){
        writeLittleEndian(buf, pos, value, 2);
    }

    static void writeInt(byte[] buf, int pos, int value) {
        writeLittleEndian(buf, pos, value, 4);
    }

    static void writeLong(byte[] buf, int pos, long value) {
        writeLittleEndian(buf, pos, value, 8);
    }

    private static void writeLittleEndian(byte[] buf, int pos, long value, int byteCount) {
        // Writes the low byte first and drops the higher bits of value past byteCount bytes.
        for (int x = pos, limit = pos + byteCount; x < limit; x++) {
            buf[x] = (byte) (value & 0xff);
            value = value >> 8;
        }
    }

    /**
     * Writes the int value to the stream in little-endian order.
     *
     * @param stream The stream to write to
     * @param i The int value
     */
    static void writeInt(OutputStream stream, int i) {
        // Write errors are passed on to the caller as a RuntimeException.
        try {
            stream.write(i & 0xff);
            stream.write((i >> 8) & 0xff);
            stream.write((i >> 16) & 0xff);
            stream.write((i >> 24) & 0xff);
        }catch(Exception e){
            throw new RuntimeException(e);
        }
    }
}
