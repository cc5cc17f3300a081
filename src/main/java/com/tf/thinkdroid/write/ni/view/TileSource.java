package com.tf.thinkdroid.write.ni.view;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.tf.ni.Bounds;

/**
 * What TileRenderer draws its tiles from: the part of the content in view, the content's extent,
 * and drawing a region of the content (content pixels) onto a tile's bitmap.
 */
public interface TileSource {

	boolean isValid();

	Bounds getViewport();

	Rect getContentRect();

	void draw(Bitmap bitmap, int left, int top, int right, int bottom);
}
