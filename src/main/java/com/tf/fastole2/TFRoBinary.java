package com.tf.fastole2;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.IoUtil;
import com.seltatec.io.RoBinary;
import com.seltatec.io.SliceableRoBinary;
import com.tf.io.CountingInputStream;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Implementation of {@link RoBinary} for OLE-embedded streams.
 *
 * <p>Reads data on demand from the OLE container via {@link VirtualStream},
 * or delegates to a cloned {@link RoBinary} when one is present.</p>
 */
public class TFRoBinary extends RoBinary implements com.seltatec.io.SliceableRoBinary {
    /*
     * The OLE VirtualStream holding the stream data.
     */
    private VirtualStream virtualStream;

    /*
     * Binary to delegate to instead of the OLE container, if present.
     */
    private RoBinary clonedBinary;

    /*
     * The document session used to allocate temporary files for slice copies.
     */
    private DocumentSession documentSession;

    /*
     * Whether this stream is a copy.
     */
    private boolean isCopy;

    /**
     * Constructs a new {@code TFRoBinary} for the VirtualStream data.
     *
     * @param vstream the OLE VirtualStream holding stream entry data.
     */
    public TFRoBinary(VirtualStream vstream) {
        this.virtualStream = vstream;
    }

    /**
     * Releases the resources of the associated {@code VirtualStream}.
     */
    @Override
    public final void close() {
        // VirtualStream.release() is static and takes no instance, so closing one TFRoBinary does
        // not target its own stream; the method body here is empty.
        VirtualStream.release();
    }

    /**
     * Creates a new {@code InputStream} for reading this TFRoBinary.
     */
    @Override
    public final InputStream openStream() {
        if (clonedBinary == null) {
            // Without a cloned binary every stream reads straight from the OLE container through
            // this instance's VirtualStream.
            return new OleInputStream(virtualStream);
        }
        return clonedBinary.openStream();
    }

    /**
     * Returns the byte at the specified index in the VirtualStream data,
     * or -1 if it cannot be read.
     */
    @Override
    public final byte byteAt(int offset) {
        if (clonedBinary == null) {
            VirtualStream vs = virtualStream;
            // The shared counter is static and not synchronized, so counts from several threads
            // may be lost.
            VirtualStream.sharedReadCount++;
            // Cleared first so a stale byte from an earlier call is never returned when the read
            // fails.
            vs.singleByte[0] = 0;
            if (vs.internalReadBytes(offset, vs.singleByte, 0, 1) != -1) {
                return vs.singleByte[0];
            }
            // A failed read returns -1, which cannot be told apart from a stored byte of value
            // 0xFF.
            return -1;
        }
        return clonedBinary.byteAt(offset);
    }

    /**
     * Copies the entire VirtualStream data into a new {@code byte[]}.
     */
    @Override
    public final byte[] copyToBytes() {
        return readAllBytes();
    }

    /**
     * Returns the size of the VirtualStream data in bytes.
     */
    @Override
    public final int length() {
        if (clonedBinary == null) {
            // streamSize comes from the constructor and is not rechecked against the blocks
            // actually present.
            return virtualStream.streamSize;
        }
        return clonedBinary.length();
    }

    /**
     * Copies a sub-range of the VirtualStream data into a new {@code byte[]}.
     *
     * @return a new byte array containing the requested data, or {@code null} if count <= 0.
     */
    @Override
    public final byte[] copyToBytes(int offset, int count) {
        if (count > 0) {
            byte[] buf;
            if (clonedBinary == null) {
                // The buffer always has count bytes even when readBytes returns fewer; unread tail
                // bytes stay zero.
                buf = new byte[count];
                virtualStream.readBytes(offset, buf, 0, count);
            } else {
                // With a cloned binary the whole content is returned, not just the offset/count
                // range.
                buf = clonedBinary.readAllBytes();
            }
            return buf;
        }
        // A count of zero or less gives null rather than an empty array, so callers must check for
        // null.
        return null;
    }

	@Override
    public final boolean isCopy() {
		return isCopy;
	}

    /**
     * Copies the given range of the VirtualStream data into a temporary file.
     * @return a {@code FileRoBinary} for the copied range, or {@code null} on failure.
     */
    @Override
    public final RoBinary slice(int fromOffset, int count) { return copySliceToFile(documentSession, fromOffset, count); }

    /*
     * Copies the specified range of this stream into a new temporary file.
     * Returns null if the copy fails.
     */
    private FileRoBinary copySliceToFile(DocumentSession documentSession, int fromOffset, int count){
        File tempFile;
        InputStream is = null;
        FileOutputStream os = null;
        FileRoBinary fileRoBin = null;
        try {
            // Throws if documentSession was never set, since no shown code assigns it; the catch
            // below then makes the slice null.
            tempFile = documentSession.createTempFile("seltatec", null);
            is = openStream();
            os = new FileOutputStream(tempFile);

            ((CountingInputStream)is).skipBytes(fromOffset);
            // At most count bytes go to the temporary file; a shorter source leaves a shorter
            // file.
            IoUtil.copyLimited(is, os, count);
            fileRoBin = RoBinary.fromFile(tempFile);
        } catch (Throwable th) {
            // Any failure, including the cast of the stream, is only printed and leads to a null
            // result.
            th.printStackTrace();
        }
        finally {
            // The cast assumes the stream returned by openStream implements Closeable.
            IoUtil.closeQuietly((Closeable) is);
            IoUtil.closeQuietly(os);
        }
        return fileRoBin;
    }
}
