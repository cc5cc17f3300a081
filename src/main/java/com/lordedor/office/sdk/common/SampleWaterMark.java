/*
 * Supplies a watermark by stretching the watermark drawable over a new ARGB_8888 bitmap of the
 * requested size, with a fixed alpha.
 */
package com.lordedor.office.sdk.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.lordedor.office.sdk.R$drawable;

public class SampleWaterMark implements IWaterMark {

	Context mContext;
	
	private static final String TAG = "SampleWaterMark";

	public SampleWaterMark(Context context) {
		mContext = context;
	}

	@Override
	public Bitmap getWaterMarkBitmap(int width, int height) {

		Log.e(TAG, " getWaterMarkBitmap: width = " + width + " height = " + height);
		Drawable drawable = mContext.getResources().getDrawable(R$drawable.watermark);
		if (drawable != null) {
			// Width and height must be positive, or createBitmap throws.
			Bitmap bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// Bounds cover the whole canvas, so the drawable is scaled to fill width by height
			// regardless of its own size.
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			Log.e(TAG, " getWaterMarkBitmap: return bitmap = " + bitmap);
			return bitmap;
		}
		return null;
	}

	@Override
	public int getAlpha() {

		// The same constant is returned whatever bitmap size was requested.
		return 120;
	}

}
