/*
 * Gives random read access to a file. byteAt, copyToBytes and seek share one RandomAccessFile,
 * which is opened on first use and released by close. After close, the next access opens it again.
 * openStream instead returns a separate stream over the same file, independent of that handle and
 * its position.
 */
package com.seltatec.io;

import com.tf.base.DebugLog;
import com.tf.io.SeekableFileInputStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class FileRoBinary extends RoBinary {
    public File srcFile = null;
    private RandomAccessFile raf = null;

    public FileRoBinary(File file) {
        super();
        if(DebugLog.getDebugEnabled()) {
            DebugLog.print("FileRoBinary created for " + file);
        }
        
        this.srcFile = file;
        // path is the base-class field and holds the absolute path.
        path = file.getAbsolutePath();
    }
    
    private final void openFile() {
        try {
            raf = new RandomAccessFile(srcFile, "r");
        } catch (FileNotFoundException e) {
            // A missing or unreadable file surfaces as an unchecked exception on first access, not
            // at construction.
            throw new RuntimeException(e);
        }
    }
    
    
    @Override
    public final byte[] copyToBytes() {
        if(DebugLog.debugFlag) {
            DebugLog.printStackTrace2("calling copyToBytes()");
        }
        return this.readAllBytes();
    }
    
    @Override
    public final byte[] copyToBytes(int offset, int size) {
        if(DebugLog.debugFlag) {
            DebugLog.printStackTrace2("copyToBytes(" + offset + "," + size + ")");
        }
        if(this.raf==null) {
            openFile();
        }    
        byte[] array = new byte[size];
        try {
            this.raf.seek(offset);
            // A single read call fills the array. If it returns fewer bytes, for example near the
            // end of the file, the rest of the array stays zero.
            this.raf.read(array, 0, size);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return array;
    }
    
    @Override
    public final int length() {
        // File.length returns a long, which is truncated to int here; it gives 0 when the file
        // does not exist.
        return (int) srcFile.length();
    }

    @Override
    public final void close() {
        if(raf==null) {
            return;
        }
        try {
            this.raf.close();
            // If close throws, raf keeps its value, so a later close tries again.
            raf = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final InputStream openStream() {
        if(DebugLog.getDebugEnabled()) {
            DebugLog.print("FileRoBinary.createInputStream() on " + srcFile);
        }
        SeekableFileInputStream sis = new SeekableFileInputStream(srcFile);
        return sis;
    }

    @Override
    public final byte byteAt(int position) {
        if(this.raf==null) {
            openFile();
        }
        int value;
        try {
            if(DebugLog.debugFlag) {
                DebugLog.printStackTrace2("calling RandomAccessFile.seek(" + position + ")");
            }
            raf.seek(position);
            // read returns -1 at end of file, and the cast turns that into the same value as a
            // 0xFF byte.
            value = raf.read();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return (byte)value;
    }

    /** Moves the open file's read position (reads by offset don't depend on it). */
    public final void seek(int position) {
        if(this.raf==null) {
            openFile();
        }
        try {
            raf.seek(position);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    
 
}
