/*
 * A generic date field atom that reports field type 4088. The no-argument constructor passes a
 * null header, and clone copies only the header and the inherited position.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MHeader;
import com.tf.show.doc.binaryrecord.HeaderFooterMCAtom;

public class GenericDateMCAtom extends HeaderFooterMCAtom {

	public GenericDateMCAtom(MHeader header) {
		super(header);
	}

	public GenericDateMCAtom() {
		super(null);
	}

	@Override
	public Object clone() {
		GenericDateMCAtom res = new GenericDateMCAtom((MHeader) this.getHeader().clone());
		res.position = this.position;
		return res;
	}

	@Override
	public final int getFieldType() {
		return 4088 ;
	}

}
