/*
 * Extension list that keeps extensions in insertion order in a public list; addExtension appends
 * to the end.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;

public class DrawingMLEGOfficeArtExtensionList extends DrawingMLObject {
    public ArrayList<DrawingMLCTOfficeArtExtension> exts = new ArrayList<DrawingMLCTOfficeArtExtension>();

    public final void addExtension(DrawingMLCTOfficeArtExtension ext) {
        exts.add(ext);
    }

}
