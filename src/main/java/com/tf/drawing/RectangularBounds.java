/*
 * Wraps one integer Rectangle as the bounds of a shape or group. getRectangle returns the held
 * rectangle itself, so changes made through it alter these bounds, and the setters write its
 * fields directly.
 */
package com.tf.drawing;

import com.tf.awt.Rectangle;
import java.io.Serializable;

public class RectangularBounds
    implements ShapeBounds, GroupBounds, Serializable
{

    private static final long serialVersionUID = -6590560909884596219L;
    protected Rectangle rect;

    public RectangularBounds()
    {
        rect = new Rectangle();
    }

    public RectangularBounds(Rectangle rectangle)
    {
        // Takes the given bounds into a rectangle of its own instead of keeping the argument.
        rect = new Rectangle();
        rect.setBounds(rectangle);
    }

    public Rectangle getRectangle()
    {
        return rect;
    }

    public Rectangle getRectangleCopy()
    {
        return rect.getBounds();
    }

    public int getX()
    {
        return rect.x;
    }

    public int getY()
    {
        return rect.y;
    }

    public int getWidth()
    {
        return rect.width;
    }

    public int getHeight()
    {
        return rect.height;
    }

    public void setX(int i)
    {
        rect.x = i;
    }

    public void setY(int i)
    {
        rect.y = i;
    }

    public void setWidth(int i)
    {
        rect.width = i;
    }

    public void setHeight(int i)
    {
        rect.height = i;
    }

    @Override
    public Object clone()
    {
        // Goes through that constructor, so the clone never shares this object's rectangle.
        return new RectangularBounds(rect);
    }

    @Override
    public String toString()
    {
        return "Show logical bounds: " + rect;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Equal when the wrapped rectangles are equal; other types and null give false.
        if(obj instanceof RectangularBounds)
            return ((RectangularBounds)obj).rect.equals(rect);
        else
            return false;
    }

    @Override
    public int hashCode()
    {
        return 31 + (rect != null ? rect.hashCode() : 0);
    }

    @Override
    public Rectangle getBounds(IShape shape)
    {
        // The shape argument is not used; the result is rect.getBounds().
        return getRectangleCopy();
    }
}
