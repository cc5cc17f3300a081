/*
 * A header field atom that reports field type 4089. The no-argument constructor passes a null
 * header, and clone copies only the header and the inherited position.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MHeader;
import com.tf.show.doc.binaryrecord.HeaderFooterMCAtom;

public class HeaderMCAtom extends HeaderFooterMCAtom {

	public HeaderMCAtom(MHeader header) {
		super(header);
	}

	public HeaderMCAtom() {
		super(null);
	}

	@Override
	public Object clone() {
		HeaderMCAtom res = new HeaderMCAtom((MHeader) this.getHeader().clone());
		res.position = this.position;
		return res;
	}

	@Override
	public final int getFieldType() {
		return 4089 ;
	}
}
