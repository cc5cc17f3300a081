/*
 * Keeps a shape's bounds in a Rectangle2D.Double so position and size keep fractions, while still
 * serving the integer RectangularBounds API. The int getters truncate, the Rectangle getters round
 * outward through getBounds, and the methods ending in 2 read and write the exact doubles. Each
 * setter replaces one coordinate and keeps the other three, all on the single rect instance that
 * getRect returns.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl;

import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;

import com.tf.awt.Rectangle;
import com.tf.awt.geom.Rectangle2D;

/**
 * Rectangular bounds kept in double precision.
 */
public class FloatRectangularBounds extends RectangularBounds {
    /**
     * Never reassigned here, so changes made through the object from getRect show up in every
     * getter.
     */
    protected Rectangle2D rect = new Rectangle2D.Double();

    public FloatRectangularBounds() {
    }

    public FloatRectangularBounds(Rectangle2D rect) {
        // setFrame copies the argument's values, so this object does not share the caller's
        // rectangle.
        this.rect.setFrame(rect);
    }

    @Override
    public final Rectangle getRectangle() {
        // getBounds returns the smallest integer Rectangle enclosing the doubles; x 1.5 with width
        // 2 spans 1.5 to 3.5, giving x 1 and width 3.
        return rect.getBounds();
    }

    public final Rectangle2D getRect() {
        return rect;
    }

    @Override
    public final Rectangle getRectangleCopy() {
        // getBounds builds a new Rectangle on each call, so this matches getRectangle.
        return rect.getBounds();
    }

    @Override
    public final int getX() {
        // The cast truncates toward zero, so 1.9 gives 1 and -1.9 gives -1, which can differ from
        // getRectangle's x of -2.
        return (int) rect.getX();
    }

    @Override
    public final int getY() {
        return (int) rect.getY();
    }

    @Override
    public final int getWidth() {
        return (int) rect.getWidth();
    }

    @Override
    public final int getHeight() {
        return (int) rect.getHeight();
    }

    public final double getX2() {
        return rect.getX();
    }

    public final double getY2() {
        return rect.getY();
    }

    public final double getWidth2() {
        return rect.getWidth();
    }

    public final double getHeight2() {
        return rect.getHeight();
    }

    @Override
    public final void setX(int x) {
        rect.setRect(x, rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public final void setY(int y) {
        rect.setRect(rect.getX(), y, rect.getWidth(), rect.getHeight());
    }

    @Override
    public final void setWidth(int width) {
        rect.setRect(rect.getX(), rect.getY(), width, rect.getHeight());
    }

    @Override
    public final void setHeight(int height) {
        rect.setRect(rect.getX(), rect.getY(), rect.getWidth(), height);
    }

    public final void setX2(double x) {
        rect.setRect(x, rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public final void setY2(double y) {
        rect.setRect(rect.getX(), y, rect.getWidth(), rect.getHeight());
    }

    public final void setWidth2(double width) {
        rect.setRect(rect.getX(), rect.getY(), width, rect.getHeight());
    }

    public final void setHeight2(double height) {
        rect.setRect(rect.getX(), rect.getY(), rect.getWidth(), height);
    }

    @Override
    public Object clone() {
        // The constructor copies the frame, so the clone and this object hold separate rectangles.
        return new FloatRectangularBounds(this.rect);
    }

    @Override
    public String toString() {
        return "Show logical bounds: " + rect;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FloatRectangularBounds) {
            // Compares the exact double coordinates, so two bounds with equal truncated ints but
            // different fractions are unequal.
            return ((FloatRectangularBounds) obj).rect.equals(this.rect);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        final int PRIME = 31;
        int result = super.hashCode();
        result = PRIME * result + ((rect == null) ? 0 : rect.hashCode());
        return result;
    }

    @Override
    public final Rectangle getBounds(IShape shape) {
        // The shape argument is not used; the result is the same enclosing integer box as
        // getRectangle.
        return rect.getBounds();
    }
}
