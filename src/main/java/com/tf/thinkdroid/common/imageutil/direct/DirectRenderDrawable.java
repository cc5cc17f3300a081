/*
 * Draws an image held in a RoBinary through the native TFDirectRenderer, filling whatever bounds
 * the Drawable is given. With custom Skia, it renders into a temporary bitmap and copies that onto
 * the canvas; otherwise the native side draws onto the canvas directly. Either way, file-backed
 * data is passed by path and other data as a byte copy.
 */
package com.tf.thinkdroid.common.imageutil.direct;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.seltatec.io.FileRoBinary;
import com.seltatec.io.RoBinary;

public class DirectRenderDrawable extends Drawable {

	protected RoBinary binary;
	protected int drawType;

	public DirectRenderDrawable(RoBinary binary, int drawType) {
		this.binary = binary;
		this.drawType = drawType;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect rect = copyBounds();
		drawRegion(canvas, rect.left, rect.top, rect.right, rect.bottom);
	}

	/**
	 * No size of its own: the intrinsic size is the current bounds, which is 0 by 0 until bounds
	 * are set.
	 */
	@Override
	public int getIntrinsicWidth() {
		return getBounds().width();
	}

	@Override
	public int getIntrinsicHeight() {
		return getBounds().height();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}
	
	public void drawRegion(Canvas canvas, int dstX1, int dstY1, int dstX2, int dstY2) {
		if (TFDirectRenderer.usesCustomSkia)
		{
			int width = dstX2 - dstX1;
			int height = dstY2 - dstY1;
			// Empty or inverted regions draw nothing.
			if (width <= 0 || height <= 0) {
				return;
			}
			// 4096을 넘으면 축소된 bitmap에 그린 뒤 대상 영역으로 늘려 그린다.
			boolean shouldScale = false;
			// Each bitmap side is capped at 4096 while keeping the ratio; an 8192x2048 region
			// becomes 4096x1024 and is stretched back when drawn. An ARGB_8888 bitmap costs 4
			// bytes per pixel, so the cap keeps it to at most 64 MiB.
			if (width > 4096 || height > 4096) {
				shouldScale = true;
				float ratio = (float) width / height;
				if (ratio > 0.0F){
					if (ratio >= 1.0F){
						height = (int)((height * (4096.0F/width)));
						width = 4096;
					} else {
						width = (int)((width * (4096.0F/height)));
						height = 4096;
					}
				}
			}
			Bitmap bitmap = null;
			try
			{
				bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				if (binary != null) {
					if ((binary instanceof FileRoBinary)) {
						String file = ((FileRoBinary)binary).srcFile.getAbsolutePath();
						TFDirectRenderer.drawBitmapFile(drawType, file, bitmap, 0, 0, width, height);
					} else {
						byte[] buf = binary.copyToBytes();
						TFDirectRenderer.drawBitmapMemory(drawType, buf, buf.length, bitmap, 0, 0, width, height);
					}
				}
				
				if (bitmap != null){
					if (shouldScale) {
						// Only a scaled bitmap needs source and destination rects; otherwise it
						// already matches the region's size and is drawn at its top-left corner.
						canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), new Rect(dstX1, dstY1, dstX2, dstY2), null);
					} else {
						canvas.drawBitmap(bitmap, dstX1, dstY1, null);
					}
				}
				
			} catch (Throwable t) {
				// Any failure, including failing to allocate the bitmap, is only logged, leaving
				// the region undrawn.
				t.printStackTrace();
			} finally {
				// The temporary bitmap is recycled on every path, so its pixel memory is freed
				// right after the copy.
				if (bitmap != null) {
					bitmap.recycle();
					bitmap = null;	
				}
			}

		} else {
			// Without custom Skia, the native call receives the canvas and both destination
			// corners and draws there itself.
			if (binary != null) {
				if ((binary instanceof FileRoBinary)) {
					String file = ((FileRoBinary)binary).srcFile.getAbsolutePath();
					TFDirectRenderer.drawWithFile(drawType, file, canvas, dstX1, dstY1, dstX2, dstY2);
				} else {
					byte[] buf = binary.copyToBytes();
					TFDirectRenderer.drawWithMemory(drawType, buf, buf.length, canvas, dstX1, dstY1, dstX2, dstY2);
				}
			}
		}
	}
}
