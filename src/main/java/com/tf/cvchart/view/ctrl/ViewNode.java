/*
 * Base of the chart's view tree. Each node holds its bounds relative to its parent, the document
 * object it shows, its parent and a painter. Absolute positions, the owning ChartHost and the
 * debug depth are all found by walking parent links up to a ChartController.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.view.ChartHost;
import com.tf.cvchart.view.ChartPainter;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.awt.Point;
import com.tf.awt.Rectangle;

/**
 * Base class of all ViewControllers
 */
public abstract class ViewNode {

	/**
     * View location & size information
     */
    public int x;
    public int y;
    public int width;
    public int height;

    /**
     * Reference to document data
     */
    public ChartDocument data;

    /**
     * Parent view for this child
     */
    public ViewNode parent;

    /**
     * Subclass constructors may replace this default ChartPainter.
     */
    ChartPainter renderer;

    public ViewNode(ChartDocument value, ViewNode view) {
        data = value;
        parent = view;
        renderer = new ChartPainter(this);
    }

    public final void setLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void setSize(int width, int height) {
        setBoundsInt(x, y, width, height);
    }

    public Rectangle getBounds() {
        return new Rectangle(x, y, width, height);
    }

    public final void setBounds(Rectangle rect) {
        setBoundsInt(rect.x, rect.y, rect.width, rect.height);
    }

    public final void setBoundsDouble(double x, double y, double width, double height) {
        setBoundsInt((int) x, (int) y, (int) width, (int) height);
    }

    /**
     * The fields are written only when the size or location differs from the current values.
     */
    public final void setBoundsInt(int x, int y, int width, int height) {
        boolean sizeChanged = !(this.width == width) || !(this.height == height);
        boolean locationChanged = !(this.x == x) || !(this.y == y);

        if (sizeChanged == false && locationChanged == false)
            return;

        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Sums the x and y of all ancestors but not of this node, which gives the origin of this
     * node's coordinate space. For example, a parent at x 10 inside a grandparent at x 5 yields
     * 15.
     */
    private Point absoluteOrigin() {
        Point location = new Point();
        ViewNode p = parent;

        while (p != null) {
            location.x += p.x;
            location.y += p.y;
            p = p.parent;
        }

        return location;
    }

    public final int getAbsoluteX() {
        Point offset = absoluteOrigin();

        return offset.x;
    }

    public final int getAbsoluteY() {
        Point offset = absoluteOrigin();

        return offset.y;
    }

    public void setRenderer(ChartRenderer<?> canvas) {
        // Paints this node onto the given canvas through its painter.
        renderer.paint(canvas);
    }

    public ChartHost getView() {
        ViewNode p = parent;

        // Requires a ChartController among the ancestors. The loop follows parent links until it
        // reaches one.
        while (!(p instanceof ChartController)) {
            p = p.parent;
        }

        return ((ChartController) p).view;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Indents two spaces per level, so printing a tree shows its nesting.
        int depth = getDepth();

        for (int i = 0; i < depth; i++) {
            buffer.append("  ");
        }

        String result = "-" + getClass().getName() + ", bounds=" + getBounds();

        return buffer.append(result).toString();
    }

    /**
     * Counts parent links up to the ChartController. A node without a parent gives 0, and a direct
     * child of the controller gives 1.
     */
    private int getDepth() {
        ViewNode p = parent;

        if (p == null) {
            return 0;
        }

        int result = 1;

        while (!(p instanceof ChartController)) {
            p = p.parent;
            result++;
        }

        return result;
    }

    public final double getCenterX() {
        // Uses double math so an odd width keeps its half: x 10 and width 5 give 12.5.
        return (double) x + (double) width / 2.0d;
    }

    public final double getCenterY() {
        return (double) y + (double) height / 2.0d;
    }
}
