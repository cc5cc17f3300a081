/*
 * Provides an ImageView that shows its image mirrored when ActivityUtils.isRtl reports a
 * right-to-left context. Both image setters check the context on every call and route resource
 * images and bitmaps through ActivityUtils' mirroring helpers. Left-to-right contexts get the
 * stock behaviour.
 */
package com.tf.thinkdroid.layout.rtl;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tf.thinkdroid.common.util.ActivityUtils;

public class RTLSupportImageView extends ImageView {

	public RTLSupportImageView(Context context) {
		super(context);
	}

	public RTLSupportImageView(Context context, AttributeSet attrs) {
		// A defStyle of 0 means no default style attribute is applied beyond the XML attributes.
		this(context, attrs, 0);
	}

	public RTLSupportImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sets a drawable as the content of this RTLSupportImageView.
	 * 
	 * @param resId
	 *            the resource identifier of the drawable
	 * 
	 * @attr ref android.R.styleable#ImageView_src
	 */
	@Override
	public void setImageResource(int resId) {
		if (ActivityUtils.isRtl(getContext())) {
			// Goes through super.setImageBitmap, bypassing this class's override, so the bitmap is
			// mirrored only once.
			super.setImageBitmap(ActivityUtils.getMirroredBitmap(getResources(), resId));
		} else {
			super.setImageResource(resId);
		}
	}
	
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(ActivityUtils.isRtl(getContext()) ? ActivityUtils.mirrorBitmap(bitmap) : bitmap);
	}
}
