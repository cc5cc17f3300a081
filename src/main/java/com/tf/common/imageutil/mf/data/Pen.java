/*
 * Stores stroke settings for Android Paint, clamps the width, and turns dash intervals into a
 * DashPathEffect with phase 0. equals compares the settings, while hashCode returns one value for
 * all pens.
 */
package com.tf.common.imageutil.mf.data;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;

import java.util.Arrays;

/**
 * Stroke settings: width (at least 1), cap, join, miter limit and an
 * optional dash pattern.
 */
public final class Pen {

	public PathEffect pathEffect;
	public float width;
	public Paint.Cap cap;
	public Paint.Join join;
	public float miterLimit;
	float dashPhase;
	float[] dashIntervals;
	
	public Pen(float width, Paint.Cap cap, Paint.Join join, float miterLimit, float[] dashIntervals, float dashPhase) {
		// Width below 1 becomes 1, e.g. 0.5 or 0 gives 1.
		this.width = width < 1 ? 1 : width;
		this.cap = cap;
		this.join = join;
		this.miterLimit = miterLimit;
		this.dashPhase = 0;
		if (dashIntervals != null) {
			// The clone kept for equals is a separate array, so later changes to the caller's
			// array do not affect comparison.
			this.dashIntervals = dashIntervals.clone();
			pathEffect = new DashPathEffect(dashIntervals, 0);
		}
	}

	/**
	 * Makes a solid pen with miter limit 10.
	 */
	public Pen(float width, Paint.Cap cap, Paint.Join join, float dashPhase) {
		this(width, cap, join, 10, null, 0);
	}

    public Pen(float width) {
        // Defaults are square cap, miter join and miter limit 10, with no dashes.
        this(width, Paint.Cap.SQUARE, Paint.Join.MITER, 10, null, 0);
    }

    public Pen() {
        this(1);
    }
	
    @Override
    public final boolean equals(final Object o) {
        if (!(o instanceof Pen)) {
            return false;
        }
        
        final Pen pen = (Pen)o;
        
        if (width != pen.width) {
            return false;
        }
        
        if (join != pen.join) {
            return false;
        }
        
        if (cap != pen.cap) {
            return false;
        }
        
        if (miterLimit != pen.miterLimit) {
            return false;
        }
        
        // Phase and intervals are compared only when this pen has intervals; a pen with none
        // equals only pens that also have none.
        if (dashIntervals != null) {
            if (dashPhase != pen.dashPhase) {
                return false;
            }
            if (!Arrays.equals(dashIntervals, pen.dashIntervals)) {
                return false;
            }
        } else if (pen.dashIntervals != null) {
            return false;
        }
        
        return true;
    }
    
    @Override
    public final int hashCode() {
        // Every pen returns the class hash, which agrees with equals whatever the fields hold.
        return getClass().hashCode();
    }

}
