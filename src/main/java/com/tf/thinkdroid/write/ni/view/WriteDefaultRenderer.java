/*
 * Renders the document through writeInterface into the active bitmap of WriteBitmapInfo and copies
 * the view-sized area to the canvas. setInvalidRect narrows the next render to one region; after
 * each draw the region resets to the first bitmap's full size. drawFullScreenBitmap toggles a mode
 * in which the whole bitmap is rendered into the buffered bitmap, swapped in, and tagged with the
 * current document position.
 */
package com.tf.thinkdroid.write.ni.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.tf.ni.Position;
import com.tf.thinkdroid.write.ni.WriteBitmapInfo;

public class WriteDefaultRenderer extends AbstractWriteContentRenderer {
	private static final String TAG = "WriteDefaultRenderer";
	private static final boolean DEBUG = false;
	private Rect src = new Rect();
	private Paint mPaint;
	private Position curPos = new Position();

	/**
	 * Region passed to writeInterface.draw on the next draw.
	 */
	private Rect invalidRect = new Rect(0, 0, 0, 0);

	private WriteBitmapInfo mWriteBitmapInfo;

	public WriteDefaultRenderer(WriteBitmapInfo mWriteBitmapInfo) {
		this.mWriteBitmapInfo = mWriteBitmapInfo;
	}

	protected void draw(Canvas canvas, int viewWidth, int viewHeight) {
		if (mWriteBitmapInfo == null) {
			return;
		}

		mWriteBitmapInfo.setDrawFullBitmap(false);
		Rect rect = invalidRect;

		// A region that matches the view exactly renders all of it; a 1080 by 1920 region on a
		// 1080 by 1920 view takes this path.
		if (rect.width() == viewWidth && rect.height() == viewHeight) {
			writeInterface.draw(document, mWriteBitmapInfo.getActiveBitmap(), 0, 0, viewWidth, viewHeight, viewWidth, viewHeight);

			src.set(0, 0, viewWidth, viewHeight);
			canvas.drawBitmap(mWriteBitmapInfo.getActiveBitmap(), src, src, null);

		} else {
			// Passes origin with width and height, not right and bottom, followed by the full view
			// size.
			writeInterface.draw(document, mWriteBitmapInfo.getActiveBitmap(), 
					rect.left, rect.top, rect.width(), rect.height(), viewWidth, viewHeight);

			src.set(0, 0, viewWidth, viewHeight);
			canvas.drawBitmap(mWriteBitmapInfo.getActiveBitmap(), src, src, null);
		}
		
		// The next draw renders the whole bitmap unless setInvalidRect narrows it first.
		resetInvalidRect();
	}

	public void resetInvalidRect() {
		Bitmap[] bmps = mWriteBitmapInfo.getBitmaps();
		// With no bitmaps yet, the region is empty.
		if (bmps == null || bmps[0] == null)
			invalidRect.set(0, 0, 0, 0);
		else
			invalidRect.set(0, 0, bmps[0].getWidth(), bmps[0].getHeight());
	}

	public void setInvalidRect(int left, int top, int right, int bottom) {
		invalidRect.set(left, top, right, bottom);
	}

	/**
	 * A second call only clears the flag; draw also clears it when it starts.
	 */
	public void drawFullScreenBitmap() {
		if (mWriteBitmapInfo.isDrawFullBitmap()) {
			mWriteBitmapInfo.setDrawFullBitmap(false);
		} else {
			mWriteBitmapInfo.setDrawFullBitmap(true);
			writeInterface.getPosition(document, curPos);

			Position bitmapPos = mWriteBitmapInfo.getActivePos();

			Bitmap bmp = mWriteBitmapInfo.getActiveBitmap();
			Bitmap anotherBmp = mWriteBitmapInfo.getBufferedBitmap();
			int w = bmp.getWidth();
			int h = bmp.getHeight();
			// Fills the buffered bitmap at the bitmap's size before the swap, so the active bitmap
			// is complete once shown.
			writeInterface.draw(document, anotherBmp, 0, 0, w, h, w, h);
			mWriteBitmapInfo.switchActiveBitmap();
			// Records where the document stood when this bitmap was drawn, in the Position fetched
			// before the swap.
			bitmapPos.x = curPos.x;
			bitmapPos.y = curPos.y;
		}
	}
}
