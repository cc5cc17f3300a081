/*
 * Holds an immutable pair of paper and ink colours, compared by value so that two modes with the
 * same colours count as equal.
 */
package com.tf.thinkdroid.pdf.render;

/**
 * The reading colours of the page: the paper drawn in place of white and the ink colour.
 * The default (-1, -1) keeps the document's own colours.
 */
public final class ColorMode
{
    public final int paper;
    public final int ink;

    public ColorMode()
    {
        this(-1, -1);
    }

    public ColorMode(int paper, int ink)
    {
        this.paper = paper;
        this.ink = ink;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (!(obj instanceof ColorMode))
            return false;
        ColorMode mode = (ColorMode) obj;
        return mode.paper == paper && mode.ink == ink;
    }

    @Override
    public final int hashCode()
    {
        // Equal modes give equal hashes; the default (-1, -1) hashes to 31 * -1 - 1 = -32.
        return 31 * paper + ink;
    }
}
