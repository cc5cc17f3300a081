package com.tf.thinkdroid.show.text;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.tf.common.awt.AbstractToolkit;
import com.tf.thinkdroid.common.util.TextSelectionResources;

import java.util.ArrayList;
import java.util.List;

/** 
 * A pool of text styles that returns objects in last-in, first-out order once they
 * have been returned ("recycled"). Styles are reset when they are recycled.
 * Use obtain to get a style and recycle to return a style. 
 */
public final class TextStylePool {

  private static Paint solidPaint, dashPaint;
	private static TextAttributes defaultStyle; // used to return a default-style
	private static TextAttributes spareStyle;
	private static TextStylePool instance;
	/**
	 * Display density relative to 160 dpi.
	 */
	public static final float DEFAULT_DENSITY = AbstractToolkit.getDpi() / 160;

	private List<TextAttributes> pool = new ArrayList<>(2);

	private static TextStylePool getInstance() {
		if (instance == null) {
			instance = new TextStylePool();
		}
		return instance;
	}

	/**
	 * Takes a style from the pool, or creates one.
	 */
	public static TextAttributes obtain() {
		return getInstance().takeFromPool();
	}

	/**
	 * Resets the style and returns it to the pool.
	 */
	public static void recycle(TextAttributes t) {
		TextStylePool obj = getInstance();
		// Reset happens before pooling so the next obtain sees a default style; a style must not
		// be recycled twice or used afterwards.
		synchronized (obj) {
			t.reset();
			obj.pool.add(t);
		}
	}

	/**
	 * Clears the pool and drops the shared instance.
	 */
	public static void clearPool() {
		// After clearing, the next obtain builds a fresh instance with a new list.
		TextStylePool obj = getInstance();
		if (obj.pool != null) {
			obj.pool.clear();
			obj.pool = null;
		}
		instance = null;
	}

	/**
	 * takes a style from the pool if it is available, otherwise it creates a new one.
	 */
	private TextAttributes takeFromPool() {
		// Last in, first out: the most recently recycled style is returned first.
		synchronized (this) {
			int count = pool.size();
			if (count > 0) {
				return pool.remove(count - 1);
			}
		}
		return new TextAttributes();
	}

	/**
	 * Gets a paint for dash line.
	 */
	public static final Paint getDashPaint(boolean shortLine, boolean normalLine) {
		float w = 2f * DEFAULT_DENSITY;
		float dashW = 2f;

		// One shared Paint is reused; each call changes its width and dash effect, so earlier
		// callers see these new settings.
		if (dashPaint == null) {
			dashPaint = new Paint();
			dashPaint.setAntiAlias(true);
			dashPaint.setStyle(Paint.Style.STROKE);
			dashPaint.setStrokeMiter(1);
			dashPaint.setStrokeJoin(Paint.Join.MITER);
            dashPaint.setStrokeCap(Paint.Cap.BUTT);
            dashPaint.setColor(0xFF000000);
		}

		if (normalLine) {
			if (shortLine) {
				// A normal short line is 6 px wide with 12 px dashes at density 1; other lines use
				// 16 px dashes, 8 px wide when short.
				w *= 3;
				dashW *= 6;
			}
		} else {
			if (shortLine) {
				w *= 4;
			}
			dashW *= 8;
		}

		dashPaint.setStrokeWidth(w);

		DashPathEffect dpe = new DashPathEffect(new float[] { dashW, dashW }, 0f);
		dashPaint.setPathEffect(dpe);

		return dashPaint;
	}

	/**
	 * Fetches a shared default style.
	 */
	public static TextAttributes getDefaultStyle() {
		if (defaultStyle == null) {
			defaultStyle = new TextAttributes();
			// Built once; later changes to the selection colour resource are not picked up.
			defaultStyle.setColor(TextSelectionResources.getColor(3));
		}
		return defaultStyle;
	}

}
