package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * The class for data continue records.
 *
 */
public final class RawDataRec extends ChartDocument {
	
	/**
	 * contains the raw data
	 */
	public byte []data = null;
	
	/**
	 * Constructor.
	 */
	public RawDataRec() {
		super();
	}
	
	/**
	 * append the data(byte[]) to the existing data(byte[])
	 * @param appendedData data byte[] to be appended
	 */
	public final void append(byte []appendedData) {
		if(data == null) {
			// The first appended array is kept by reference, not copied.
			data = appendedData;
		}
		else {
			int firstLength = data.length;
			// A null appendedData throws here once data already exists.
			int secondLength = appendedData.length;
			
			byte[] tempDic = data;
			// Each append allocates a new array holding both parts, so many appends copy the
			// earlier data repeatedly.
			data = new byte[firstLength + secondLength]; 
			
			System.arraycopy(tempDic, 0, data, 0, firstLength);
			System.arraycopy(appendedData, 0, data, firstLength, secondLength);
		}
	}
	
	/**
	 * Copy this record.
	 * @return Object
	 */
	@Override
	public final Object clone() {
		RawDataRec drec = new RawDataRec();
		
		if (this.data != null) {
			// The clone gets its own array, so it shares no bytes with this record.
			drec.data = new byte[this.data.length];
			System.arraycopy(this.data, 0, drec.data, 0, this.data.length);
		}
		
		return drec;		
	}
}
