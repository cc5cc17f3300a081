/*
 * Callback contract by which a host supplies a watermark bitmap sized to the request, together
 * with its alpha.
 */
package com.lordedor.office.sdk.common;

import android.graphics.Bitmap;

/**
 * A watermark that an SDK host lays over the pages: its picture at a size and its opacity.
 */
public interface IWaterMark {

	Bitmap getWaterMarkBitmap(int width, int height);

	/** The opacity, 0 to 255. */
	int getAlpha();
}
