/*
 * Same byte-sized LruCache as the additional cache: values must be Bitmaps, since sizeOf casts
 * every value it measures.
 */
package com.tf.thinkdroid.drawing.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Effected Image 를 Cache 합니다.
 */

		final class DrawingImageManager$BitmapLruCache extends LruCache{

			/**
			 * maxSize counts bytes: 2097152 holds, e.g., two 512 x 512 ARGB_8888 bitmaps of
			 * 1048576 bytes each.
			 */
			DrawingImageManager$BitmapLruCache(int maxSize) {
				super(maxSize);
			}
			@Override
			protected final int sizeOf(final Object key, final Object value) {
				// Entries are sized in bytes so the cache limit counts bitmap memory, not entry
				// count.
				final Bitmap bitmap = (Bitmap)value;
				
				return bitmap.getByteCount();
			}
	
			/**
			 * Removal does not recycle the bitmap, because a caller may still be drawing it.
			 */
			@Override
			protected final void entryRemoved (final boolean evicted, final Object key, final Object oldValue, final Object newValue) {
			}
		}
