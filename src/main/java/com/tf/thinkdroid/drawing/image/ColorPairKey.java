/*
 * Hash key made from a style id and two colors; two keys are equal only when the id matches and
 * both colors match, with a null color equal only to null.
 */
package com.tf.thinkdroid.drawing.image;

/**
 * This class is composed of id of style and two colors.
 */
public final class ColorPairKey extends CachedHashBase {
	private int styleId;
	private com.tf.awt.Color color1;
	private com.tf.awt.Color color2;
	
	public ColorPairKey(int styleId, com.tf.awt.Color color1, com.tf.awt.Color color2){
		this.styleId = styleId;
		this.color1 = color1;
		this.color2 = color2;
	}
			
	@Override
	public final int hashCode(){
		// With styleId 5 and both colors null, the hash goes 856, then 37*856 = 31672, then
		// 37*31672 = 1171864.
		if (hashCache == 0) {
			hashCache = hashInt(23, styleId);
			hashCache = hashColor(hashCache, color1);
			hashCache = hashColor(hashCache, color2);
        }
        return hashCache;
    }

	@Override
	public final boolean equals(Object obj){
		if(obj instanceof ColorPairKey){
            ColorPairKey key = (ColorPairKey)obj;
			if(key.styleId == styleId){
                return colorEquals(color1, key.color1) && colorEquals(color2, key.color2);
            }
        }
        return false;
	}
}
