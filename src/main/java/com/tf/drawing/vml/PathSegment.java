/*
 * Describes one command of a VML path. Its integer type indexes the name tables below, getParams
 * gives its arguments, and render adds its geometry to a GeneralPath for a shape and bounds.
 * COMMANDS and typeNames are index-aligned, so type 3 is "x" and "close"; a new command must be
 * added to both at the same position.
 */
package com.tf.drawing.vml;

import com.tf.awt.Rectangle;
import com.tf.awt.geom.GeneralPath;
import com.tf.drawing.Argument;
import com.tf.drawing.AutoShape;

/**
 * A command of a VML path with its arguments. The type is the index of the command in
 * {@link #COMMANDS}.
 */
public interface PathSegment {

    /**
     * The VML path commands, by type: moveto, lineto, curveto, close, end, rmoveto, rlineto,
     * rcurveto, nofill, nostroke, angleellipseto, angleellipse, arcto, arc, clockwisearcto,
     * clockwisearc, ellipticalquadrantx, ellipticalquadranty, quadraticbezier.
     */
    String[] COMMANDS = {"m", "l", "c", "x", "e", "t", "r", "v", "nf", "ns", "ae", "al", "at",
            "ar", "wa", "wr", "qx", "qy", "qb"};

    /** the names of the commands, by type */
    String[] typeNames = {"moveto", "lineto", "curveto", "close", "end", "rmoveto", "rlineto",
            "rcurveto", "nofill", "nostroke", "angleellipseto", "angleellipse", "arcto", "arc",
            "clockwisearcto", "clockwisearc", "ellipticalquadrantx", "ellipticalquadranty",
            "quadraticbezier"};

    /** the "h" prefixes of a command, by the letter after the h ("ha" is 0) */
    String[] prefixes = {"ha", "hb", "hc", "hd", "he", "hf", "hg", "hh", "hi"};

    /**
     * @return the arguments of the command
     */
    Argument[] getParams();

    /**
     * @return the type of the command
     */
    int getType();

    /**
     * Changes which command the segment is, using the same index as COMMANDS and typeNames:
     * setType(18) makes it "qb", quadraticbezier.
     */
    void setType(int type);

    /**
     * Appends the command to the path.
     *
     * @param path the path
     * @param shape the shape which owns this segment
     * @param bounds the bounds of the user space
     */
    void render(GeneralPath path, AutoShape shape, Rectangle bounds);
}
