/*
 * A footer field atom that reports field type 4090. Its clone copies the header and the inherited
 * position and nothing else.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MHeader;
import com.tf.show.doc.binaryrecord.HeaderFooterMCAtom;

public class FooterMCAtom extends HeaderFooterMCAtom {

	public FooterMCAtom(MHeader header) {
		super(header);
	}

	public FooterMCAtom() {
	}

	@Override
	public Object clone() {
		FooterMCAtom res = new FooterMCAtom((MHeader) this.getHeader().clone());
		res.position = this.position;
		return res;
	}

	@Override
	public final int getFieldType() {
		return 4090 ;
	}

}
