/*
 * Record of integer settings whose defaults come from field initializers. The no-argument
 * constructor builds its own header of type 1017 and sets length 16, while the other constructor
 * takes a supplied header.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.show.common.ShowConstants;
import com.tf.show.util.HeaderFactory;

public class SSlideInfoAtom extends MRecord implements ShowConstants,
		Cloneable {

	public int m_slideTime = 0;
	public int m_soundRef;
	public int _direction = 2;
	public int _method = 0;
	public int m_mouseClick = 1;
	public int m_time;
	public int m_effectSpeed = 2;

	public int m_unknown1 = 0xff;
	public int m_unknown2 = 0xff;
	public int m_unknown3 = 0xff;
	
	
	public SSlideInfoAtom() {
		// HeaderFactory creates the header, so callers of this constructor pass none.
		super(HeaderFactory.createHeader(1017));
		setLength(16L);
	}

	public SSlideInfoAtom(MHeader header) {
		super(header);
	}

	public Object clone() {
		// clone goes through the header constructor, so the copy keeps a clone of the source
		// header and skips setLength(16L); the ten int fields are then copied one by one.
		SSlideInfoAtom clone = new SSlideInfoAtom(
				(MHeader)getHeader().clone());
		clone.m_slideTime = this.m_slideTime;
		clone.m_soundRef = this.m_soundRef;
		clone._direction = this._direction;
		clone._method = this._method;
		clone.m_mouseClick = this.m_mouseClick;
		clone.m_time = this.m_time;
		clone.m_effectSpeed = this.m_effectSpeed;
		clone.m_unknown1 = this.m_unknown1;
		clone.m_unknown2 = this.m_unknown2;
		clone.m_unknown3 = this.m_unknown3;
		return clone;
	}

    private boolean m_bFirstSlide = false;
    
}
