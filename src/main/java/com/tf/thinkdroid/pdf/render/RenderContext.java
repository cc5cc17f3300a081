/*
 * Holds three plain switches, each with its own setter. All three start true, so a context that is
 * never changed draws with smoothing, with bitmap filtering and with annotations.
 */
package com.tf.thinkdroid.pdf.render;

/**
 * The drawing settings of a document's pages that the viewer chooses when it opens the document:
 * smoothing of edges and of scaled bitmaps, and whether the page's own annotations are drawn.
 */
public final class RenderContext
{
    public boolean antiAlias = true;
    public boolean filterBitmaps = true;
    public boolean drawAnnotations = true;

    public final void setAntiAlias(boolean antiAlias)
    {
        this.antiAlias = antiAlias;
    }

    public final void setFilterBitmaps(boolean filterBitmaps)
    {
        this.filterBitmaps = filterBitmaps;
    }

    public final void setDrawAnnotations(boolean drawAnnotations)
    {
        this.drawAnnotations = drawAnnotations;
    }
}
