/*
 * Holds a pair of Arguments and turns them into an integer point for a given shape and bounding
 * box.
 */
package com.tf.drawing.vml;

import com.tf.awt.Point;
import com.tf.awt.Rectangle;
import com.tf.drawing.Argument;
import com.tf.drawing.IShape;

import java.io.Serializable;

/**
 * A point of a shape geometry whose coordinates are {@link Argument}s: constants, adjust values,
 * formula results or values of the shape (width, center...), as a connection site of VML.
 */
public class ArgumentPoint implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the x coordinate */
    public Argument x;
    /** the y coordinate */
    public Argument y;

    public ArgumentPoint(Argument x, Argument y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Both coordinates become constant arguments.
     */
    public ArgumentPoint(int x, int y) {
        this(new Argument(x), new Argument(y));
    }

    /**
     * @param x an argument string such as "10800", "@3" or "#0"; an empty one is 0
     * @param y an argument string
     */
    public ArgumentPoint(String x, String y) {
        this(parse(x), parse(y));
    }

    private static Argument parse(String value) {
        // Surrounding whitespace is trimmed first, so " " also yields the constant 0; anything
        // else goes to Argument.parseArgument.
        String s = value.trim();
        return s.length() == 0 ? new Argument(0) : Argument.parseArgument(s);
    }

    /**
     * Evaluates the coordinates in the geometry of the shape.
     *
     * @param shape the shape
     * @param bounds the bounding box of the shape
     * @return the point in the coordinate space of the shape
     */
    public Point evaluate(IShape shape, Rectangle bounds) {
        // x is evaluated with the flag true and y with the flag false. Each result is rounded half
        // up before the int cast, so 10799.5 becomes 10800.
        return new Point((int) Math.round(x.evaluate(shape, true, bounds)),
                (int) Math.round(y.evaluate(shape, false, bounds)));
    }

    @Override
    public String toString() {
        // Joins the two arguments' string forms with a comma and no spaces.
        return x + "," + y;
    }
}
