/*
 * Hash key for an image id plus its effect style; a null style leaves the id as the whole hash,
 * and equality defers to ImageEffectStyle.equals for the style.
 */
package com.tf.thinkdroid.drawing.image;

import com.tf.common.imageutil.ImageEffectStyle;

/**
 * This class is composed of id of image and image description object.
 */
public final class ImageKey extends CachedHashBase {
	private int code;
	private ImageEffectStyle imageDesc;
	
	public ImageKey(int id, ImageEffectStyle theDesc){
		code = id;
		imageDesc = theDesc;
	}
			
	@Override
	public final int hashCode(){
		if(hashCache == 0) {
            // 851 is 37*23, so this matches hashInt(23, code): code 4 gives 855.
            hashCache = 851 + code;
			// A null style hashes as just the id; a non-null style adds its contrast, brightness,
			// three flags and two colors.
			if (imageDesc != null) {
				hashCache = hashInt(hashCache, imageDesc.contrast);
				hashCache = hashInt(hashCache, imageDesc.brightness);
				hashCache = hashBoolean(hashCache, imageDesc.fillEnabled);
				hashCache = hashBoolean(hashCache, imageDesc.invert);
				hashCache = hashBoolean(hashCache, imageDesc.transparent);
				hashCache = hashColor(hashCache,imageDesc.lineColor);
				hashCache = hashColor(hashCache,imageDesc.highlightColor);
			}
        }
        return hashCache;
	}

	@Override
	public final boolean equals(Object obj){
		if(obj instanceof ImageKey){
            ImageKey key = (ImageKey)obj;
			if(key.code==this.code){
				ImageEffectStyle desc = key.imageDesc;
				return imageDesc != null ? imageDesc.equals(desc) : desc == null;
			}
        }
        return false;
	}
}
