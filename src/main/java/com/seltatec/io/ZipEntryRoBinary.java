/*
 * Reads one entry of a ZipFile as a RoBinary without keeping a stream open. Each byteAt or
 * copyToBytes opens a fresh buffered stream on the entry, skips to the position and reads, so the
 * cost grows with the position. Equality is decided by zip file name and entry name rather than by
 * content, and equalsWeakly uses the same test.
 */
package com.seltatec.io;

import com.tf.base.DebugLog;
import com.tf.base.measure.TimeMeasure;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipEntryRoBinary extends RoBinary {

	private static TimeMeasure timer = TimeMeasure.create("ZipRoBinary.get");
	
    private ZipFile zipFile;
    private ZipEntry zipEntry;
    
    public ZipEntryRoBinary(ZipFile zipFile, String zipEntryPath) {
        this.zipFile = zipFile;
        // getEntry returns null when the path is not in the archive. The lookup happens only here.
        this.zipEntry = zipFile.getEntry(zipEntryPath);
    }
    
    /**
     * Loops until len bytes have been skipped. If the stream ends first, the loop stops early.
     */
    private static void skipBytes(InputStream is, int len) throws IOException {
        if(len>0) {
            long maxSkip = 0;
            while(true) {
                // skip may return 0 before the stream has ended, so reading one byte tells the end
                // of the stream apart from a stalled skip. For len 100: skip gives 60, then
                // skip(40) gives 0 and read returns a byte. maxSkip becomes 61, and the next skip
                // asks for 39.
                long skipped = is.skip(len - maxSkip);
                if(skipped>0) {
                    maxSkip+=skipped;
                } else if(is.read()<0) {
                    break;
                } else {
                    maxSkip++;
                }
                if(maxSkip>=len) {
                    break;
                }
            }
        }
    }
    
    @Override
    public final byte[] copyToBytes(int offset, int size) {
        if(DebugLog.debugFlag) {
            DebugLog.printStackTrace2("copyToBytes(" + offset + "," + size + ")");
        }

        byte[] result = new byte[size];
        BufferedInputStream bis = null;
        try {
            try {
                bis = new BufferedInputStream(this.zipFile.getInputStream(this.zipEntry));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            skipBytes(bis, offset);
            // A single read call fills the result. Any part it leaves unread stays zero, such as
            // bytes past the end of the entry.
            bis.read(result, 0, size);
            return result;
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            if(bis!=null) {
                try {
                    bis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final int length() {
        // getSize returns a long, which is -1 when the entry's size is not known; the value is
        // cast to int.
        return (int) this.zipEntry.getSize();
    }

    /**
     * Nothing is held open here: streams are closed after each read, and this object does not
     * close the ZipFile.
     */
    @Override
    public final void close() {
    }

    @Override
    public final InputStream openStream() {
        if(DebugLog.getDebugEnabled()) {
            DebugLog.print("ZipRoBinary.createInputStream() on " + this.zipEntry);
        }
        try {
            return new BufferedInputStream(this.zipFile.getInputStream(this.zipEntry));
        } catch (IOException e) {
            e.printStackTrace();
        }
		// An IOException while opening the entry is printed, and null is returned.
		return null;
    }

    @Override
    public final byte byteAt(int iPosition) {
        int value;
        try {
            if(timer!=null) {
                timer.start();
            }

            BufferedInputStream bis=null;
            try {
                try {
                    bis = new BufferedInputStream(this.zipFile.getInputStream(this.zipEntry));
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                skipBytes(bis, iPosition);
                // read returns -1 past the end of the entry, and the cast turns that into a byte
                // of -1.
                value = bis.read();
                return (byte)value;
            } finally {
                if(bis!=null) {
                    try {
                        bis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The timer is stopped in finally, so it also counts reads that fail.
                if(timer!=null) {
                    timer.stop();
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        
    }
    
    
    @Override
    public final byte[] copyToBytes() {
        // readAllBytes sizes the array from length().
        return this.readAllBytes();
    }
    
    @Override
    public final boolean equalsWeakly(RoBinary other) {
        return equals(other);
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ZipEntryRoBinary) {
            ZipEntryRoBinary other = (ZipEntryRoBinary) obj;
            // Only names are compared, so two separate ZipFile instances with the same name and
            // entry name compare equal.
            if (this.zipFile.getName().equals(other.zipFile.getName())) {
                return this.zipEntry.getName().equals(other.zipEntry.getName());
            }
        }
        return false;
    }
 
}
