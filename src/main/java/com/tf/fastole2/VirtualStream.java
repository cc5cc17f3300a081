package com.tf.fastole2;

import com.tf.base.DebugLog;
import com.tf.base.measure.TimeMeasure;
import com.tf.common.collection.IntArrayList;

import java.io.EOFException;
import java.util.Vector;

public final class VirtualStream {

    /**
     * Static counters shared by all instances and only incremented; no locking guards them.
     */
    static int sharedReadCount;
    static int sharedWriteCount;

    /*
     * count for read bytes to debug
     */
    private static int readCount;
    private static int blockReadCount;

    /*
     * measures the time spent in internalReadBytes
     */
    private static TimeMeasure readTimer =
            TimeMeasure.create("VirtualStream/internalReadBytes");
    /*
     * array of VirtualStream in operation
     */
    @SuppressWarnings("unused")
    private static Vector<VirtualStream> instances = new Vector<VirtualStream>();

    VirtualStream(ReaderPool readers, int blockSize, IntArrayList blocks, int sectorSize, String name, int size){
        this.blockSize = blockSize;
        /* set the max span that we read blocks by once. This span keeps the blocks read at once
		 * within 32K.
		 */
        this.maxBlockSpan = 32 * 1024 / blockSize - 1 /* convert to zero-based */ ;
        this.threadDataPool = readers;
        this.blockIndex = blocks;
        this.version = 2;
        this.streamName = name;
        this.streamSize = size;
        this.singleByte = new byte[1];
    }

    /**
     * Size of a block.
     */
    private final int blockSize;
    /**
     * Max span to read blocks
     */
    private final int maxBlockSpan;
    private ReaderPool threadDataPool;
    /**
     * Block index to lookup the sector locations of each block.
     */
    private IntArrayList blockIndex;
    private int version;

    int streamSize;
    private String streamName;

    /*
     * used to read one byte for non-cloned virtual stream
     */
    byte[] singleByte;

    /**
     * The <code>readBytes()</code> reads up to <code>len</code> bytes of data
     * from this channel into a buffer.
     * <p>
     * Up to <code>len</code> bytes are read, but this channel may choose to
     * read fewer.
     *
     * @param off the start offset of the data.
     * @param b   the buffer into which the data is read.
     * @param len the maximum number of bytes to read.
     * @return int the number of bytes actually read or -1 if the end of the
     * stream is reached.
     */
    final int readBytes(int off, byte[] b, int boff, int len) {
        readCount++;
        return internalReadBytes(off, b, boff, len);
    }

    /**
     * The <code>internalReadBytes()</code> reads up to <code>len</code> bytes of
     * data from this channel into a buffer.
     * <p>
     * Up to <code>len</code> bytes are read, but this channel may choose to
     * read fewer.
     *
     * @param off the start offset of the data.
     * @param b   the buffer into which the data is read.
     * @param len the maximum number of bytes to read.
     * @return int the number of bytes actually read, or -1 if the end of the
     * stream is reached or the read fails.
     */
    int internalReadBytes(int off, byte[] b, int boff, int len) {
        // check out of range
        if (readTimer != null) {
            readTimer.start();
        }

        try {

            // An offset equal to streamSize passes this check and then fails on len == 0 below.
            if (streamSize < off) {
                if (DebugLog.getDebugEnabled()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("[VirtualStream.internalReadBytes]Stream name: ");
                    sb.append(streamName);
                    sb.append(", size: ");
                    sb.append(streamSize);
                    sb.append(", request offset: ");
                    sb.append(off);
                    DebugLog.print(sb.toString());
                }
                return -1;	// end of stream
            }

            if (streamSize - off < len) { // some data is beyond EOF
                // Clamps the read at end of stream; e.g. size 1000, off 900, len 200 reads 100
                // bytes.
                len = streamSize - off; // so let's read just the data before the EOF
            }
            if (len == 0) {
                return -1;
            }

            // get the per-thread read state
            FileHandle ph = threadDataPool.acquire();

            try {
                int readcount = 0;

                while (len > 0) {
                    // Index of the block that holds off; the off == 0 case gives the same result
                    // as the division.
                    int idbegin = (off == 0 ? 0 : (off / blockSize));

                    // The per-thread buffer is reused only while it holds this stream's blocks and
                    // covers idbegin.
                    boolean requirePhysicalRead =
                        // if the owner is not this one
                        (ph.owner != this)
                        // or the specified is out of the previous block range
                        || ((idbegin < ph.firstBlock) || (ph.lastBlock < idbegin));

                    if (requirePhysicalRead) {
                        // save the block offset for the read
                        ph.firstBlock = idbegin;
                        // to be read, set the amount of blocks which are contiguous on the sectors just as possible
                        ph.lastBlock = findContiguousEnd(idbegin);
                        ph.bufferLength = blockSize * (ph.lastBlock - ph.firstBlock + 1);
                        // This calls acquire() again instead of using ph; the buffer must then be
                        // large enough for bufferLength before the read below.
                        threadDataPool.acquire().require(ph.bufferLength);

                        // read as much as possible in a single shot
                        int sectorPos = blockIndex.get(idbegin);
                        if (LittleEndian.readAt(ph.file, sectorPos, ph.buffer, 0, ph.bufferLength) == -1) {
                            throw new EOFException("there is no more data because the end of the file has been reached");
                        }
                        blockReadCount++;
                    }
                    // copy the read or already loaded data
                    int innerOff = (off == 0 ? 0 : off % blockSize);
                    // offset of the block within the loaded buffer
                    int baseOffset = (idbegin - ph.firstBlock) * blockSize;
                    // get the actual position
                    innerOff = (baseOffset + innerOff);
                    // get the length to read
                    int readlen = ph.bufferLength - innerOff < len ? ph.bufferLength - innerOff : len;
                    System.arraycopy(ph.buffer, innerOff, b, boff + readcount, readlen);

                    readcount += readlen;
                    len -= readlen;
                    off += readlen;

                }

                return readcount;
            } catch (Throwable ex) {
                // Any failure inside the loop, including EOF, is printed and reported as -1 even
                // after a partial copy.
                ex.printStackTrace();
            }

            return -1;

        } finally {
            if (readTimer != null) {
                readTimer.stop();
            }
        }
    }

    /**
     * Finds the last block, starting from the specified block, whose sectors
     * follow each other contiguously, limited to the max. block span.
     *
     * @param blockNum the first block
     * @return the last contiguous block
     */
    private int findContiguousEnd(int blockNum) {
        // get the block count
        int blockCount = blockIndex.size;
        // get the first sector
        int lastSid = blockIndex.get(blockNum);
        // set the default to the current after that we check if blocks are contiguous
        int lastBlockNum = blockNum;
        int nextBlockNum = blockNum;
        // check if the next sector follows the previous sector
        while (++nextBlockNum < blockCount) {
            int nextSid = blockIndex.get(nextBlockNum);
            // stop if the block is not contiguous or the span reached the max. buffer size
            if (lastSid + blockSize != nextSid || maxBlockSpan <= lastBlockNum - blockNum) {
                break;
            }
            // check every next block if it's contiguous
            lastSid = nextSid;
            lastBlockNum = nextBlockNum;
        }

        return lastBlockNum;
    }

    static void release() {
    }
}
