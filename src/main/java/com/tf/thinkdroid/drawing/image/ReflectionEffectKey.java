/*
 * Hash key for a shape's reflection effect. The private constructor reads and scales the
 * ReflectionFormat properties into float fields, and the public constructor runs it first, then
 * adds opacity and two flags. hashCode folds every field into the cached hash, and equals compares
 * the same set of fields, floats and doubles by their bit patterns, so two keys built from equal
 * formats and arguments are equal and hash alike.
 */
package com.tf.thinkdroid.drawing.image;

import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.util.ImageAdjustUtil;

/**
 * This class is composed of reflection style information.
 */
public final class ReflectionEffectKey extends CachedHashBase {
	
    private int shapeId;
	/**
	 * The format name is mapped to an int index and stored here; equals compares it alongside the
	 * float fields.
	 */
	int reflectionColor;
	float blurRadius;    
	/**
	 * Public and non-final: changing it after hashCode has run leaves the cached hash stale while
	 * equals sees the new value.
	 */
	public float reflectionDistance;
	float startAlpha;
	float endAlpha;
	float startPosition;
	float endPosition;
	float direction;
	float skewAngle;
	float scaleX;
	float rotation;
	float scaleY;
	float shearAngle;
	private double blurSize;
	private int alignIndex;
	private int offsetIndex;
	private int sizeIndex;
	private int stretchMode;
	private int pathMode;
	private int flagMode;
	private int extraCount;
	private int extraLimit;
	private int extraStep;
	private double opacity;
	private boolean reflectVisible;
	private boolean rotateWithShapeFlag;
			
	/**
	 * Requires a non-null theDesc; each property is divided into a scaled float, for example an
	 * intKeyTwo of 50000 gives startAlpha 0.5.
	 */
	private ReflectionEffectKey(int shapeIdNumber, ReflectionFormat theDesc){
		shapeId = shapeIdNumber;
		reflectionColor = ImageAdjustUtil.alignmentIndex(theDesc.getName());    
		// A long property turned into a float, so 120000 becomes 2.0.
		blurRadius = (theDesc.getLongProperty(ReflectionFormat.longKeySecond)) / 60000f;
		// The long goes to float without scaling, so values above 2^24 lose low-order precision.
		reflectionDistance = theDesc.getLongProperty(ReflectionFormat.longKeyFirst);
		startAlpha = theDesc.getIntProperty(ReflectionFormat.intKeyTwo) / 100000f;		
		// Offset by 20000 before scaling: a raw 30000 gives (30000+20000)/100000 = 0.5.
		endAlpha = (theDesc.getIntProperty(ReflectionFormat.intKeyThree) + 20000) / 100000f;
		startPosition = theDesc.getIntProperty(ReflectionFormat.intKeyNine) / 100000f;
		endPosition = theDesc.getIntProperty(ReflectionFormat.intKeyTen) / 100000f;
		// The direction, rotation and shear values use the 60000 divisor, so 5400000 becomes 90,
		// while skewAngle below keeps the raw integer.
		direction = theDesc.getIntProperty(ReflectionFormat.intKeyOne) / 60000f;
		skewAngle = theDesc.getIntProperty(ReflectionFormat.intKeySeven);
		scaleX = theDesc.getIntProperty(ReflectionFormat.intKeyFive) / 100000f;  			
		rotation = theDesc.getIntProperty(ReflectionFormat.intKeyFour) / 60000f;	
		scaleY = theDesc.getIntProperty(ReflectionFormat.intKeySix) / 100000f;
		shearAngle = theDesc.getIntProperty(ReflectionFormat.intKeyEight) / 60000f;	
	}
			
	/**
	 * This constructor is constructor for reflection object.
	 *
	 * @param shapeIdNumber shape id number.
	 * @param theDesc reflection description object.
	 * @param opacity the opacity.
	 * @param visible the visible.
	 * @param rotateWithShape the rotateWithShape.
	 */
	public ReflectionEffectKey(
	        int shapeIdNumber, ReflectionFormat theDesc, double opacity, boolean visible,
            boolean rotateWithShape) {
		// Runs the format-reading constructor first, so theDesc must be non-null before the extra
		// fields are set.
		this(shapeIdNumber, theDesc);
		this.opacity = opacity;
		reflectVisible = visible;
		rotateWithShapeFlag = rotateWithShape;
	}

