/*
 * Holds pen width, cap, join, miter limit and an optional dash pattern, and builds an Android
 * DashPathEffect when a pattern is given. Every constructor ends in the six-argument one, which
 * clamps the width to at least 1 and forces the phase to 0. The shorter constructors always pass a
 * miter limit of 10 and no dashes, which gives a solid line. equals compares width, cap, join,
 * miter limit and dashes, but not pathEffect.
 */
package com.tf.common.imageutil.mf.data;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;

import java.util.Arrays;

/**
 * This class describes the width, join, cap, and pen style attributes with which
 * a Pen is optionally initialized.
 */
public final class StrokeStyle {

    /** 디폴트 선 너비 */
    private static final float DEFAULT_WIDTH = 1f;
    
    /** 디폴트 join type */
    private static final Paint.Join DEFAULT_JOIN = Paint.Join.MITER;
    
    /** 디폴트 cap type */
    private static final Paint.Cap DEFAULT_CAP = Paint.Cap.SQUARE;
    
	/** Pen Width */
	public float width;

	/** Pen Cap */
	public Paint.Cap cap;
	public Paint.Join join;
	/**
	 * Package-private and read in equals; every constructor except the six-argument one stores 10
	 * here.
	 */
	float miterLimit;
	float phase;
	/**
	 * A copy of the styles array, null for solid lines; equals compares it element by element.
	 */
	float dashes[];
	/**
	 * Null when no styles were given.
	 */
	public PathEffect pathEffect;

	/**
	 * Creates a default PenStyle.
	 */
	public StrokeStyle() {
		this(DEFAULT_WIDTH, DEFAULT_CAP, DEFAULT_JOIN, (float) 10);
	}

    /**
     * Creates a PenStyle with the specified width of the entity reference
     */
    public StrokeStyle(float width) {
        this(width, DEFAULT_CAP, DEFAULT_JOIN, (float) 10);
    }

	/**
	 * Creates a PenStyle with the specified width, cap and join.
	 *
	 * @param width specifies the line width
	 * @param cap specifies the line cap
	 * @param m specifies the line join
	 * @param miterLimit ignored; the miter limit is always 10
	 */
	public StrokeStyle(float width, Paint.Cap cap, Paint.Join m, float miterLimit) {
        this(width, cap, m, 10, null, 0);
	}

    /**
     * Creates a PenStyle with the specified values for all the attributes.
     *
     * @param width      Specifies the line width; values below 1 become 1.
     * @param cap        Specifies the line cap.
     * @param join       Specifies the line join.
     * @param miterLimit Specifies the miter limit.
     * @param styles     Specifies the dash pattern, or null for a solid line.
     * @param phase      Ignored; the phase is always 0.
     */
    public StrokeStyle(float width, Paint.Cap cap, Paint.Join join, float miterLimit, float[] styles, float phase) {
        // Widths below 1 become 1: 0.5 and 0 both store 1, while 2.5 stays 2.5.
        this.width = (width < 1) ? 1 : width;
        this.cap = cap;
        this.join = join;
        this.miterLimit = miterLimit;
        // phase는 항상 0으로 한다.
        this.phase = 0;
        if ( styles != null ) {
            // Cloned, so later changes to the caller's array do not alter equals; the effect is
            // built from the caller's array as it is at this moment.
            dashes = styles.clone();
            // Android's DashPathEffect throws for an array with fewer than two entries, so such a
            // styles array fails here.
            pathEffect = new DashPathEffect(styles, 0);
        }

    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof StrokeStyle)) return false;
        StrokeStyle o = (StrokeStyle) obj;
		// Phase and dashes are compared only when this stroke is dashed; a solid stroke equals
		// another only if that one is solid too.
		return width == o.width && join == o.join && cap == o.cap && miterLimit == o.miterLimit &&
               (dashes != null ? phase == o.phase && Arrays.equals(dashes, o.dashes) : o.dashes == null);
	}
	
    @Override
    public final int hashCode(){
        // Every StrokeStyle shares one hash, which stays consistent with equals whatever fields
        // differ.
        return getClass().hashCode();
    }
}
