/*
 * Holds the render nodes that together draw one glyph.
 */
package com.tf.thinkdroid.pdf.render;

import java.util.Vector;

public final class Glyph
{
    public Vector<RenderNode> items;

    public Glyph(Vector<RenderNode> items)
    {
        this.items = items;
    }
}
