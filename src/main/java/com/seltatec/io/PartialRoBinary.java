/*
 * Presents a window of length bytes starting at offset within another RoBinary, and shifts each
 * position by offset before delegating. Reads go through resolveSource, which may replace a
 * SliceableRoBinary source with its own slice and reset offset to 0. Later calls then read the
 * slice directly. close only drops the source reference.
 */
package com.seltatec.io;

import com.tf.base.DebugLog;

import java.io.IOException;
import java.io.InputStream;

public class PartialRoBinary extends RoBinary {
    private RoBinary source;
    private int offset;
    private int length;
    
    public PartialRoBinary(RoBinary source, int offset, int length) {
        this.source = source;
        this.offset = offset;
        this.length = length;
        if(this.source==null) {
            throw new RuntimeException("PartialRoBinary's source can not be null");
        }
    }

    @Override
    public final byte[] copyToBytes() {
        RoBinary binary = resolveSource();
        // resolveSource runs before offset is read, so a source that was just sliced is read from
        // position 0.
        return binary.copyToBytes(offset, length);
    }
    
    @Override
    public final byte[] copyToBytes(int position, int size) {
        if(DebugLog.debugFlag) {
            DebugLog.printStackTrace2("calling copyToBytes(" + position + "," + size + ")");
        }
        
        RoBinary binary = resolveSource();
        int totalLength = binary.length();
        // Bounds are checked against the whole source length, with offset included. With offset 10
        // on a 50-byte source, position 30 plus size 15 reaches 55, so null is returned.
        if(totalLength<offset+position) {
            return null;
        }
        if(totalLength<offset+position+size) {
            return null;
        }
        
        byte[] array = null;
        try {
            // A failure from the source is printed and gives null.
            array = binary.copyToBytes(position + offset, size);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    @Override
    public final int length() {
        return length;
    }

    @Override
    public final void close() {
        source = null;
    }

    @Override
    public final InputStream openStream() {
        RoBinary binary = resolveSource();
        InputStream inputStream;
        try {
            inputStream = new BinaryInputStream(binary, offset, length);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        
        return inputStream;
    }

    @Override
    public final byte byteAt(int position) {
        // Unlike copyToBytes, this checks against the window's own length and throws instead of
        // returning a value.
        if(position<0 || position>=length) {
            throw new IndexOutOfBoundsException("invalid index: "
                    + position);
        }
        return resolveSource().byteAt(position + offset);
    }
    
    // a sliceable source is swapped for its slice, after which offsets start at 0
    private final RoBinary resolveSource() {
        RoBinary current = source;
        if (source instanceof SliceableRoBinary) {
            SliceableRoBinary sliceable = (SliceableRoBinary)source;
            // The slice covers exactly the window, so offset becomes 0. Whether the new source is
            // sliced again depends on its own shouldSlice.
            if(sliceable.shouldSlice()){
                source = sliceable.slice(offset, length);
                offset=0;
                current = source;
            }
        }
        return current;
    }
    
    @Override
    public String toString() {
    	return "PartialRobinary>"+String.format("%d:%d", offset,length)+source;
    }

	@Override
	public boolean isCacheable() {
		return source.isCacheable();
	}
    

   
    
}
