package com.tf.thinkdroid.pdf.pdf;

import java.io.ByteArrayOutputStream;

/**
 * Stream filter that reads its whole source into a byte array and serves
 * all reads from that array.
 */
final class ByteStreamReader extends FilterStream
{

    byte[] buffer;
    int pos;
    int offset = 0;
    /**
     * Field initialisers run after super(strm), so this reads the source length at construction.
     * load() later replaces length and end with the size of the buffer it actually read.
     */
    int length = source.getLength();
    int end = offset + length;

    /**
     * Creates a new ByteStreamReader object.
     * 
     * @param strm the stream to read from
     */
    ByteStreamReader(PdfStream strm)
    {
        super(strm);
    }

    /**
     * Reads the character at <code>pos + advance</code> without moving the
     * position.
     * 
     * @param advance distance from the current position
     * @return The character to read, or -1 near the end of the buffer
     */
    final int peekAt(int advance)
    {
        // Returns -1 once pos reaches the last byte, whatever advance is. For example, with end 10
        // and pos 9 it gives -1 even though buffer[9] exists.
        if (pos >= (end - 1) || pos + advance >= end)
        {
            return -1;
        }
        return buffer[pos + advance] & 0xFF;
    }

    /**
     * Loads the whole source stream into the buffer and rewinds.
     */
    @Override
    public final void load()
    {
        pos = 0;
        source.load();
        
        PdfStream src = source;
        buffer = null; // sort of help to GC
        
        // These two source types already hold their bytes, so the buffer is taken from them
        // directly instead of being copied one byte at a time.
        if (src instanceof PdfStreamReader) 
        {
        	buffer = ((PdfStreamReader) src).getBytes();
        } 
        else if (src instanceof PdfDecryptor) 
        {
        	buffer = ((PdfDecryptor) src).getDecryptedBytes();
        } 
        else
        {
	        ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
	        int ch = -1;
	        while ((ch = source.read()) != -1)
	        {
	            bos.write((byte) ch);
	        }
	        buffer = bos.toByteArray();
        }
        
        // The source is released only after its bytes are in the buffer; from here on every read
        // is served from the buffer.
        source.release();
        // Bounds come from the bytes actually read, which can differ from the length taken at
        // construction.
        length = buffer.length;
        end = offset + length;
    }

    /**
     * Rewinds, loading the source first when nothing is loaded.
     */
    @Override
    public final void reset()
    {
        if (buffer == null)
        {
            load();
        }
        pos = offset;
    }

    /**
     * Moves the position to <i>seekPos</i> from the start of the buffer.
     * 
     * @param seekPos The new position
     * @param offset not used
     */
    @Override
    final void seek(int seekPos, int offset)
    {
        // The offset argument is ignored. Positions are relative to this.offset, which stays 0
        // here, so getPosition() returns pos.
        pos = seekPos + this.offset;
    }

    /**
     * Reads the next byte of the buffer.
     * 
     * @return The character at currentPosition++ or -1
     */
    @Override
    final int read()
    {
        if (pos >= this.end)
        {
            return -1;
        }
        return buffer[pos++] & 0xFF;
    }

    /**
     * Skips <i>nRead<i> bytes from this stream
     * 
     * @param nRead the number of bytes to skip
     */
    final void skip(int nRead)
    {
        // No bounds check is made. Skipping past end makes read() and peek() return -1.
        pos += nRead;
    }

    /**
     * Peek the next byte from <i>this<i> stream.  This does not change the position of 
     * the stream.  If the stream end has been reached -1 is returned.
     * 
     * @return The character to read
     */
    @Override
    final int peek()
    {
        if (pos >= this.end)
        {
            return -1;
        }
        return buffer[pos] & 0xFF;
    }

    @Override
    public final void release()
    {
        // After release the buffer is null, so load() must run again before the next read.
        buffer = null;
    }

    /**
     * Gets the position
     * 
     * @return Returns the position.
     */
    @Override
    final int getPosition()
    {
        return pos - offset;
    }
}
