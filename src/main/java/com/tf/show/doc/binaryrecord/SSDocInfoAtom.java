/*
 * Atom record of show settings whose defaults come from field initializers, with its length set to
 * 80 on every construction. clone builds a new atom from a cloned header and copies all eight
 * fields. equals compares those same fields plus the superclass state, and compares namedShow
 * safely when it is null. hashCode is constant, so equal atoms always hash alike.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

public class SSDocInfoAtom extends MAtom {
    public long penColor = 0xFF;
    public int restartTime = 0x7FFFFFFF;
    public String namedShow;
    public int startSlide;
    public int endSlide;
    public int flags = 1;
    public int unknown = 0x0013;
    
	public boolean isExport = false;


    public SSDocInfoAtom(MHeader header) {
        super(header);
        // This runs inside clone too, so a copy's length is set to 80 again rather than copied
        // from the source.
        setLength(80L);
    }
   
	// about clone and equals
    //------------------------------------------------------------
	public Object clone() {
		
		SSDocInfoAtom clone = new SSDocInfoAtom((MHeader)getHeader().clone());
		
		clone.penColor = this.penColor;
		clone.restartTime = this.restartTime;
		clone.startSlide = this.startSlide;
		clone.endSlide = this.endSlide;
		clone.namedShow = this.namedShow;
		clone.flags = this.flags;
		clone.unknown = this.unknown;
		clone.isExport = this.isExport;
		
		return clone;
	}
	
	
	/**
	 * check if the specified flag is set
	 * @param flagId the flag bits to test
	 * @return true if all the given bits are set
	 */
	public boolean hasFlag(int flagId) {
		// All bits of flagId must be set. With flags 1, hasFlag(1) is true and hasFlag(3) is
		// false, and hasFlag(0) is true for any flags value.
		return (flags & flagId) == flagId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj instanceof SSDocInfoAtom && super.equals(obj)) {
			SSDocInfoAtom other = (SSDocInfoAtom) obj;
			
			// namedShow is tested last with a null-safe comparison, so two atoms with null
			// namedShow can still be equal.
			return this.penColor == other.penColor 
					&& this.restartTime == other.restartTime
					&& this.startSlide == other.startSlide 
					&& this.endSlide == other.endSlide
					&& this.flags == other.flags
					&& this.unknown == other.unknown
					&& this.isExport == other.isExport
					&& (this.namedShow == null ? other.namedShow == null
							: this.namedShow.equals(other.namedShow))
					;
					
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return SSDocInfoAtom.class.hashCode();
	}
    
}
