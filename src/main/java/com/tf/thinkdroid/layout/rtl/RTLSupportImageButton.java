/*
 * Provides an ImageButton that shows its image mirrored when ActivityUtils.isRtl reports a
 * right-to-left context. Both image setters check the context on every call and route resource
 * images and bitmaps through ActivityUtils' mirroring helpers. Left-to-right contexts get the
 * stock behaviour.
 */
package com.tf.thinkdroid.layout.rtl;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.tf.thinkdroid.common.util.ActivityUtils;

public class RTLSupportImageButton extends ImageButton {

	public RTLSupportImageButton(Context context) {
		super(context);
	}

	public RTLSupportImageButton(Context context, AttributeSet attrs) {
		// Passing imageButtonStyle gives the same themed look as a plain ImageButton inflated from
		// XML.
		this(context, attrs, android.R.attr.imageButtonStyle);
	}

	public RTLSupportImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sets a drawable as the content of this RTLSupportImageButton.
	 * 
	 * @param resId
	 *            the resource identifier of the drawable
	 * 
	 * @attr ref android.R.styleable#ImageView_src
	 */
	@Override
	public void setImageResource(int resId) {
		if (ActivityUtils.isRtl(getContext())) {
			// Calls super.setImageBitmap rather than this class's override, so the
			// already-mirrored bitmap is not mirrored a second time.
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
