package com.tf.cvchart.doc.rec;

import com.tf.base.TFLog;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartMath;

/**
 * The class for fillformat record.
 */
public final class FillFormatRec extends ChartDocument {
	
	/**
	 * contains the flag to know if the area is filled or not.
	 */
	public boolean visible;
	
	/**
	 * contains the type of a fill flag
	 */
	public byte fillFlag;
	
	/**
	 * contains the type of fill effect
	 */
	public byte fillType;
	
	/**
	 * contains the width
	 */
	public short width;
	
	/**
	 * contains the length of data
	 */
	public short dataLength;

	/**
	 * contains the data of the fill effect
	 */
	public byte[] data;
	
	/**
	 * Constructor.
	 * @param pattern byte.
	 */
	public FillFormatRec(byte pattern) {
		super();
		this.fillType = pattern;
		this.fillFlag = (byte) 0x01;
		// Fill type 2 starts with fillFlag 0; every other type starts with 1.
		if (fillType == 2) {
			this.fillFlag = (byte) 0;
		}
	}
	
	/**
	 * Sets the visible flag from bit 0 of the given flags.
	 * @param flags short.
	 */
	public final void setVisibleFlags(short flags) {
		visible =  ChartMath.hasBitAt(flags, (short)0x01, 0);
	}
	
	/**
	 * @param data the data of the fill effect, or null to clear it
	 */
	public final void setData(byte[] data) {
		if(data == null) {
			this.data = null;
			dataLength = 0;
		}
		else {
			// The array is kept by reference; later changes by the caller show through.
			this.data = data;
			// The length is stored as a short, so arrays longer than 32767 bytes give a wrapped
			// length.
			dataLength = (short)data.length;
		}
	}
		
	/**
	 * @see java.lang.Object#clone()
	 */	
	@Override
	public final Object clone() {
		FillFormatRec frec = new FillFormatRec(this.fillType);
		
		frec.fillFlag = this.fillFlag;
		frec.width = this.width;
		frec.dataLength = this.dataLength;
		frec.visible = this.visible;

		try {
		    if(this.data != null) {
			    // Gives the clone its own array so edits to one record do not affect the other.
			    frec.data = new byte[this.data.length];
			    System.arraycopy(data, 0, frec.data, 0, data.length);
		    }
		}
		catch(Exception ex) {TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);}
		
		return frec;
	}
}
