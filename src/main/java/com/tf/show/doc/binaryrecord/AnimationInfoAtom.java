package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * An ExAnimationInfoAtom specifies animation information for a container.
 * VerInstance : 0x001;
 */
public class AnimationInfoAtom extends MAtom {
	/**
	 * Specifies the destination color for the animation effect.
	 */
    public long m_dimColor = 117440512;  /* default = 0x07000000 */
    /**
     * A bitfield which specifies animation info flags.
     */
    public long m_flags;
    /**
     * Specifies the sound effect to play when the animation effect is performed.
     */
    public long m_soundRef;
    /**
     * Specifies the delay time of the animation.
     */
    public int m_delaytime;
    /**
     * Specifies the order ID of the animation.
     */
    public int m_orderID;
    /**
     * Specifies the slide count.
     */
    public int m_slideCount = 1;
    /**
     * Specifies the build type.
     */
    public int m_buildType = 1;
    /**
     * Specifies the fly method.
     */
    public int m_flyMethod;
    /**
     * Specifies the fly direction.
     */
    public int m_flyDirection;
    /**
     * Specifies the after effect.
     */
    public int m_afterEffect;
    /**
     * Specifies the sub effect.
     */
    public int m_subEffect;
    /**
     * Holds no known meaning but is still cloned and compared, so it survives round trips.
     */
    public int unknown = 12301;
    /**
     * Specifies the drawing verb to take place on the associated object.
     */
    public int m_oleVerb;

    /**
	 * Constructor.
	 * 
	 * @param header the record header.
	 */    
    public AnimationInfoAtom(MHeader header) {
        super(header);
        
        // This record is always stamped with version/instance 1 and changes the passed header
        // itself.
        header.setVerInstance(1);
    }


    // about clone and equals
    //------------------------------------------------------------
    public Object clone() {
        AnimationInfoAtom clone = new AnimationInfoAtom(
                (MHeader)getHeader().clone());
        clone.m_dimColor = this.m_dimColor;
        clone.m_flags = this.m_flags;
        clone.m_soundRef = this.m_soundRef;
        clone.m_delaytime = this.m_delaytime;
        clone.m_orderID = this.m_orderID;
        
        clone.m_slideCount = this.m_slideCount;
        clone.m_buildType = this.m_buildType;
        clone.m_flyMethod = this.m_flyMethod;
        clone.m_flyDirection = this.m_flyDirection;
        clone.m_afterEffect = this.m_afterEffect;
        clone.m_subEffect = this.m_subEffect;
        clone.m_oleVerb = this.m_oleVerb;
        clone.unknown = this.unknown;

        return clone;
    }


	/**
	 * Compares every field plus the superclass state; a field left out here would make unequal
	 * atoms compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj instanceof AnimationInfoAtom && super.equals(obj)) {
			AnimationInfoAtom other = (AnimationInfoAtom) obj;
			
			return this.m_afterEffect == other.m_afterEffect
					&& this.m_buildType == other.m_buildType
					&& this.m_delaytime == other.m_delaytime
					&& this.m_dimColor == other.m_dimColor
					&& this.m_flags == other.m_flags
					&& this.m_flyDirection == other.m_flyDirection
					&& this.m_flyMethod == other.m_flyMethod
					&& this.m_oleVerb == other.m_oleVerb
					&& this.m_orderID == other.m_orderID
					&& this.m_slideCount == other.m_slideCount
					&& this.m_soundRef == other.m_soundRef
					&& this.m_subEffect == other.m_subEffect
					&& this.unknown == other.unknown
					;
		} else {
			return false;
		}
	}

	/**
	 * Constant hash keeps the contract whatever fields equals compares, at the cost of every atom
	 * landing in one bucket.
	 */
	@Override
	public int hashCode() {
		return AnimationInfoAtom.class.hashCode();
	}
    
}
