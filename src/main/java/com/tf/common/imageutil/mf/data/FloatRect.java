/*
 * Holds a mutable rectangle as four float edges, copied from raw values, a Rect2 or another
 * FloatRect. Width and height are derived from the edges on each call, and offset moves all four
 * edges together.
 */
package com.tf.common.imageutil.mf.data;

/**
 * A rectangle using Float
 *
 * float 좌표를 가지는 rect
 */
public final class FloatRect {
	public float left;
	public float top;
	public float right;
	public float bottom;

    public FloatRect(){ }


	public FloatRect(float left, float top, float right, float bottom) {
        this.left   = left;
        this.top    = top;
        this.right    = right;
        this.bottom   = bottom;
	}

    public FloatRect(Rect2 rect) {
        this.left   = rect.left;
        this.top    = rect.top;
        this.right  = rect.right;
        this.bottom = rect.bottom;
    }


    public FloatRect(FloatRect rect) {
        this.left = rect.left;
        this.top = rect.top;
        this.right = rect.right;
        this.bottom = rect.bottom;
    }

	/**
	 * @return the width
	 */
	public final float width() {
        // Not clamped: left 10 and right 4 give -6.
        return right - left;
	}

	/**
	 * @param x amount to move horizontally
	 * @param y amount to move vertically
	 */
	public final void offset(float x, float y) {
        // Moving all four edges keeps width and height unchanged; offset(5, -2) on (0, 0 - 10, 10)
        // gives (5, -2 - 15, 8).
        left   += x;
        top    += y;
        right  += x;
        bottom += y;
	}


	/**
	 * @return the height
	 */
	public final float height() {
        return bottom - top;
	}


	@Override
    public final boolean equals(Object obj) {
        FloatRect o = (FloatRect)obj;
        if (o == null)
            return false;

        return (o != null && left == o.left && top == o.top && right == o.right && bottom == o.bottom);
    }

	@Override
    public final int hashCode() {
        // Combines the bit patterns of bottom, left, right and top with factor 31, so rectangles
        // with identical edge bits hash alike.
        int hash = 31 + Float.floatToIntBits(bottom);
        hash = 31 * hash + Float.floatToIntBits(left);
        hash = 31 * hash + Float.floatToIntBits(right);
        hash = 31 * hash + Float.floatToIntBits(top);
        return hash;
    }


	@Override
    public final String toString()
	{
	    return "Rect(" + left + ", " + top + " - " + right + ", " + bottom + ")";
	}
}
