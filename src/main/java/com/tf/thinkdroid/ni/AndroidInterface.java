/*
 * Extends NativeInterface with a native draw onto an Android Bitmap. A flag lets one thread keep
 * draw calls from reaching native code while a background job changes the document.
 */
package com.tf.thinkdroid.ni;

import android.graphics.Bitmap;

import com.tf.ni.NativeDocument;
import com.tf.ni.NativeInterface;

/**
 * The Android side of the native engine's bridge: what NativeInterface has, plus drawing the
 * document's view onto an Android Bitmap.
 */
public abstract class AndroidInterface extends NativeInterface {

	/** While true (a background job is changing the document), draw() leaves the bitmap as it is. */
	private volatile boolean blockDraw;

	/**
	 * The field is volatile, so a value set on one thread is seen by the drawing thread without
	 * locking; a draw that already passed the check is not stopped.
	 */
	public void setBlockDraw(boolean blockDraw) {
		this.blockDraw = blockDraw;
	}

	public boolean isBlockDraw() {
		return blockDraw;
	}

	/**
	 * Draws the document's view, at its current position and zoom, onto bitmap: only the region
	 * (x, y, width, height) of a view of viewWidth by viewHeight pixels is drawn.
	 */
	public boolean draw(NativeDocument document, Bitmap bitmap, int x, int y, int width, int height, int viewWidth, int viewHeight) {
		// Returns false without reaching native code, leaving the bitmap as it was.
		if (blockDraw) {
			return false;
		}
		// Native code identifies the document by its type and id, not by the Java object.
		return draw(document.getDocType(), document.getDocId(), bitmap, x, y, width, height, viewWidth, viewHeight);
	}

	private native boolean draw(int docType, int docId, Bitmap bitmap, int x, int y, int width, int height, int viewWidth, int viewHeight);
}