	@Override
	public final int hashCode() {
		// Computed once from every field, then reused; because of the cache the fields must not
		// change after the first call.
		if (hashCache == 0) {
			// Starts from 37*23 + shapeId, then each step multiplies by 37 and adds the field's
			// bits: floats through floatToIntBits, doubles through their folded long bits,
			// booleans as 1 or 0.
			hashCache = hashInt(23, shapeId);
			hashCache = hashInt(hashCache, reflectionColor);
			hashCache = hashFloat(hashCache, blurRadius);		
			hashCache = hashFloat(hashCache, reflectionDistance);
			hashCache = hashFloat(hashCache, startAlpha);
			hashCache = hashFloat(hashCache, endAlpha);
			hashCache = hashFloat(hashCache, startPosition);
			hashCache = hashFloat(hashCache, endPosition);
			hashCache = hashFloat(hashCache, direction);
			hashCache = hashFloat(hashCache, skewAngle);
			hashCache = hashFloat(hashCache, scaleX);
			hashCache = hashFloat(hashCache, rotation);
			hashCache = hashFloat(hashCache, scaleY);
			hashCache = hashFloat(hashCache, shearAngle);
			
			hashCache = hashInt(hashCache, alignIndex);
			hashCache = hashInt(hashCache, offsetIndex);
			hashCache = hashInt(hashCache, sizeIndex);
			hashCache = hashDouble(hashCache, blurSize);
			hashCache = hashInt(hashCache, stretchMode);
			hashCache = hashInt(hashCache, pathMode);
			hashCache = hashInt(hashCache, flagMode);
			hashCache = hashInt(hashCache, extraCount);
			hashCache = hashInt(hashCache, extraLimit);
			hashCache = hashInt(hashCache, extraStep);			
			hashCache = hashDouble(hashCache, opacity);
			hashCache = hashBoolean(hashCache, reflectVisible);
			hashCache = hashBoolean(hashCache, rotateWithShapeFlag);
        }
        return hashCache;
    }

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public final boolean equals(Object obj) {
		// Checks the type first so the casts that follow cannot fail; comparing floats by bit
		// pattern treats NaN as equal to itself and 0.0 as different from -0.0, matching how
		// hashCode hashes them.
		return (obj instanceof ReflectionEffectKey && 
		(((ReflectionEffectKey)obj).shapeId == shapeId) &&
		(Float.floatToIntBits(((ReflectionEffectKey)obj).blurRadius) == Float.floatToIntBits(blurRadius)) &&
		(Float.floatToIntBits(((ReflectionEffectKey)obj).reflectionDistance) == Float.floatToIntBits(reflectionDistance)) &&
		(Float.floatToIntBits(((ReflectionEffectKey)obj).endAlpha) == Float.floatToIntBits(endAlpha)) &&			
		(Float.floatToIntBits(((ReflectionEffectKey)obj).skewAngle) == Float.floatToIntBits(skewAngle)) &&
		(Float.floatToIntBits(((ReflectionEffectKey)obj).startPosition) == Float.floatToIntBits(startPosition)) &&
		(Float.floatToIntBits(((ReflectionEffectKey)obj).reflectionColor) == Float.floatToIntBits(reflectionColor)) &&
		(Float.floatToIntBits(((ReflectionEffectKey)obj).startAlpha) == Float.floatToIntBits(startAlpha)) &&
		(Float.floatToIntBits(((ReflectionEffectKey)obj).direction) == Float.floatToIntBits(direction)) &&
		(Float.floatToIntBits(((ReflectionEffectKey)obj).scaleX) == Float.floatToIntBits(scaleX)) && 	
		(Float.floatToIntBits(((ReflectionEffectKey)obj).rotation) == Float.floatToIntBits(rotation)) &&
		(Float.floatToIntBits(((ReflectionEffectKey)obj).endPosition) == Float.floatToIntBits(endPosition)) &&
		(Float.floatToIntBits(((ReflectionEffectKey)obj).scaleY) == Float.floatToIntBits(scaleY)) &&			
		(Float.floatToIntBits(((ReflectionEffectKey)obj).shearAngle) == Float.floatToIntBits(shearAngle)) &&
		(Double.doubleToLongBits(((ReflectionEffectKey)obj).opacity) == Double.doubleToLongBits(opacity)) &&
		(((ReflectionEffectKey)obj).reflectVisible == reflectVisible) &&
		(((ReflectionEffectKey)obj).rotateWithShapeFlag == rotateWithShapeFlag) &&				
		(alignIndex == ((ReflectionEffectKey)obj).alignIndex) &&
		(offsetIndex == ((ReflectionEffectKey)obj).offsetIndex) &&			
		(sizeIndex == ((ReflectionEffectKey)obj).sizeIndex) &&
		(Double.doubleToLongBits(blurSize) == Double.doubleToLongBits(((ReflectionEffectKey)obj).blurSize)) &&
		(stretchMode == ((ReflectionEffectKey)obj).stretchMode) &&				
		(pathMode == ((ReflectionEffectKey)obj).pathMode) &&
		(flagMode == ((ReflectionEffectKey)obj).flagMode) &&
		(extraCount == ((ReflectionEffectKey)obj).extraCount) &&
		(extraLimit == ((ReflectionEffectKey)obj).extraLimit) &&
		(extraStep == ((ReflectionEffectKey)obj).extraStep));
    }
}
