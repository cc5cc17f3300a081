/*
 * Keeps one process-wide table of animation bitmaps keyed by shape ID, plus a list of registered
 * shape IDs and an integer mode, all in static fields behind the class lock of the synchronized
 * public methods. Entries are created on demand by setBounds or createDrawable, and are then read
 * back through getEntry, getBitmap2, getBounds and getMatrix. releaseBitmap and clearAll reset
 * entries and drop them. Before allocating a bitmap, the code checks an estimate of four bytes per
 * pixel against the free heap. On OutOfMemoryError it resets every cached entry.
 */
package com.lordedor.show.animation;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tf.thinkdroid.common.util.ExternalStorageUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Animation bitmap cache
 */
public final class AnimationBitmapCache {

	/**
	 * Shared by every caller; entries are added by setBounds and createDrawable and are reset
	 * before they are removed.
	 */
	private static final HashMap<Long, AnimationBitmap> bitmaps = new HashMap<Long, AnimationBitmap>();
	private static Point screenSize;
	/**
	 * IDs registered through addShapeId; prepareAnimations in SlideAnimationRenderer reads them to
	 * force caching of a shape and to keep it from being downscaled.
	 */
	private static Vector<Long> shapeIds = new Vector<Long>();
	/**
	 * Holds whatever setMode last stored, is 0 before any call, and is set to -1 by clearAll.
	 */
	private static int mode;

	/**
	 * Runs only if an instance is collected, yet it empties the shared static map for every user
	 * of the class.
	 */
	@Override
	protected final void finalize() throws Throwable {
		super.finalize();
		if (bitmaps != null) {
			bitmaps.clear();
		}
	}

	/**
	 * get entry
	 */
	public static synchronized AnimationBitmap getEntry(Long id) {
		return bitmaps.get(id);
	}

