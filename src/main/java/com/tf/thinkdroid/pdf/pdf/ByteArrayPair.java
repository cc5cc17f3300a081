/*
 * Holds two byte arrays of equal length, data and flags, which start zero-filled and can be copied
 * whole or overwritten from another instance.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Arrays;

public final class ByteArrayPair {
	int	size;
	byte[] data;
	byte[] flags;
	
	ByteArrayPair(int newSize){
		size = newSize;
		data = new byte[size];
		flags = new byte[size];
		clear();
	}
			
	final ByteArrayPair copy(){
		ByteArrayPair copy = new ByteArrayPair(size);
		System.arraycopy(data, 0, copy.data, 0, size);
		System.arraycopy(flags, 0, copy.flags, 0, size);
		return copy;
	}
	
	/**
	 * Stores the low 8 bits of value (300 becomes 44) and resets the flag at index to zero.
	 */
	final void setEntry(int index, int value, int mask){
		data[index] = (byte)value;
		flags[index] = 0;
		return;
	}
	
	/**
	 * Copies this instance's size bytes, so other's arrays must be at least that long.
	 */
	final void copyFrom(ByteArrayPair other){
		System.arraycopy(other.data, 0, data, 0, size);
		System.arraycopy(other.flags, 0, flags, 0, size);
		return;
	}
	
	final void clear(){
		Arrays.fill(data, (byte)0);
		Arrays.fill(flags, (byte)0);
		return;
	}
}
