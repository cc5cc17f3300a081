/*
 * Holds the optional paint attributes of one RenderNode, which that node's setters create on first
 * use; both alpha values start fully opaque at 255 and the blend mode at 0.
 */
package com.tf.thinkdroid.pdf.render;

import com.tf.thinkdroid.pdf.pdf.PDFFunction;

import java.util.Vector;

public final class PaintState
{
    final RenderNode owner;
    public PDFFunction image;
    public char flags;
    public int layer;
    public char blendMode;
    protected char alpha;
    protected char strokeAlpha;
    public float[] dashArray;
    public float dashPhase;
    public int groupCount;
    public PageSize dimension;
    protected Vector<RenderNode> children;

    public PaintState(RenderNode renderNode)
    {        
        owner = renderNode;
        blendMode = 0;
        alpha = 0xff;
        strokeAlpha = 0xff;
    }

}
