/*
 * Atom record holding a position and a field length. clone copies the header and the position, and
 * getFieldType returns -1 for every instance.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

public class HeaderFooterMCAtom extends MAtom {
	
	public int position;
	public int fieldLength = 1;
	
	public HeaderFooterMCAtom() {
		super(null);
	}
	
	public HeaderFooterMCAtom(MHeader header) {
		super(header);
	}

	public Object clone() {
		HeaderFooterMCAtom clone = new HeaderFooterMCAtom(
				(MHeader)getHeader().clone());
		clone.position = this.position;
		return clone;
	}
	
	public int getFieldType() {
		return -1;
	}
}
