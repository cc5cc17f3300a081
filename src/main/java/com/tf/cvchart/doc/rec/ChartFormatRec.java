package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartMath;

/**
 * The class for ChartFormatRec.
 *
 */
public final class ChartFormatRec extends ChartDocument {
	
	/**
	 * contains the x position
	 */
	public int positionX;
	
	/**
	 * contains the y position
	 */
	public int positionY;
	
	/**
	 * contains the width
	 */
	public int width;
	
	/**
	 * contains the height
	 */	
	public int height;
	
	/**
	 * contains the lineStyle
	 */
	public byte lineStyle = 0x02;
	
	/**
	 * contains the markerStyle
	 */
	public byte markerStyle = 0x02;
	
	/**
	 * contains the count
	 */
	public short count = 1;
	
	/**
	 * contains the index
	 */
	public int index = 0;
	
	/**
	 *  Bit field, the low nibble is set by setLowNibble
	 */
	public short flags;
	
	public short angle;
	
	public short spacing;

	/** the point order of the text (SeriesFormat.resolveOrder) */
	public short order;

	/** the text's reading order (0 context, 1 left to right, 2 right to left) */
	public byte readingOrder;
	
	/**
	 * Flags decoded by setFlags
	 */
	public boolean flag5, flag6, flag7, flag12, flag13, flag14;
	public boolean flag0, flag1, flag2, flag4, flag11; 
	private boolean flag3;
	public boolean autoFlag;
	public byte bits;
	
	/**
	 * Constructor.
	 */
	public ChartFormatRec() {
		this((short)0x0000);
	}
	
	/**
	 * Constructor.
	 * @param flag short.
	 */
	public ChartFormatRec(short flag) {
		// Bits from the constant are decoded into the flag fields, while the argument becomes the
		// raw flags word.
		this((byte)0x02, (byte)0x02, (short)0x01, (short)0x00, (short)0x00b1, flag);
	}
	
	/**
	 * Constructor.
	 * @param objType object type. (ignored)
	 * @param trend trend. (ignored)
	 */
	public ChartFormatRec(short objType, short trend) {
		// Both arguments are ignored; fixed constants set the decoded flags and the raw flags
		// word.
		this((byte)0x02, (byte)0x02, (short)0x01, (short)0x00, (short)0x4081, (short)0x3CB0);
	}

	/**
	 * Constructor.
	 */
	private ChartFormatRec(byte lineStyle, byte markerStyle, short count, short index, short flags, short booleans) {
		// The style, count and index arguments are not stored; the field initializers supply those
		// values.
		this.setFlags(flags);
		// After this, the raw flags word and the decoded flag fields can come from different
		// values.
		this.flags = booleans;
	}
	
	/**
	 * Set flags.
	 * @param flags.
	 */
	public final void setFlags(short flags) {
		this.flag0 = ChartMath.hasBitAt(flags, (short)0x0001, 0);
		this.flag1 = ChartMath.hasBitAt(flags, (short)0x0002, 1);
		this.flag2 = ChartMath.hasBitAt(flags, (short)0x0004, 2);
		this.flag3 = ChartMath.hasBitAt(flags, (short)0x0008, 3);
		this.flag4 = ChartMath.hasBitAt(flags, (short)0x0010, 4);
		this.flag5 = ChartMath.hasBitAt(flags, (short)0x0020, 5);
		this.flag6 = ChartMath.hasBitAt(flags, (short)0x0040, 6);
		this.flag7 = ChartMath.hasBitAt(flags, (short)0x0080, 7);
		this.flag11 = ChartMath.hasBitAt(flags, (short)0x0800, 11);
		this.flag12 = ChartMath.hasBitAt(flags, (short)0x1000, 12);
		this.flag13 = ChartMath.hasBitAt(flags, (short)0x2000, 13);
		this.flag14 = ChartMath.hasBitAt(flags, (short)0x4000, 14);
		
		// Bits 8 to 10 are kept as a three-bit value; for example 0x0500 gives 5.
		this.bits = (byte) ((flags & 0x700) >> 8);
	}
	
	/**
	 * Set low nibble.
	 * @param data byte.
	 */
	public final void setLowNibble(byte data) {
		// Clears only bits 0 to 3, keeping the upper bits; for example flags 0x1234 with data 0x0F
		// gives 0x123F.
		this.flags = (short) (this.flags & 0xFFF0);
		this.flags |= (data & 0xF);
	}
	
	/**
	 * Copy this record.
	 * @return ChartFormatRec
	 */
	@Override
	public final Object clone() {
		// Every field is assigned afterwards, so the defaults set by this constructor are
		// overwritten.
		ChartFormatRec cfmtRec = new ChartFormatRec();
		cfmtRec.lineStyle = this.lineStyle;
		cfmtRec.markerStyle = this.markerStyle;
		cfmtRec.count = this.count;
		cfmtRec.index = this.index;
		cfmtRec.positionX = this.positionX;
		cfmtRec.positionY = this.positionY;
		cfmtRec.width = this.width;
		cfmtRec.height = this.height;
		cfmtRec.angle = this.angle;
		cfmtRec.spacing = this.spacing;
		cfmtRec.order = this.order;
		cfmtRec.readingOrder = this.readingOrder;
		cfmtRec.flag0 = this.flag0;
		cfmtRec.flag1 = this.flag1;
		cfmtRec.flag2 = this.flag2;
		cfmtRec.flag3 = this.flag3;
		cfmtRec.flag4 = this.flag4;
		cfmtRec.flag5 = this.flag5;
		cfmtRec.flag6 = this.flag6;
		cfmtRec.flag7 = this.flag7;
		cfmtRec.flag11 = this.flag11;
		cfmtRec.flag12 = this.flag12;
		cfmtRec.flag13 = this.flag13;
		cfmtRec.flag14 = this.flag14;
		cfmtRec.bits = this.bits;
		cfmtRec.autoFlag = this.autoFlag;
		cfmtRec.flags = this.flags;
		return cfmtRec;
	}

}
