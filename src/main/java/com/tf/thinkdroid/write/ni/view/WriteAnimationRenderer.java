/*
 * Paints the active bitmap from WriteBitmapInfo onto the canvas as it is, without calling the
 * document renderer. setScreenBounds must run first: it sets the screen rect to the bitmap size
 * and collects the page rectangles on screen. When the view is larger than the bitmap, draw first
 * fills the canvas with documentColor and white page rects, then copies the bitmap to the
 * top-left.
 */
package com.tf.thinkdroid.write.ni.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.tf.ni.Bounds;
import com.tf.thinkdroid.write.ni.WriteBitmapInfo;

import java.util.ArrayList;

// 수행 방법: 비트맵을 그린다.

public class WriteAnimationRenderer extends AbstractWriteContentRenderer {
	private Rect src = new Rect();
	private Paint paint = new Paint();
	private Bounds screenBounds = new Bounds();
	/**
	 * Page bounds on screen, filled by setScreenBounds and painted white behind the bitmap.
	 */
	private ArrayList<Bounds> startPageBoundsList;
	private WriteBitmapInfo mWriteBitmapInfo;
    private int documentColor;

	public WriteAnimationRenderer(WriteBitmapInfo info) {
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		startPageBoundsList = new ArrayList<Bounds>();
		mWriteBitmapInfo = info;
        documentColor = 0xff696a69;
	}

	public void setScreenBounds() {
		Bitmap bmp = mWriteBitmapInfo.getActiveBitmap();
		screenBounds.left = 0;
		screenBounds.top = 0;
		screenBounds.right = bmp.getWidth();
		screenBounds.bottom = bmp.getHeight();

		startPageBoundsList.clear();
		writeInterface.getPageBoundsListInScreen(document.getDocId(), startPageBoundsList, true);
	}

	/**
	 * True unless exactly one page contains the whole screen rect; an empty list or two or more
	 * pages get the backdrop.
	 */
	private boolean isBackground(ArrayList<Bounds> boundList) {
		if (boundList.size() == 1) {
			return !boundList.get(0).contains(screenBounds);
		}
		return true;
	}

	protected void draw(Canvas canvas, int viewWidth, int viewHeight) {
		// Clears the flag that WriteDefaultRenderer.drawFullScreenBitmap sets.
		mWriteBitmapInfo.setDrawFullBitmap(false);

		Bitmap bmp = mWriteBitmapInfo.getActiveBitmap();
		boolean isDrawWhole = false;
		if (viewWidth > bmp.getWidth()) {
			isDrawWhole = true;
		}
		if (viewHeight > bmp.getHeight()) {
			isDrawWhole = true;
		}

		if (isDrawWhole) {
			// Widened to the view so isBackground tests whether a page covers the whole view, not
			// just the bitmap.
			screenBounds.right = viewWidth;
			screenBounds.bottom = viewHeight;

			if (isBackground(startPageBoundsList)) {
				canvas.drawColor(documentColor);
			}

			paint.setColor(Color.WHITE);
			for (Bounds rect : startPageBoundsList) {
				canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
			}
		}

		int w = bmp.getWidth();
		int h = bmp.getHeight();
		// The same rect as source and destination puts the bitmap at 1:1 at the canvas origin.
		src.set(0, 0, w, h);
		canvas.drawBitmap(bmp, src, src, null);// src, dest et al need to be relative to the bitmap, not the canvas.
	}

	public void setInvalidRect(int left, int top, int right, int bottom) {
	}

}
