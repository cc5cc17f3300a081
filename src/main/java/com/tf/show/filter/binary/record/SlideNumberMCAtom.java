package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MHeader;
import com.tf.show.doc.binaryrecord.HeaderFooterMCAtom;

public class SlideNumberMCAtom extends HeaderFooterMCAtom {

	public SlideNumberMCAtom(MHeader header) {
		super(header);
	}

	public SlideNumberMCAtom() {
	}

	@Override
	public Object clone() {
		SlideNumberMCAtom res = new SlideNumberMCAtom((MHeader) this.getHeader().clone());
		// Only the header clone and position carry over to the copy.
		res.position = this.position;
		return res;
	}

	@Override
	public final int getFieldType() {
		// Field type code reported for slide number placeholders.
		return 4056 ;
	}
}