	/**
	 * get bitmap
	 */
	public static synchronized Bitmap getBitmap2(Long id) {
		// Returns null when there is no entry, or when the entry's drawable is null or not a
		// BitmapDrawable, as with an entry so far filled only by setBounds.
		AnimationBitmap ret = bitmaps.get(id);
		if (ret == null) {
			return null;
		}
		Bitmap bitmap = null;
		Drawable drawable = ret.drawable;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		}
		return bitmap;
	}

	/**
	 * get bounds
	 */
	public static synchronized RectF getBounds(Long id) {
		AnimationBitmap ret = bitmaps.get(id);
		if (ret == null) {
			return null;
		}
		return ret.bounds;
	}

	/**
	 * get matrix
	 */
	public static synchronized Matrix getMatrix(Long id) {
		AnimationBitmap ret = bitmaps.get(id);
		if (ret == null) {
			return null;
		}
		return ret.getTransformMatrix();
	}

	/**
	 * release bitmap
	 */
	public static synchronized void releaseBitmap(Long id) {
		AnimationBitmap ret = bitmaps.get(id);
		if (ret != null) {
			// The entry is reset before it leaves the map, in the same order recycleAll uses; an
			// unknown ID does nothing.
			ret.reset();
			bitmaps.remove(id);
		}
	}

	/**
	 * clear all
	 */
	public static synchronized void clearAll() {
		// The ID list and mode are cleared only here, because recycleAll touches just the bitmap
		// map.
		shapeIds.clear();
		mode = -1;
		recycleAll();
	}

	/**
	 * recycle all
	 */
	private static void recycleAll() {

		// Not synchronized itself; its callers (clearAll, allocateBitmap through createDrawable,
		// and createBitmap) already hold the class lock.
		if (!bitmaps.isEmpty()) {
			Collection<AnimationBitmap> values = bitmaps.values();
			Iterator<AnimationBitmap> iterator = values.iterator();
			while (iterator.hasNext()) {
				AnimationBitmap animationBitmap = iterator.next();
				animationBitmap.reset();
			}
			bitmaps.clear();
		}
		// Requests a collection after the entries are dropped, even when the map was already
		// empty.
		System.gc();

	}

	/**
	 * Example with maxMemory 64 MiB (67,108,864 bytes): the reserve is max(4 MiB, 6,710,886) =
	 * 6,710,886, so a 2,000,000-byte request passes only while used memory is below 58,397,978
	 * bytes.
	 */
	private static boolean hasMemoryFor(long bytes) {
		// keeps a reserve of at least 4 MB or a tenth of the heap
		long newSizeLimit = ExternalStorageUtils.getUsedMemory() + (long) Math.max(4 * 1024 * 1024.0, 0.1 * Runtime.getRuntime().maxMemory()) + bytes;
		return newSizeLimit < Runtime.getRuntime().maxMemory();
	}

	/**
	 * create drawable
	 */
	public static synchronized BitmapDrawable createDrawable(Long id, int x, int y, Config config) {
		// Allocation happens before the entry lookup, so a failed allocation returns null without
		// creating an entry. A successful one replaces any earlier drawable on an existing entry
		// and keeps its bounds.
		Bitmap bitmap = allocateBitmap(x, y, config);
		if (bitmap != null) {
			AnimationBitmap ret = bitmaps.get(id);
			if (ret == null) {
				ret = new AnimationBitmap();
				bitmaps.put(id, ret);
			}

			Drawable drawable = new BitmapDrawable(Resources.getSystem(), bitmap);
			ret.drawable = drawable;
			return (BitmapDrawable) drawable;
		}

		return null;
	}

	/**
	 * Set screen size
	 */
	public static synchronized void setScreenSize(Point dim) {
		screenSize = dim;
	}

	/**
	 * set bounds
	 */
	public static synchronized void setBounds(Long id, RectF bounds) {
		AnimationBitmap ret = bitmaps.get(id);
		if (ret == null) {
			ret = new AnimationBitmap();
			bitmaps.put(id, ret);
		}

		// The bounds are copied field by field into the entry's own RectF, so later changes to the
		// caller's rectangle do not reach the cache.
		if (ret.bounds == null) {
			ret.bounds = new RectF();
		}
		ret.bounds.left = bounds.left;
		ret.bounds.top = bounds.top;
		ret.bounds.right = bounds.right;
		ret.bounds.bottom = bounds.bottom;
	}

	private static Bitmap allocateBitmap(int w, int h, Config config) {
		Bitmap bitmap = null;
		// The estimate assumes four bytes per pixel whatever the config; for example, 300x200
		// gives 240,000 bytes. Casting w to long first keeps the product from overflowing int.
		long mem = (long) w * h * 4;

		if (!hasMemoryFor(mem)) {
			return null;
		}

		try {
			if (config == null) {
				// The ARGB_4444 fallback is written back into config, so the retry below uses it
				// too.
				config = Config.ARGB_4444;
			}
			bitmap = Bitmap.createBitmap(w, h, config);
		} catch (OutOfMemoryError e) {
			// Every cached entry is reset and dropped, then allocation is tried once more outside
			// the try, so a second OutOfMemoryError reaches the caller.
			recycleAll();
			bitmap = Bitmap.createBitmap(w, h, config);
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Uses the same memory check as allocateBitmap, but the result is not cached. On
	 * OutOfMemoryError the cache is emptied and null is returned without a retry.
	 */
	public static synchronized Bitmap createBitmap(int width, int height, Config config) {
		Bitmap retval = null;
		long bMemSize = (long) width * height * 4;
		if (!hasMemoryFor(bMemSize)) {
			return null;
		}

		try {
			retval = Bitmap.createBitmap(width, height, config == null ? Config.ARGB_4444 : config);
		} catch (OutOfMemoryError e) {
			recycleAll();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return retval;
	}
	
	/**
	 * Vector keeps duplicates, so an ID added twice is stored twice; containsShapeId only tests
	 * membership.
	 */
	public static synchronized void addShapeId(long id) {
		shapeIds.add(id);
	}
	
	public static synchronized boolean containsShapeId(long id) {
		return shapeIds.contains(id);
	}
	
	public static synchronized void setMode(int m) {
		mode = m;
	}
	
	public static synchronized int getMode() {
		return mode;
	}
		
}
