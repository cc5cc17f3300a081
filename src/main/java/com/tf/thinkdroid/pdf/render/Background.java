package com.tf.thinkdroid.pdf.render;

public final class Background
{

    public int index;

    public int color;
    /** the colour drawn in place of white, -1 for none */
    public int replacementColor = -1;

    public Background()
    {
        // The default is index -1 (the page's own colours) on opaque white paper.
        index = -1;
        color = 0xffffffff;
    }

    public Background(int i, int c)
    {
        index = i;
        color = c;
    }

    @Override
    public final boolean equals(Object obj)
    {
        Background bg = (Background) obj;
        return (bg.index == index && bg.color == color) ? true : false;
    }
}
