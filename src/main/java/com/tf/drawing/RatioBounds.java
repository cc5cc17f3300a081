/*
 * Describes a rectangle as fractions of a reference rectangle (UNIT spans 0 to 1 on both axes) and
 * converts it to integer pixel bounds, with value equality, hashing and cloning over the four
 * edges.
 */
package com.tf.drawing;

import com.tf.awt.Rectangle;
import com.tf.awt.geom.Rectangle2D;
import java.io.Serializable;

public class RatioBounds
    implements Serializable, Cloneable
{

    private static final long serialVersionUID = 8077002867685380142L;
    public double left;
    public double top;
    public double right;
    public double bottom;
    public static final RatioBounds UNIT = new RatioBounds(0.0D, 0.0D, 1.0D, 1D);

    public RatioBounds()
    {
        // All edges at zero map to a zero-size rectangle at the reference's origin.
        this(0.0D, 0.0D, 0.0D, 0.0D);
    }

    public RatioBounds(double l, double t, double r, double b)
    {
        left = l;
        top = t;
        right = r;
        bottom = b;
    }

    public final Rectangle toPixelRectangle(Rectangle2D r)
    {
        // Each edge is scaled into r. The position is rounded, and the size is rounded from the
        // unrounded edge differences. With r at (10, 20), size 200x100, and fractions (0.25, 0.5,
        // 0.75, 1), the edges are 60, 70, 160 and 120, giving (60, 70, 100, 50).
        double l = r.getX() + left * r.getWidth();
        double t = r.getY() + top * r.getHeight();
        double r_ = r.getX() + right * r.getWidth();
        double b = r.getY() + bottom * r.getHeight();
        int x = (int)Math.round(l);
        int y = (int)Math.round(t);
        int width = (int)Math.round(r_ - l);
        int height = (int)Math.round(b - t);
        Rectangle rectangle = new Rectangle(x, y, width, height);
        // Normalize negative extents
        if(rectangle.width < 0)
        {
            // If left and right are swapped in that example, x is 160 and width is -100; this step
            // moves x to 60 and makes width 100.
            rectangle.x += rectangle.width;
            rectangle.width = -rectangle.width;
        }
        if(rectangle.height < 0)
        {
            rectangle.y += rectangle.height;
            rectangle.height = -rectangle.height;
        }
        return rectangle;
    }

    @Override
    public String toString()
    {
        return "[ Left: " + left + " Top : " + top + " Right : " + right + " Bottom : " + bottom + " ]";
    }

    @Override
    public Object clone()
    {
        return new RatioBounds(left, top, right, bottom);
    }

    @Override
    public boolean equals(Object o)
    {
        if(o instanceof RatioBounds)
        {
            RatioBounds ratiobounds = (RatioBounds)o;
            // Compares all four edges exactly; other types and null give false.
            return left == ratiobounds.left && right == ratiobounds.right && top == ratiobounds.top && bottom == ratiobounds.bottom;
        } else
        {
            return false;
        }
    }

    @Override
    public int hashCode()
    {
        // Folds each edge's bit pattern to 32 bits, as Double.hashCode does, and combines them
        // with the multiplier 31 in the order bottom, left, right, top.
        int i = 1;
        long l = Double.doubleToLongBits(bottom);
        i = i * 31 + (int)(l ^ l >>> 32);
        l = Double.doubleToLongBits(left);
        i = i * 31 + (int)(l ^ l >>> 32);
        l = Double.doubleToLongBits(right);
        i = i * 31 + (int)(l ^ l >>> 32);
        l = Double.doubleToLongBits(top);
        i = i * 31 + (int)(l ^ l >>> 32);
        return i;
    }

}
