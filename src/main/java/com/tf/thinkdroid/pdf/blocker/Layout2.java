/*
 * Collects the children of one piece of the content view. Only addRow touches the box, so blocks,
 * chunks and region paths leave minX..maxY as they were, and scale and offset stay 1/1 and 0
 * unless set from outside.
 */
package com.tf.thinkdroid.pdf.blocker;


import java.util.Vector;

/**
 * A laid-out piece of the content view: the rows of a reflowed text block, a figure drawn at its
 * own scale, or the highlight of an annotation. It keeps its colour (pageWidth: the background, -1
 * for white) and kind (pageHeight: 1 text rows, 2 image, 3 drawing, 4 annotation highlight), its
 * children (Row, BlockerParagraph, Chunk, Cluster or RegionPath), its box in view units and the
 * scale (scaleNum / scaleDen) and offset its children are drawn with.
 */
public final class Layout2 {
    public int pageWidth;
    public int pageHeight;
    public final Vector<Object> children = new Vector<>();
    public int minX, minY, maxX, maxY;
    public int scaleNum = 1, scaleDen = 1;
    public int offsetX, offsetY;

    /**
     * The colour goes into pageWidth and the kind into pageHeight, so these two fields never hold
     * page sizes from this constructor.
     */
    public Layout2(int color, int kind) {
        this.pageWidth = color;
        this.pageHeight = kind;
    }

    public void add(RegionPath path) {
        // A null path is dropped, so every child added through this method is non-null.
        if (path != null) {
            children.addElement(path);
        }
    }

    public void addBlock(BlockerParagraph paragraph) {
        children.addElement(paragraph);
    }

    public void addChunk(Chunk chunk) {
        children.addElement(chunk);
    }

    /** Adds a text row and grows the box over it. */
    public void addRow(Row row) {
        // Looks for an earlier Row because the initial all-zero box must not be merged with the
        // first row: a first row at x 40..200 would otherwise give minX 0.
        boolean first = true;
        for (Object child : children) {
            if (child instanceof Row) {
                first = false;
                break;
            }
        }
        children.addElement(row);
        if (first) {
            minX = row.minX;
            minY = row.minY;
            maxX = row.maxX;
            maxY = row.maxY;
        }
        else {
            minX = Math.min(minX, row.minX);
            minY = Math.min(minY, row.minY);
            maxX = Math.max(maxX, row.maxX);
            maxY = Math.max(maxY, row.maxY);
        }
    }
}
