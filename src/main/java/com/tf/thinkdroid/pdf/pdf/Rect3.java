/*
 * A rectangle with integer left, top, right and bottom values, which toString and callers treat as
 * hundredths of a unit. Top is the smaller vertical bound, as clip shows.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * 
 * Rectangles.
 */
final class Rect3 {
	Rect3() {
		left = top = right = bottom = 0;
	}

	Rect3(int left2, int top2, int right2, int bottom2) {
		left = left2;
		top = top2;
		right = right2;
		bottom = bottom2;
	}

    /**
     * Clamps each edge into rb's horizontal or vertical range on its own, so a rectangle fully
     * outside rb collapses onto rb's nearest edge.
     */
    final void clip(Rect3 rb) {
    	// Clip to the region described by the passed fixed rectangle.
    	if (left < rb.left) left = rb.left;
    	else if (left > rb.right) left = rb.right;
    	if (right < rb.left) right = rb.left;
    	else if (right > rb.right) right = rb.right;
    	if (top < rb.top) top = rb.top;
    	else if (top > rb.bottom) top = rb.bottom;
    	if (bottom < rb.top) bottom = rb.top;
    	else if (bottom > rb.bottom) bottom = rb.bottom;
    }

    /*
     * Standard equals method.
     */
    @Override
    public final boolean equals(Object obj) {
        Rect3 r = (Rect3) obj;
        if (r == null)
            return false;
        return left == r.left && top == r.top && right == r.right && bottom == r.bottom;
    }

    /*
     * Override toString() for easy printing using System.out.print()
     */
    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append('[');
        // Whole units print without decimals; for example, 200 prints as 2, while 250 makes every
        // value print as a float, such as 2.5.
        if (left % 100 == 0 && top % 100 == 0 && right % 100 == 0 && bottom % 100 == 0) {
            sb.append(left / 100);
            sb.append(' ');
            sb.append(top / 100);
            sb.append(' ');
            sb.append(right / 100);
            sb.append(' ');
            sb.append(bottom / 100);
        }
        else {
            sb.append(left / 100.0f);
            sb.append(' ');
            sb.append(top / 100.0f);
            sb.append(' ');
            sb.append(right / 100.0f);
            sb.append(' ');
            sb.append(bottom / 100.0f);
        }
        sb.append(']');
        return sb.toString();
    }
    int left = 0;
    int top  = 0;
    int right = 0;
    int bottom = 0;
}
