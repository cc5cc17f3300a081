package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;

public class HeadersFootersAtom extends MRecord implements Cloneable {
	
	public int _dateFormatId;
    public int _flags;
	
	public HeadersFootersAtom(MHeader header) {
		super(header);
	}

	/**
	 * Method that determines if a specific flag is set
	 * 
	 * @param flag the flag
	 * @return true if the flag is set
	 */
	public final boolean hasFlag(int flag) {
		// Only the single bits 0x01 through 0x20 are tested; combined masks or other values return
		// false.
		switch (flag) {
		case 0x01:
			return (_flags & 0x01) != 0;
		case 0x02:
			return (_flags & 0x02) != 0;
		case 0x04:
			return (_flags & 0x04) != 0;
		case 0x08:
			return (_flags & 0x08) != 0;
		case 0x10:
			return (_flags & 0x10) != 0;
		case 0x20:
			return (_flags & 0x20) != 0;
		}
		
		return false;
	}
	
	/**
	 * Deep-copies the header; both fields are primitives.
	 */
	public Object clone() {
		final HeadersFootersAtom clone = new HeadersFootersAtom(
				(MHeader)getHeader().clone());
		clone._dateFormatId = this._dateFormatId;
		clone._flags = this._flags;

		return clone;
	}
	
}
