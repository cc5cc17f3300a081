/*
 * Static stream and file helpers: buffered copying with a process-wide cancel flag and busy flag,
 * limited copying, byte-prefix checks on a RoBinary, quiet closing, recursive deletion, UTF-8
 * reading and slash trimming. The cancelled and busy fields are static and unsynchronized, so
 * every thread that calls copy shares them.
 */
package com.seltatec.io;

import com.tf.base.DebugLog;
import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public final class IoUtil
{

    private static boolean cancelled = false;
    private static boolean                       busy                        = false;

    public static void copy(InputStream is, OutputStream os) throws IOException
    {

        byte[] buffer = new byte[40960];
        int length = 0;
        
        // busy marks that a copy is running and is cleared once the loop ends.
        busy = true;
        
        // Setting the cancel flag stops every copy in progress at its next buffer boundary; the
        // output is left partial and an IOException is raised.
        while (!cancelled && (length = is.read(buffer)) >= 0)
        {
            os.write(buffer, 0, length);
        }
        
        busy = false;
        
        // A finished stream leaves length at -1. A stop caused by the flag leaves the last count,
        // or 0 if no read happened, and that triggers the exception.
        if (length >= 0)
            throw new IOException("Copy cancelled before end of stream");
    }

    /**
     * RoBinary와 바이트 어레이의 비교.
     */
    public static boolean startsWithBytes(RoBinary binary, byte[] head) {
        if (binary == null) {
            return head == null;
        }
        // Each head byte is compared by position through byteAt, so a binary shorter than head
        // never matches, and a null binary matches only a null head.
        if (binary.length() < head.length) {
            return false;
        }
        for (int i = 0; i < head.length; i++) {
            if (binary.byteAt(i) != head[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Closes a stream with no exceptions.
     * 
     * @param stream
     *            The stream to close.
     */
    public static void close(Closeable stream)
    {
        closeQuietly(stream);
    }

    public static void closeQuietly(Closeable stream)
    {
        try
        {
            if (stream != null)
                stream.close();
        }
        catch (IOException e)
        {
            if (DebugLog.getDebugEnabled())
                e.printStackTrace();
        }
    }



    /**
     * 
     * @param is 소스 스트림
     * @param os writeOut할 스트림
     * @param limit sizeLimit
     * @throws IOException on read or write failure
     */
    public static void copyLimited(InputStream is, OutputStream os, int limit) throws IOException
    {
        byte[] buffer = new byte[40960];
        int amount = 40960;
        while (true) 
        {
            // Each read asks for the smaller of the buffer size and what remains. With limit
            // 50000, the reads request 40960 and then up to 9040; once limit reaches 0, the
            // zero-length read returns 0 and the loop ends, as it also does at end of stream.
            int size = is.read(buffer, 0, Math.min(amount, limit));
            if (size <= 0)
                break;
            
            limit -= size;
            os.write(buffer, 0, size);
        }
    }

    
    public static void deleteRecursively(File dir)
    {
        if(DebugLog.getDebugEnabled())
            TFLog.verbose(Category.COMMON, "IoUtil.rmdirs() at : " + dir.getAbsolutePath());
        
        if (dir.isDirectory())
        {
            File[] children = dir.listFiles();
            for (int i = 0; i < children.length; i++)
            {
                if (children[i].isDirectory())
                {
                    deleteRecursively(children[i]);
                }
                else
                {
                    // Files that cannot be deleted now are scheduled for deletion at JVM exit. If
                    // any remain, the final delete of dir fails silently; when dir is a plain
                    // file, that single delete is all that runs.
                    if (!children[i].delete()) {
                        if(DebugLog.getDebugEnabled())
                            TFLog.verbose(Category.COMMON, "IoUtil.rmdirs() could not delete file. try to deleteOnExit : " + children[i].getAbsolutePath());
                        children[i].deleteOnExit();
                    }
                    else if(DebugLog.getDebugEnabled())
                        TFLog.verbose(Category.COMMON, "IoUtil.rmdirs() deleted : " + children[i].getAbsolutePath());
                }
            }
        }

        dir.delete();
    }

    /**
     * Reads the content of the specified stream as string (with UTF-8 encoding).
     * Warning: this will close the specified stream when it's done with it.
     *
     * @param source
     * @return the read string.
     * @throws IOException
     */
    public static String readString(InputStream source) throws IOException
    {
        StringBuffer result = new StringBuffer();
        InputStreamReader reader = null;
        
            try
            {
                // The reader decodes UTF-8 in 40960-char chunks. The finally block closes both
                // reader and source and only prints close errors, so read errors still propagate.
                reader = new InputStreamReader(source, "UTF-8");
                char [] buf = new char[40960];
                int length;
                while ((length = reader.read(buf)) >= 0)
                {
                    result.append(buf, 0, length);
                }
            }
            finally
            {
                try
                {
                    if(reader != null)
                        reader.close();
                    
                    if(source != null)
                        source.close();
                }
                catch (IOException ioe)
                {
                    ioe.printStackTrace();
                }
            }
        

        return result.toString();
    }
    
    public static void setCancelled(boolean b) {
        cancelled = b;
    }

    public static boolean isCancelled() {
        return cancelled;
    }

    public static void setBusy(boolean b) {
        busy = false;
    }

    public static boolean isBusy() {
        return busy;
    }
    
    public static String stripTrailingSlash(String input) {
        // Only one trailing slash is removed, so a// becomes a/.
        if(input.endsWith("/"))
        {
            return input.substring(0, input.length() - 1);
        }
        return input;
    }
}
